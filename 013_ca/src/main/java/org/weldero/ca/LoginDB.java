/*
 * Holds one database login role as read from the PostgreSQL catalogs: its oid, a list of
 * name/value parameters and the role memberships reached from it. The constructor starts both
 * lists empty, so callers add to them through getParams() and getRoles().
 */
package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

public class LoginDB {
	
	private String oid = null;
	private String login = null;
	private List<ParamDB> params = null;
	private List<RoleMemberDB> roles = null;

	public LoginDB() {
		super();
		params = new ArrayList<ParamDB>();
		roles = new ArrayList<RoleMemberDB>();
	}
	
	
	public String getOid() {
		return oid;
	}
	public String getLogin() {
		return login;
	}
	public List<ParamDB> getParams() {
		return params;
	}
	public List<RoleMemberDB> getRoles() {
		return roles;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public void setParams(List<ParamDB> params) {
		this.params = params;
	}
	public void setRoles(List<RoleMemberDB> roles) {
		this.roles = roles;
	}

}
