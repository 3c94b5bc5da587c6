/*
 * Mutable record for one role: id, current and previous name, access text, note, a changed flag,
 * creator and updater names with their dates as strings, and a list of MenuModule entries.
 * RoleRenderer reads the changed flag to colour the role's row, and UserTransLog copies the four
 * audit strings for display, turning nulls into empty strings.
 */
package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

public class RoleItem {
	
	private int id = 0;
	private String name = null;
	private String name_old = null;
	private String access = null;
	private String note = null;

	/**
	 * When true, RoleRenderer draws this role's row in magenta instead of black.
	 */
	private boolean changed = false;

	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;
	
	private List<MenuModule> modules = null;
	
	/**
	 * The module list starts empty rather than null; getModules returns this same list, so callers
	 * adding to it change this role.
	 */
	public RoleItem() {
		modules = new ArrayList<>();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getName_old() {
		return name_old;
	}

	public String getAccess() {
		return access;
	}

	public String getNote() {
		return note;
	}

	public boolean isChanged() {
		return changed;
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

	public List<MenuModule> getModules() {
		return modules;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_old(String name_old) {
		this.name_old = name_old;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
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

	public void setModules(List<MenuModule> modules) {
		this.modules = modules;
	}
	
}
