package org.weldero.jpanel;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.weldero.jpanel.pubsub.ConnectSubscriber;
import org.weldero.jpanel.pubsub.ContainerSubscriber;
import org.weldero.jpanel.pubsub.EventPublisher;
import org.weldero.jpanel.pubsub.LocaleSubscriber;
import org.weldero.jpanel.pubsub.StartTimeSubscriber;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * OSGi activator for a JBPanel. start only sets up logging; subclasses register the event handlers
 * they need through the create methods and keep the registrations so that stop can remove them.
 */
public class JBPanelActivator implements BundleActivator, IWidgetsConstants {
    
	protected BundleContext context = null;
    protected ServiceTracker<Object,Object> logServiceTracker = null;
    protected LogService logService = null;
    protected ServiceRegistration<?> service_locale = null;
    protected ServiceRegistration<?> service_connect = null;
    protected ServiceRegistration<?> service_container = null;
    protected ServiceRegistration<?> service_starttime = null;
    
    protected JBPanel jpanel = null;
    protected long start_time = -1;

    public void start(BundleContext context) throws Exception {
    	// Kept for the later service registrations and event lookups, which all go through this
    	// context.
    	this.context = context;
    	
        // 1) LogService ermitteln
        //
        logServiceTracker = new ServiceTracker<Object,Object>(context, LogService.class.getName(), null);
        logServiceTracker.open();
        // Taken once at start. If no LogService exists at that moment it stays null, and
        // logMessage then drops messages.
        logService = (LogService)logServiceTracker.getService();
    }
 
    public void stop(BundleContext context) throws Exception {
    	
    	if (service_container != null) {
    		service_container.unregister();
    		service_container = null;
    	}

    	if (service_locale != null) {
    		service_locale.unregister();
    		service_locale = null;
    	}
    	
    	if (service_connect != null) {
    		service_connect.unregister();
    		service_connect = null;
    	}
    	
    	if (service_starttime != null) {
    		service_starttime.unregister();
    		service_starttime = null;
    	}
    	
    	if (logServiceTracker != null) {
    		logServiceTracker.close();
    		logServiceTracker = null;
    	}
    	
    	// Runs last, after the handlers are unregistered. In this class it does nothing;
    	// subclasses override it to persist panel state.
    	saveComponentParams();
    }
    
    public BundleContext getBundleContext() {
    	return context;
    }
    
    /**
     * Method to create the subscription properties for the locale event.
     * 
     * @return the event handler properties
     */
    private Dictionary<String, Object> createDictionaryLocale() {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		// The topic strings must match the ones the publishers send exactly, or the handler never
		// receives events.
		dict.put(EventConstants.EVENT_TOPIC, "weldero/LocaleEvent");
		return dict;
    }

    /**
     * Method to create the subscription properties for the database connect event.
     * 
     * @return the event handler properties
     */
    private Dictionary<String, Object> createDictionaryConnect() {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put(EventConstants.EVENT_TOPIC, "weldero/DBConnect");
		return dict;
    }

    /**
     * Method to register the locale event handler.
     */
    protected void createLocaleSubscriber() {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict_locale = createDictionaryLocale();
    	LocaleSubscriber subscriber_locale = new LocaleSubscriber(this);
    	// Registered as an EventHandler with a topic property so that EventAdmin routes matching
    	// events to it. The registration is kept so that stop can unregister it.
    	service_locale = context.registerService(EventHandler.class.getName(),
    											 subscriber_locale, 
    											 dict_locale);
    }
    
    /**
     * Method to register the database connect event handler.
     */
    protected void createConnectSubscriber() {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict_connect = createDictionaryConnect();
    	ConnectSubscriber subscriber_connect = new ConnectSubscriber(this);
    	service_connect = context.registerService(EventHandler.class.getName(),
    											  subscriber_connect, 
    											  dict_connect);
    }
    
	/**
	 * Method to subscribe an EventHandler instance as event handler.
	 *
	 * @param activator
	 */
    protected void createJFrameSubscriber(JBPanelActivator activator) {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict_container = new Hashtable<String, Object>();
		dict_container.put(EventConstants.EVENT_TOPIC, "weldero/Container/Response");
    	// logService may be null when no LogService was found at start.
    	ContainerSubscriber subscriber_container = new ContainerSubscriber(activator, logService);
    	service_container = context.registerService(EventHandler.class.getName(),
    			                                    subscriber_container, 
    			                                    dict_container);
    }

