package org.weldero.widgets.grid;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The grid: a plain JTable (its widths are saved under its name) in a scroll pane, over a model
 * whose column names are the resource keys. Rows are replaced, added and removed without
 * rebuilding the columns, so widths, renderers and editors stay; there is no sorting.
 */
public class Grid implements IGrid {

	protected Class<?>[] colClass;
	protected String[] colNames;
	protected GridModel model;
	protected JTable table;
	protected JScrollPane scroll;
	/** Columns whose check boxes the user may click */
	private List<Integer> editable = new ArrayList<Integer>();
	private int checkColumn = -1;

	/** The model: column classes as given, only check-box columns editable */
	protected class GridModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		GridModel(String[] names) {
			super(names, 0);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return colClass[column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable.contains(column);
		}
	}

	/** Calls back with the row once the table has stored the clicked value */
	private class CheckBoxEditor extends DefaultCellEditor implements CellEditorListener {
		private static final long serialVersionUID = 1L;
		private ICheckBoxCallback callback;
		private int row;

		CheckBoxEditor(ICheckBoxCallback callback) {
			super(new JCheckBox());
			((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
			this.callback = callback;
			// listeners hear in reverse order: the table, added when editing starts, stores first
			addCellEditorListener(this);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			this.row = row;
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		@Override
		public void editingStopped(ChangeEvent e) {
			callback.onGridCheckBoxClick(row);
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
		}
	}

	/** Draws the column's cells with its class renderer, aligned */
	private class AlignRenderer implements TableCellRenderer {
		private int align;

		AlignRenderer(int align) {
			this.align = align;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = table.getDefaultRenderer(table.getColumnClass(column))
					.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel) {
				((JLabel) c).setHorizontalAlignment(align);
			}
			return c;
		}
	}

	public Grid(Class<?>[] colClass, String[] colNames, String[] colCaption) {
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scroll = new JScrollPane(table);
		setModel(colClass, colNames, colCaption);
	}

	@Override
	public void setModel(Class<?>[] colClass, String[] colNames, String[] colCaption) {
		this.colClass = colClass;
		this.colNames = colNames;
		editable.clear();
		checkColumn = -1;
		model = new GridModel(colNames);
		table.setModel(model);
		for (int i = 0; i < colCaption.length; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setIdentifier(colNames[i]);
			column.setHeaderValue(colCaption[i]);
		}
	}

	@Override
	public Component asWidget() {
		return scroll;
	}

	@Override
	public JTable getTable() {
		return table;
	}

	@Override
	public TableModel getGridModel() {
		return model;
	}

	@Override
	public void setColumnsAlign(Integer[] aligns) {
		for (int i = 0; i < aligns.length; i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(new AlignRenderer(aligns[i]));
		}
	}

	@Override
	public void setColumnsWidth(int[] widths) {
		for (int i = 0; i < widths.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	@Override
	public void setReorderingAllowed(boolean allowed) {
		table.getTableHeader().setReorderingAllowed(allowed);
	}

	@Override
	public void drawTableHeaderRaised() {
		raiseHeader(table.getTableHeader());
	}

	/**
	 * Gives the header's cells a raised border.
	 */
	public static void raiseHeader(JTableHeader header) {
		final TableCellRenderer renderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (c instanceof JComponent) {
					((JComponent) c).setBorder(BorderFactory.createRaisedBevelBorder());
				}
				return c;
			}
		});
	}

	@Override
	public void setGridName(String name) {
		table.setName(name);
	}

	@Override
	public String getGridName() {
		return table.getName();
	}

	@Override
	public void setLocale(Properties props) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			String caption = props.getProperty(colNames[column.getModelIndex()]);
			if (caption != null) {
				column.setHeaderValue(caption);
			}
		}
		table.getTableHeader().repaint();
	}

	@Override
	public void addRecords(Object[][] data) {
		model.setRowCount(0);
		for (Object[] record : data) {
			model.addRow(record);
		}
	}

	@Override
	public void addRecord(Object[] record) {
		model.addRow(record);
	}

	@Override
	public void addRecord(int index, Object[] record) {
		model.insertRow(index, record);
	}

	@Override
	public void updateRecord(int row, Object[] record) {
		for (int i = 0; i < record.length; i++) {
			model.setValueAt(record[i], row, i);
		}
	}

	@Override
	public void delRecord(int row) {
		if (row >= 0 && row < model.getRowCount()) {
			model.removeRow(row);
		}
	}

	@Override
	public void addCheckBoxEditor(ICheckBoxCallback callback, int column) {
		editable.add(column);
		checkColumn = column;
		table.getColumnModel().getColumn(table.convertColumnIndexToView(column)).setCellEditor(new CheckBoxEditor(callback));
	}

	@Override
	public int[] getCheckedRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; checkColumn >= 0 && i < model.getRowCount(); i++) {
			if (Boolean.TRUE.equals(model.getValueAt(i, checkColumn))) {
				rows.add(i);
			}
		}
		return rows.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
		table.setDefaultRenderer(columnClass, renderer);
	}
}
