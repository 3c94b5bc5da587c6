/*
 * Holds the details of one account as mutable text fields plus an int, all stored and returned
 * unchanged.
 */
package org.weldero.ca.shared;

/**
 * The details of a treasury account, a row of jbt_treasury_accounts.
 */
public class TreasuryAccount {
	/**
	 * Stays 0 until setId is called.
	 */
	private int id = 0;
	private String tofk = null;
	private String tofk_short = null;
	/**
	 * Held as text, so its characters are kept as given; no length or digit check is made.
	 */
	private String bik = null;
	private String bank = null;
	/**
	 * The three account numbers are independent fields, null until set; none is derived from or
	 * checked against another.
	 */
	private String account_ekc = null;
	private String account_kc = null;
	private String account_rf = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTofk() {
		return tofk;
	}

	public void setTofk(String tofk) {
		this.tofk = tofk;
	}

	public String getTofk_short() {
		return tofk_short;
	}

	public void setTofk_short(String tofk_short) {
		this.tofk_short = tofk_short;
	}

	public String getBik() {
		return bik;
	}

	public void setBik(String bik) {
		this.bik = bik;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAccount_ekc() {
		return account_ekc;
	}

	public void setAccount_ekc(String account_ekc) {
		this.account_ekc = account_ekc;
	}

	public String getAccount_kc() {
		return account_kc;
	}

	public void setAccount_kc(String account_kc) {
		this.account_kc = account_kc;
	}

	public String getAccount_rf() {
		return account_rf;
	}

	public void setAccount_rf(String account_rf) {
		this.account_rf = account_rf;
	}
}
