/*
 * Builds the administrator GUI inside a given container and forwards connection, locale, save and
 * permission calls to it. The constructor takes the bundle context from the activator and then
 * builds everything. During the build it reads saved parameters, adds the desk panel hidden, fills
 * and lays it out, shows it, and finally asks the activator for permissions.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 *  Administrator Module's Panel Class
 **/

@SuppressWarnings("serial")
public class AdminModulesPanel extends CommonPanel implements IWidgetsConstants {
  // Activator
  private AdminModulesActivator activator = null;

  // the main GUI
  private AdminModulesGUI gui = null;

  public AdminModulesPanel(AdminModulesActivator activator, Container container) {
    super(activator.getBundleContext());

    this.activator = activator;

    createPanel(container);
  }

  protected void createPanel(Container container) {
    gui = new AdminModulesGUI(activator, context);

    gui.readComponentParams();

    gui.createDesk();
    container.add(gui.getPnlDesk());
    // The desk stays hidden while its contents are built, so it first appears fully laid out.
    gui.getPnlDesk().setVisible(false);

    gui.createGUI(gui.getPnlDesk());

    container.doLayout();
    gui.getPnlDesk().doLayout();
    gui.getPnlDesk().setVisible(true);

    // The request is sent last, once gui is set, because getPermission forwards to gui.
    activator.sendPermissionRequest();
  }

  public void changeConnect() {
    gui.changeConnect();
  }

  public void saveComponentParams() {
    // The temporary directory is cleared before the parameters are saved.
    gui.clearTempDir();
    gui.saveComponentParams();
  }

  @Override
  public void changeLocale(Locale locale) {
    // The locale is stored even when no gui exists yet.
    this.locale = locale;

    if (gui != null) {
      // change the locale in the gui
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
