/*
 * Models an invoice document header with its InvoiceGoodD lines as a mutable bean. Most fields
 * pair a numeric id with a text label, such as contractor_id and contractor. The setters write
 * each one separately, so nothing keeps an id and its label in agreement. Lines are attached
 * either all at once with setGoods or one by one with addGoods, and getGoods returns that same
 * list object. The totals and the completed flag are stored as set and never derived from the
 * lines.
 */
package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvoiceGoodH {

	/**
	 * Every int field starts at 0 and every reference at null, and the no-argument constructor
	 * changes none of them.
	 */
	private int id = 0;
	private int company_id = 0;
	private String company = null;
	/**
	 * doc_date with doc_number and doc_date_c with doc_number_c are two independent pairs: setting
	 * one pair leaves the other unchanged. The Date objects are kept by reference, not copied.
	 */
	private Date doc_date = null;
	private String doc_number = null;
	private Date doc_date_c = null;
	private String doc_number_c = null;
	private int trading_oper_id = 0;
	private String trading_oper = null;
	private int contractor_id = 0;
	private String contractor = null;
	private int contract_id = 0;
	private String contract = null;
	private int shipper_id = 0;
	private String shipper = null;
	private int storehouse_id = 0;
	private String storehouse = null;
	private int currency_id = 0;
	private String currency = null;
	/**
	 * summa_vat and summa_all are ints held apart from the lines. With two lines whose summa_all
	 * values are 100 and 50, getSumma_all still returns 0 until setSumma_all(150) is called.
	 */
	private int summa_vat = 0;
	private int summa_all = 0;
	private String note = null;
	private int supplier_order_id = 0;
	private String supplier_order = null;
	private int payment_state_id = 0;
	private String user_create = null;
	private String user_update = null;
	/**
	 * The audit dates are Strings, unlike doc_date, and are stored and returned unparsed.
	 */
	private String date_create = null;
	private String date_update = null;

	/**
	 * Null until the first addGoods or setGoods call, so code reading getGoods must handle null
	 * for an invoice that has no lines.
	 */
	private List<InvoiceGoodD> goods = null;

	/**
	 * A plain int with no fixed set of values checked here; it is 0 by default.
	 */
	private int completed = 0;

	public InvoiceGoodH() {
	}

	/**
	 * Creates the ArrayList lazily, then appends lines in call order; after setGoods(list), lines
	 * go into that caller's list. Null and repeated lines are appended as given, and line fields
	 * such as pid and idx are not filled in.
	 */
	public void addGoods(InvoiceGoodD good) {
		if (goods == null) {
			goods = new ArrayList<InvoiceGoodD>();
		}
		goods.add(good);
	}

	public int getId() {
		return id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getCompany() {
		return company;
	}

	public Date getDoc_date() {
		return doc_date;
	}

	public String getDoc_number() {
		return doc_number;
	}

	public Date getDoc_date_c() {
		return doc_date_c;
	}

	public String getDoc_number_c() {
		return doc_number_c;
	}

	public int getTrading_oper_id() {
		return trading_oper_id;
	}

	public String getTrading_oper() {
		return trading_oper;
	}

	public int getContractor_id() {
		return contractor_id;
	}

	public String getContractor() {
		return contractor;
	}

	public int getContract_id() {
		return contract_id;
	}

	public String getContract() {
		return contract;
	}

	public int getShipper_id() {
		return shipper_id;
	}

	public String getShipper() {
		return shipper;
	}

	public int getStorehouse_id() {
		return storehouse_id;
	}

	public String getStorehouse() {
		return storehouse;
	}

	public int getCurrency_id() {
		return currency_id;
	}

	public String getCurrency() {
		return currency;
	}

	public int getSumma_vat() {
		return summa_vat;
	}

	public int getSumma_all() {
		return summa_all;
	}

	public String getNote() {
		return note;
	}

	public int getSupplier_order_id() {
		return supplier_order_id;
	}

	public String getSupplier_order() {
		return supplier_order;
	}

	public int getPayment_state_id() {
		return payment_state_id;
	}

	public String getUser_create() {
		return user_create;
	}

	public String getUser_update() {
		return user_update;
	}

	public String getDate_create() {
		return date_create;
	}

	public String getDate_update() {
		return date_update;
	}

	public List<InvoiceGoodD> getGoods() {
		return goods;
	}

	public int getCompleted() {
		return completed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDoc_date(Date doc_date) {
		this.doc_date = doc_date;
	}

	public void setDoc_number(String doc_number) {
		this.doc_number = doc_number;
	}

	public void setDoc_date_c(Date doc_date_c) {
		this.doc_date_c = doc_date_c;
	}

	public void setDoc_number_c(String doc_number_c) {
		this.doc_number_c = doc_number_c;
	}

	public void setTrading_oper_id(int trading_oper_id) {
		this.trading_oper_id = trading_oper_id;
	}

	public void setTrading_oper(String trading_oper) {
		this.trading_oper = trading_oper;
	}

	public void setContractor_id(int contractor_id) {
		this.contractor_id = contractor_id;
	}

	public void setContractor(String contractor) {
		this.contractor = contractor;
	}

	public void setContract_id(int contract_id) {
		this.contract_id = contract_id;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setShipper_id(int shipper_id) {
		this.shipper_id = shipper_id;
	}

	public void setShipper(String shipper) {
		this.shipper = shipper;
	}

	public void setStorehouse_id(int storehouse_id) {
		this.storehouse_id = storehouse_id;
	}

	public void setStorehouse(String storehouse) {
		this.storehouse = storehouse;
	}

	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setSumma_vat(int summa_vat) {
		this.summa_vat = summa_vat;
	}

	public void setSumma_all(int summa_all) {
		this.summa_all = summa_all;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSupplier_order_id(int supplier_order_id) {
		this.supplier_order_id = supplier_order_id;
	}

	public void setSupplier_order(String supplier_order) {
		this.supplier_order = supplier_order;
	}

	public void setPayment_state_id(int payment_state_id) {
		this.payment_state_id = payment_state_id;
	}

	public void setUser_create(String user_create) {
		this.user_create = user_create;
	}

	public void setUser_update(String user_update) {
		this.user_update = user_update;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}

	/**
	 * Replaces the whole list reference. Passing null clears it, and the next addGoods then starts
	 * a fresh ArrayList.
	 */
	public void setGoods(List<InvoiceGoodD> goods) {
		this.goods = goods;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

}
