/*
 * Renders user table cells with a leading space. The text is magenta when the UserItem for that
 * row is marked changed, otherwise black. The background follows the table's selection or normal
 * color.
 */
package org.weldero.ca;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UserRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	private AdminPermissionsGUI parent = null;
	
	private final String SPACE = " ";
	private final Color MAGENTA = new Color(0xFF, 0x10, 0x80);
	
    public UserRenderer(AdminPermissionsGUI parent) {
    	this.parent = parent;
    }

	@Override
    public Component getTableCellRendererComponent(JTable table, Object ind_value, boolean isSelected, 
            boolean hasFocus, int row, int col) {
        
		if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setBackground(table.getBackground());
        }
		
        // The row index passed by the table is used directly to fetch the UserItem from the parent
        // window.
        UserItem user = this.parent.getUserItem(row);
        
        Color color = user.isChanged() ? MAGENTA : Color.BLACK;

        // The foreground is set after the superclass call because that call resets the cell's
        // colors. DefaultTableCellRenderer returns itself, so cellComponent is this.
        Component cellComponent = super.getTableCellRendererComponent(table, ind_value, isSelected, hasFocus, row, col);
        cellComponent.setForeground(color);
        
        // The value is cast to String and shown with a space prefix, e.g. "Smith" appears as "
        // Smith".
        this.setText(SPACE + (String)ind_value);
        
		return this;
    }

}
