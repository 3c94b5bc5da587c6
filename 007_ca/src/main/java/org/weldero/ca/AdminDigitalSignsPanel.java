package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * 
 * Class is builder of the panels for starts module inside.
 * 
 */
public class AdminDigitalSignsPanel extends CommonPanel implements
		IWidgetsConstants {
	
	/**
	 * Activator.
	 */	
	private AdminDigitalSignsActivator activator = null;
	
	private AdminDigitalSignsGUI gui = null;
	
	public AdminDigitalSignsPanel(AdminDigitalSignsActivator activator, Container container){
		super(activator.getBundleContext() );		
		this.activator = activator;
		createPanel(container);
	} 
	
	/**
	 * Method is used to create a common panel.
	 * 
	 * @param container
	 * 
	 */	
	protected void createPanel(Container container) {
		
		// Saved parameters are read before createGUI because the divider position and column
		// widths come from them.
		gui = new AdminDigitalSignsGUI(activator, context);
		gui.readComponentParams();
		gui.createDesk();		
		container.add(gui.getPnlDesk());		
		// The desk is hidden while its components are built and laid out.
		gui.getPnlDesk().setVisible(false);		
		gui.createGUI(gui.getPnlDesk());
		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);
		
		// send a PermissionEvent request
		activator.sendPermissionRequest();
	}
	
	public void changeConnect() {
		gui.changeConnect();
	}
	
	public void saveComponentParams(){
		gui.saveComponentParams();
	}
	
	@Override
	public void changeLocale(Locale locale) {
		// The locale is kept even while gui is still null.
		this.locale = locale;		
		if(gui!=null) gui.changeLocale(locale);
	}		
	
	/**
	 * Method returns the created panel for external launch module.
	 * 
	 * @return JPanel pnlDesk
	 * 
	 */
	public JPanel getJPanel(){		
		return gui.getPnlDesk();
	}
	
	public void getPermission(String permission){
		gui.getPermission(permission);
	}
}
