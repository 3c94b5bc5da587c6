/*
 * Posts a permission event through the OSGi EventAdmin and then logs it through the activator. The
 * caller supplies the topic, and the group id, artifact id and permission travel as event
 * properties under fixed keys.
 */
package org.weldero.ca.permition;

import java.util.Dictionary;
import java.util.Hashtable;

import org.weldero.ca.JbMainActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class PermissionPublisher implements IWidgetsConstants {
    
    private EventAdmin admin=null;
    private final String PROP_groupID="groupId";
    private final String PROP_artifactID="artifactId";
    private final String PROP_PERMITION="permition";
    private final String LOG_EVENT=" send '%s' : ";
    
    public PermissionPublisher(EventAdmin admin) {
        this.admin=admin;
    }        

    public void sendPermitionEvent(JbMainActivator activator,String groupID, String artifactID,String permition,String EVENT_permition) {
        // Hashtable rejects null values, so a null groupID, artifactID or permition throws
        // NullPointerException before anything is posted.
        Dictionary<String, Object> dict = new Hashtable<>();
        dict.put(PROP_groupID,groupID);
        dict.put(PROP_artifactID,artifactID);
        dict.put(PROP_PERMITION,permition);        
        Event event = new Event(EVENT_permition, dict);
        // postEvent delivers asynchronously, so handlers may run after this method returns.
        admin.postEvent(event);   
        // The log line is the sending bundle's symbolic name, the topic and the permission,
        // written at level 6.
        String log=activator.getBundleContext().getBundle().getSymbolicName() + String.format(LOG_EVENT,EVENT_permition) + permition;
        activator.logMessage(6, log);
    }    
    
}
