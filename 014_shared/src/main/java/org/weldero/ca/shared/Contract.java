/*
 * Holds one contract as a mutable bean: parties, number, period, pricing, signatories, signed
 * flag, discount, payment terms, delays and audit text. Most lookup values appear twice, as an int
 * id and a String label. The accessors read or overwrite one field at a time without checks, so
 * keeping each id and its label matching is up to the caller.
 */
package org.weldero.ca.shared;

import java.util.Date;

@SuppressWarnings("serial")
public class Contract {
	
	/**
	 * Fields up to note have no initializer and the later ones set the same values explicitly, so
	 * every int starts at 0, every String and Date at null, and signed at false.
	 */
	private int id;
	private int company_id;
	/**
	 * company and contractor are labels kept apart from company_id and contractor_id;
	 * setCompany_id does not change company.
	 */
	private String company;
	private int contractor_id;
	private String contractor;
	/**
	 * The number is a String, so letters, separators and leading zeros are kept as given.
	 */
	private String number;
	/**
	 * The Date references are stored and returned as they are, so changing a returned Date changes
	 * this contract; no check requires date_from to come before date_to, and either may be null.
	 */
	private Date date_from;
	private Date date_to;
	private int price_type_id;
	private String price_type;
	/**
	 * Four independent Strings, two for each side; setting one leaves the others untouched.
	 */
	private String sign_pos_org;
	private String sign_account_org;
	private String sign_pos_contr;
	private String sign_account_contr;
	/**
	 * Starts false, so a new Contract reads unsigned until setSigned(true).
	 */
	private boolean signed = false;
	private int discount_id;
	private String discount;
	private String note;

	/**
	 * Each String label here pairs with the int after it; the setters never sync a label with its
	 * id, so setCurrency_id(5) leaves getCurrency() returning whatever was stored before.
	 */
	private String payment_doc = null;
	private int payment_doc_id = 0;
	private String payment_form = null;
	private int payment_form_id = 0;
	private String currency = null;
	private int currency_id = 0;
	/**
	 * price_currency pairs with price_currency_code rather than an _id field, and price_percent is
	 * a String, so no numeric parsing or range check is done on it.
	 */
	private String price_currency = null;
	private int price_currency_code = 0;
	private String price_percent = null;
	private String payment_option = null;
	private int payment_option_id = 0;
	/**
	 * The four delays are plain ints with no range check, so negative or very large values are
	 * stored and returned unchanged.
	 */
	private int delay_shipping = 0;
	private int delay_percent = 0;
	private int delay_payment = 0;
	private int delay_calendar = 0;
	
	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;

	/**
	 * Only calls Object's constructor; every value comes from the field declarations.
	 */
	public Contract(){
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

	public int getContractor_id() {
		return contractor_id;
	}

	public String getContractor() {
		return contractor;
	}

	public String getNumber() {
		return number;
	}

	public Date getDate_from() {
		return date_from;
	}

	public Date getDate_to() {
		return date_to;
	}

	public int getPrice_type_id() {
		return price_type_id;
	}

	public String getPrice_type() {
		return price_type;
	}

	public String getSign_pos_org() {
		return sign_pos_org;
	}

	public String getSign_account_org() {
		return sign_account_org;
	}

	public String getSign_pos_contr() {
		return sign_pos_contr;
	}

	public String getSign_account_contr() {
		return sign_account_contr;
	}

	public boolean isSigned() {
		return signed;
	}

	public int getDiscount_id() {
		return discount_id;
	}

	public String getDiscount() {
		return discount;
	}

	public String getNote() {
		return note;
	}
	
	public String getPayment_doc() {
		return payment_doc;
	}

	public int getPayment_doc_id() {
		return payment_doc_id;
	}

	public String getPayment_form() {
		return payment_form;
	}

	public int getPayment_form_id() {
		return payment_form_id;
	}

	public String getCurrency() {
		return currency;
	}

	public int getCurrency_id() {
		return currency_id;
	}

	public String getPrice_currency() {
		return price_currency;
	}

	public int getPrice_currency_code() {
		return price_currency_code;
	}

	public String getPrice_percent() {
		return price_percent;
	}

	public String getPayment_option() {
		return payment_option;
	}

	public int getPayment_option_id() {
		return payment_option_id;
	}

	public int getDelay_shipping() {
		return delay_shipping;
	}

	public int getDelay_percent() {
		return delay_percent;
	}

	public int getDelay_payment() {
		return delay_payment;
	}

	public int getDelay_calendar() {
		return delay_calendar;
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

	public void setContractor_id(int contractor_id) {
		this.contractor_id = contractor_id;
	}

	public void setContractor(String contractor) {
		this.contractor = contractor;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDate_from(Date date_from) {
		this.date_from = date_from;
	}

	public void setDate_to(Date date_to) {
		this.date_to = date_to;
	}

	public void setPrice_type_id(int price_type_id) {
		this.price_type_id = price_type_id;
	}

	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}

	public void setSign_pos_org(String sign_pos_org) {
		this.sign_pos_org = sign_pos_org;
	}

	public void setSign_account_org(String sign_account_org) {
		this.sign_account_org = sign_account_org;
	}

	public void setSign_pos_contr(String sign_pos_contr) {
		this.sign_pos_contr = sign_pos_contr;
	}

	public void setSign_account_contr(String sign_account_contr) {
		this.sign_account_contr = sign_account_contr;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setDiscount_id(int discount_id) {
		this.discount_id = discount_id;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public void setPayment_doc(String payment_doc) {
		this.payment_doc = payment_doc;
	}

	public void setPayment_doc_id(int payment_doc_id) {
		this.payment_doc_id = payment_doc_id;
	}

	public void setPayment_form(String payment_form) {
		this.payment_form = payment_form;
	}

	public void setPayment_form_id(int payment_form_id) {
		this.payment_form_id = payment_form_id;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}

	public void setPrice_currency(String price_currency) {
		this.price_currency = price_currency;
	}

	/**
	 * Accepts any int, including 0, which is also the default.
	 */
	public void setPrice_currency_code(int price_currency_code) {
		this.price_currency_code = price_currency_code;
	}

	public void setPrice_percent(String price_percent) {
		this.price_percent = price_percent;
	}

	public void setPayment_option(String payment_option) {
		this.payment_option = payment_option;
	}

	public void setPayment_option_id(int payment_option_id) {
		this.payment_option_id = payment_option_id;
	}

	/**
	 * No check ties the delays together; each setter changes only its own field.
	 */
	public void setDelay_shipping(int delay_shipping) {
		this.delay_shipping = delay_shipping;
	}

	public void setDelay_percent(int delay_percent) {
		this.delay_percent = delay_percent;
	}

	public void setDelay_payment(int delay_payment) {
		this.delay_payment = delay_payment;
	}

	public void setDelay_calendar(int delay_calendar) {
		this.delay_calendar = delay_calendar;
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
