/*
 * Bean for one stored routine as the DAO lists it. DAOPostgresTest finds routines by name, expects
 * the type FUNCTION or PROCEDURE, and passes either the object or its id to load the routine's
 * parameters.
 */
package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

/**
 * Stored routine: id (oid), schema, name and type ("PROCEDURE" or "FUNCTION").
 */
public class Routine implements ICommon {
	/**
	 * The oid; as a string it is also the key for loadRoutineParams(String).
	 */
	private int id;
	private String aliasid;
	private String schema;
	private String name;
	private String type;
	private Provider provider;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAliasid() {
		return aliasid;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setProvider(Provider provider) {
		this.provider = provider;
	}
}
