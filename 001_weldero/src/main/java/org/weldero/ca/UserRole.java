package org.weldero.ca;

import java.util.List;

/**
 * A role of the logged-in user: its access and the ids of its modules.
 */
public class UserRole {
	private int id;
	private String name;
	private String access;
	private List<Integer> modules;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public List<Integer> getModules() {
		return modules;
	}
	public void setModules(List<Integer> modules) {
		this.modules = modules;
	}
}
