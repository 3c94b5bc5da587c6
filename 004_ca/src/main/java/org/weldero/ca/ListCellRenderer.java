package org.weldero.ca;

import javax.swing.DefaultListCellRenderer;

/**
 * Draws the names in the lists of database objects.
 */
public class ListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
}
