/*
 * Holds one operation type as mutable fields, stored and returned unchanged.
 */
package org.weldero.ca.shared;

/**
 * A currency operation type, a row of jbt_currencies_types.
 */
public class CurrenciesOperationType {
	private int id = 0;
	/**
	 * An int that starts at 0; no set of allowed values is checked.
	 */
	private int type = 0;
	private String name = null;
	private String debit = null;
	private String credit = null;
	/**
	 * A boolean here, while CashDocumentType keeps its active field as an int.
	 */
	private boolean active = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDebit() {
		return debit;
	}

	public void setDebit(String debit) {
		this.debit = debit;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
