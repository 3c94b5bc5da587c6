/*
 * Wraps AdminDbStructGUI for the activator. The constructor builds the GUI: it reads saved params,
 * creates the desk, adds it hidden, fills and lays it out, shows it, and then asks for
 * permissions. Later calls pass straight through to the GUI.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

public class AdminDbStructPanel extends CommonPanel implements IWidgetsConstants {

	private AdminDbStructActivator activator = null;
	private AdminDbStructGUI gui = null;

	public AdminDbStructPanel(AdminDbStructActivator activator, Container container) {
		super(activator.getBundleContext());
		this.activator = activator;
		createPanel(container);
	}

	protected void createPanel(Container container) {
		gui = new AdminDbStructGUI(activator, context);
		// Params are read first because createGUI takes the divider position and column widths
		// from them.
		gui.readComponentParams();
		gui.createDesk();
		container.add(gui.getPnlDesk());
		gui.getPnlDesk().setVisible(false);
		gui.createGUI(gui.getPnlDesk());
		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);
		// This comes last so a permission reply finds btnAdd and the grid already built.
		activator.sendPermissionRequest();
	}

	public void changeConnect() {
		gui.changeConnect();
	}
	
	public void saveComponentParams() {
		if (gui != null) {
			gui.saveComponentParams();
		}
	}

	@Override
	public void changeLocale(Locale locale) {
		this.locale = locale;
		if (gui != null) {
			gui.changeLocale(locale);
		}
	}

	public JPanel getJPanel() {
		return gui.getPnlDesk();
	}
	
	public void getPermission(String permission) {
		gui.getPermission(permission);
	}

}
