/*
 * Groups ObjectDB entries into three separate lists, trans, reads and procs, each appended through
 * its own add method and read back through its getter.
 */
package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

public class RoleDbObjects {

	private List<ObjectDB> otrans = null;
	private List<ObjectDB> oreads = null;
	private List<ObjectDB> oprocs = null;

	/**
	 * The lists are created here so the add methods work at once; a setter given null would make
	 * the matching add throw NullPointerException.
	 */
	public RoleDbObjects() {
		otrans = new ArrayList<>();
		oreads = new ArrayList<>();
		oprocs = new ArrayList<>();
	}

	public void addTrans(ObjectDB obj) {
		otrans.add(obj);
	}
	public void addReads(ObjectDB obj) {
		oreads.add(obj);
	}
	public void addProcs(ObjectDB obj) {
		oprocs.add(obj);
	}
	public List<ObjectDB> getOtrans() {
		return otrans;
	}
	public List<ObjectDB> getOreads() {
		return oreads;
	}
	public List<ObjectDB> getOprocs() {
		return oprocs;
	}
	public void setOtrans(List<ObjectDB> otrans) {
		this.otrans = otrans;
	}
	public void setOreads(List<ObjectDB> oreads) {
		this.oreads = oreads;
	}
	public void setOprocs(List<ObjectDB> oprocs) {
		this.oprocs = oprocs;
	}
}
