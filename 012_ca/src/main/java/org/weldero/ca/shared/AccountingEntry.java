/*
 * Holds one entry as mutable fields that are stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A typical accounting entry, a row of jbt_accounting_entries.
 */
public class AccountingEntry {
	/**
	 * Stays 0 until setId is called.
	 */
	private int id = 0;
	/**
	 * Debit and credit are held as text, null until set; no format or pairing is checked here.
	 */
	private String debit = null;
	private String credit = null;
	private String reason = null;
	private String note = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDebit() {
		return debit;
	}

	public void setDebit(String debit) {
		this.debit = debit;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
