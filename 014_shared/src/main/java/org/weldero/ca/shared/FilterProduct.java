package org.weldero.ca.shared;

/**
 * A product filter: the product group names from the top level down, null below the last.
 */
public class FilterProduct {
	private String product1;
	private String product2;
	private String product3;
	private String product4;
	private String product5;

	public FilterProduct(String product1, String product2, String product3, String product4, String product5) {
		this.product1 = product1;
		this.product2 = product2;
		this.product3 = product3;
		this.product4 = product4;
		this.product5 = product5;
	}

	public String getProduct1() {
		return product1;
	}
	public String getProduct2() {
		return product2;
	}
	public String getProduct3() {
		return product3;
	}
	public String getProduct4() {
		return product4;
	}
	public String getProduct5() {
		return product5;
	}
}
