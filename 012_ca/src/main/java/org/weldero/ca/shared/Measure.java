/*
 * Holds one unit of measure as mutable fields; the setters check nothing, and no value is derived
 * from another.
 */
package org.weldero.ca.shared;

/**
 * A unit of measure, a row of jbt_measures (OKEI classifier).
 */
public class Measure {
	private int id = 0;
	private int pid = 0;
	private String okei = null;
	private String name = null;
	private String label = null;
	/**
	 * An int starting at 0, not resolved to any other Measure here.
	 */
	private int bid = 0;
	/**
	 * Boxed Double, so it stays null until set, unlike the other numbers, which start at 0;
	 * unboxing a null value into a double throws NullPointerException.
	 */
	private Double koeff = null;
	private String treekey = null;
	/**
	 * The locked and active flags are independent and both start false.
	 */
	private boolean locked = false;
	private boolean active = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getOkei() {
		return okei;
	}

	public void setOkei(String okei) {
		this.okei = okei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public Double getKoeff() {
		return koeff;
	}

	public void setKoeff(Double koeff) {
		this.koeff = koeff;
	}

	public String getTreekey() {
		return treekey;
	}

	public void setTreekey(String treekey) {
		this.treekey = treekey;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
