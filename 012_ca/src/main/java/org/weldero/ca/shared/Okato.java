/*
 * Holds one classifier row as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A row of the OKATO classifier, jbt_okato.
 */
public class Okato {
	private int id = 0;
	private boolean active = false;
	/**
	 * Held as text, unlike the int code of OwnershipType, so its characters are kept exactly as
	 * given.
	 */
	private String code = null;
	private String name = null;
	/**
	 * Null until set; it is not checked against any other row.
	 */
	private String center = null;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}
}
