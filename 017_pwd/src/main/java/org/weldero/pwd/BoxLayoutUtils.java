/*
 * Creates horizontal BoxLayout panels and sets one X or Y alignment on a group of components.
 */
package org.weldero.pwd;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * BoxLayout helpers for the form's rows.
 */
public class BoxLayoutUtils {

	public static JPanel createHorizontalPanel() {
		JPanel panel = new JPanel();
		// BoxLayout is bound to the panel it lays out, so the panel is created first and passed to
		// it.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	public static void setGroupAlignmentX(JComponent[] components, float alignment) {
		for (JComponent component : components) {
			component.setAlignmentX(alignment);
		}
	}

	public static void setGroupAlignmentY(JComponent[] components, float alignment) {
		for (JComponent component : components) {
			component.setAlignmentY(alignment);
		}
	}
}
