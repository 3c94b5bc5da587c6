/*
 * Describes one database schema with its owner, access list, encoding, collation, comment and
 * grants, and renders it as DDL for its provider. Identity depends on the provider: under
 * Provider.MySQL schemas match by name, under every other provider by id. updateData uses that
 * match to refresh an existing object from a newer copy.
 */
package org.weldero.db.objects;

import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.ICommon;

public class Schema implements ICommon{

	private String id;
	private String name;
	private String owner;
	private String acl;
	private String encoding;
	private String collate;
	private String comment;
	private Provider provider;
	private String created;
	private String status;
	
	/**
	 * Schema grants
	 */
	private List<Grant> grantee;
	
	private final String toString = 
			"id = '%s', name = '%s', owner = '%s', acl = '%s', comment = '%s'";

	private final String AUTH = "\n   AUTHORIZATION %s";
	
	/**
	 * Filled with the name three times and then the authorization suffix, or an empty string when
	 * there is no owner.
	 */
	private final String toSql = 
		    "-- Schema: %s\n" +
		    "-- DROP SCHEMA %s;\n\n" +
			"CREATE SCHEMA %s %s;\n"
			;

	private final String toSql_mySQL = 
		    "-- Schema: %s\n" +
		    "-- DROP SCHEMA %s;\n\n" +
			"CREATE SCHEMA %s \n" +
			" CHARACTER SET %s\n" +
			" COLLATE %s;"
			;

	private final String COMMENT = "COMMENT ON SCHEMA %s\n   IS '%s';";


	private final String toSql_Oracle =
			"-- The CREATE SCHEMA statement is used only to create objects (ie: tables, views, etc) in your schema\n" +
			"-- in a single SQL statement, but does not actually create the schema itself.";
	
	/**
	 * Starts with an empty, mutable grant list; encoding, collate, comment and acl stay null until
	 * set.
	 */
	public Schema(String oid, String name, String owner, Provider prov){
		
		this.name = name;
		this.id = oid;
		this.owner= owner;
		this.provider = prov;
		grantee = new ArrayList<Grant>();
	}
	
	/**
	 * Compares case-insensitively on name for MySQL and on id for every other provider. obj must
	 * be non-null, and the compared field of this object must be set.
	 */
	public boolean equals(Object obj){
		if(provider != Provider.MySQL)
			return getClass() == obj.getClass() 
					&& id.equalsIgnoreCase(((Schema) obj).id);
		else
			return getClass() == obj.getClass() 
			&& name.equalsIgnoreCase(((Schema) obj).name);
			
	}
	/**
	 * Copies the descriptive fields only when sch matches this schema; id, provider, grants,
	 * creation time and status stay as they are. Because the copy goes through the getters, a null
	 * owner, comment, acl, encoding or collate in sch arrives here as an empty string.
	 */
	public void updateData(Schema sch){
		
		if(!equals(sch)){
			return;
		}
		name = sch.getName();
		comment = sch.getComment();
		owner = sch.getOwner();
		acl = sch.getAcl();
		encoding = sch.getEncoding();
		collate= sch.getCollate();
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns an empty string instead of null, as the comment, acl, encoding and collate getters
	 * also do.
	 */
	public String getOwner() {
		if(owner != null)
			return owner;
		return "";
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getComment() {
		if(comment != null)
			return comment;
		
		return "";
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAcl() {
		if(acl != null)
			return acl;
		return "";
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	public List<Grant> getGrantee() {
		return grantee;
	}

	public void setGrantee(List<Grant> grantee) {
		this.grantee = grantee;
	}

	public void addGrantee(Grant grant) {
		this.grantee.add(grant);
	}

	public String getEncoding() {
		if(encoding != null)
			return encoding;
		return "";
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getCollate() {
		if(collate != null)
			return collate;
		
		return "";
	}

	public void setCollate(String collate) {
		this.collate = collate;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public Provider getProvider() {
		return provider;
	}

	public String toString() {
		
		return String.format(toString, 
				id, name, owner, acl, comment);
	}


	/**
	 * MySQL gets CREATE SCHEMA with character set and collation, and Oracle gets only the
	 * explanatory text in toSql_Oracle. Every other provider gets the form with optional
	 * authorization, grants and comment.
	 */
	public String toSQL(){

		// syntax based on Postgres
		
		String sql = "";
		
		if(provider == Provider.MySQL){
			
			sql = String.format(toSql_mySQL, name, name, name, encoding, collate);
		}
		else if(provider == Provider.Oracle){
			
			sql = toSql_Oracle;
		}
		else{
			
			String note = "";
			if(comment != null && comment.trim().length() > 0){
				note = String.format(COMMENT, name, comment);
			}
			
			String auth = "";
			// With name app and owner admin the statement reads "CREATE SCHEMA app \n
			// AUTHORIZATION admin;", while an empty owner leaves "CREATE SCHEMA app ;".
			if( owner != null && owner.length() > 0 ){
				auth = String.format(AUTH, owner);
			}
			
			String grants = "";
			// Each grant's own SQL goes on its own line; the grants follow the CREATE statement,
			// and the comment statement comes last.
			if( grantee.size() > 0 ){
				for(Grant g: grantee){
					grants = grants + g.toSQL()+ "\n" ;
				}
			}
			
			sql = String.format(toSql, name, name, name, auth );
			
			if(grants.length() > 0) 
				sql += "\n" + grants;
			if(note.length() > 0) 
				sql += "\n" + note;
		}

		return sql;
	}

	
}
