/*
 * Holds one position within a company division as a mutable bean: company and division ids with
 * labels, a Position object, an index, salary, reason, period, note and vacant and active flags,
 * all set and read by plain accessors without checks.
 */
package org.weldero.ca.shared;

import java.util.Date;

@SuppressWarnings("serial")
public class DivisionPosition {
	
	private int id = 0;
	private int company_id = 0;
	private String company = null;
	private int division_id = 0;
	private String division = null;
	/**
	 * The Position reference is stored as given and may be null.
	 */
	private Position position = null;
	/**
	 * idx starts at -1 rather than 0, so until setIdx runs it reads -1, which differs from a
	 * stored index of 0.
	 */
	private int idx = -1;
	/**
	 * An int with no range check, so negative values are kept.
	 */
	private int salary = 0;
	private String reason = null;
	private Date dt_start = null;
	private Date dt_end = null;
	private String note = null;
	/**
	 * Both flags start true, so a new DivisionPosition reads vacant and active until set
	 * otherwise.
	 */
	private boolean vacant = true;
	private boolean active = true;

	public DivisionPosition(){
		super();
	}

	public int getId() {
		return id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getCompany() {
		return company;
	}

	public int getDivision_id() {
		return division_id;
	}

	public String getDivision() {
		return division;
	}

	public Position getPosition() {
		return position;
	}

	public int getIdx() {
		return idx;
	}

	public int getSalary() {
		return salary;
	}

	public String getReason() {
		return reason;
	}

	public Date getDt_start() {
		return dt_start;
	}

	public Date getDt_end() {
		return dt_end;
	}

	public String getNote() {
		return note;
	}

	public boolean isVacant() {
		return vacant;
	}

	public boolean isActive() {
		return active;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDivision_id(int division_id) {
		this.division_id = division_id;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setSalary(int salary) {
		this.salary = salary;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDt_start(Date dt_start) {
		this.dt_start = dt_start;
	}

	public void setDt_end(Date dt_end) {
		this.dt_end = dt_end;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setVacant(boolean vacant) {
		this.vacant = vacant;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
