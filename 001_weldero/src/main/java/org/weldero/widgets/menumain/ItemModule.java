package org.weldero.widgets.menumain;

/**
 * A module jar registered in the database: its name, size and date.
 */
public class ItemModule {
	private int id;
	private String name;
	private long size;
	private long date;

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
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
}
