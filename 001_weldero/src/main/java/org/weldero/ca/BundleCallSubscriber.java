package org.weldero.ca;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Starts the bundle that a module calls by its symbolic name (property GA, optional Version).
 */
public class BundleCallSubscriber implements EventHandler, IWidgetsConstants {

	private JbMainActivator activator = null;
	private final String PROP_ga = "GA";
	private final String PROP_Version = "Version";

	public BundleCallSubscriber(JbMainActivator activator) {
		this.activator = activator;
	}

	@Override
	public void handleEvent(Event event) {
		String ga = null, version = null;
		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase(PROP_ga))
				ga = (String) event.getProperty(propertyName);
			else if (propertyName.equalsIgnoreCase(PROP_Version))
				version = (String) event.getProperty(propertyName);
		}
		if (ga == null) {return;}
		activator.logMessage(6, activator.getBundleContext().getBundle().getSymbolicName() +
				" get event on topic : " + event.getTopic());
		if (version == null)
			activator.onBundleStart(ga);
		else
			activator.onBundleStart(ga, version);
	}
}
