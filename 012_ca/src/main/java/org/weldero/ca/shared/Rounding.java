/*
 * Holds one rounding rule as mutable fields; no price is rounded in this class, and no field is
 * computed from another.
 */
package org.weldero.ca.shared;

/**
 * A rounding rule for prices, a row of jbt_roundings.
 */
public class Rounding {
	private int id = 0;
	private String name = null;
	/**
	 * Starts at 0.0; the setter accepts any double, including 0 or negative values.
	 */
	private double multiplicity = 0;
	/**
	 * The int direct and the text direct_text are separate fields: setting one does not update the
	 * other.
	 */
	private int direct = 0;
	private String direct_text = null;
	private double surcharge = 0;
	/**
	 * Held as given text; it is not computed from multiplicity or surcharge.
	 */
	private String example = null;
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

	public double getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(double multiplicity) {
		this.multiplicity = multiplicity;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public String getDirect_text() {
		return direct_text;
	}

	public void setDirect_text(String direct_text) {
		this.direct_text = direct_text;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
