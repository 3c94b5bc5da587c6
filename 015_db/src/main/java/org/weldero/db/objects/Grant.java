/*
 * Holds one privilege grant as four strings and renders it either as a labelled text line or as a
 * GRANT statement, inserting each value as given.
 */
package org.weldero.db.objects;

public class Grant {
	private String options;
	private String otype;
	private String oname;
	private String grantee;
	
	/**
	 * Each value is wrapped in ! marks, which makes empty or space-padded strings visible.
	 */
	private final String STR = "options = !%s!, otype = !%s!, oname = !%s!, grantee = !%s!";
	/**
	 * Options SELECT, otype TABLE, oname orders and grantee reader give GRANT SELECT ON TABLE
	 * orders TO reader. Nothing is quoted or escaped.
	 */
	private final String SQL = "GRANT %s ON %s %s TO %s";
	
	public Grant (String options, String otype, String oname, String grantee) {
		this.options=options;
		this.grantee=grantee;
		this.otype=otype;
		this.oname=oname;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getGrantee() {
		return grantee;
	}

	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}

	public String getOname() {
		return oname;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}

	public String getOtype() {
		return otype;
	}

	public void setOtype(String otype) {
		this.otype = otype;
	}
	
	@Override
	public String toString() {
		return String.format(STR, options, otype, oname, grantee);
	}
	
	public String toSQL() {
		return String.format(SQL, options, otype, oname, grantee);
	}
}
