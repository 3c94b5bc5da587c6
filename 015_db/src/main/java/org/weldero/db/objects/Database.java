/*
 * Models one database for several server kinds, where a provider value decides which fields matter
 * and which text is produced. Each of the three constructors fills the fields that one provider's
 * templates read. The MSSQL file sizes, paths, creation text and system flag come in later through
 * setters. toString and toSQL branch on the provider and pour the fields into fixed format
 * strings, so a field left unset prints as null or 0. equals decides identity by id, or by name
 * for MySQL, and updateData relies on it to refresh an instance from another object describing the
 * same database.
 */
package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

public class Database implements ICommon  {
	private int id;
	private String name;
	private int owner_id;
	private String owner;
	private String encoding;
	private String collation;
	private String ctype;
	private int connlimit;
	private int tablespace_id;
	private String tablespace;
	private int uaccess;
	private String uaccess_desc;
	private Provider provider;
	private String comment;
	private String created;
	private boolean isSystem;
	private String path_data;
	/**
	 * Sizes, maximums and non-percent growth values are all counts of 8 Kb pages. Only toSQL
	 * converts them to Kb or Mb.
	 */
	private long size_data;
	private long max_size_data;
	private long growth_data;
	/**
	 * When true, growth_data is a percentage, and toSQL prints it with a % sign instead of
	 * converting pages.
	 */
	private boolean growth_pers_d;
	private String path_log;
	private long size_log;
	private long max_size_log;
	private long growth_log;
	/**
	 * Plays the same role as growth_pers_d, but for growth_log.
	 */
	private boolean growth_pers_l;

	/**
	 * Postgres-style script. The name fills the first three slots and the connection limit is the
	 * only %d. The last slot takes the optional COMMENT statement or an empty string.
	 */
	private String toSQL = "-- Database: %s\n" +
					"-- DROP DATABASE %s;\n\n"+
					"CREATE DATABASE %s\n" +
					"\t  WITH OWNER = %s\n"+
					"\t       ENCODING = '%s'\n"+
					"\t       TABLESPACE = %s\n"+
					"\t       LC_COLLATE = '%s'\n"+
					"\t       LC_CTYPE = '%s'\n"+
					"\t       CONNECTION LIMIT = %d;\n"+
					"%s";
	
	/**
	 * Five slots: the name three times, then the encoding as character set, then the collation.
	 */
	private String toSQL_mysql = "-- Database: %s\n" +
			"-- DROP DATABASE %s;\n\n"+
			"CREATE DATABASE %s\n"+
			"  CHARACTER SET %s  COLLATE = '%s'\n"; 
	
	/**
	 * Appended after the CREATE statement. toSQL doubles single quotes in the comment before
	 * filling it in.
	 */
	private final String COMMENT = "\nCOMMENT ON DATABASE %s IS '%s';";
	
	private String toString_postgres = "id = %d, name = '%s', owner_id = %d, owner = '%s', encoding = '%s', collation = '%s', ctype = '%s', connlimit = %d, tablespace_id = %d, tablespace = '%s', provider = '%s', comment = '%s'";
	
	/**
	 * Booleans arrive already converted to strings, which is why their placeholders are %s. Sizes
	 * are the raw page counts, not converted.
	 */
	private String toString_mssql = "id = %d, name = '%s', owner_id = %d, owner = '%s', collation = '%s', uaccess = %d, uaccess_desc = '%s', isSystem = %s, created = '%s', provider = '%s', \n" +
					"   data : size = %d, max_size = %d, growth = %d, growth_pers = %s, file_path = '%s', \n" +
					"   log  : size = %d, max_size = %d, growth = %d, growth_pers = %s, file_path = '%s', ";
		
	private String toString_mysql = "name = '%s', encoding = '%s', collation = '%s', provider = '%s'";
	
	/**
	 * Eleven slots: database name, data logical-name prefix, data file path, size, maximum and
	 * growth, then log prefix, log path, size, maximum and growth. toSQL passes the name to both
	 * prefixes, so a database called sales gets sales_dat and sales_log.
	 */
	public static String TEMPL_DATABASE_MSSQL = 
			"USE master\n" +
					"GO\n" +
		     "CREATE DATABASE %s\n" +
		     "ON\n" +
			  "  ( NAME = %s_dat,\n" +
			  "      FILENAME = '%s',\n" +
			  "      SIZE = %s,\n" +
			  "      MAXSIZE = %s,\n" +
			  "      FILEGROWTH = %s ) \n" +
			  "LOG ON\n" +
			  "  ( NAME = %s_log,\n" +
			  "      FILENAME = '%s',\n" +
			  "      SIZE = %s,\n" +
			  "      MAXSIZE = %s,\n" +
			  "      FILEGROWTH = %s ) \n"+
			"GO\n";
	
	/**
	 * Unit suffixes are appended straight to the number, so 8 and Mb give 8Mb.
	 */
	private final String MEASURE_MB="Mb";
	private final String MEASURE_KB="Kb";
	private final String MEASURE_2TB="2Tb";
	
