/*
 * Holds one nomenclature entry as a mutable bean, with a toString that lists its field values. The
 * withSets flag and the sets list are separate fields, and no method keeps them in agreement.
 */
package org.weldero.ca.shared;

import java.util.List;

public class Nomenclature{
    private int id = 0;
    private int pid = 0;
    private String product = null;
    private String name = null;
    /**
     * vendor_code is a nullable Integer, so it can be absent, while the other numbers are
     * primitive ints that start at 0.
     */
    private Integer vendor_code = null;
    private int measure_id = 0;
    private String measure = null;
    private int packaging_id = 0;
    private String packaging = null;
    private String vat_rate = null;
    private String okpd = null;
    /**
     * active starts as true, so a new object counts as active until setActive(false) is called.
     */
    private boolean active = true;
    private String treekey = null;
    private boolean withSets = false;
    /**
     * sets has no initializer and stays null until setSets runs; no method here creates or fills
     * it.
     */
    private List<Nomenclature_set> sets;    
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
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the vendor_code
	 */
	public Integer getVendor_code() {
		return vendor_code;
	}
	/**
	 * @param vendor_code the vendor_code to set
	 */
	public void setVendor_code(Integer vendor_code) {
		this.vendor_code = vendor_code;
	}
	public int getMeasure_id() {
		return measure_id;
	}
	public void setMeasure_id(int measure_id) {
		this.measure_id = measure_id;
	}
	public String getMeasure() {
		return measure;
	}
	public void setMeasure(String measure) {
		this.measure = measure;
	}
	public int getPackaging_id() {
		return packaging_id;
	}
	public void setPackaging_id(int packaging_id) {
		this.packaging_id = packaging_id;
	}
	public String getPackaging() {
		return packaging;
	}
	public void setPackaging(String packaging) {
		this.packaging = packaging;
	}
	public String getVat_rate() {
		return vat_rate;
	}
	public void setVat_rate(String vat_rate) {
		this.vat_rate = vat_rate;
	}
	public String getOkpd() {
		return okpd;
	}
	public void setOkpd(String okpd) {
		this.okpd = okpd;
	}
	public String getTreekey() {
		return treekey;
	}
	public void setTreekey(String treekey) {
		this.treekey = treekey;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public List<Nomenclature_set> getSets() {
		return sets;
	}
	public void setSets(List<Nomenclature_set> sets) {
		this.sets = sets;
	}
	public boolean isWithSets() {
		return withSets;
	}
	public void setWithSets(boolean withSets) {
		this.withSets = withSets;
	}
	
	@Override
	public String toString() {
		return "Nomenclature [id=" + id + ", pid=" + pid + ", product=" + product + ", name=" + name + ", vendor_code="
				+ vendor_code + ", measure_id=" + measure_id + ", measure=" + measure + ", packaging_id=" + packaging_id
				+ ", packaging=" + packaging + ", vat_rate=" + vat_rate + ", active=" + active + ", treekey=" + treekey
				+ ", withSets=" + withSets + ", sets=" + sets + "]";
	}
    
    
}
