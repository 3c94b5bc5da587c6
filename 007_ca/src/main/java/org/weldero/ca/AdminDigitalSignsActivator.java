package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

/**
 * 
 * Class is activator, connects the module to the kernel.
 * 
 */
public class AdminDigitalSignsActivator extends CommonActivator {
	
	/**
	 * Method is main function is used to start the module.
	 * 
	 * @param context
	 *            context is context of module.
	 * @global <code>service_permission
	 * 
	 * 
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The base start runs first, since createPermissionSubscriber below registers through the
		// inherited context field.
		super.start(context);

		// Create a subscriber for a PermissionEvent.
		createPermissionSubscriber();

		// to obtain a container for creating a window in which
		// the module works.
		sendContainerRequestEvent();		
	}
	
	public void changeLocale(Locale locale){
		// jpanel stays null until getJFrameResponseContainer runs, so calls arriving earlier are
		// ignored.
		if(jpanel != null) ((AdminDigitalSignsPanel)jpanel).changeLocale(locale);
	}
	
	public void changeConnect() {
		if(jpanel != null) ((AdminDigitalSignsPanel)jpanel).changeConnect();
	}
	
	public void saveComponentParams(){
		if(jpanel != null) ((AdminDigitalSignsPanel)jpanel).saveComponentParams();
	}
	
	/**
	 * Method is used to obtain a container for creating a window in which
	 * the module works.
	 * 
	 * @param container
	 *            - Container window that you can place your objects.
	 * 
	 */
    public void getJFrameResponseContainer (Container container) {		
    	// Creating the panel builds the GUI and sends the permission request.
    	jpanel = new AdminDigitalSignsPanel(this, container);
    } // getJFrameResponseContainer
    
    /**
	 * Method is used for primary check start the module up.
	 * 
	 * @param start_time
	 *            - start time of the module.
	 * 
	 */    
    @Override
    public void getStartTimeResponseMessage(long start_time){
    	super.getStartTimeResponseMessage(start_time);
    }
	
	/**
	 * Method is used to create subscriber event PermissionEvent.
	 * 
	 * @global <code>service_permission
	 * 
	 * 
	 */	
	private void createPermissionSubscriber(){
		// The handler receives only events on the "weldero/Permission/Response" topic, and the
		// registration is kept in service_permission.
		Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
		dict_permission.put("event.topics", 
				"weldero/Permission/Response");
		PermissionSubscriber subscriber = new PermissionSubscriber(this);
		service_permission = context.registerService(
				EventHandler.class.getName(), subscriber, dict_permission);
	}
	
	/**
	 * The panel gets the permission before the base class handles it.
	 */
	@Override
	public void getPermission(String permission){
		((AdminDigitalSignsPanel)jpanel).getPermission(permission);
		super.getPermission(permission);
	}
}