	/**
	 * Fills the fields read by the Postgres toString and script. The MSSQL file fields stay 0 or
	 * null.
	 */
	public Database (int id, String name, int owner_id, String owner, String encoding, String collation, String ctype, int connlimit, int tablespace_id, String tablespace, Provider provider) {
		this.id=id;
		this.name=name;
		this.owner_id=owner_id;
		this.owner=owner;
		this.encoding=encoding;
		this.collation=collation;
		this.ctype=ctype;
		this.connlimit=connlimit;
		this.tablespace_id=tablespace_id;
		this.tablespace=tablespace;
		this.provider=provider;
	}
	
	/**
	 * Fills the fields read by the first part of the MSSQL toString. File sizes, paths, created
	 * and isSystem must be set afterwards, or they print as 0, false or null.
	 */
	public Database(int id, String name, int owner_id, String owner, String collation, int uaccess, String uaccess_desc, ICommon.Provider provider) {
		this.id=id;
		this.name=name;
		this.owner_id=owner_id;
		this.owner=owner;
		this.collation=collation;
		this.uaccess=uaccess;
		this.uaccess_desc=uaccess_desc;
		this.provider=provider;
	}
	
	/**
	 * Fills exactly the four fields the MySQL toString and script read, and id stays 0.
	 */
	public Database (String name, String encoding, String collation, Provider provider) {
		this.name=name;
		this.encoding=encoding;
		this.collation=collation;
		this.provider=provider;
	}
	
	@Override
	public boolean equals (Object obj) {

		// Branches on this object's provider, not the argument's. Other providers match on id
		// alone, so two objects both left at id 0 are equal. MySQL matches on name ignoring case,
		// so Sales equals SALES.
		if (provider!=Provider.MySQL)
			return (getClass()==obj.getClass() && id==((Database)obj).id) ;
		else
			return (getClass()==obj.getClass() && name.equalsIgnoreCase(((Database)obj).name)) ;
	}

