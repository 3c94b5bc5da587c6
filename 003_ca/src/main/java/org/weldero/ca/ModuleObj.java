/*
 * Holds one module as shown in the module list: its id, name and unit from the module table, plus
 * the trans, reads and procs texts, rids and admin flag from its rights row. ModuleDAO fills it
 * from the joined query, writes it back and turns it into table rows; the setters only store
 * values.
 */
package org.weldero.ca;

public class ModuleObj {

	/**
	 * 1-based row number set by ModuleDAO.records2Objects for display; 0 until then.
	 */
	private int idx			= 0;
	private int id			= 0;
	private String rids		= null;
	private String name		= null;
	private String unit		= null;
	private String trans	= null;
	private String reads	= null;
	private String procs	= null;
	private boolean admin	= false;
	/**
	 * Null until set; ModuleDAO sets it to the stored admin value when a rights row exists and to
	 * -1 when it does not.
	 */
	private Integer exist	= null;

	public int getIdx() {
		return idx;
	}
	
	public int getId() {
		return id;
	}

	public String getRids() {
		return rids;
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

	public boolean isAdmin() {
		return admin;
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

	public void setRids(String rids) {
		this.rids = rids;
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

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setExist(Integer exist) {
		this.exist = exist;
	}
}
