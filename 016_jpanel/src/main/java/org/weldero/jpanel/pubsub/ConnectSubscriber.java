/*
 * Calls the activator's changeConnect when an event carries a connect property, matched in any
 * letter case; the property's value is never read.
 */
package org.weldero.jpanel.pubsub;

import org.weldero.jpanel.JBPanelActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class ConnectSubscriber implements EventHandler, IWidgetsConstants{

	private JBPanelActivator activator = null; 
	
	public ConnectSubscriber(JBPanelActivator activator) {
		this.activator = activator;
	}

	@Override
	public void handleEvent(Event event) {
		
		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase("connect")) {
				activator.changeConnect();
				// Without the break, a second name differing only in case would call changeConnect
				// twice.
				break;
			}
		}
	}

}
