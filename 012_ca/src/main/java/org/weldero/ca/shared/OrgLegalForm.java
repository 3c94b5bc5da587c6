/*
 * Holds one legal form as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * An organisational legal form, a row of jbt_okolf.
 */
public class OrgLegalForm {
	private int id = 0;
	private boolean active = false;
	/**
	 * Held as text, null until set.
	 */
	private String code = null;
	/**
	 * The short and full names are separate fields; neither is derived from the other.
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
