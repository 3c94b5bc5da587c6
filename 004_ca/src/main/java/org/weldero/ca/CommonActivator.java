/*
 * Bundle activator that, on start, registers subscribers for start-time responses, locale events
 * and connection events and then requests the start time. It also publishes bundle-call and
 * permission-request events through the OSGi EventAdmin service.
 */
package org.weldero.ca;

import org.weldero.universal.UniversalActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventAdmin;

public class CommonActivator extends UniversalActivator implements
		IPermissionConstants {

	protected final String EVENT_cashorders = "weldero/CashOrders";

	protected ServiceRegistration<?> service_permission = null;

	/**
	 * Start bundle
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		createStartTimeResponseSubscriber(this);
		createLocaleSubscriber();
		createConnectSubscriber();
		// The request is sent last so the start-time subscriber is already registered when the
		// response arrives.
		sendStartTimeRequestEvent();
	}

	private BundleCallPublisher createPublisherCall(ServiceReference<?> ref) {
		BundleCallPublisher publisher = null;
		if (ref != null) {
			EventAdmin eventAdmin = (EventAdmin) context.getService(ref);
			if (eventAdmin != null)
				publisher = new BundleCallPublisher(eventAdmin);
		}
		return publisher;
	}

	/**
	 * Send call bundle event
	 * 
	 * @param symbolicName
	 */
	protected void sendBundleCallEvent(final String symbolicName) {
		ServiceReference<?> ref = context.getServiceReference(EventAdmin.class
				.getName());
		BundleCallPublisher publisher = createPublisherCall(ref);
		if (publisher != null) {
			publisher.sendBundleCallEvent(symbolicName);
			// The EventAdmin reference is released after publishing; when no publisher could be
			// made, nothing is sent.
			context.ungetService(ref);
		}
	}

	public void getPermission(String permission) {
		try {
			// Any exception, including the NullPointerException thrown when no registration is
			// held, is ignored.
			service_permission.unregister();
			service_permission = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Send permission request
	 */
	public void sendPermissionRequest() {
		ServiceReference<?> ref = context.getServiceReference(EventAdmin.class
				.getName());
		PermissionPublisher publisher = null;
		EventAdmin eventAdmin = ref != null ? (EventAdmin) context.getService(ref) : null;
		if (eventAdmin != null) {
			publisher = new PermissionPublisher(eventAdmin, logService);
			if (publisher != null) {
				// The request carries this bundle's symbolic name and version on the permission
				// request topic.
				publisher.sendPermissionEvent(context.getBundle()
						.getSymbolicName(), context.getBundle().getVersion()
						.toString(), "weldero/Permission/Request");
				context.ungetService(ref);
			}
		}
	}
}
