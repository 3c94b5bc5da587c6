package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

/**
 * CHECK constraint of a table: its name and definition.
 */
public class Constraint implements ICommon {
	private String name;
	private String definition;
	private Provider provider;

	public Constraint(String name, String definition, Provider provider) {
		this.name = name;
		this.definition = definition;
		this.provider = provider;
	}

}
