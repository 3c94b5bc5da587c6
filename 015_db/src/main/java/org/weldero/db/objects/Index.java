package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

/**
 * Table index: name, type (empty for the default method), comma-joined fields and "UNIQUE" or "".
 */
public class Index implements ICommon {
	private String name;
	private String type;
	private String fields;
	private String unique;
	private Provider provider;

	public Index(String name, String type, String fields, String unique) {
		this.name = name;
		this.type = type;
		this.fields = fields;
		this.unique = unique;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}
}
