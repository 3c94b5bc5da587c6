package org.weldero.ca.shared;

/**
 * The model of kind of cash order.
 */
public class CashOrderType {
    private int id = 0;
    private String name = null;
    /**
     * type is a raw int with no range check, so any value set is kept.
     */
    private int type = 0;
    /**
     * bank_on, employee_on and contractor_on are ints, not booleans. Any value can be stored, and
     * nothing limits them to 0 or 1.
     */
    private int bank_on = 0;
    private int employee_on = 0;
    private int contractor_on = 0;
    /**
     * active starts true, so a new instance is active until setActive(false) is called.
     */
    private boolean active = true;
    private String note = null;
    private String user_create = null;
    private String user_update = null;
    /**
     * Dates are plain strings in whatever format the caller stored. This class never sets or
     * parses them.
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
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the bank_on
	 */
	public int getBank_on() {
		return bank_on;
	}

	/**
	 * @return the employee_on
	 */
	public int getEmployee_on() {
		return employee_on;
	}

	/**
	 * @return the contractor_on
	 */
	public int getContractor_on() {
		return contractor_on;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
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
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param bank_on the bank_on to set
	 */
	public void setBank_on(int bank_on) {
		this.bank_on = bank_on;
	}

	/**
	 * @param employee_on the employee_on to set
	 */
	public void setEmployee_on(int employee_on) {
		this.employee_on = employee_on;
	}

	/**
	 * @param contractor_on the contractor_on to set
	 */
	public void setContractor_on(int contractor_on) {
		this.contractor_on = contractor_on;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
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
