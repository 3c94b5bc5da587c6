package org.weldero.ca.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of typical operation.
 */
public class AccountingTypicalTransH {
    private int id = 0;
    private int operation_id = 0;
    private String operation = null;
    private String feature = null;
    private String name = null;
    private String example = null;
    private boolean active = false;
    /**
     * The constructor creates an empty ArrayList here, so addEntry works on a fresh instance.
     * After setEntries(null), addEntry throws NullPointerException.
     */
    private List<AccountingTypicalTransD> entries = null;

    public AccountingTypicalTransH() {
    	entries = new ArrayList<AccountingTypicalTransD>();
    }

    /**
     * Appends without checking for null or duplicates, and leaves the item's pid unchanged.
     */
    public void addEntry(AccountingTypicalTransD item){
    	entries.add(item);
    }
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the operation_id
	 */
	public int getOperation_id() {
		return operation_id;
	}
	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}
	/**
	 * @return the feature
	 */
	public String getFeature() {
		return feature;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the example
	 */
	public String getExample() {
		return example;
	}
	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * @return the entries
	 */
	public List<AccountingTypicalTransD> getEntries() {
		// Returns the live list, not a copy, so changes made through it alter this object.
		return entries;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param operation_id the operation_id to set
	 */
	public void setOperation_id(int operation_id) {
		this.operation_id = operation_id;
	}
	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}
	/**
	 * @param feature the feature to set
	 */
	public void setFeature(String feature) {
		this.feature = feature;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param example the example to set
	 */
	public void setExample(String example) {
		this.example = example;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * @param entries the entries to set
	 */
	public void setEntries(List<AccountingTypicalTransD> entries) {
		// Keeps the given list reference itself, and the previous list is dropped.
		this.entries = entries;
	}

}
