/*
 * Holds one grant row as five independent privilege flags plus its object and grantee names; the
 * setters check nothing, so any mix of flags can be stored for any object_type.
 */
package org.weldero.ca;

/**
 * The privileges of a role (grantee) on one database object.
 */
public class RoleDB {
	/**
	 * All three names stay null until their setters are called.
	 */
	private String object_name;
	private String object_type;
	private String grantee;
	/**
	 * Each flag is a primitive boolean that starts false, so a privilege never set and one set to
	 * false read the same.
	 */
	private boolean select;
	private boolean insert;
	private boolean update;
	private boolean delete;
	private boolean execute;

	public String getObject_name() {
		return object_name;
	}
	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}
	public String getObject_type() {
		return object_type;
	}
	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}
	public String getGrantee() {
		return grantee;
	}
	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public boolean isInsert() {
		return insert;
	}
	public void setInsert(boolean insert) {
		this.insert = insert;
	}
	public boolean isUpdate() {
		return update;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
	public boolean isDelete() {
		return delete;
	}
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	public boolean isExecute() {
		return execute;
	}
	public void setExecute(boolean execute) {
		this.execute = execute;
	}
}
