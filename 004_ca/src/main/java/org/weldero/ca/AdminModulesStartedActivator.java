package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

public class AdminModulesStartedActivator extends CommonActivator {

	public AdminModulesStartedActivator() {
		super();
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
	    // The subscriber is registered before the container request, because the panel built from
	    // the response immediately sends a permission request whose answer arrives on this topic.
	    createPermissionSubscriber();

		//send request to get section component panel
		sendContainerRequestEvent();				
	}

	/**
	 * creates component GUI
	 * @param container
	 */
	public void getJFrameResponseContainer(Container container) {
		// jpanel stays null until this response arrives, so the locale, connect and save calls
		// below do nothing before then.
		jpanel = new AdminModulesStartedPanel(this, container);
	}

	/**
	 * on gets response with application start time
	 */
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}
	
	/**
	 * create permission request subscriber
	 */
    private void createPermissionSubscriber() {
        Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
        dict_permission.put(org.osgi.service.event.EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
        PermissionSubscriber subscriber = new PermissionSubscriber(this);
        // Responses on "weldero/Permission/Response" go to the subscriber, which passes them back
        // to this activator.
        service_permission = context.registerService(EventHandler.class.getName(),
        		                                     subscriber, dict_permission);
    }	

	/**
	 * save bundle permission
	 */
	public void getPermission(String permission) {
		((AdminModulesStartedPanel)jpanel).getPermission(permission);
		// The panel is told first, then the common handling runs.
		super.getPermission(permission);
	}

	/**
	 * change Locale
	 * @param locale String Locale
	 */
	public void changeLocale(Locale locale) {
		if (jpanel != null)
			((AdminModulesStartedPanel)jpanel).changeLocale(locale);
	}

	/**
	 * change Connect String
	 */
	public void changeConnect() {
		if (jpanel != null)
			((AdminModulesStartedPanel)jpanel).changeConnect();		
	}

	/**
	 * save Bundle Component parameters
	 */
	public void saveComponentParams() {
		if (jpanel != null)
			((AdminModulesStartedPanel)jpanel).saveComponentParams();				
	}	
}
