/*
 * Builds the help-administration view inside a container handed over by the activator. It then
 * passes locale, connection, parameter, permission and temp-folder calls to the
 * AdminModulesHelpGUI it created. The constructor does all the construction work through
 * createPanel, which ends by asking the activator for user permissions; the activator hands the
 * reply back through getPermission.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Класс содержит основные алгоритмы формы.
 */
public class AdminModulesHelpPanel extends CommonPanel
	implements
		IWidgetsConstants
{
	private AdminModulesHelpActivator activator = null;
	private AdminModulesHelpGUI gui = null;
	
	public AdminModulesHelpPanel(
			AdminModulesHelpActivator activator, 
			Container container) 
	{
		super(activator.getBundleContext());
		
		this.activator = activator;
		
		createPanel(container);
	}
		
	protected void createPanel(Container container) {
		
		gui = new AdminModulesHelpGUI(activator, context);
		
		// Читаем файл с параметрами.
		gui.readComponentParams();
		gui.createDesk();
		container.add(gui.getPnlDesk());
		// The desk stays hidden while createGUI fills it, and is shown again only after both
		// containers have been laid out.
		gui.getPnlDesk().setVisible(false);
		gui.createGUI(gui.getPnlDesk());

		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);
		
		activator.sendPermissionRequest();
	}
	
	public void changeConnect() {

		// Настраиваемое соединение.
		gui.changeConnect();
		
	}
	
	public void saveComponentParams() {

		gui.saveComponentParams();
		
	}
	
	@Override
	public void changeLocale(Locale locale) {
		
		// The locale is stored before the null check, so the field is updated even when no GUI
		// exists yet.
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
	
	/**
	 * Удаление временной папки.
	 */
	public void clearTempDir() {
		gui.clearTempDir();
	}

}
