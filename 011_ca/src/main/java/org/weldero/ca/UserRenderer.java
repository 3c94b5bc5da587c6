/*
 * Paints the cells of the AdminUsersGUI table: the background follows the selection, the text gets
 * a leading space, and the foreground is magenta when the row's UserItem is marked changed and
 * black otherwise.
 */
package org.weldero.ca;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// ======================================================
// ========== Renderer table cell component
// ======================================================
public class UserRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
    private AdminUsersGUI parent = null;
    
    private final String SPACE = " ";
    private final Color MAGENTA = new Color(255, 16, 128);
    
    public UserRenderer(AdminUsersGUI parent)
    {
        super();
        this.parent = parent;
    }
    
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // ===============================================
        // ========== фон при селекции
        // ===============================================
        if (isSelected)
        {
            setBackground(table.getSelectionBackground());
            
        } else
        {
            setBackground(table.getBackground());
        }

        // ===============================================
        // ========== цвет текста
        // ===============================================
        UserItem user = parent.getUserItem(row);
        // The row index goes straight to parent.getUserItem, so table rows must line up with the
        // parent's items.
        Color color = (user.isChanged()) ? MAGENTA : Color.BLACK;
        
        Component cellComponent = 
                super.getTableCellRendererComponent(table, 
                        value, isSelected, hasFocus, row, column);
        // Set after the super call, which assigns its own foreground, so the change colour applies
        // even to selected rows.
        cellComponent.setForeground(color);
        
        // value must be a String, or the cast throws ClassCastException.
        setText(SPACE + (String) value);
        
        return this;
    }
}
