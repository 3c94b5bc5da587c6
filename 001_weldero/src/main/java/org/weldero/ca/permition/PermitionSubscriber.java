/*
 * Handles OSGi events that ask for permissions. It pulls a symbolic name and an optional version
 * out of the event properties and passes them to the activator's permission request, choosing the
 * one- or two-argument form by whether a version was found.
 */
package org.weldero.ca.permition;

import org.weldero.ca.JbMainActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class PermitionSubscriber implements EventHandler, IWidgetsConstants {
    
    private JbMainActivator activator=null;
    private final String PROP_SymbolicName="SymbolicName";
    private final String PROP_Version="Version";    
            
    public PermitionSubscriber(JbMainActivator activator) {
        this.activator=activator;
    }
    
    @Override
    public void handleEvent(Event event) {
        String symbolicName=null,version=null;
        // Property names are compared ignoring case. The value is then read back by the event's
        // own spelling of the name.
        for( String propertyName : event.getPropertyNames() ){
            // Values are cast to String, so a matching property holding another type throws
            // ClassCastException; if a name appears in two casings, whichever is read last wins.
            if(propertyName.equalsIgnoreCase(PROP_SymbolicName))
                symbolicName = (String)event.getProperty(propertyName);
            else if(propertyName.equalsIgnoreCase(PROP_Version))
                version = (String)event.getProperty(propertyName);
        }
        // An event without a symbolic name is dropped here, before anything is logged or
        // requested.
        if(symbolicName == null) {return;}
        String log=activator.getBundleContext().getBundle().getSymbolicName() + 
                " get event on topic : " + event.getTopic();
        activator.logMessage(6, log);                
        if(version==null)
            activator.getPermitionRequest(symbolicName);
        else
            activator.getPermitionRequest(symbolicName,version);
    }
}
