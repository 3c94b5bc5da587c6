package org.weldero.widgets.gridh;

import org.weldero.widgets.grid.IGrid;

/**
 * A grid whose header has a second row of captions over groups of columns.
 */
public interface IGridh extends IGrid {
	public ColumnGroup newColumnGroup(String code, String caption, int[] columns);
	/** Adds the groups; a group with the code of one already there replaces it */
	public void newColumnGroup(ColumnGroup[] groups);
	public void headerUpdate();
	public int[] getColumnsWidth();
}
