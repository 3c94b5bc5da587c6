package org.weldero.widgets.treetable;

/**
 * Told of the node selected in a tree table.
 */
public interface ITreeTableListener {
	public void treeTableCallBack(Object obj);
}
