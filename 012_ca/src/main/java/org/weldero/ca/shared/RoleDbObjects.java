package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.ObjectDB;

/**
 * The model of DB objects (tables, views, functions, etc.).
 */
public class RoleDbObjects {
	/**
	 * The constructor creates each list empty, so the add methods work at once. A setter given
	 * null makes the matching add method throw NullPointerException.
	 */
	private List<ObjectDB> otrans = null;
	private List<ObjectDB> oreads = null;
	private List<ObjectDB> oprocs = null;

	public RoleDbObjects() {
		otrans = new ArrayList<ObjectDB>();
		oreads = new ArrayList<ObjectDB>();
		oprocs = new ArrayList<ObjectDB>();
	}

	/**
	 * The add methods append without checking for null or duplicates.
	 */
	public void addTrans(ObjectDB obj) {
		otrans.add(obj);
	}

	public void addReads(ObjectDB obj) {
		oreads.add(obj);
	}

	public void addProcs(ObjectDB obj) {
		oprocs.add(obj);
	}

	/**
	 * Returns the otrans.
	 * 
	 * @return the otrans
	 */
	public List<ObjectDB> getOtrans() {
		// The getters return the live lists, not copies, so changes through them alter this
		// object.
		return otrans;
	}

	/**
	 * Returns the oreads.
	 * 
	 * @return the oreads
	 */
	public List<ObjectDB> getOreads() {
		return oreads;
	}

	/**
	 * Returns the oprocs.
	 * 
	 * @return the oprocs
	 */
	public List<ObjectDB> getOprocs() {
		return oprocs;
	}

	/**
	 * Sets the otrans.
	 * 
	 * @param otrans
	 *            the otrans to set
	 */
	public void setOtrans(List<ObjectDB> otrans) {
		this.otrans = otrans;
	}

	/**
	 * Sets the oreads.
	 * 
	 * @param oreads
	 *            the oreads to set
	 */
	public void setOreads(List<ObjectDB> oreads) {
		this.oreads = oreads;
	}

	/**
	 * Sets the oprocs.
	 * 
	 * @param oprocs
	 *            the oprocs to set
	 */
	public void setOprocs(List<ObjectDB> oprocs) {
		this.oprocs = oprocs;
	}
}
