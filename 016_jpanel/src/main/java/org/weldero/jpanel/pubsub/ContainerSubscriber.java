/*
 * Accepts container response events and hands the AWT Container they carry to the activator only
 * when the event names this bundle's own symbolic name and version. The three properties are found
 * by case-insensitive name and compared with the running bundle. A matching event is logged, and
 * then getJFrameResponseContainer is called while the activator's monitor is held.
 */
package org.weldero.jpanel.pubsub;

import java.awt.Container;

import org.weldero.jpanel.JBPanelActivator;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.framework.Bundle;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.osgi.service.log.LogService;

public class ContainerSubscriber implements EventHandler, IWidgetsConstants{

	private JBPanelActivator activator = null;
	private LogService logService = null; 
	
	public ContainerSubscriber(JBPanelActivator activator, LogService logService) {
		this.activator = activator;
		this.logService = logService;
	}

	@Override
	public void handleEvent(Event event) {
		String symbolicName = null;
		String version = null;
		Container c = null;

		for (String propertyName : event.getPropertyNames()) {
			if (propertyName.equalsIgnoreCase("container")) {
				c = (Container) event.getProperty(propertyName);
			} else if (propertyName.equalsIgnoreCase("bundle.symbolicName")) {
				symbolicName = (String) event.getProperty(propertyName);
			} else if (propertyName.equalsIgnoreCase("bundle.version")) {
				version = (String) event.getProperty(propertyName);
			}
		}

		Bundle bnd = activator.getBundleContext().getBundle();
		// If either identifying property is absent it stays null, equalsIgnoreCase(null) returns
		// false, and the event is ignored; replies meant for other bundles are dropped the same
		// way.
		if (c != null
				&& bnd.getSymbolicName().equalsIgnoreCase(symbolicName)
				&& bnd.getVersion().toString().equalsIgnoreCase(version)) {
			
			if (logService != null) {
				logService.log(6, activator
						.getBundleContext().getBundle().getSymbolicName()
								+ " get event on topic : "
								+ "weldero/Container/Response");
			}

			// The screen asks for its permission while it is built; the answer waits for it.
			synchronized (activator) {
				activator.getJFrameResponseContainer(c);
			}
		}
	}

}
