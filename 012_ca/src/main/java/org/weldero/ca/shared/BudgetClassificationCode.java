/*
 * Holds one budget classification code record as a plain bean with no logic. Each setter stores
 * its argument unchanged and each getter returns it, so callers must do any checking or formatting
 * of codes, accounts and dates.
 */
package org.weldero.ca.shared;

/**
 * The model of the budget classification code.
 */
public class BudgetClassificationCode {
	private int id;
	private int pid;
	private String code;
	private String account;
	private String descr;
	/**
	 * These fields have no initializer, so a new instance has id and pid 0, null strings, and
	 * isActive false until setActive(true) is called.
	 */
	private boolean active;

	/**
	 * The audit user names and dates are plain strings, not parsed dates, so their format is
	 * whatever the caller supplies.
	 */
	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;


	public int getId() {
		return id;
	}
	public int getPid() {
		return pid;
	}
	public String getCode() {
		return code;
	}
	public String getAccount() {
		return account;
	}
	public String getDescr() {
		return descr;
	}
	public boolean isActive() {
		return active;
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
	public void setId(int id) {
		this.id = id;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setActive(boolean active) {
		this.active = active;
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
