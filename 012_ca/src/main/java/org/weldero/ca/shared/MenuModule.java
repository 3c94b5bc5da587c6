package org.weldero.ca.shared;

/**
 * The model of link between application menu and module.
 */
public class MenuModule {
    /**
     * Plain holder of four ints. None of them is checked, and 0 stays in place for any id never
     * set.
     */
    private int id = 0;
    private int pid = 0;
    private int menu_id = 0;
    private int module_id = 0;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the PId
	 */
	public int getPid() {
		return pid;
	}
	/**
	 * @return the menu_id
	 */
	public int getMenu_id() {
		return menu_id;
	}
	/**
	 * @return the module_id
	 */
	public int getModule_id() {
		return module_id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param pid the PId to set
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}
	/**
	 * @param menuId the menu_id to set
	 */
	public void setMenu_id(int menuId) {
		this.menu_id = menuId;
	}
	/**
	 * @param moduleId the module_id to set
	 */
	public void setModule_id(int moduleId) {
		this.module_id = moduleId;
	}

}
