/*
 * Shows the audit fields of a RoleItem in the inherited TransLog form, replacing null values with
 * empty strings, and asks the AdminRolesGUI given to setParent to close it. A null item leaves the
 * form untouched.
 */
package org.weldero.ca;

public class UserTransLog extends TransLog {

	private static final long serialVersionUID = 1L;
	
	private AdminRolesGUI parent = null;

	@Override
	public void setParent(Object object) {
		parent = (AdminRolesGUI) object;
	}

	@Override
	public void showData(Object object) {
		RoleItem item = (RoleItem) object;
		if (item != null) {
			this.user_create = item.getUser_create() != null ? item.getUser_create() : "";
			this.user_update = item.getUser_update() != null ? item.getUser_update() : "";
			this.date_create = item.getDate_create() != null ? item.getDate_create() : "";
			this.date_update = item.getDate_update() != null ? item.getDate_update() : "";
			showData();
		}
	}
	
	@Override
	protected void closeForm() {
		parent.closeUserLog();
	}
}
