/*
 * Holds one routine argument's name, type and mode as plain strings. There is no constructor
 * taking values, so the fields are filled only through setters.
 */
package org.weldero.db.objects;

public class Param {
	private String argname;
	private String argtype;
	private String argmode;
	
	public String getArgname() {
		return argname;
	}
	public String getArgtype() {
		return argtype;
	}
	public String getArgmode() {
		return argmode;
	}
	
	public void setArgname(String argname) {
		this.argname = argname;
	}
	public void setArgtype(String argtype) {
		this.argtype = argtype;
	}
	public void setArgmode(String argmode) {
		this.argmode = argmode;
	}
	
}
