package org.weldero.widgets.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.weldero.widgets.grid.Grid;

/**
 * A table whose rows are the visible rows of a tree: the tree column is drawn by a JTree, a click
 * on it expands or collapses, and the selected row is the tree's selection.
 */
public class JTreeTable extends JTable {
	private static final long serialVersionUID = 1L;

	protected TreeRenderer tree;
	private ITreeTableListener listener;
	private int autoResizeColumn = -1;
	/** selectRow(rows, false) selects without telling the listener */
	private boolean silent = false;

	/** The tree, drawn one row at a time in the tree column's cells */
	protected class TreeRenderer extends JTree implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private int visibleRow;

		TreeRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** The table's rows: the tree's visible rows */
	private class RowsModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener {
		private static final long serialVersionUID = 1L;
		private TreeTableModel model;

		RowsModel(TreeTableModel model) {
			this.model = model;
			tree.addTreeExpansionListener(this);
			model.addTreeModelListener(this);
		}

		@Override
		public int getRowCount() {
			return tree.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return model.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return model.getColumnClass(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return model.getValueAt(tree.getPathForRow(row).getLastPathComponent(), column);
		}

		public void treeExpanded(TreeExpansionEvent e) {
			fireTableDataChanged();
		}
		public void treeCollapsed(TreeExpansionEvent e) {
			fireTableDataChanged();
		}
		public void treeStructureChanged(TreeModelEvent e) {
			fireTableDataChanged();
		}
		public void treeNodesChanged(TreeModelEvent e) {
			fireTableDataChanged();
		}
		public void treeNodesInserted(TreeModelEvent e) {
			fireTableDataChanged();
		}
		public void treeNodesRemoved(TreeModelEvent e) {
			fireTableDataChanged();
		}
	}

	public JTreeTable(TreeTableModel model) {
		super();
		tree = new TreeRenderer(model);
		tree.setRowHeight(getRowHeight());
		setModel(new RowsModel(model));
		setDefaultRenderer(TreeTableModel.class, tree);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public void setRowHeight(int height) {
		super.setRowHeight(height);
		if (tree != null) {
			tree.setRowHeight(height);
		}
	}

	/** A click in the tree column goes to the tree, which expands, collapses or selects */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (e instanceof MouseEvent && getColumnClass(column) == TreeTableModel.class) {
			MouseEvent me = (MouseEvent) e;
			Rectangle cell = getCellRect(row, column, true);
			tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
					me.getX() - cell.x, me.getY(), me.getClickCount(), me.isPopupTrigger()));
		}
		return false;
	}

	/** The selected row becomes the tree's selection, and the listener hears of its node */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		int row = getSelectedRow();
		if (tree == null || e.getValueIsAdjusting() || row < 0) {
			return;
		}
		tree.setSelectionRow(row);
		if (listener != null && !silent) {
			listener.treeTableCallBack(tree.getPathForRow(row).getLastPathComponent());
		}
	}

	public void setParentCallBack(ITreeTableListener listener) {
		this.listener = listener;
	}

	public void drawTableHeaderRaised() {
		Grid.raiseHeader(getTableHeader());
	}

	/** The column that takes the width the others leave */
	public void setAutoResizeColumn(int column) {
		autoResizeColumn = column;
	}

	@Override
	public void doLayout() {
		if (autoResizeColumn >= 0 && autoResizeColumn < getColumnCount()) {
			TableColumn column = getColumnModel().getColumn(autoResizeColumn);
			int totalPreferred = 0;
			for (int i = 0; i < getColumnCount(); i++) {
				totalPreferred += getColumnModel().getColumn(i).getPreferredWidth();
			}
			column.setPreferredWidth(column.getPreferredWidth() + getWidth() - totalPreferred);
		}
		super.doLayout();
	}

	public void setColumnsWidth(int[] widths) {
		for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	public void setColumnTitles(String[] titles) {
		for (int i = 0; i < titles.length && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setHeaderValue(titles[i]);
		}
		getTableHeader().repaint();
	}

	/**
	 * Expands the rows from the root down, each counted after the one before is expanded, and
	 * selects the last; flag tells the listener of it.
	 */
	public void selectRow(int[] rows, boolean flag) {
		for (int i = 0; i < rows.length - 1; i++) {
			tree.expandRow(rows[i]);
		}
		int last = rows[rows.length - 1];
		silent = !flag;
		setRowSelectionInterval(last, last);
		silent = false;
		scrollRectToVisible(getCellRect(last, 0, true));
	}
}
