/*
 * Holds a collation name with its character set name, set once in the constructor since no setters
 * exist.
 */
package org.weldero.db.objects;

/**
 * Collation object (collation_name + character_set_name)
 *
 */
public class Collation {
	private String collation_name = null;	
	private String character_set_name = null;	
	
    public Collation(String collation_name, String character_set_name) {
		this.collation_name = collation_name;
		this.character_set_name = character_set_name;
	}

	public String getCollation_name() {
		return collation_name;
	}

	public String getCharacter_set_name() {
		return character_set_name;
	}
	
	/**
	 * Collation("utf8_bin", "utf8") yields "utf8 ( utf8_bin )", character set first.
	 */
	public String getCollation() {
	    return character_set_name + " ( " + collation_name + " )";
	}
}
