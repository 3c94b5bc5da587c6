package org.weldero.widgets.grid;

import java.awt.Component;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table of records in a scroll pane. Rows are in the order given: the selected row is an index
 * into the caller's own list.
 */
public interface IGrid {
	public Component asWidget();
	public JTable getTable();
	public TableModel getGridModel();
	public void setModel(Class<?>[] colClass, String[] colNames, String[] colCaption);
	/** SwingConstants CENTER, LEFT or RIGHT per column */
	public void setColumnsAlign(Integer[] aligns);
	public void setColumnsWidth(int[] widths);
	public void setReorderingAllowed(boolean allowed);
	public void drawTableHeaderRaised();
	/** The table's name, under which its column widths are saved */
	public void setGridName(String name);
	public String getGridName();
	/** Captions from the properties, keyed by the column names */
	public void setLocale(Properties props);
	/** Replaces all rows; an empty array clears the grid */
	public void addRecords(Object[][] data);
	public void addRecord(Object[] record);
	public void addRecord(int index, Object[] record);
	public void updateRecord(int row, Object[] record);
	public void delRecord(int row);
	public void addCheckBoxEditor(ICheckBoxCallback callback, int column);
	public int[] getCheckedRows();
	public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer);
}
