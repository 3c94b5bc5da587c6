/*
 * Handles title-response events by taking the symbolicName and title properties and passing them
 * to the activator, which forwards them to the main frame. The topic is logged when both are
 * present.
 */
package org.weldero.ca;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class LocaleChangeSubscriber implements EventHandler,
		IWidgetsConstants {
	private JbMainActivator activator=null;
	private final String PROP_symbolicName="symbolicName";
	private final String PROP_title="title";
	private final String LOG_EVENT_topic=" get event : ";
	
	public LocaleChangeSubscriber(JbMainActivator activator){
		this.activator=activator;
	}

	
	public void handleEvent(Event event) {
		String symbolicName=null;
		String title=null;

		// Property names are matched ignoring case. A property value that is not a String makes
		// the cast throw.
		for (String propertyName : event.getPropertyNames()) {
			if(propertyName.equalsIgnoreCase(PROP_symbolicName)){
				symbolicName = (String) event.getProperty(propertyName);
			}else
			if(propertyName.equalsIgnoreCase(PROP_title)){
				title = (String) event.getProperty(propertyName);
			}
		}
		// An event missing either property is dropped without any log.
		if(symbolicName!=null && title!=null){
			String log=activator.getBundleContext().getBundle().getSymbolicName()+LOG_EVENT_topic+event.getTopic();
			activator.logMessage(6, log);
			activator.getTitleResponse(symbolicName,title);
		}
	}

   

}
