/*
 * Holds one foreign key: the constrained columns; the schema, table and columns they reference;
 * the update and delete rules; and the provider. It has no behaviour beyond getters and setters.
 * Column lists are kept as single strings, not split. ref_oid and mathtype are filled only through
 * setters, so they start as 0 and null.
 */
package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

public class ForeignKey implements ICommon {
	private String schema;
	private String table;
	private String name;
	private String fields;
	private String ref_schema;
	private String ref_table;
	private String ref_fields;
	private String rule_update;
	private String rule_delete;
	private int ref_oid;
	private String mathtype;
	private Provider provider;
				
	/**
	 * Use this when the owning schema and table are known. The other constructor leaves them null
	 * until setSchema and setTable are called.
	 */
	public ForeignKey (String schema, String table, String name, String fields, String ref_schema, String ref_table, String ref_col, String rule_up, String rule_del, Provider provider) {
		this.schema=schema;
		this.table=table;
		this.name=name;
		this.fields=fields;
		this.ref_schema=ref_schema;
		this.ref_table=ref_table;
		this.ref_fields=ref_col;
		this.rule_update=rule_up;
		this.rule_delete=rule_del;
		this.provider=provider;
	}
	
	/**
	 * Leaves schema and table null and ref_oid at 0. Every other field is taken as given.
	 */
	public ForeignKey (String name, String fields, String ref_schema, String ref_table, String ref_col, String rule_up, String rule_del, Provider provider) {
		this.name=name;
		this.fields=fields;
		this.ref_schema=ref_schema;
		this.ref_table=ref_table;
		this.ref_fields=ref_col;
		this.rule_update=rule_up;
		this.rule_delete=rule_del;
		this.provider=provider;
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

	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFields() {
		return fields;
	}
	public void setFields(String cols) {
		this.fields = cols;
	}
	public String getRef_schema() {
		return ref_schema;
	}
	public void setRef_schema(String ref_schema) {
		this.ref_schema = ref_schema;
	}
	public String getRef_table() {
		return ref_table;
	}
	public void setRef_table(String ref_table) {
		this.ref_table = ref_table;
	}
	public String getRef_fields() {
		return ref_fields;
	}
	public void setRef_fields(String ref_col) {
		this.ref_fields = ref_col;
	}
	public Provider getProvider() {
		return provider;
	}
	public void setProvider(Provider provider) {
		this.provider = provider;
	}
	public String getRule_update() {
		return rule_update;
	}
	public void setRule_update(String rule_up) {
		this.rule_update = rule_up;
	}
	/**
	 * Returns rule_delete. The getter is named getRule_del while the setter is setRule_delete, so
	 * callers must use these names as they stand.
	 */
	public String getRule_del() {
		return rule_delete;
	}
	public void setRule_delete(String rule_del) {
		this.rule_delete = rule_del;
	}
	public String getMathtype() {
		return mathtype;
	}
	public void setMathtype(String mathtype) {
		this.mathtype = mathtype;
	}
	
	public int getRef_oid() {
		return ref_oid;
	}

	public void setRef_oid(int ref_oid) {
		this.ref_oid = ref_oid;
	}
	
}
