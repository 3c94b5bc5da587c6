package org.weldero.ca;

import java.util.Locale;

import org.weldero.jpanel.JBPanel;
import org.osgi.framework.BundleContext;

/**
 * Common panel class for GUI
 *
 */
public class CommonPanel extends JBPanel {

	/**
	 * Constructor
	 */
	public CommonPanel(BundleContext context) {
		super(context);
	}

	/**
	 * Change locale
	 */
	public void changeLocale(Locale locale) {
		// This only stores the locale; subclasses refresh their own texts.
		this.locale = locale;
	}

}
