/*
 * Posts an event on a topic given by the caller, carrying a symbolicName and a locale property,
 * then logs it through the activator. The activator uses it to send title requests.
 */
package org.weldero.ca;

import java.util.Dictionary;
import java.util.Hashtable;

import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class LocaleChangePublisher implements IWidgetsConstants {
	private EventAdmin admin=null;
	private final String PROP_symbolicName="symbolicName";
	private final String PROP_locale="locale";
	private final String LOG_EVENT=" send '%s' : ";
	
	public LocaleChangePublisher(EventAdmin admin){
		this.admin=admin;
	}
	
	public void sendLocaleChange(JbMainActivator activator,String symbolicName,String locale,String EVENT_locale){
	    Dictionary<String, Object> dict = new Hashtable<String, Object>();
	    dict.put(PROP_symbolicName, symbolicName);
	    dict.put(PROP_locale, locale);
	    Event event=new Event(EVENT_locale, dict);
	    // postEvent delivers asynchronously, so the log line below only records that the event was
	    // queued.
	    admin.postEvent(event);
		// The log reads "<own symbolic name> send '<topic>' : <symbolicName>,<locale>".
		String log=activator.getBundleContext().getBundle().getSymbolicName()+String.format(LOG_EVENT,EVENT_locale)+symbolicName+","+locale;
		activator.logMessage(6, log);
	}

}
