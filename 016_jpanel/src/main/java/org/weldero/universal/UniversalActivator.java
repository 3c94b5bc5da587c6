package org.weldero.universal;

import org.osgi.framework.BundleContext;
import org.weldero.jpanel.JBPanelActivator;

/**
 * Activator of a module screen: besides the panel activator's start it subscribes to
 * weldero/Container/Response, the answer to the module's container request.
 */
public class UniversalActivator extends JBPanelActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		createJFrameSubscriber(this);
	}
}
