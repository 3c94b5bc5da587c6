package org.weldero.ca;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Posts "event/bundle/call" with the GA value under key "GA".
 */
public class BundleCallPublisher {

	private EventAdmin admin = null;
	private final String PROP_ga = "GA";
	private final String EVENT_bundle_call = "event/bundle/call";
	
	/**
	 * constructor event sender
	 * @param admin
	 */
	public BundleCallPublisher(EventAdmin admin) {
		this.admin = admin;
	}
	
	/**
	 * send event for startFromEvent bundle with ga
	 * @param ga
	 */
	public void sendBundleCallEvent(String ga) {
	    Dictionary<String, Object> dict = new Hashtable<String, Object>();
	    dict.put(PROP_ga, ga);
	    Event event = new Event(EVENT_bundle_call, dict);
	    // postEvent delivers asynchronously and returns at once.
	    admin.postEvent(event);
	}
}
