package org.weldero.universal;

/**
 * Saved parameters of one named component: a split pane's divider location, a table's column
 * widths ("w1;w2;...") or a text component's value.
 */
public class ComponentParams {
	private String clazz;
	private String name;
	private int location;
	private String columns;
	private String value;

	public ComponentParams(String clazz, String name) {
		this.clazz = clazz;
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}
	public String getName() {
		return name;
	}
	public int getLocation() {
		return location;
	}
	public void setLocation(int location) {
		this.location = location;
	}
	public String getColumns() {
		return columns;
	}
	public void setColumns(String columns) {
		this.columns = columns;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
