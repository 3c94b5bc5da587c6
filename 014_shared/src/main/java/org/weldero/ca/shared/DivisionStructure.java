/*
 * Holds one division entry as a mutable bean that extends ObjectRecord: company id and label,
 * division name, reason, start and end both as Date and as String, a note, active and leaf flags
 * and audit text, all accessed without checks.
 */
package org.weldero.ca.shared;

import java.util.Date;

import org.weldero.widgets.treetable.ObjectRecord;

@SuppressWarnings("serial")
public class DivisionStructure extends ObjectRecord {
	
	private int company_id = 0;
	private String company = null;
	private String division = null;
	private String reason = null;
	/**
	 * dt_start and start are separate fields: setDt_start does not update start, so code that
	 * shows the String must set it too; the same holds for dt_end and end.
	 */
	private Date dt_start = null;
	private String start = null;
	private Date dt_end = null;
	private String end = null;
	private String note = null;
	/**
	 * Starts true, so a new division reads active until setActive(false).
	 */
	private boolean active = true;
	/**
	 * Public, so it can be changed directly besides setLeaf; starts false.
	 */
	public boolean leaf;
	
	/**
	 * Audit dates are Strings, so any text is accepted without parsing.
	 */
	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;

	/**
	 * Only calls ObjectRecord's constructor; the fields keep their declared defaults.
	 */
	public DivisionStructure(){
		super();
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getCompany() {
		return company;
	}

	public String getDivision() {
		return division;
	}

	public String getReason() {
		return reason;
	}

	public Date getDt_start() {
		return dt_start;
	}

	public String getStart() {
		return start;
	}

	public Date getDt_end() {
		return dt_end;
	}

	public String getEnd() {
		return end;
	}

	public String getNote() {
		return note;
	}

	public boolean isActive() {
		return active;
	}
	
	public boolean isLeaf() {
		return leaf;
	}

	public String getUser_create() {
		return user_create;
	}

	public String getUser_update() {
		return user_update;
	}

	public String getDate_create() {
		return date_create;
	}

	public String getDate_update() {
		return date_update;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDt_start(Date dt_start) {
		this.dt_start = dt_start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setDt_end(Date dt_end) {
		this.dt_end = dt_end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setUser_create(String user_create) {
		this.user_create = user_create;
	}

	public void setUser_update(String user_update) {
		this.user_update = user_update;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}
	
}
