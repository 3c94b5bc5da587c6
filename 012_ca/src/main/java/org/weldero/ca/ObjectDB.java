/*
 * Describes one database object. Two constructors fill different field groups: one for a chosen
 * schema object (id, name, type, choised) and one for a module object (idx, name, note, obj_name,
 * obj_links, obj_type). Fields that a constructor does not set stay null or false until a setter
 * assigns them. Equality and hashing depend only on obj_name, ignoring case.
 */
package org.weldero.ca;

public class ObjectDB
{	
	private String idx = null;
	private String name = null;  	
	private String note = null;
	private String obj_type = null;
	private String obj_name = null;
	private String obj_links = null;
	private boolean created = false;
	// a schema object chosen for a module: its key (routine oid), name, type and whether it is chosen
	private String id = null;
	private String type = null;
	private boolean choised = false;
	// the object's oid as text (a role's grant record)
	private String obj_id = null;
	
	public ObjectDB() {}

	/**
	 * idx, note and every obj_ field stay null, so equals treats this object as equal only to
	 * itself.
	 */
	public ObjectDB(String id, String name, String type, boolean choised)
	{
		this.id      = id;
		this.name    = name;
		this.type    = type;
		this.choised = choised;
	}
	
	/**
	 * id and type stay null and choised stays false.
	 */
	public ObjectDB (String idx, String name, String note, String obj_name, String obj_links, String obj_type) 
	{
		this.idx       = idx;
		this.name      = name;
		this.note      = note;
		this.obj_name  = obj_name;
		this.obj_links = obj_links;
		this.obj_type  = obj_type;
	}
	
	public String getIdx()
	{
		return (idx);
	}

	public void setIdx(String idx)
	{
		this.idx = idx;
	}
	
	public String getObj_type() 
	{
		return (obj_type);
	}

	public void setObj_type(String obj_type)
	{
		this.obj_type = obj_type;
	}

	public String getObj_name()
	{
		return (obj_name);
	}

	public void setObj_name(String obj_name)
	{
		this.obj_name = obj_name;
	}

	public String getName() 
	{
		return (name);
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getObj_links()
	{
		return (obj_links);
	}

	public void setObj_links(String links)
	{
		this.obj_links = links;
	}

	public String getNote() 
	{
		return (note);
	}

	public void setNote(String note)
	{
		this.note = note;
	}	
	
	public boolean isCreated()
	{
		return (this.created);
	}
	
	public void setCreated(boolean created)
	{
		this.created = created;
	}

	public String getId()
	{
		return (id);
	}

	public String getType()
	{
		return (type);
	}

	public boolean isChoised()
	{
		return (choised);
	}

	public void setChoised(boolean choised)
	{
		this.choised = choised;
	}

	public String getObj_id()
	{
		return (obj_id);
	}

	public void setObj_id(String obj_id)
	{
		this.obj_id = obj_id;
	}

	/**
	 * One database object whatever the case of its name: a table a role both changes and reads
	 * is granted once.
	 */
	@Override
	public boolean equals(Object object)
	{
		// "JBT_USERS" equals "jbt_users". If the other object's obj_name is null, equalsIgnoreCase
		// returns false.
		return object == this || (object instanceof ObjectDB && obj_name != null && obj_name.equalsIgnoreCase(((ObjectDB) object).obj_name));
	}

	@Override
	public int hashCode()
	{
		// The name is lowercased so that names equal apart from case hash alike. For example,
		// "Jbt_Users" and "jbt_users" both hash as "jbt_users". A null name hashes to 0.
		return obj_name != null ? obj_name.toLowerCase().hashCode() : 0;
	}
}
