/*
 * Holds one taxation system as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A taxation system, a row of jbt_tax_accountings.
 */
public class TaxAccounting {
	private int id = 0;
	/**
	 * The short and full names are independent fields, null until set.
	 */
	private String name_short = null;
	private String name_full = null;
	private String note = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName_short() {
		return name_short;
	}

	public void setName_short(String name_short) {
		this.name_short = name_short;
	}

	public String getName_full() {
		return name_full;
	}

	public void setName_full(String name_full) {
		this.name_full = name_full;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
