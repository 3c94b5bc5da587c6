/*
 * Holds one document type as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A cash document type, a row of jbt_cashdocuments_types.
 */
public class CashDocumentType {
	private int id = 0;
	private String name = null;
	/**
	 * An int rather than a boolean, starting at 0; setActive takes any int with no range check.
	 */
	private int active = 0;
	private String note = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
