/*
 * Starts an OSGi bundle that runs the common activator startup, registers a handler for permission
 * response events, and then asks for a host container. When the container arrives, the bundle
 * builds its panel around it. Locale, connection and save calls reach the panel only once it
 * exists. Permission values go to the panel first and then to the shared handling.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

public class AdminDbInitialActivator extends CommonActivator{

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		createPermissionSubscriber();
		sendContainerRequestEvent();
	}
	
	public void changeLocale(Locale locale)
	{
		if (jpanel != null) ((AdminDbInitialPanel) jpanel).changeLocale(locale);
	}

	public void changeConnect() {
		if (jpanel != null) ((AdminDbInitialPanel) jpanel).changeConnect();
	}

	public void saveComponentParams() {
		if (jpanel != null) ((AdminDbInitialPanel) jpanel).saveComponentParams();
	}

	public void getJFrameResponseContainer(Container container)
	{
		// Each container response builds a new panel and replaces the previous one, so later
		// forwarded calls go to the newest panel.
		jpanel = new AdminDbInitialPanel(this, container);
	}

	@Override
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}

	private void createPermissionSubscriber()
	{
		Dictionary<String, Object> dict_permission = new Hashtable<>();
		// The handler is limited to this single topic, and its registration handle is stored in
		// service_permission.
		dict_permission.put("event.topics", "weldero/Permission/Response");
		PermissionSubscriber subscriber = new PermissionSubscriber(this);
		service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
	}

	@Override
	public void getPermission(String permission)
	{
		((AdminDbInitialPanel) jpanel).getPermission(permission);
		// The panel applies the permission before the superclass handling runs.
		super.getPermission(permission);
	}
}