    /**
     * Method to set the new user locale to the handled panel.
     * 
     * @param locale
     */
    public void changeLocale(Locale locale) {
    	if (locale != null && jpanel != null) {
    		// jpanel exists only after a container response has arrived; until then, and for a null
    		// locale, the change is ignored.
    		jpanel.changeLocale(locale);
    	}
    }
    
    /**
     * Method to change database connection.
     */
    public void changeConnect() {
    }
    
    /**
     * Is called from the eventhandler if a container response
     * is received.
     * 
     * @param container the container to create the gui
     */
    public void getJFrameResponseContainer(Container container) {
    	// Every response creates a new panel and adds it to the given container.
    	jpanel = new JBPanel(this); 
    	jpanel.createGUI(container);
    }

    /**
     * Method to send the StartTimeRequest event.
     */
    protected void sendStartTimeRequestEvent() {
    	// ref is null when no EventAdmin is registered; in that case nothing is sent.
    	ServiceReference<?> ref = context.getServiceReference(EventAdmin.class.getName());
    	EventPublisher publisher = createEventPublisher(ref);
    	if (publisher != null) {
    		publisher.sendStartTimeRequestEvent();
    		// Releases the service obtained in createEventPublisher; this happens only when a
    		// publisher was created.
    		context.ungetService(ref);
    	}
    }
    
	/**
	 * Method to send the ContainerRequest event for this panel class.
	 */
    protected void sendContainerRequestEvent() {
    	ServiceReference<?> ref = context.getServiceReference(EventAdmin.class.getName());
    	EventPublisher publisher = createEventPublisher(ref);
    	if (publisher != null) {
    		// Uses the JBPanel class name as the key. Other components use the overload that takes
    		// their name.
    		publisher.sendContainerRequestEvent(JBPanel.class.getName());
    		context.ungetService(ref);
    	}
    }
    
    /**
     * Method to send the ContainerRequest event for the given component.
     * 
     * @param component
     */
    protected void sendContainerRequestEvent(String component) {
    	ServiceReference<?> ref = context.getServiceReference(EventAdmin.class.getName());
    	EventPublisher publisher = createEventPublisher(ref);
    	if (publisher != null) {
    		publisher.sendContainerRequestEvent(component);
    		context.ungetService(ref);
    	}
    }
    
    /**
    * Method to create an EventPublisher instance.
    */
    protected EventPublisher createEventPublisher(ServiceReference<?> ref) {
    	// Returns null if either the reference or the EventAdmin service is missing.
    	EventPublisher publisher = null;
    	if (ref != null) {
    		EventAdmin eventAdmin = (EventAdmin)context.getService(ref);
    		if (eventAdmin != null) {
    			publisher = new EventPublisher(eventAdmin, logService, context);
    		}
    	}
    	return publisher;
    }
    
    /**
     * Method to subscribe an EventHandler instance as event handler.
     *
     * @param activator
     */
	protected void createStartTimeResponseSubscriber(JBPanelActivator activator) {
		// EVENT SUBSCRIBERS
		Dictionary<String, Object> dict_container = new Hashtable<String, Object>();
		dict_container.put(EventConstants.EVENT_TOPIC, "weldero/StartTime/Response");
	    StartTimeSubscriber subscriber_container = new StartTimeSubscriber(activator, logService);
	    service_starttime = context.registerService(EventHandler.class.getName(),
    			                                    subscriber_container, 
    			                                    dict_container);
	}
	
	/**
	 * Method to receive start time of gui programm start.
	 * 
	 * @param start_time
	 */
	public void getStartTimeResponseMessage(long start_time) {
		// start_time stays -1 until a response arrives.
		this.start_time = start_time;
	}
	
    /**
     * Method returns the start time of the GUI component.
     * 
     * @return the GUI start-time
     */
    public long getStartTime() {
    	// -1 means no start time has been received yet.
    	return start_time;
    }
    
    /**
     * Method to log a message if a LogService is available.
     * 
     * @param level
     * @param message
     */
    public void logMessage(int level, String message) {
    	if (logService != null) {
    		logService.log(level, message);
    	}
    }

    /**
     * Method to save the component params; called when the bundle stops.
     */
    public void saveComponentParams() {
    }
}
