/*
 * Renders role table cells with a leading space, drawing the text magenta for roles whose changed
 * flag is set and black otherwise, looking each role up by row through its AdminRolesGUI.
 */
package org.weldero.ca;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RoleRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	private AdminRolesGUI parent = null;
	private final String SPACE = " ";
	private final Color MAGENTA = new Color(255,16,128);

	public RoleRenderer(AdminRolesGUI parent) {
		this.parent = parent;
	}
	
	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}
		RoleItem role = parent.getRoleItem(row);
		Color color = role.isChanged() ? MAGENTA : Color.BLACK;
		Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		cellComponent.setForeground(color);
		// Must follow the super call, which would otherwise overwrite this text; a null value
		// renders as a space followed by null.
		setText(SPACE + (String) value);
		return this;
	}
}
