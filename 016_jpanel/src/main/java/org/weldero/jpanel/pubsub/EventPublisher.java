/*
 * Posts request events through EventAdmin for this bundle. Each event is tagged with the bundle's
 * symbolic name and version, the fields ContainerSubscriber checks on the reply. One method asks
 * for a container for a named component, the other for a start time. Both post and then log the
 * topic when a log service was supplied.
 */
package org.weldero.jpanel.pubsub;

import java.util.Dictionary;
import java.util.Hashtable;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.framework.BundleContext;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.log.LogService;

public class EventPublisher implements IWidgetsConstants {

	private EventAdmin admin = null;
	private LogService logService = null;
	private BundleContext context = null;

	private final String TAG_component = "Component";
	
	public EventPublisher(EventAdmin admin, LogService logService,
			BundleContext context) {

		this.context = context;
		this.admin = admin;
		this.logService = logService;
	}
	
	/**
	 * The component is stored under the key Component; a null component makes Hashtable.put throw
	 * NullPointerException before anything is posted.
	 */
	public void sendContainerRequestEvent(String component) {
		
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put("bundle.symbolicName", context.getBundle().getSymbolicName());
		dict.put("bundle.version", context.getBundle().getVersion().toString());
		dict.put(TAG_component, component);
		
		Event event = new Event("weldero/Container/Request", dict);
		// postEvent returns without waiting for handlers, so the log line below records sending,
		// not delivery.
		admin.postEvent(event);
		
		if (logService != null) {
			logService.log(6, context.getBundle()
					.getSymbolicName()
					+ String.format(" : send '%s'", "weldero/Container/Request"));
		}
	}
	
	public void sendStartTimeRequestEvent() {
		
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put("bundle.symbolicName", context.getBundle().getSymbolicName());
		dict.put("bundle.version", context.getBundle().getVersion().toString());
		
		Event event = new Event("weldero/StartTime/Request", dict);
		admin.postEvent(event);
		
		if (logService != null) {
			logService.log(6, context.getBundle()
					.getSymbolicName()
					+ String.format(" : send '%s'", "weldero/StartTime/Request"));
		}
	}

	
	
}
