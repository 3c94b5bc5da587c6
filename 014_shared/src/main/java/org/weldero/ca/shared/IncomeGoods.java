/*
 * Models a goods-receipt document header together with its IncomeGoodsD lines as a mutable bean.
 * Each scalar field has a plain getter and setter. The line list is either replaced whole with
 * setGoods or grown one line at a time with addGoods, and getGoods hands back that same list
 * object. The header amounts summa and summaVAT are stored separately and are never summed from
 * the lines here.
 */
package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncomeGoods {

	private long id = 0;
	private Date doc_date = null;
	private String doc_number = null;
	private int trading_oper_id = 0;
	private String trading_oper = null;
	/**
	 * The *_id fields typed Integer start at 0 but, unlike the int fields, also accept null
	 * through their setters. A caller that unboxes a null result from one of their getters gets a
	 * NullPointerException.
	 */
	private Integer contractor_id = 0;
	private String contractor = null;
	private Integer contract_id = 0;
	private String contract = null;
	private Integer shipper_id = 0;
	private String shipper = null;
	private int company_id = 0;
	private String company = null;
	private Integer stockroom_id = 0;
	private String stockroom = null;
	/**
	 * Amounts are doubles, so a value such as 0.1 is held only approximately, and no rounding is
	 * done here.
	 */
	private double summa = 0d;
	private double summaVAT = 0d;
	private String note = null;
	private String invoice = null;

	/**
	 * Stays null until setGoods or addGoods is called, so getGoods returns null for a document
	 * that has no lines yet.
	 */
	private List<IncomeGoodsD> goods = null;
	
	public IncomeGoods() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDoc_date() {
		return doc_date;
	}

	public void setDoc_date(Date doc_date) {
		this.doc_date = doc_date;
	}

	public String getDoc_number() {
		return doc_number;
	}

	public void setDoc_number(String doc_number) {
		this.doc_number = doc_number;
	}

	public int getTrading_oper_id() {
		return trading_oper_id;
	}

	public void setTrading_oper_id(int trading_oper_id) {
		this.trading_oper_id = trading_oper_id;
	}

	public String getTrading_oper() {
		return trading_oper;
	}

	public void setTrading_oper(String trading_oper) {
		this.trading_oper = trading_oper;
	}

	public Integer getContractor_id() {
		return contractor_id;
	}

	public void setContractor_id(Integer contractor_id) {
		this.contractor_id = contractor_id;
	}

	public String getContractor() {
		return contractor;
	}

	public void setContractor(String contractor) {
		this.contractor = contractor;
	}

	public Integer getContract_id() {
		return contract_id;
	}

	public void setContract_id(Integer contract_id) {
		this.contract_id = contract_id;
	}

	public String getContract() {
		return contract;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public Integer getShipper_id() {
		return shipper_id;
	}

	public void setShipper_id(Integer shipper_id) {
		this.shipper_id = shipper_id;
	}

	public String getShipper() {
		return shipper;
	}

	public void setShipper(String shipper) {
		this.shipper = shipper;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Integer getStockroom_id() {
		return stockroom_id;
	}

	public void setStockroom_id(Integer stockroom_id) {
		this.stockroom_id = stockroom_id;
	}

	public String getStockroom() {
		return stockroom;
	}

	public void setStockroom(String stockroom) {
		this.stockroom = stockroom;
	}

	public double getSumma() {
		return summa;
	}

	public void setSumma(double summa) {
		this.summa = summa;
	}

	public double getSummaVAT() {
		return summaVAT;
	}

	public void setSummaVAT(double summaVAT) {
		this.summaVAT = summaVAT;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<IncomeGoodsD> getGoods() {
		return goods;
	}

	/**
	 * Stores the caller's list itself. Later addGoods calls append to that same list, and
	 * setGoods(null) puts the field back to its null state.
	 */
	public void setGoods(List<IncomeGoodsD> goods) {
		this.goods = goods;
	}
	
	/**
	 * Creates an ArrayList on first use and then appends, so two calls on a fresh document give a
	 * list of size 2. Duplicates and null are appended as given, and each line's pid and idx are
	 * left untouched. If setGoods supplied a list that rejects add, the exception from add
	 * propagates.
	 */
	public void addGoods(IncomeGoodsD good) {
	   if(goods == null) {
		   goods = new ArrayList<IncomeGoodsD>();
	   }
	   goods.add(good);
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	
}
