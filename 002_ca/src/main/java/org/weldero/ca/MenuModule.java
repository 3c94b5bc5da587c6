/*
 * Holds one menu module entry: unit, menu and module ids, unit, heading and module texts, an admin
 * flag and a choosed counter, through plain getters and setters with no checks.
 * MenuModuleComparator sorts these objects by choosed, descending, and then by unit, heading and
 * module text.
 */
package org.weldero.ca;

public class MenuModule {
	private int unit_id = 0;
	private int menu_id = 0;
	private int module_id = 0;
	private String unit = null;
	private String heading = null;
	private String module = null;
	private boolean admin = false;
	/**
	 * Starts at 0; MenuModuleComparator puts higher values first.
	 */
	private int choosed = 0;
	
	public int getUnit_id() {
		return unit_id;
	}
	public int getMenu_id() {
		return menu_id;
	}
	public int getModule_id() {
		return module_id;
	}
	public String getUnit() {
		return unit;
	}
	public String getHeading() {
		return heading;
	}
	public String getModule() {
		return module;
	}
	public boolean isAdmin() {
		return admin;
	}
	public int getChoosed() {
		return choosed;
	}
	public void setUnit_id(int unit_id) {
		this.unit_id = unit_id;
	}
	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}
	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setHeading(String heading) {
		this.heading = heading;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	public void setChoosed(int choosed) {
		this.choosed = choosed;
	}

}
