package org.weldero.widgets.gridh;

/**
 * A caption over some of a grid's columns (model indices); the code is its resource key.
 */
public class ColumnGroup {
	private String code;
	private String caption;
	private int[] columns;

	public ColumnGroup(String code, String caption, int[] columns) {
		this.code = code;
		this.caption = caption;
		this.columns = columns;
	}

	public String getCode() {
		return code;
	}
	public String getCaption() {
		return caption;
	}
	public boolean contains(int column) {
		for (int c : columns) {
			if (c == column) {
				return true;
			}
		}
		return false;
	}
}
