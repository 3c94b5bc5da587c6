/*
 * Holds one account of a company at a bank as a mutable bean. The company, bank and currency each
 * appear as an int id plus a String label, alongside account numbers, a validity period, a note, a
 * default flag and audit text, all read and written by plain accessors without checks.
 */
package org.weldero.ca.shared;

import java.util.Date;

@SuppressWarnings("serial")
public class CompanyAccount {
	
	/**
	 * These fields have no initializer, so ids read 0 and Strings null until set.
	 */
	private int id;
	private int company_id;
	/**
	 * company, bank and currency are stored apart from their ids; setting an id leaves the
	 * matching label unchanged.
	 */
	private String company;
	private int bank_id;
	private String bank;
	/**
	 * bik and korr_account live in this object, so changing a Bank object elsewhere does not
	 * update them.
	 */
	private String bik;
	private String city;
	private String account;
	private String korr_account;
	private int currency_id;
	private String currency;
	/**
	 * The Date setters keep the caller's object and the getters return it, so changing that Date
	 * later changes this record; nothing checks that dt_start precedes dt_end, and either may stay
	 * null.
	 */
	private Date dt_start = null;
	private Date dt_end = null;
	private String note;
	/**
	 * Read with is_default() and written with set_default(boolean); starts false.
	 */
	private boolean is_default = false;

	/**
	 * Audit dates are Strings, so no parsing or format check occurs.
	 */
	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;
    
	public CompanyAccount(){
		super();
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

	public int getBank_id() {
		return bank_id;
	}

	public String getBank() {
		return bank;
	}

	public String getBik() {
		return bik;
	}

	public String getCity() {
		return city;
	}

	public String getAccount() {
		return account;
	}

	public String getKorr_account() {
		return korr_account;
	}

	public int getCurrency_id() {
		return currency_id;
	}

	public String getCurrency() {
		return currency;
	}

	public Date getDt_start() {
		return dt_start;
	}

	public Date getDt_end() {
		return dt_end;
	}

	public String getNote() {
		return note;
	}

	public boolean is_default() {
		return is_default;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setBank_id(int bank_id) {
		this.bank_id = bank_id;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBik(String bik) {
		this.bik = bik;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setKorr_account(String korr_account) {
		this.korr_account = korr_account;
	}

	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDt_start(Date dt_start) {
		this.dt_start = dt_start;
	}

	public void setDt_end(Date dt_end) {
		this.dt_end = dt_end;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void set_default(boolean is_default) {
		this.is_default = is_default;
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
	
}
