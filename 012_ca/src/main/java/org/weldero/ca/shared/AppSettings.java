package org.weldero.ca.shared;

/**
 * The model of setting for models, operations, etc.
 */
public class AppSettings {
    /**
     * All fields start at 0 or null. This is a plain holder that neither checks nor interprets any
     * value.
     */
    private int id = 0;
    private String name = null;
    private String data = null;
    private String note = null;
    /**
     * access is free text here, and nothing in this class reads or enforces it.
     */
    private String access = null;
    private String user_create = null;
    private String user_update = null;
    /**
     * Dates are strings in whatever format the caller stored. Comparing them as strings orders
     * them correctly only if that format sorts lexically.
     */
    private String date_create = null;
    private String date_update = null;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	/**
	 * @return the access
	 */
	public String getAccess() {
		return access;
	}
	/**
	 * @return the user_create
	 */
	public String getUser_create() {
		return user_create;
	}
	/**
	 * @return the user_update
	 */
	public String getUser_update() {
		return user_update;
	}
	/**
	 * @return the date_create
	 */
	public String getDate_create() {
		return date_create;
	}
	/**
	 * @return the date_update
	 */
	public String getDate_update() {
		return date_update;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * @param access the access to set
	 */
	public void setAccess(String access) {
		this.access = access;
	}
	/**
	 * @param user_create the user_create to set
	 */
	public void setUser_create(String user_create) {
		this.user_create = user_create;
	}
	/**
	 * @param user_update the user_update to set
	 */
	public void setUser_update(String user_update) {
		this.user_update = user_update;
	}
	/**
	 * @param date_create the date_create to set
	 */
	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}
	/**
	 * @param date_update the date_update to set
	 */
	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}

}
