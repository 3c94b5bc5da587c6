/*
 * Wraps the bundle-list GUI for the activator and builds it at once from the constructor.
 * createPanel reads saved component params, creates the desk panel and adds it to the host
 * container while hidden. It then fills and lays out the panel, shows it and asks the activator
 * for the permission. Later locale, save-params and permission calls are forwarded to the GUI.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

public class AdminModulesStartedPanel extends CommonPanel implements IWidgetsConstants {

	private AdminModulesStartedActivator activator = null;  
	private AdminModulesStartedGUI gui = null;
	
	public AdminModulesStartedPanel(AdminModulesStartedActivator activator, Container container) {
		super(activator.getBundleContext());
		this.activator = activator; 

		createPanel(container);
	}

	protected void createPanel(Container container) {
		gui = new AdminModulesStartedGUI(activator, context);
		
		// Must run before createGUI, which reads these params for the divider position and column
		// widths.
		gui.readComponentParams();
		gui.createDesk();
		container.add(gui.getPnlDesk());
		
		gui.getPnlDesk().setVisible(false);
				
		gui.createGUI(gui.getPnlDesk());
		
		container.doLayout();
		gui.getPnlDesk().doLayout();

		gui.getPnlDesk().setVisible(true);
		
		// Sent last, so the response path can reach gui.getPermission with gui already set.
		activator.sendPermissionRequest();		
	}
	
	public void changeConnect() {
	}

	public void saveComponentParams() {
		gui.saveComponentParams();
	}

	/**
	 * change Locale
	 * @param locale String Locale
	 */
	public void changeLocale(Locale locale) {
		this.locale = locale;
		// The locale is stored even when there is no GUI yet to pass it to.
		if (gui != null)
			gui.changeLocale(locale);
	}

	public JPanel getJPanel() {
		return gui.getPnlDesk();
	}

	/**
	 * save bundle permission
	 */
	public void getPermission(String permission) {
		gui.getPermission(permission);
	}
}
