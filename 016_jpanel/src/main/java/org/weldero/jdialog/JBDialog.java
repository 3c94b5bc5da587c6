package org.weldero.jdialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Base of a bundle's dialog: a vertical desk, a right-aligned buttons panel, centring on the
 * screen, and its size saved in gui/<artifactId>-<version>.xml (WindowParams).
 */
public class JBDialog extends JDialog implements IWidgetsConstants {

	private static final long serialVersionUID = 1L;

	protected BundleContext context = null;
	protected Locale locale = null;
	/** The desk, rows stacked from the top */
	protected JPanel pnlDesk = null;
	/** The panel the buttons go in */
	protected JPanel pnlButtons = null;
	/** The saved size, null while nothing was saved */
	protected Dimension form_dim = null;

	public JBDialog(BundleContext context) {
		super();
		this.context = context;
		this.locale = new ResourcesImpl().getLocale();
	}

	protected void createDesk() {
		pnlDesk = new JPanel();
		pnlDesk.setLayout(new BoxLayout(pnlDesk, BoxLayout.Y_AXIS));
	}

	/**
	 * Creates pnlButtons, with no buttons, and returns the panel that keeps it to the right.
	 */
	protected JPanel createButtonsPanel() {
		pnlButtons = new JPanel(new GridLayout(1, 0, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		return flow;
	}

	/**
	 * Gives the dialog this size in the middle of the screen.
	 */
	protected void formCentering(int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}

	protected void readComponentParams() {
		Rectangle bounds = WindowParams.read(context);
		if (bounds != null) {
			form_dim = bounds.getSize();
		}
	}

	public void saveComponentParams() {
		WindowParams.save(context, getBounds());
	}
}
