package org.weldero.widgets.menumain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the main menu's sections (MenuLink in column 1), the selected one bold and, with
 * rollover on, the one under the mouse highlighted; a click hands the section to the listener.
 */
public class MenuUnitRenderer extends DefaultTableCellRenderer implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	private static final int COLUMN_link = 1;
	private IMenuUnitListener listener;
	private boolean rollover;
	private int rolloverRow = -1;

	public MenuUnitRenderer(IMenuUnitListener listener, boolean rollover) {
		this.listener = listener;
		this.rollover = rollover;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		MenuLink link = (MenuLink) value;
		super.getTableCellRendererComponent(table, link != null ? link.getText() : "", false, false, row, column);
		boolean selected = link != null && link.isSelected();
		setFont(getFont().deriveFont(selected ? Font.BOLD : Font.PLAIN));
		setBackground(selected || (rollover && row == rolloverRow) ? Color.WHITE : table.getBackground());
		return this;
	}

	private MenuLink linkAt(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		return row >= 0 ? (MenuLink) table.getValueAt(row, COLUMN_link) : null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		MenuLink link = linkAt(e);
		if (link != null) {
			listener.onMenuUnitClick(link);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		rolloverRow = table.rowAtPoint(e.getPoint());
		table.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		rolloverRow = -1;
		((JTable) e.getSource()).repaint();
	}

	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
	}
}
