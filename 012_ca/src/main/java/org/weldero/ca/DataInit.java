package org.weldero.ca;

/**
 * One row of the data-init catalogue: its index, name and note as shown, and the table it fills.
 */
public class DataInit {

	private String idx = null;
	private String name = null;
	private String note = null;
	private String object = null;

	public DataInit(String idx, String name, String note, String object) {
		this.idx = idx;
		this.name = name;
		this.note = note;
		this.object = object;
	}

	public String getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getObject() {
		return object;
	}
}
