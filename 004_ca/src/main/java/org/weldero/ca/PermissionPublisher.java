package org.weldero.ca;

import java.util.Dictionary;
import java.util.Hashtable;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.log.LogService;

/**
 * PermissionPublisher generate send permission request
 *
 */
public class PermissionPublisher implements IWidgetsConstants {

	private EventAdmin admin;
	private LogService logService;
	private final String PROP_SymbolicName = "SymbolicName";
	private final String PROP_Version = "Version";
	private final String LOG_EVENT = " send '%s'";

	/**
	 * PermissionPublisher constructor
	 *
	 * @param admin EventAdmin
	 * @param logService LogService
	 */
	public PermissionPublisher(EventAdmin admin, LogService logService) {
		// logService may be null; logging is then skipped.
		this.admin = admin;
		this.logService = logService;
	}

	/**
	 * Send permission event with symbolic name
	 *
	 * @param symbolicName name
	 * @param EVENT_permition event topic
	 */
	public void sendPermissionEvent(String symbolicName, String EVENT_permition) {
		// Hashtable rejects null values, so symbolicName must not be null.
		Dictionary<String, Object> dict = new Hashtable<>();
		dict.put(PROP_SymbolicName, symbolicName);
		Event event = new Event(EVENT_permition, dict);
		// postEvent delivers asynchronously, so the log entry below only records the posting, not
		// the handling.
		admin.postEvent(event);
		if (logService != null) {
			String log = symbolicName + String.format(LOG_EVENT, EVENT_permition);
			logService.log(6, log);
		}
	}

	/**
	 * Send event with symbolic name and version
	 *
	 * @param symbolicName
	 * @param version
	 * @param EVENT_permission
	 */
	public void sendPermissionEvent(String symbolicName, String version, String EVENT_permission) {
		Dictionary<String, Object> dict = new Hashtable<>();
		dict.put(PROP_SymbolicName, symbolicName);
		// version must not be null either, for the same Hashtable reason.
		dict.put(PROP_Version, version);
		Event event = new Event(EVENT_permission, dict);
		admin.postEvent(event);
		if (logService != null) {
			String log = symbolicName + String.format(LOG_EVENT, EVENT_permission);
			logService.log(6, log);
		}
	}

}
