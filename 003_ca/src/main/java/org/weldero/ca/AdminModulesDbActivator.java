/*
 * Bundle activator for the database-modules admin panel: on start it registers an OSGi event
 * handler for permission responses and then requests a host container. When the container arrives,
 * getJFrameResponseContainer builds the AdminModulesDbPanel and keeps it in the inherited jpanel
 * field. The locale, connection, save and permission calls are forwarded to that panel.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

public class AdminModulesDbActivator extends CommonActivator
{
	//-----------------------------------------------------------------------------
	@Override
	public void start(BundleContext context)  throws Exception 
	{
		super.start(context);
		// Registered before the container request, so the handler already exists when the panel,
		// built once the container arrives, sends its permission request.
		createPermissionSubscriber();
		sendContainerRequestEvent();
	}
	
	//-----------------------------------------------------------------------------
	public void changeLocale(Locale locale)
	{
		// jpanel stays null until a container has been supplied, so these forwarding calls do
		// nothing before then.
		if(jpanel!= null)
			((AdminModulesDbPanel)jpanel).changeLocale(locale);
	}
	
	//-----------------------------------------------------------------------------
	public void changeConnect()
	{
		if (jpanel != null)
			((AdminModulesDbPanel) jpanel).changeConnect();
	}
	
	//-----------------------------------------------------------------------------
	public void saveComponentParams()
	{
		if (jpanel != null)
			((AdminModulesDbPanel) jpanel).saveComponentParams();
	}
	
	//-----------------------------------------------------------------------------
	public void getJFrameResponseContainer(final Container container) 
	{
		jpanel = new AdminModulesDbPanel(this,container);
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void getStartTimeResponseMessage(long start_time) 
	{
		super.getStartTimeResponseMessage(start_time);
	}
		
	private void createPermissionSubscriber() 
	{
		Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
		dict_permission.put("event.topics", "weldero/Permission/Response");

		PermissionSubscriber subscriber = new PermissionSubscriber(this);
		// The registration is kept in service_permission, and the handler gets only events on the
		// permission-response topic.
		service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
	}

	//-----------------------------------------------------------------------------
	@Override
	public void getPermission(String permission)
	{
		((AdminModulesDbPanel)jpanel).getPermission(permission);
		super.getPermission(permission);
	}
}
