package org.weldero.ca.shared;

/**
 * The model of type of bank operation.
 */
public class BankOperationType {
    /**
     * Fields start at 0 or null, except active. Nothing here validates or converts values.
     */
    private int id = 0;
    /**
     * id and idx are separate ints. Nothing here keeps either unique or ties one to the other.
     */
    private int idx = 0;
    private String name = null;
    /**
     * recipient and type are raw ints with no range check, so any value set is kept.
     */
    private int recipient = 0;
    private int type = 0;
    /**
     * debit and credit are held as given, and null is allowed.
     */
    private String debit = null;
    private String credit = null;
    /**
     * active starts true, so a new instance counts as active until setActive(false) is called.
     */
    private boolean active = true;
    private String note = null;
    private String user_create = null;
    private String user_update = null;
    /**
     * The audit fields are filled only through the setters. This class never stamps them itself.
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
	 * @return the idx
	 */
	public int getIdx() {
		return idx;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the recipient
	 */
	public int getRecipient() {
		return recipient;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the debit
	 */
	public String getDebit() {
		return debit;
	}
	/**
	 * @return the credit
	 */
	public String getCredit() {
		return credit;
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
	 * @param idx the idx to set
	 */
	public void setIdx(int idx) {
		this.idx = idx;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param recipient the recipient to set
	 */
	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param debit the debit to set
	 */
	public void setDebit(String debit) {
		this.debit = debit;
	}
	/**
	 * @param credit the credit to set
	 */
	public void setCredit(String credit) {
		this.credit = credit;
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
