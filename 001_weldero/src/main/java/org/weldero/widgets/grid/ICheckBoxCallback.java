package org.weldero.widgets.grid;

/**
 * Told of a click on a grid's check box, once the new value is in the model.
 */
public interface ICheckBoxCallback {
	public void onGridCheckBoxClick(int row);
}
