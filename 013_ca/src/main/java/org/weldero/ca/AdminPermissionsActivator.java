/*
 * Runs the admin permissions module as an OSGi bundle and passes framework events on to its panel.
 * On start it registers a handler for permission responses, then asks for a host container. The
 * container response builds the panel, which sends the permission request. Later locale,
 * connection, save and permission calls are forwarded to the panel.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

public class AdminPermissionsActivator extends CommonActivator
{
    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // The subscriber is registered before the container request, so the permission response
        // the new panel later asks for already has a handler.
        createPermissionSubscriber();
        sendContainerRequestEvent();
    }
    
    public void changeLocale(Locale locale)
    {
        if (jpanel != null)
            ((AdminPermissionsPanel)jpanel).changeLocale(locale);
    }

    public void changeConnect()
    {
        if (jpanel != null) ((AdminPermissionsPanel)jpanel).changeConnect();
    }
    
    public void saveComponentParams()
    {
        if (jpanel != null)
            ((AdminPermissionsPanel)jpanel).saveComponentParams();
    }

    public void getJFrameResponseContainer(Container container)
    {
        // Replaces any earlier panel; the panel constructor builds the whole GUI and then sends
        // the permission request.
        jpanel = new AdminPermissionsPanel(this, container);
    }    

    @Override
    public void getStartTimeResponseMessage(long start_time)
    {
        super.getStartTimeResponseMessage(start_time);
    }
    
    private void createPermissionSubscriber()
    {
        Dictionary<String, Object> dict_permission = new Hashtable<>();
        dict_permission.put(EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
        PermissionSubscriber subscriber = new PermissionSubscriber(this);
        // Only events on the permission response topic reach PermissionSubscriber; the returned
        // registration is kept in the inherited service_permission field.
        service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
    }
    
    @Override
    public void getPermission(String permission)
    {
        ((AdminPermissionsPanel)jpanel).getPermission(permission);
        // The panel receives the permission before the parent class does.
        super.getPermission(permission);
    }
}
