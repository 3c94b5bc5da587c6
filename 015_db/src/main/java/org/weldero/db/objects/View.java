/*
 * Holds one database view: a string id, unlike Table's int, plus schema, name, comment, body and a
 * column list. The provider is fixed at construction. DAOPostgresTest reads getName of loaded
 * views.
 */
package org.weldero.db.objects;

import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.ICommon;

/**
 * Database view: id, schema, name, comment, body and columns.
 */
public class View implements ICommon {
	private String id;
	private String database;
	private String schema;
	private String name;
	private String comment;
	private String sql;
	/**
	 * Built empty with each view. addColumn and getColumns share this list, and getColumns returns
	 * the list itself, so a caller adding to it changes the view.
	 */
	private List<Column> columns = new ArrayList<Column>();
	private Provider provider;

	public View(Provider provider) {
		this.provider = provider;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDatabase() {
		return database;
	}
	public String getSchema() {
		return schema;
	}
	public void setSchema(String schema) {
		this.schema = schema;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public void addColumn(Column column) {
		columns.add(column);
	}
	public List<Column> getColumns() {
		return columns;
	}
}
