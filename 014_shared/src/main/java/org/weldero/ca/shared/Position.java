/*
 * Plain bean for one row of the workers' positions classifier: an id, a numeric position code, a
 * name and a numeric category code, each read and written through its own getter and setter, with
 * no checks on the values.
 */
package org.weldero.ca.shared;

/**
 * A position of the classifier of workers' positions (jbt_okpdtr).
 */
public class Position {
	private int id;
	private int code_position;
	private String name;
	private int code_category;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCode_position() {
		return code_position;
	}
	public void setCode_position(int code_position) {
		this.code_position = code_position;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCode_category() {
		return code_category;
	}
	public void setCode_category(int code_category) {
		this.code_category = code_category;
	}
}
