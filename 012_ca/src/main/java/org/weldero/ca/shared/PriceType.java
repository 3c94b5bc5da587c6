/*
 * Holds one price type as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A price type, a row of jbt_price_types.
 */
public class PriceType {
	private int id = 0;
	private String name = null;
	/**
	 * Held as a String, not a number, so parsing it is left to the caller.
	 */
	private String percent = null;
	/**
	 * An int starting at 0; it is not resolved to a Rounding object here.
	 */
	private int rounding_id = 0;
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

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getRounding_id() {
		return rounding_id;
	}

	public void setRounding_id(int rounding_id) {
		this.rounding_id = rounding_id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
