/*
 * Holds one line of an IncomeGoods document as a mutable bean, with a plain getter and setter for
 * each field. There is no explicit constructor, so a new instance has 0 in every number and null
 * in both Strings.
 */
package org.weldero.ca.shared;

public class IncomeGoodsD {

	private long id;
	private long pid;
	private int idx;
	private long nid;
	private String nomenclature;
	private int packaging_id;
	private String packaging;
	/**
	 * qty, price and the three sums are independent doubles. Setting qty to 2 and price to 5
	 * leaves summa at 0 until setSumma is called, because nothing here multiplies or adds them.
	 */
	private double qty;
	private double price;
	private double summa;
	/**
	 * vat is an int, unlike the double amounts around it, and this class defines no meaning for
	 * its value.
	 */
	private int vat;
	private double summaVAT;
	private double summa_all;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getNomenclature() {
		return nomenclature;
	}

	public void setNomenclature(String nomenclature) {
		this.nomenclature = nomenclature;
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

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getSumma() {
		return summa;
	}

	public void setSumma(double summa) {
		this.summa = summa;
	}

	public int getVat() {
		return vat;
	}

	public void setVat(int vat) {
		this.vat = vat;
	}

	public double getSummaVAT() {
		return summaVAT;
	}

	public void setSummaVAT(double summaVAT) {
		this.summaVAT = summaVAT;
	}

	public double getSumma_all() {
		return summa_all;
	}

	public void setSumma_all(double summa_all) {
		this.summa_all = summa_all;
	}
	
}
