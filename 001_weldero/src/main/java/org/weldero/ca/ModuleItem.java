/*
 * Plain holder pairing a module name with its module_sn value, set in the constructor and
 * changeable through setters.
 */
package org.weldero.ca;

public class ModuleItem {
	private String module_name=null;
	private String module_sn=null;
	
	public String getModule_name() {
		return module_name;
	}

	public String getModule_sn() {
		return module_sn;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public void setModule_sn(String module_sn) {
		this.module_sn = module_sn;
	}
	
	public ModuleItem(String module_name,String module_sn){
		this.module_name=module_name;
		this.module_sn=module_sn;
	}

}
