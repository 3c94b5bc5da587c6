/*
 * Copies the creator, updater and both timestamps of an AppSettings record into the inherited log
 * fields for display, and tells the owning AppSettingsGUI when the form closes.
 */
package org.weldero.ca;

public class UserTransLog extends TransLog {
	private static final long serialVersionUID = 1L;
	private AppSettingsGUI parent = null;

	public UserTransLog(AppSettingsGUI parent) {
		this.parent = parent;
	}

	@Override
	public void setParent(Object object) {
		parent = (AppSettingsGUI)object;
	}

	@Override
	public void showData(Object object) {
		// A null record changes nothing, and null values are shown as empty strings.
		AppSettings order = (AppSettings)object;
		if (order != null) {
			user_create = ((order.getUser_create() != null) ? order.getUser_create() : "");
			user_update = ((order.getUser_update() != null) ? order.getUser_update() : "");
			date_create = ((order.getDate_create() != null) ? order.getDate_create() : "");
			date_update = ((order.getDate_update() != null) ? order.getDate_update() : "");

			showData();
		}
	}

	@Override
	protected void closeForm() {
		// The parent must have been set through the constructor or setParent.
		parent.closeUserLog();
	}
	
}
