/*
 * Draws a vertical line, padded on both sides, inside a panel filled with the given color.
 */
package org.weldero.ca.shared;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class SeparatorVertical extends JPanel{
	private static final long serialVersionUID = 1L;
	private final String HTML_SPACE = "<html>&ensp;</html>";
	public SeparatorVertical (Color color){
		super();
		setLayout(new BorderLayout());
		setBackground(color);
		setPreferredSize(new Dimension(18, 28));
		// The labels hold an HTML en space, which is rendered because the text starts with <html>.
		// This gives fixed padding around the separator in the center.
		add(new JLabel(HTML_SPACE), BorderLayout.WEST);
		add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.CENTER);
		add(new JLabel(HTML_SPACE), BorderLayout.EAST);
	}
}
