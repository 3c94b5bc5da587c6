package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * A role of jbt_admin_roles read from admin-roles.txt, with its menu modules from
 * admin-roles-details.txt and the database objects those modules use.
 */
public class RoleItem {

	private int id = 0;
	private String name = null;
	/**
	 * "granted" gives write rights on the modules' tables, any other value read rights.
	 */
	private String access = null;
	/**
	 * Starts as an empty list; the details of the role are added to it.
	 */
	private List<MenuModule> modules = new ArrayList<>();
	private RoleDbObjects dbObjects = null;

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

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public List<MenuModule> getModules() {
		return modules;
	}

	public RoleDbObjects getDbObjects() {
		return dbObjects;
	}

	public void setDbObjects(RoleDbObjects dbObjects) {
		this.dbObjects = dbObjects;
	}
}
