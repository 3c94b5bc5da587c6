package org.weldero.ca;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Posts "event/bundle/stop" with the value under key "gav".
 */
public class BundleStopPublisher {

	private EventAdmin admin = null;
	private final String PROP_gav = "gav";
	private final String EVENT_bundle_stop = "event/bundle/stop";
	
	/**
	 * constructor event sender
	 * @param admin
	 */
	public BundleStopPublisher(EventAdmin admin) {
		this.admin = admin;
	}
	
	/**
	 * send event for stop bundle with gav
	 * @param gav
	 */
	public void sendBundleStopEvent(String gav) {
	    Dictionary<String, Object> dict = new Hashtable<String, Object>();
	    dict.put(PROP_gav, gav);
	    Event event = new Event(EVENT_bundle_stop, dict);
	    // postEvent delivers asynchronously and returns at once.
	    admin.postEvent(event);
	}
}
