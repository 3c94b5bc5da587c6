/*
 * Holds one ownership form as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A form of ownership, a row of jbt_okfc.
 */
public class OwnershipType {
	private int id = 0;
	private boolean active = false;
	/**
	 * An int starting at 0, unlike the text codes of Okato and OrgLegalForm.
	 */
	private int code = 0;
	private String name = null;
	/**
	 * Held as text, null until set; nothing here evaluates it.
	 */
	private String algoritm = null;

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

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlgoritm() {
		return algoritm;
	}

	public void setAlgoritm(String algoritm) {
		this.algoritm = algoritm;
	}
}
