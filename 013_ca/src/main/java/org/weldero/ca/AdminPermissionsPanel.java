/*
 * Hosts the admin permissions GUI for the activator. It builds the GUI into the given container
 * once, during construction, and then sends the permission request. After that it passes
 * connection, save, locale and permission calls on to the GUI.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

public class AdminPermissionsPanel extends CommonPanel implements IWidgetsConstants
{
    private AdminPermissionsActivator activator = null;
    private AdminPermissionsGUI gui = null;
    
    public AdminPermissionsPanel(AdminPermissionsActivator activator, Container container)
    {
        super(activator.getBundleContext());
        this.activator = activator;
        createPanel(container);
    }

    protected void createPanel(Container container)
    {
        gui = new AdminPermissionsGUI(activator, context);
        // Saved component parameters are read before the GUI is built, so the grids can apply
        // stored column widths when they are created.
        gui.readComponentParams();
        gui.createDesk();
    	container.add(gui.getPnlDesk());
        // The desk stays hidden while its contents are added and laid out, and is then shown in
        // one step.
        gui.getPnlDesk().setVisible(false);
        gui.createGUI(gui.getPnlDesk());
        container.doLayout();
        gui.getPnlDesk().doLayout();
        gui.getPnlDesk().setVisible(true);

        // запросить права доступа к модулю
        activator.sendPermissionRequest();
    }
    
    public void changeConnect()
    {
        gui.changeConnect();
    }
    
    public void saveComponentParams()
    {
        gui.saveComponentParams();
    }
    
    @Override
    public void changeLocale(Locale locale)
    {
        // The locale is stored even when no GUI exists yet.
        this.locale = locale;
        if (gui != null)
        	gui.changeLocale(locale);
    }
    
    public JPanel getJPanel()
    {
    	return gui.getPnlDesk();
    }
    
    public void getPermission(String permission)
    {
        gui.getPermission(permission); 
    }
}
