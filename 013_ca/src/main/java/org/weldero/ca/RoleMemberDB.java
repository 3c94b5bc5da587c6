/*
 * Holds one role-membership row: the granted role's id and name and the member's id and name, all
 * as strings. ModuleDAO fills it from pg_auth_members and feeds role_id into the next level's
 * query.
 */
package org.weldero.ca;

public class RoleMemberDB {
	
	private String role_id = null;
	private String member_id = null;
	private String role_name = null;
	private String member_name = null;
	
	public RoleMemberDB() {
		super();
	}
	
	public String getRole_id() {
		return role_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public String getRole_name() {
		return role_name;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

}
