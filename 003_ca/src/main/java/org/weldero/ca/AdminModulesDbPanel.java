/*
 * Wraps one AdminModulesDbGUI and places its desk panel into the container handed over by the
 * activator. The GUI is built in the constructor, and the other methods forward to it.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

public class AdminModulesDbPanel extends CommonPanel implements IWidgetsConstants
{
	private AdminModulesDbActivator activator = null;
	private AdminModulesDbGUI gui = null;
	
	//-----------------------------------------------------------------------------
	public AdminModulesDbPanel(AdminModulesDbActivator activator,Container container)
	{
		super(activator.getBundleContext());
		
		this.activator = activator;
		createPanel(container);
	}
	
	//-----------------------------------------------------------------------------
	protected void createPanel(Container container) 
     {
		// Parameters are read before the desk and widgets exist, and the desk is added to the
		// container before createGUI fills it.
		gui = new AdminModulesDbGUI(activator, context);

		gui.readComponentParams();
		gui.createDesk();
		container.add(gui.getPnlDesk());

		// The desk stays hidden while its widgets are created and laid out, and is shown only once
		// it is complete.
		gui.getPnlDesk().setVisible(false);
		gui.createGUI(gui.getPnlDesk());
		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);
		
		// запрос permission-ов после отрисовки панели
		activator.sendPermissionRequest();
		
	}
	
	//-----------------------------------------------------------------------------
	public void changeConnect()
	{
		gui.changeConnect();
	}
	
	//-----------------------------------------------------------------------------
	public void saveComponentParams()
	{
		gui.saveComponentParams();
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void changeLocale(Locale locale)
	{
		// The locale is stored even while gui is still null.
		this.locale = locale;
		if(gui != null)
			gui.changeLocale(locale); 
	}
	
	//-----------------------------------------------------------------------------
	public javax.swing.JPanel getJPanel()
	{
		return gui.getPnlDesk();
	}
	
	//-----------------------------------------------------------------------------
	public void getPermission(String permission)
	{
		gui.getPermission(permission);
	}
}
