package org.weldero.widgets.gridh;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.weldero.widgets.grid.Grid;

/**
 * A grid with grouped column headers: a group's caption spans its columns in the upper half of
 * the header, their own captions take the lower half.
 */
public class Gridh extends Grid implements IGridh {

	private List<ColumnGroup> groups = new ArrayList<ColumnGroup>();

	/** The header that lays the groups over their columns */
	public class GroupHeader extends JTableHeader {
		private static final long serialVersionUID = 1L;

		GroupHeader(TableColumnModel columns) {
			super(columns);
			setUI(new GroupHeaderUI());
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			if (!groups.isEmpty()) {
				size.height *= 2;
			}
			return size;
		}

		@Override
		public Rectangle getHeaderRect(int column) {
			Rectangle r = super.getHeaderRect(column);
			if (groupOf(getColumnModel().getColumn(column).getModelIndex()) != null) {
				r.y = r.height / 2;
				r.height -= r.y;
			}
			return r;
		}

		/** The upper half over the group's columns */
		public Rectangle getGroupRect(ColumnGroup group) {
			Rectangle r = null;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				if (group.contains(getColumnModel().getColumn(i).getModelIndex())) {
					r = (r == null) ? super.getHeaderRect(i) : r.union(super.getHeaderRect(i));
				}
			}
			if (r != null) {
				r.height /= 2;
			}
			return r;
		}
	}

	private class GroupHeaderUI extends BasicTableHeaderUI {
		@Override
		public void paint(Graphics g, JComponent c) {
			GroupHeader gh = (GroupHeader) header;
			for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
				paintCell(g, header.getHeaderRect(i), header.getColumnModel().getColumn(i).getHeaderValue(), i);
			}
			for (ColumnGroup group : groups) {
				Rectangle r = gh.getGroupRect(group);
				if (r != null) {
					paintCell(g, r, group.getCaption(), -1);
				}
			}
		}

		private void paintCell(Graphics g, Rectangle r, Object value, int column) {
			if (g.getClipBounds() == null || r.intersects(g.getClipBounds())) {
				Component comp = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
				rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
			}
		}
	}

	public Gridh(Class<?>[] colClass, String[] colNames, String[] colCaption) {
		super(colClass, colNames, colCaption);
		table.setTableHeader(new GroupHeader(table.getColumnModel()));
	}

	private ColumnGroup groupOf(int column) {
		for (ColumnGroup group : groups) {
			if (group.contains(column)) {
				return group;
			}
		}
		return null;
	}

	@Override
	public ColumnGroup newColumnGroup(String code, String caption, int[] columns) {
		return new ColumnGroup(code, caption, columns);
	}

	@Override
	public void newColumnGroup(ColumnGroup[] newGroups) {
		for (ColumnGroup group : newGroups) {
			groups.removeIf(g -> g.getCode().equals(group.getCode()));
			groups.add(group);
		}
	}

	@Override
	public void headerUpdate() {
		JTableHeader header = table.getTableHeader();
		header.setPreferredSize(null);
		header.revalidate();
		header.repaint();
	}

	@Override
	public int[] getColumnsWidth() {
		int[] widths = new int[table.getColumnCount()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = table.getColumnModel().getColumn(table.convertColumnIndexToView(i)).getWidth();
		}
		return widths;
	}
}
