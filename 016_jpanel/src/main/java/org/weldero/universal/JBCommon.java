package org.weldero.universal;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.JTextComponent;

import org.osgi.framework.BundleContext;
import org.weldero.jpanel.JBPanel;

/**
 * Base of a module screen. The screen is its own desk: the module's panel adds getPnlDesk() to the
 * container, and the saved params (split divider, table columns, text values) are those of the
 * components laid on it, in gui/<artifactId>-<version>.xml.
 */
public class JBCommon extends JBPanel {

	private static final long serialVersionUID = 1L;

	/** The desk that the screen lays its components on */
	protected JPanel pnlDesk = null;
	/** The split pane of a two-part screen, made by createSplitDesk */
	protected JSplitPane splitDesk = null;
	/** The panel of the screen's buttons */
	protected JPanel pnlButtons = null;

	public JBCommon(BundleContext context) {
		super(context);
	}

	public void createDesk() {
		pnlDesk = this;
	}

	public JPanel getPnlDesk() {
		return pnlDesk;
	}

	protected void createSplitDesk(int dividerLocation) {
		splitDesk = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitDesk.setDividerLocation(dividerLocation);
	}

	@Override
	public void readComponentParams() {
		super.readComponentParams();
	}

	/**
	 * Puts the saved text of a text component back.
	 */
	protected void restoreComponentsValue(Component component, String clazz, String name) {
		ComponentParams cp = cparams != null ? extractComponentParams(clazz, name) : null;
		if (component instanceof JTextComponent && cp != null && cp.getValue() != null) {
			((JTextComponent) component).setText(cp.getValue());
		}
	}
}
