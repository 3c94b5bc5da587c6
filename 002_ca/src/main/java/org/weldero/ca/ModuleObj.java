/*
 * Mutable holder for one module row: a record index, a module id, name, unit, three text fields
 * trans, reads and procs, an owner flag and a nullable exist value. Every field has a plain getter
 * and setter with no checks.
 */
package org.weldero.ca;

public class ModuleObj {

	private int idx = 0;		// record id
	private int id = 0;			// module id
	private String name = null;
	private String unit = null;
	private String trans = null;
	private String reads = null;
	private String procs = null;

	private boolean owner = false;
	/**
	 * Boxed so that null can stand for no value set, apart from any stored number.
	 */
	private Integer exist = null;

	public ModuleObj() {
	}

	public int getIdx() {
		return idx;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getTrans() {
		return trans;
	}

	public String getReads() {
		return reads;
	}

	public String getProcs() {
		return procs;
	}

	public boolean isOwner() {
		return owner;
	}

	public Integer getExist() {
		return exist;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public void setReads(String reads) {
		this.reads = reads;
	}

	public void setProcs(String procs) {
		this.procs = procs;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public void setExist(Integer exist) {
		this.exist = exist;
	}
}
