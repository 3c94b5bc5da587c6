package org.weldero.ca.shared;

/**
 * The model of link between applications modules and menu items.
 */
public class ModuleLink {
    /**
     * Both ids default to 0. The class has no id of its own and holds only this pair.
     */
    private int module_id;
    private int menu_id;

	/**
	 * @return the module_id
	 */
	public int getModule_id() {
		return module_id;
	}
	/**
	 * @return the menu_id
	 */
	public int getMenu_id() {
		return menu_id;
	}
	/**
	 * @param module_id the module_id to set
	 */
	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}
	/**
	 * @param menu_id the menu_id to set
	 */
	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

}
