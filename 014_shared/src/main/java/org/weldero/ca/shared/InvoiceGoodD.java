/*
 * Holds one line of an InvoiceGoodH document as a mutable bean. Every field has a plain getter and
 * setter and, since there is no constructor and no initializer, starts at 0 or null.
 */
package org.weldero.ca.shared;

public class InvoiceGoodD {

	/**
	 * pid, idx and nid are plain ints that nothing in this class assigns or checks.
	 */
	private int pid;
	private int idx;
	private int nid;
	private String nomenclature;
	private String measure;
	private int measure_id;
	private int packaging_id;
	private String packaging;
	/**
	 * Quantities and amounts are ints, so only whole numbers fit. A value with a fractional part
	 * must be converted before it is set, and nothing here rounds it.
	 */
	private int qty;
	private int price;
	/**
	 * summa, summa_vat and summa_all are stored as given and are not derived from qty, price or
	 * vat_rate; vat_rate is text and is never parsed here.
	 */
	private int summa;
	private String vat_rate;
	private int summa_vat;
	private int summa_all;

	public int getPid() {
		return pid;
	}

	public int getIdx() {
		return idx;
	}

	public int getNid() {
		return nid;
	}

	public String getNomenclature() {
		return nomenclature;
	}

	public String getMeasure() {
		return measure;
	}

	public int getMeasure_id() {
		return measure_id;
	}

	public int getPackaging_id() {
		return packaging_id;
	}

	public String getPackaging() {
		return packaging;
	}

	public int getQty() {
		return qty;
	}

	public int getPrice() {
		return price;
	}

	public int getSumma() {
		return summa;
	}

	public String getVat_rate() {
		return vat_rate;
	}

	public int getSumma_vat() {
		return summa_vat;
	}

	public int getSumma_all() {
		return summa_all;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setNomenclature(String nomenclature) {
		this.nomenclature = nomenclature;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setMeasure_id(int measure_id) {
		this.measure_id = measure_id;
	}

	public void setPackaging_id(int packaging_id) {
		this.packaging_id = packaging_id;
	}

	public void setPackaging(String packaging) {
		this.packaging = packaging;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSumma(int summa) {
		this.summa = summa;
	}

	public void setVat_rate(String vat_rate) {
		this.vat_rate = vat_rate;
	}

	public void setSumma_vat(int summa_vat) {
		this.summa_vat = summa_vat;
	}

	public void setSumma_all(int summa_all) {
		this.summa_all = summa_all;
	}

}
