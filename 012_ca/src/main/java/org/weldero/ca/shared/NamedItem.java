package org.weldero.ca.shared;

/**
 * A reference book row of id, name and note; the reference books of that shape extend it.
 */
public class NamedItem {
	private int id = 0;
	private String name = null;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
