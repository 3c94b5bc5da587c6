/*
 * Passes a Locale carried in an event's locale property, matched in any letter case, to the
 * activator's changeLocale; events without that property cause no call.
 */
package org.weldero.jpanel.pubsub;

import java.util.Locale;

import org.weldero.jpanel.JBPanelActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class LocaleSubscriber implements EventHandler, IWidgetsConstants{

	private JBPanelActivator activator;

	public LocaleSubscriber(JBPanelActivator activator) {
		this.activator = activator;
	}

	@Override
	public void handleEvent(Event event) {
		Locale newLocale = null;

		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase("locale")) {
				// The cast throws ClassCastException if the property holds anything but a Locale.
				newLocale = (Locale) event.getProperty(propertyName);
				break;
			}
		}

		if (newLocale != null){
			activator.changeLocale(newLocale);
		}
	}
}
