/*
 * Panel the activator creates once a host container is delivered. The constructor builds an
 * AdminRolesGUI, loads its saved component parameters and creates its desk panel. The desk is
 * added to the container, filled while hidden, then laid out and shown. Last, it asks the
 * activator for access to the module. Later connection, save, locale and permission calls are
 * forwarded to the GUI.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Основная панель модуля, в которую через JFrameResponseContainer из Activator
 * вставляется panel
 * 
 */

public class AdminRolesPanel extends CommonPanel implements IWidgetsConstants {

  private AdminRolesActivator activator = null;
  private AdminRolesGUI gui = null;

  public AdminRolesPanel(AdminRolesActivator activator, Container container) {
    super(activator.getBundleContext());
    this.activator = activator;
    createPanel(container);
  }

  protected void createPanel(Container container) {
    gui = new AdminRolesGUI(activator, context);
    gui.readComponentParams();
    gui.createDesk();
    container.add(gui.getPnlDesk());

    // The desk stays hidden while createGUI fills it; both containers are laid out before it is
    // shown again.
    gui.getPnlDesk().setVisible(false);
    gui.setParent(this);
    gui.createGUI(gui.getPnlDesk());

    container.doLayout();
    gui.getPnlDesk().doLayout();
    gui.getPnlDesk().setVisible(true);
    
    // Запросить доступ в модуль
    activator.sendPermissionRequest();
  }

  public void changeConnect() {
    gui.changeConnect();
  }

  public void saveComponentParams() {
    gui.saveComponentParams();
  }
  
  @Override
  public void changeLocale(Locale locale) {
    // The locale is stored even when the GUI is not built yet.
    this.locale = locale;
    if (gui != null) {
      gui.changeLocale(locale);
    }
  }

  // Вернуть панель Swing
  public JPanel getJPanel() {
    return gui.getPnlDesk();
  }

  // Вернуть Activator
  public CommonActivator getActivator() {
    return this.activator;
  }
  
  public void getPermission(String permission){
    gui.getPermission(permission);
  }

}
