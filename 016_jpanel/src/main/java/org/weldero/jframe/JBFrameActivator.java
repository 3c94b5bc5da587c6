package org.weldero.jframe;

import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.weldero.jpanel.JBPanelActivator;

/**
 * Activator of the main window, the host side of the events: it answers a module's
 * weldero/Container/Request with a panel of the frame and weldero/StartTime/Request with the
 * frame's start time, installs module jars of modules/ on demand, and shuts the framework down.
 */
public class JBFrameActivator extends JBPanelActivator {

	protected static final String DIR_modules = "modules/";
	private static final String TOPIC_container_request = "weldero/Container/Request";
	private static final String TOPIC_starttime_request = "weldero/StartTime/Request";
	private static final String PROP_sn = "bundle.symbolicName";
	private static final String PROP_version = "bundle.version";

	protected JBFrame frame = null;
	protected ActionListener menuListener = null;
	protected WindowListener windowListener = null;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		start_time = System.currentTimeMillis();
	}

	/**
	 * Answers the modules' container and start time requests.
	 */
	protected void createJFrameSubscriber() {
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put(EventConstants.EVENT_TOPIC, new String[] { TOPIC_container_request, TOPIC_starttime_request });
		service_container = context.registerService(EventHandler.class.getName(), new EventHandler() {
			@Override
			public void handleEvent(Event event) {
				String sn = (String) event.getProperty(PROP_sn);
				String version = (String) event.getProperty(PROP_version);
				Dictionary<String, Object> props = new Hashtable<String, Object>();
				props.put(PROP_sn, sn);
				props.put(PROP_version, version);
				logMessage(6, sn + " : " + event.getTopic());
				if (event.getTopic().equals(TOPIC_container_request)) {
					rememberPanelBundle(sn, version, (String) event.getProperty("Component"));
					props.put("container", frame.getContainer());
					postEvent(new Event("weldero/Container/Response", props));
				} else {
					props.put("starttime", Long.valueOf(start_time));
					postEvent(new Event("weldero/StartTime/Response", props));
				}
			}
		}, dict);
	}

	private void postEvent(Event event) {
		ServiceReference<?> ref = context.getServiceReference(EventAdmin.class.getName());
		if (ref != null) {
			((EventAdmin) context.getService(ref)).postEvent(event);
			context.ungetService(ref);
		}
	}

	/** A module asked for a panel; the main window may keep track of it */
	protected void rememberPanelBundle(String symbolicName, String version, String classComponent) {
	}

	/** No toolbar buttons in this program, so no toolbar listener */
	protected void createToolbarListener() {
	}

	/** Closing the window asks stop() what to do */
	protected void createWindowListener() {
		windowListener = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stop();
			}
		};
	}

	/** Shuts the framework down */
	protected void stop() {
		try {
			context.getBundle(0).stop();
		} catch (BundleException e) {
			logMessage(1, e.getMessage());
		}
	}

	/** modules/<artifactId>-<version>.jar of a bundle */
	protected String getFilename(String symbolicName, String version) {
		return symbolicName.substring(symbolicName.lastIndexOf('.') + 1) + "-" + version + ".jar";
	}

	/** A jar of modules/ may be installed on demand */
	protected boolean isDynamicBundle(String fileName) {
		return new File(DIR_modules + fileName).isFile();
	}

	/** Installs modules/<fileName>, not started; null when it fails */
	protected Bundle installBundleDynamic(String fileName) {
		try {
			return context.installBundle(new File(DIR_modules + fileName).toURI().toString());
		} catch (BundleException e) {
			logMessage(1, e.getMessage());
			return null;
		}
	}
}
