package org.weldero.widgets.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have column values; as a column class it marks the tree column.
 */
public interface TreeTableModel extends TreeModel {
	public int getColumnCount();
	public String getColumnName(int column);
	public Class<?> getColumnClass(int column);
	public Object getValueAt(Object node, int column);
}