	public void updateData (Database db) {
		// Copies only when equals holds, so an object for a different database is silently
		// ignored. id, provider, created, isSystem and every file size and path field keep their
		// current values.
		if (!this.equals(db))
			return;
		
		this.name=db.getName();
		this.comment=db.getComment();
		this.owner_id=db.getOwner_id();
		this.owner=db.getOwner();
		this.encoding=db.getEncoding();
		this.collation=db.getCollation();
		this.ctype=db.getCtype();
		this.connlimit=db.getConnlimit();
		this.tablespace_id=db.getTablespace_id();
		this.tablespace=db.getTablespace();
		this.uaccess=db.getUseraccess();
		this.uaccess_desc=db.getUseraccess_desc();
		this.comment=db.getComment();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(int role_id) {
		this.owner_id = role_id;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String role) {
		this.owner = role;
	}
	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public String getCollation() {
		return collation;
	}
	public void setCollation(String collation) {
		this.collation = collation;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public int getConnlimit() {
		return connlimit;
	}
	public void setConnlimit(int connlimit) {
		this.connlimit = connlimit;
	}
	public int getTablespace_id() {
		return tablespace_id;
	}
	public void setTablespace_id(int tablespace_id) {
		this.tablespace_id = tablespace_id;
	}
	public String getTablespace() {
		return tablespace;
	}
	public void setTablespace(String tablespace) {
		this.tablespace = tablespace;
	}
		
	public int getUseraccess() {
		return uaccess;
	}

	public void setUseraccess(int uaccess) {
		this.uaccess = uaccess;
	}

	public String getUseraccess_desc() {
		return uaccess_desc;
	}

	public void setUseraccess_desc(String uaccess_desc) {
		this.uaccess_desc = uaccess_desc;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
	
	public String getPath_data() {
		return path_data;
	}

	public void setPath_data(String path_data) {
		this.path_data = path_data;
	}

	public String getPath_log() {
		return path_log;
	}

	public void setPath_log(String path_log) {
		this.path_log = path_log;
	}

	public long getSize_data() {
		return size_data;
	}

	public void setSize_data(long size_data) {
		this.size_data = size_data;
	}

	public long getSize_log() {
		return size_log;
	}

	public void setSize_log(long size_log) {
		this.size_log = size_log;
	}

	public long getMax_size_data() {
		return max_size_data;
	}

	public void setMax_size_data(long max_size_data) {
		this.max_size_data = max_size_data;
	}

	public long getMax_size_log() {
		return max_size_log;
	}

	public void setMax_size_log(long max_size_log) {
		this.max_size_log = max_size_log;
	}

	public long getGrowth_data() {
		return growth_data;
	}

	public void setGrowth_data(long growth_data) {
		this.growth_data = growth_data;
	}

	public long getGrowth_log() {
		return growth_log;
	}

	public void setGrowth_log(long growth_log) {
		this.growth_log = growth_log;
	}

	public boolean getGrowth_pers_d() {
		return growth_pers_d;
	}

	public void setGrowth_pers_d(boolean growth_pers_d) {
		this.growth_pers_d = growth_pers_d;
	}

	public boolean getGrowth_pers_l() {
		return growth_pers_l;
	}

	public void setGrowth_pers_l(boolean growth_pers_l) {
		this.growth_pers_l = growth_pers_l;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}
	
	@Override
	public String toString () {
		// Only Postgres gets the Postgres layout and MSSQL gets the multi-line file layout. Every
		// other provider falls through to the short MySQL layout.
		if (provider==Provider.Postgres)
			return String.format(toString_postgres, id, name, owner_id, owner, encoding, collation, ctype, connlimit, tablespace_id, tablespace, provider.name(), comment);
		else if (provider==Provider.MSSQL) {
			// Renders the flag as the text true or false for its %s slot.
			String sys = (isSystem ? String.valueOf(true).toLowerCase() : String.valueOf(false).toLowerCase());
			return String.format(toString_mssql, id, name, owner_id, owner, collation, uaccess, uaccess_desc, sys, created, provider.name(),
				size_data, max_size_data, growth_data, String.valueOf(growth_pers_d), path_data,
				size_log, max_size_log, growth_log, String.valueOf(growth_pers_l), path_log);
		}
		else
			return String.format(toString_mysql, name, encoding, collation, provider.name());
		
		 
	}
	
	public String toSQL () {
		String temp = "";
		// MySQL output leaves out the owner, tablespace, connection limit and comment.
		if (provider==Provider.MySQL) {
			return String.format(toSQL_mysql, name, name, name, encoding, collation);
		} else if (provider==Provider.MSSQL) {
			// sizes are kept in 8 Kb pages
			String size = (size_data >= 128 ? ( 8*size_data/1024L + MEASURE_MB) : (8*size_data + MEASURE_KB));
			
			// The data size uses Mb from 128 pages up and Kb below that, so 1024 pages give 8Mb
			// and 100 pages give 800Kb. For the maximum, Kb is used while pages times 8 stays
			// under 1024, so 127 pages give 1016Kb and 128 pages give 1Mb.
			String max_size = "";
			// 268435456 pages of 8 Kb is 2 Tb, printed as the 2Tb literal. -1 is printed as
			// UNLIMITED, and zero or other negative values as the raw number.
			if (max_size_data == 268435456) 
				max_size = MEASURE_2TB;
			else if (max_size_data > 0 && max_size_data * 8L < 1024) 
				max_size = String.valueOf(max_size_data*8) + MEASURE_KB;
			else 
				max_size = (max_size_data == -1 ? "UNLIMITED" : max_size_data <= 0 ? String.valueOf(max_size_data) : (8*max_size_data/1024L + MEASURE_MB));
			
			// Page growth is converted to Mb by integer division: 6400 pages gives 50Mb, and
			// anything under 128 pages is printed in Kb.
			String growth = (growth_pers_d ? (String.valueOf(growth_data) + "%") : (growth_data >= 128 ? (8*growth_data/1024L + MEASURE_MB) : (8*growth_data + MEASURE_KB)));
			
			// The log size, maximum and growth follow the same rules as the data file, with
			// growth_pers_l choosing percent.
			String log_size =  (size_log >= 128 ? ( 8*size_log/1024L + MEASURE_MB) : (8*size_log + MEASURE_KB));
			
			String log_max_size = "";
			if (max_size_log == 268435456)
				log_max_size = MEASURE_2TB;
			else if (max_size_log > 0 && max_size_log * 8L < 1024) 
				log_max_size = String.valueOf(max_size_log*8) + MEASURE_KB;
			else 
				log_max_size = (max_size_log == -1 ? "UNLIMITED" : max_size_log <= 0 ? String.valueOf(max_size_log) : (8*max_size_log/1024L + MEASURE_MB));
			
			// With growth_pers_l set, a growth_log of 10 prints as 10%.
			String log_growth = (growth_pers_l ? (String.valueOf(growth_log) + "%") : (growth_log >= 128 ? (8*growth_log/1024L + MEASURE_MB) : (8*growth_log + MEASURE_KB)));
			
			// Every file-level value is passed as text, so the template uses %s even for sizes.
			return String.format(TEMPL_DATABASE_MSSQL, name, name, path_data,  size, max_size, growth, name, path_log, log_size, log_max_size, log_growth);
		} else {
		
		
			// A null or empty comment leaves temp empty, and the final slot adds nothing. A
			// comment such as it's becomes 'it''s' inside the quoted literal.
			if (comment!=null && comment.length() > 0)
				temp = String.format(COMMENT, name, comment.replace("'", "''"));
			
			
			// Any provider other than MySQL and MSSQL, including a null one, gets this
			// Postgres-style script.
			return String.format(toSQL, name, name, 
					name, owner, encoding, tablespace,
					collation, ctype, 
					connlimit,
					temp);
		}
	}
}
