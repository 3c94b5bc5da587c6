/*
 * Holds a primary key's name, column list and provider, and renders the key as a CONSTRAINT clause
 * for the providers it knows. equals matches on provider first, then on name and columns ignoring
 * case. Both SQL methods return an empty string for any provider not listed.
 */
package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

public class PrimaryKey implements ICommon {
	private String name;
	private String fields;
	private Provider provider;
			
	private final String ToString = "name = '%s', fields = (%s), provider = '%s'";
	private final String CONSTRAINT = "CONSTRAINT %sPRIMARY KEY (%s)";
	
	public PrimaryKey (String name, String fields, Provider provider) {
		this.name=name;
		this.fields=fields;
		this.provider=provider;
	}
	
	@Override
	public boolean equals (Object object) {
		// Providers are compared first. With the same provider, pk_A on ID equals PK_a on id.
		if (this.provider==((PrimaryKey)object).getProvider())  
		  return  (getClass()==object.getClass() && name.equalsIgnoreCase(((PrimaryKey)object).name) 
				&& fields.equalsIgnoreCase(((PrimaryKey)object).fields));
		else 
			return false;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFields() {
		return fields;
	}
	public void setFields(String cols) {
		this.fields = cols;
	}
	public Provider getProvider() {
		return provider;
	}
	public void setProvider(Provider provider) {
		this.provider = provider;
	}
	
	@Override
	public String toString () {
		return String.format(ToString, name, fields, provider.name());
	}
	
	public String toConstraintSQL () {
		String result="";
		// Derby embedded, MSSQL, Postgres and Oracle get a space after the name, giving CONSTRAINT
		// pk_orders PRIMARY KEY (id).
		if (provider==Provider.DerbyEmbedded || 
				provider==Provider.MSSQL || 
				provider==Provider.Postgres || 
				provider==Provider.Oracle)
			result = String.format(CONSTRAINT, name+" ", fields);
		else if (provider==Provider.MySQL)
			result = String.format(CONSTRAINT, name, fields);
		
		return result;
	}
	
	/**
	 * Builds the same text as toConstraintSQL under the same provider rules.
	 */
	public String toCreateSQL () {
		String result="";
		if (provider==Provider.DerbyEmbedded || 
				provider==Provider.MSSQL || 
				provider==Provider.Postgres || 
				provider==Provider.Oracle)
			result = String.format(CONSTRAINT, name+" ", fields);
		else if (provider==Provider.MySQL)
			result = String.format(CONSTRAINT, name, fields);
		
		return result;
	}
}
