package org.weldero.jframe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;
import org.weldero.jdialog.WindowParams;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

/**
 * The main window of the framework: a JFrame with its desk panel and the menu bar of
 * configuration/menu.xml; its bounds are saved in gui/.
 */
public class JBFrame {
	protected BundleContext context = null;
	protected JFrame jframe = null;
	protected JPanel pnlDesk = null;
	protected MenuService menuService = null;
	/** The toolbar's buttons: none in this program */
	protected MenuService tbService = null;

	public JBFrame(BundleContext context) {
		this.context = context;
	}

	/**
	 * Builds the window at its saved bounds; the menu bar comes with a menu listener, now or
	 * later through createMenu.
	 */
	public void createJFrame(ActionListener menuListener, ActionListener toolbarListener) {
		jframe = new JFrame();
		pnlDesk = new JPanel(new BorderLayout());
		jframe.getContentPane().add(pnlDesk, BorderLayout.CENTER);
		Rectangle bounds = WindowParams.read(context);
		if (bounds != null) {
			jframe.setBounds(bounds);
		} else {
			jframe.setSize(1280, 800);
			jframe.setLocationRelativeTo(null);
		}
		if (menuListener != null) {
			createMenu(menuListener);
		}
	}

	protected void createMenu(ActionListener menuListener) {
		IResources resources = new ResourcesImpl();
		menuService = new MenuService(context);
		jframe.setJMenuBar(menuService.createMenuBar(resources.readMenuStructure(),
				resources.getBundleResources(context.getBundle().getSymbolicName()), menuListener));
		jframe.validate();
	}

	public JFrame getJFrame() {
		return jframe;
	}

	public MenuService getMenuService() {
		return menuService;
	}

	public void saveJFrameData() {
		WindowParams.save(context, jframe.getBounds());
	}

	/** The panel a module's screen is drawn in */
	public Container getContainer() {
		return pnlDesk;
	}
}
