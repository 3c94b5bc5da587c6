/*
 * Holds one row of a remnant report as a mutable bean, with a toString built from the getters. The
 * counters rest_start, income, outcome and rest_end are each stored as given, and none is derived
 * from the others here.
 */
package org.weldero.ca.shared;

public class Remnant {
	private int nid;
	private String nomenclature;
	/**
	 * vendor_code is a nullable Long, while trans_id is a primitive long. A row can therefore lack
	 * a vendor code but always has a trans_id, which is 0 if never set.
	 */
	private Long vendor_code;
	private String packaging;
	private int price;
	private int cost;
	private int qty;
	private long trans_id;
	private int rest_start;
	private int income;
	private int outcome;
	private int rest_end;

	public int getNid() {
		return nid;
	}

	public String getNomenclature() {
		return nomenclature;
	}

	public Long getVendor_code() {
		return this.vendor_code;
	}

	public String getPackaging() {
		return packaging;
	}

	public int getPrice() {
		return price;
	}

	public int getCost() {
		return cost;
	}

	public int getQty() {
		return qty;
	}

	public long getTrans_id() {
		return trans_id;
	}

	public int getRest_start() {
		return rest_start;
	}

	public int getIncome() {
		return income;
	}

	public int getOutcome() {
		return outcome;
	}

	public int getRest_end() {
		return rest_end;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setNomenclature(String nomenclature) {
		this.nomenclature = nomenclature;
	}

	public void setVendor_code(Long vendor_code) {
		this.vendor_code=vendor_code;
		
	}

	public void setPackaging(String packaging) {
		this.packaging = packaging;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public void setTrans_id(long trans_id) {
		this.trans_id = trans_id;
	}

	public void setRest_start(int rest_start) {
		this.rest_start = rest_start;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}

	public void setRest_end(int rest_end) {
		this.rest_end = rest_end;
	}
	@Override
	public String toString() {
		return "Remnant(nid=" + this.getNid() + ", nomenclature=" + this.getNomenclature() + ", vendor_code="
				+ this.getVendor_code() + ", packaging=" + this.getPackaging() + ", price=" + this.getPrice() + ", cost="
				+ this.getCost() + ", qty=" + this.getQty() + ", trans_id=" + this.getTrans_id() + ", rest_start="
				+ this.getRest_start() + ", income=" + this.getIncome() + ", outcome=" + this.getOutcome()
				+ ", rest_end=" + this.getRest_end() + ")";
	}
	

}
