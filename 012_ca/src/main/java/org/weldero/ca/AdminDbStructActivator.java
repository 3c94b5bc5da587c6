/*
 * Bundle activator for the database-structure admin module. After the base start it sends a
 * container request and registers a permission event subscriber. When the container arrives it
 * builds the AdminDbStructPanel, then forwards locale, connection, parameter-saving and permission
 * calls to that panel. Each forward is skipped while no panel exists.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

public class AdminDbStructActivator extends CommonActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		sendContainerRequestEvent();
		createPermissionSubscriber();
	}

	public void changeLocale(Locale locale) {
		if (jpanel != null) {
			((AdminDbStructPanel) jpanel).changeLocale(locale);
		}
	}

	public void changeConnect() {
		if (jpanel != null) {
			((AdminDbStructPanel) jpanel).changeConnect();
		}
	}
	
	public void saveComponentParams() {
		if (jpanel != null) {
			((AdminDbStructPanel) jpanel).saveComponentParams();
		}
	}

	public void getJFrameResponseContainer(Container container) {
		// Building the panel also builds the GUI and sends the permission request, so permission
		// responses can reach a finished GUI.
		jpanel = new AdminDbStructPanel(this, container);
	}
	
	@Override
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}

	private void createPermissionSubscriber() {
		Dictionary<String, Object> dict_permission = new Hashtable<>();
		dict_permission.put("event.topics", "weldero/Permission/Response");
		PermissionSubscriber subscriber = new PermissionSubscriber(this);
		service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
	}

	@Override
	public void getPermission(String permissions) {
		if (jpanel != null) {
			((AdminDbStructPanel) jpanel).getPermission(permissions);
		}
		// The panel updates its button and data before the base class handles the same permission
		// string.
		super.getPermission(permissions);
	}

}
