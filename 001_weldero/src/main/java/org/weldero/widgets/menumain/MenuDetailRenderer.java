package org.weldero.widgets.menumain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the items of a main menu section (MenuLink cells, null for empty ones): titles bold,
 * separators as a line, forbidden items grey, links blue and underlined under the mouse; a click
 * on a link hands it to the listener.
 */
public class MenuDetailRenderer extends DefaultTableCellRenderer implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	private static final String SEPARATOR = "separator";
	private IMenuDetailListener listener;
	private int rolloverRow = -1, rolloverColumn = -1;

	public MenuDetailRenderer(IMenuDetailListener listener) {
		this.listener = listener;
	}

	private static boolean isSeparator(MenuLink link) {
		return SEPARATOR.equalsIgnoreCase(link.getName()) || SEPARATOR.equalsIgnoreCase(link.getText());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		MenuLink link = (MenuLink) value;
		super.getTableCellRendererComponent(table, "", false, false, row, column);
		setBorder(null);
		setFont(getFont().deriveFont(Font.PLAIN));
		setForeground(table.getForeground());
		if (link == null) {
			return this;
		}
		if (isSeparator(link)) {
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
			return this;
		}
		boolean rollover = link.isLinkable() && row == rolloverRow && column == rolloverColumn;
		setText(rollover ? "<html><u>" + link.getText() + "</u>" : link.getText());
		if (link.isTitle()) {
			setFont(getFont().deriveFont(Font.BOLD));
		} else if (!link.isEnabled()) {
			setForeground(Color.GRAY);
		} else if (link.isLinkable()) {
			setForeground(Color.BLUE);
		}
		return this;
	}

	private MenuLink linkAt(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		MenuLink link = row >= 0 && column >= 0 ? (MenuLink) table.getValueAt(row, column) : null;
		return link != null && link.isLinkable() && !isSeparator(link) ? link : null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		MenuLink link = linkAt(e);
		if (link != null) {
			listener.onMenuDetailClick(link);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		rolloverRow = table.rowAtPoint(e.getPoint());
		rolloverColumn = table.columnAtPoint(e.getPoint());
		table.setCursor(linkAt(e) != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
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
