/*
 * Holds one group or item as mutable fields; the setters check nothing and no field is derived
 * from another.
 */
package org.weldero.ca.shared;

/**
 * A group or item of the product hierarchy, a row of jbt_products.
 */
public class Product {
	private int id = 0;
	/**
	 * An int starting at 0, so an unset parent and a parent value of 0 look the same.
	 */
	private int pid = 0;
	private String name = null;
	private int vendor_code = 0;
	/**
	 * An int reference only; no Measure object is loaded or checked here.
	 */
	private int measure_id = 0;
	/**
	 * Held as text, not as a VatRate object, and null until set.
	 */
	private String vat_rate = null;
	/**
	 * Stored as given; it is not built from pid here.
	 */
	private String treekey = null;
	private String okpd = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVendor_code() {
		return vendor_code;
	}

	public void setVendor_code(int vendor_code) {
		this.vendor_code = vendor_code;
	}

	public int getMeasure_id() {
		return measure_id;
	}

	public void setMeasure_id(int measure_id) {
		this.measure_id = measure_id;
	}

	public String getVat_rate() {
		return vat_rate;
	}

	public void setVat_rate(String vat_rate) {
		this.vat_rate = vat_rate;
	}

	public String getTreekey() {
		return treekey;
	}

	public void setTreekey(String treekey) {
		this.treekey = treekey;
	}

	public String getOkpd() {
		return okpd;
	}

	public void setOkpd(String okpd) {
		this.okpd = okpd;
	}
}
