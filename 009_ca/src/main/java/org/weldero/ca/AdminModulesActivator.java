/*
 * Sets up the administrator module's OSGi bundle: on start it runs the base setup, registers an
 * event handler for permission responses and sends a container request event.
 * getJFrameResponseContainer builds an AdminModulesPanel in the container it is given. Locale,
 * connection, save and permission calls are passed on to that panel.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 *  Administrator Module's Activator Class
 **/

public class AdminModulesActivator extends CommonActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		// Base setup runs before the subscriber is registered and the request is sent.
		super.start(context);

		/* register subscribers */
		createPermissionSubscriber();

		// send the request for getting Frame
		sendContainerRequestEvent();
	}

	public void changeLocale(Locale locale) {
		// jpanel stays null until getJFrameResponseContainer runs, so calls made before then are
		// ignored.
		if (jpanel != null)
			((AdminModulesPanel) jpanel).changeLocale(locale);
	}

	public void changeConnect() {
		if (jpanel != null)
			((AdminModulesPanel) jpanel).changeConnect();
	}

	public void saveComponentParams() {
		if (jpanel != null)
			((AdminModulesPanel) jpanel).saveComponentParams();
	}

	public void getJFrameResponseContainer(Container container) {
		/* install jpanel in the jframe container */
		jpanel = new AdminModulesPanel(this, container);
	}
	
	@Override
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}
	
	/* register the permission response subscriber */
	private void createPermissionSubscriber() {
	  Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
	  // The topic entry means the handler gets only permission response events.
	  dict_permission.put(EventConstants.EVENT_TOPIC,
	      "weldero/Permission/Response"
	      );
	  PermissionSubscriber subscriber = new PermissionSubscriber(this);
	  // The registration is kept in the inherited service_permission field.
	  service_permission =
	    context.registerService(
	        EventHandler.class.getName(),
	        subscriber,
	        dict_permission);
	}

	@Override
	public void getPermission(String permission) {
		((AdminModulesPanel)jpanel).getPermission(permission);
		// The panel gets the permission before the base handling runs.
		super.getPermission(permission);
	}
}
