/*
 * Handles start-time responses by calling changeConnect, reading the starttime property as a Long,
 * logging receipt and passing the value to getStartTimeResponseMessage.
 */
package org.weldero.jpanel.pubsub;

import org.weldero.jpanel.JBPanelActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.osgi.service.log.LogService;

public class StartTimeSubscriber implements EventHandler, IWidgetsConstants{

	private JBPanelActivator activator = null;
	private LogService logService = null; 
	
	public StartTimeSubscriber(JBPanelActivator activator, LogService logService) {
		this.activator = activator;
		this.logService = logService;
	}

	@Override
	public void handleEvent(Event event) {
		
		Long datetime = null;
		
		//Activate connected state
		activator.changeConnect();
		
		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase("starttime")) {
				datetime = (Long) event.getProperty(propertyName);
				break;
			}
		}
		
		if (logService != null) {
			logService.log(6, activator.getBundleContext()
					.getBundle().getSymbolicName()
					+ " get event on topic : " + "weldero/StartTime/Response");
		}
		
		// datetime stays null when no starttime property exists, and that null is still passed on.
		activator.getStartTimeResponseMessage(datetime);
		
	}
}
