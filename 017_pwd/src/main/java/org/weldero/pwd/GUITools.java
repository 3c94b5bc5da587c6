package org.weldero.pwd;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Sizing helpers for the form's labels and fields.
 */
public class GUITools {

	/**
	 * Gives every component the largest preferred size of the group.
	 */
	public static void makeSameSize(JComponent[] components) {
		Dimension size = new Dimension(0, 0);
		for (JComponent component : components) {
			Dimension d = component.getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		for (JComponent component : components) {
			component.setPreferredSize(size);
			component.setMinimumSize(size);
			component.setMaximumSize(size);
		}
	}

	/**
	 * Keeps a text field at its preferred height when the row grows.
	 */
	public static void fixTextFieldSize(JTextField field) {
		Dimension size = field.getPreferredSize();
		field.setMaximumSize(new Dimension(Short.MAX_VALUE, size.height));
	}
}
