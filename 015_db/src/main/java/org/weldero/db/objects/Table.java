/*
 * Holds a catalogue table: identifying fields with getters and setters, descriptive fields that
 * can only be set, and a TableMetaData holding the lists of columns, description nodes, indexes,
 * foreign keys and constraints. Every add method and getColumns goes through whatever metadata is
 * current at call time.
 */
package org.weldero.db.objects;

import java.util.List;

import org.weldero.db.interfaces.ICommon;

/**
 * Database table. Columns, description nodes, indexes, foreign keys and constraints live in its
 * metadata, so a new metadata starts them all empty.
 */
public class Table implements ICommon {
	private int id;
	private String guid;
	private String database;
	private String schema;
	private String name;
	private String status;
	private String created;
	private String comment;
	private String engine;
	private String collation;
	private boolean isSystem;
	private String comment_name;
	/**
	 * Created together with the table, so the add methods work from the start without any metadata
	 * being set.
	 */
	private TableMetaData metadata = new TableMetaData();
	private Provider provider;

	/**
	 * Only the provider is given here; every other field keeps its default until a setter runs.
	 */
	public Table(Provider provider) {
		this.provider = provider;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getDatabase() {
		return database;
	}
	public void setDatabase(String database) {
		this.database = database;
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
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public void setCollation(String collation) {
		this.collation = collation;
	}
	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}
	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}
	public TableMetaData getMetadata() {
		return metadata;
	}
	/**
	 * After this, getColumns and the add methods read and write the new object's lists; anything
	 * added earlier stays with the old metadata.
	 */
	public void setMetadata(TableMetaData metadata) {
		this.metadata = metadata;
	}
	public List<Column> getColumns() {
		return metadata.getColumns();
	}
	public void addColumn(Column column) {
		metadata.getColumns().add(column);
	}
	public void addDescriptionNode(Node node) {
		metadata.getDescription().add(node);
	}
	public void addIndex(Index index) {
		metadata.getIndexes().add(index);
	}
	public void addForeignKey(ForeignKey foreignKey) {
		metadata.getForeignKeys().add(foreignKey);
	}
	public void addConstraint(Constraint constraint) {
		metadata.getConstraints().add(constraint);
	}
}
