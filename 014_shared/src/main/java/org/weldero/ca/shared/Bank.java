/*
 * Holds one bank's reference data as a mutable bean: an int id, a set of String fields and an
 * active flag, each read by a getter and replaced by a setter that stores the argument as given,
 * with no validation or format check.
 */
package org.weldero.ca.shared;

@SuppressWarnings("serial")
public class Bank {
	
	/**
	 * No field has an initializer, so a new Bank reads id 0, every String null and active false
	 * until the setters run.
	 */
	private int id;
	private String name_short;
	private String name_full;
	/**
	 * bik and korr_account are plain Strings, so leading zeros and any length are kept exactly as
	 * passed.
	 */
	private String bik;
	private String korr_account;
	private String post_zip;
	private String city;
	private String address;
	private String phone;
	private String okato;
	private String okpo;
	private String ogrn;
	private String oktmo;
	private boolean active;
    
	/**
	 * Only calls Object's constructor; all values come from the field defaults.
	 */
	public Bank(){
		super();
	}

	public int getId() {
		return id;
	}
	
	public String getName_short() {
		return name_short;
	}

	public String getName_full() {
		return name_full;
	}

	public String getBik() {
		return bik;
	}

	public String getKorr_account() {
		return korr_account;
	}

	public String getPost_zip() {
		return post_zip;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getOkato() {
		return okato;
	}

	public String getOkpo() {
		return okpo;
	}

	public String getOgrn() {
		return ogrn;
	}

	public String getOktmo() {
		return oktmo;
	}

	public boolean isActive() {
		return active;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName_short(String name_short) {
		this.name_short = name_short;
	}

	public void setName_full(String name_full) {
		this.name_full = name_full;
	}

	public void setBik(String bik) {
		this.bik = bik;
	}

	public void setKorr_account(String korr_account) {
		this.korr_account = korr_account;
	}

	public void setPost_zip(String post_zip) {
		this.post_zip = post_zip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOkato(String okato) {
		this.okato = okato;
	}

	public void setOkpo(String okpo) {
		this.okpo = okpo;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}

	public void setOktmo(String oktmo) {
		this.oktmo = oktmo;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	
}
