/*
 * Swing label that looks and acts like a hyperlink. Its text is wrapped in HTML and it shows a
 * hand cursor. On hover the label turns blue and underlined, on exit it gets its stored colour
 * back, and a click reports the component name to the listener.
 */
package org.weldero.ca;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class LabelLink extends JLabel {
	private static final long serialVersionUID = 1L;
	private final Color enteredClrBlue = Color.BLUE;
	/**
	 * Colour restored on mouse exit. It can be changed through setForegroundColor.
	 */
	private Color exitedCrl = Color.BLACK;
	/**
	 * Raw text without markup, kept so the hover and exit handlers can rebuild the HTML.
	 */
	private String text=null;
	
	private final String HTML_on="<html>";
	private final String HTML_off="</html>";
	private final String HTML_u_on="<html><u>";
	private final String HTML_u_off="</u></html>";

	public LabelLink(final ILabelLinkListener listener, final String componentName,
			final String text, String tooltip, int width) {
		super();
		setText(HTML_on + text+HTML_off);
		setPreferredSize(new Dimension(width, 24));
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		setToolTipText(tooltip);
		this.text = text;
		addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (listener != null) {
					// With a null listener, clicks are ignored.
					listener.onLabelLinkClick(componentName);
				}
			}

			public void mouseEntered(MouseEvent e) {
				LabelLink.this.setForeground(enteredClrBlue);
				setText(HTML_u_on + LabelLink.this.text+HTML_u_off);
			}

			public void mouseExited(MouseEvent e) {
				showText();
			}
		});

	}

	public void showText() {
		setForeground(exitedCrl);
		setText(HTML_on+text+HTML_off);
	}

	/**
	 * Only stores the colour, which is applied at the next showText call or mouse exit.
	 */
	public void setForegroundColor(Color color) {
		exitedCrl = color;
	}
	
	/**
	 * This anchor markup stays until the next hover or exit, which replace it with the plain or
	 * underlined HTML form.
	 */
	public void changeText(String text,String tooltip){
		this.text = text;
		setText("<html><a href=''>" + text+"</a></html>");
		setToolTipText(tooltip);
	}
}
