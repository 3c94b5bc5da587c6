package org.weldero.ca;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * PermissionSubscriber receives permission events addressed to this bundle
 *
 */
public class PermissionSubscriber implements EventHandler, IWidgetsConstants {

	private CommonActivator activator;
	private final String PROP_groupID = "groupId";
	private final String PROP_artifactID = "artifactId";
	private final String PROP_permition = "permition";
	private final String LOG_EVENT_topic = " get event : ";

	/**
	 * Permission subscriber
	 *
	 * @param activator CommonActivator
	 */
	public PermissionSubscriber(CommonActivator activator) {
		this.activator = activator;
	}

	/**
	 * Handles received published events
	 *
	 * @param event
	 */
	@Override
	public void handleEvent(Event event) {
		String groupId = null;
		String artifactId = null;
		String permission = null;
		String sn;
		String property;
		// Names are matched ignoring case. The "permition" spelling must match what the sender
		// uses. The loop stops once all three are found.
		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase(PROP_groupID)) {
				// A non-String property value throws ClassCastException.
				groupId = (String) event.getProperty(propertyName);
			} else if (propertyName.equalsIgnoreCase(PROP_artifactID)) {
				artifactId = (String) event.getProperty(propertyName);
			} else if (propertyName.equalsIgnoreCase(PROP_permition)) {
				permission = (String) event.getProperty(propertyName);
			}
			if (groupId != null && artifactId != null && permission != null) {
				break;
			}
		}
		// Events missing any of the three properties are ignored.
		if (groupId != null && artifactId != null && permission != null) {
			sn = groupId + "." + artifactId;
			// Only events addressed to this bundle are handled, e.g. "org.weldero" + "orders"
			// matching "org.weldero.orders" ignoring case.
			if (sn.equalsIgnoreCase(activator.getBundleContext().getBundle().getSymbolicName())) {
				property = sn + LOG_EVENT_topic + event.getTopic();
				activator.logMessage(6, property);
				// The answer can come while the screen that asked is still being built.
				synchronized (activator) {
					activator.getPermission(permission);
				}
			}
		}
	}

}
