/*
 * Holds one currency as a mutable bean with an id, two codes, a name, a countries string and base
 * and active flags, each read and written directly with no checks.
 */
package org.weldero.ca.shared;

@SuppressWarnings("serial")
public class Currency {
	
	private int id;
	/**
	 * code_num is an int, so a code with leading zeros loses them, while code_alpha is kept as
	 * given.
	 */
	private int code_num;
	private String code_alpha;
	private String name;
	private String countries;
	/**
	 * Per-object flag: nothing here stops several Currency objects from all reporting isBase()
	 * true.
	 */
	private boolean base;
	private boolean active;
    
	public Currency(){
		super();
	}

	public int getId() {
		return id;
	}

	public int getCode_num() {
		return code_num;
	}

	public String getCode_alpha() {
		return code_alpha;
	}

	public String getName() {
		return name;
	}

	public String getCountries() {
		return countries;
	}

	public boolean isBase() {
		return base;
	}

	public boolean isActive() {
		return active;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCode_num(int code_num) {
		this.code_num = code_num;
	}

	public void setCode_alpha(String code_alpha) {
		this.code_alpha = code_alpha;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCountries(String countries) {
		this.countries = countries;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
