/*
 * Turns a provider name into the SQL text that differs between databases: date-time column
 * definitions, current-time expressions, date literals, the MySQL table engine clause and the null
 * literal. Each provider helper compares the name case-insensitively with ICommon.Provider
 * constant names and falls back to a default when none match. The name must not be null, since
 * equalsIgnoreCase is called on it. Smaller helpers convert booleans to "1"/"0", read one integer
 * from a query, build dotted tree keys and ask a connection's DAO whether a table exists.
 */
package org.weldero.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.interfaces.ISQLConst;
import org.weldero.db.objects.Connect;

public class BaseDAO implements ICommon, ISQLConst {

	protected static final String MAX_ID = "MAX(id) + 1";

	protected static final String FORMAT_timestamp = "yyyy-MM-dd HH:mm:ss";
	protected static final String FORMAT_date = "yyyy-MM-dd";
	
	protected static final String TREEKEY_stub = "999999";
	protected static final String TREEKEY_root = "00";
	protected static final int    TREEKEY_leaf_size = 5;
	
	protected static final String OBJECT_DB_table = "TABLE";
	
	public static final String MODE_read = ":r";
	public static final String MODE_write = ":w";
	
	public static final String TABLE_users = "jbt_users";
	
	protected static final String VALUE_null = "null";
	
	protected static final String PARAM_id          = "id";
	protected static final String PARAM_name        = "name";
	protected static final String PARAM_date_create = "date_create";
	protected static final String PARAM_date_update = "date_update";
	protected static final String PARAM_uid_create  = "uid_create";
	protected static final String PARAM_uid_update  = "uid_update";
	protected static final String PARAM_data        = "data";
	
	protected static final String ENGINE_mysql  = "ENGINE = InnoDB CHARACTER SET utf8 COLLATE utf8_general_ci";

	protected static final String GETDATE_mssql = "GETDATE()";
	
	protected static final String NOW_mysql = "NOW()";
	protected static final String NOW_posgres = "NOW()";
	protected static final String TIMESTAMP_oracle = "CURRENT_TIMESTAMP";
	
	/**
	 * Left open after the comma because getDateExpr appends the MySQL format argument separately;
	 * a %Y inside this pattern would be read by String.format as an unknown conversion and throw.
	 */
	protected static final String DATE_mysql    = "STR_TO_DATE('%s', ";
	protected static final String DATE_postgres = "'%s'";
	protected static final String DATE_oracle   = "TO_DATE('%s', 'yyyy-mm-dd')";

	protected static final String DateTime_mysql      = " datetime not null";
	protected static final String DateTime_derby      = " timestamp DEFAULT CURRENT_TIMESTAMP";
	protected static final String DateTime_posgres    = " timestamp without time zone default NOW()";
	protected static final String DateTime_oracle     = " timestamp DEFAULT CURRENT_TIMESTAMP";
	protected static final String DateTime_mssql      = " datetime DEFAULT GETDATE()";
	
	/**
	 * Returns the type clause for a date-time column in CREATE TABLE text, led by a space so it
	 * can follow the column name directly. The Derby clause is the starting value, so Derby and
	 * any name matching none of the four branches get it.
	 */
	protected String getDateTimeField(String providerName) {
		
		String field_datetime = DateTime_derby;

		//
		// Values for different types of databases
		//
		if (providerName.equalsIgnoreCase(ICommon.Provider.MySQL.name()))
		{
			field_datetime = DateTime_mysql;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.Postgres.name()))
		{
			field_datetime = DateTime_posgres;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.Oracle.name()))
		{
			field_datetime = DateTime_oracle;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.MSSQL.name()))
		{
			field_datetime = DateTime_mssql;
		}

		return field_datetime;
	}
	
	/**
	 * Gives the SQL for the current moment. MySQL is not tested, so MySQL and unmatched names fall
	 * through to NOW(). Derby gets a quoted literal of the JVM clock in FORMAT_timestamp form
	 * instead of a function, so its value is fixed when the SQL is built, not when it runs.
	 */
	protected String getDateDefault(String providerName) {
		
		String date = NOW_posgres; // NOW func is default 

		//
		// Values for different types of databases
		//
		if (providerName.equalsIgnoreCase(ICommon.Provider.Oracle.name()))
		{
			date = TIMESTAMP_oracle;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.MSSQL.name()))
		{
			date = GETDATE_mssql;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.Postgres.name()))
		{
			date = NOW_posgres;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.DerbyEmbedded.name()))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			date = "'" + sdf.format(new Date()) + "'";
		}

		return date;
	}

	protected String getCurrentDateTime(String providerName) {
		
		String date = NOW_posgres; // NOW func is default 

		//
		// Values for different types of databases
		//
		if (providerName.equalsIgnoreCase(ICommon.Provider.Oracle.name()))
		{
			date = TIMESTAMP_oracle;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.MSSQL.name()))
		{
			date = GETDATE_mssql;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.Postgres.name()))
		{
			date = NOW_posgres;
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.DerbyEmbedded.name()))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			date = "'" + sdf.format(new Date()) + "'";
		}

		return date;
	}

	/**
	 * Formats the date as yyyy-MM-dd text, dropping the time of day, then wraps it per provider:
	 * TO_DATE for Oracle, STR_TO_DATE with '%Y-%m-%d' for MySQL, a plain quoted literal for
	 * Postgres and Derby. MSSQL and any other name get an empty string.
	 */
	protected String getDateExpr(String providerName, Date date) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		String dt = sdf.format(date);
		String expr = "";

		if (providerName.equalsIgnoreCase(ICommon.Provider.Oracle.name()))
		{
			expr = String.format(DATE_oracle, dt);
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.MySQL.name()))
		{
			expr = String.format(DATE_mysql, dt) + "'%Y-%m-%d')";
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.Postgres.name()))
		{
			expr = String.format(DATE_postgres, dt);
		}
		else
		if (providerName.equalsIgnoreCase(ICommon.Provider.DerbyEmbedded.name()))
		{
			expr = "'" + dt + "'";
		}

		return expr;
	}
	
	/**
	 * Only MySQL gets a table option clause; every other provider gets an empty string, so callers
	 * can append the result without a check.
	 */
	protected String createEngine(String providerName) {
		
		String engine = "";

		//
		// Output value for db scripts
		//
		if (providerName.equalsIgnoreCase(ICommon.Provider.MySQL.name()))
		{
			engine = ENGINE_mysql;
		}

		return engine;
	}
	
	protected String createNullValue(String providerName) {
		
		String val_null = VALUE_null;

		if (providerName.equalsIgnoreCase(ICommon.Provider.DerbyEmbedded.name()))
		{
			val_null = ""; // empty value is null 
		}
		
		return val_null;
	}
	
	protected String bool2String(boolean value) {
		
		if (value)
		{
			return "1";
		}

		return "0";
	}
	
	/**
	 * Only the exact text "1" gives true; "0", "true" and any other text give false, and null
	 * throws because equals is called on it.
	 */
	protected boolean string2Bool(String value) {
		
		if (value.equals("1"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first column of the first row as an int, or -1 when the query yields no row or
	 * throws an SQLException. Try-with-resources closes the statement and result set on both
	 * paths. getInt reads SQL NULL as 0, so a MAX(id) + 1 query on an empty table yields 0, not 1.
	 */
	protected int getID(Connection connection, String sql) {
		
		int id = -1;
		try (Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			if (rs.next()) {
				id = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	protected int getUid(Connection connection, String login) {

		int uid = 0; 

		return uid;
	}
	
	protected String getObjectName(String providerName, String database, String schema, String name) {

		String object_name = schema + "." + name;

		return object_name;
	}
	
	/**
	 * Without a parent the key is the root "00". Otherwise the id is left-padded with zeros to
	 * five digits and appended after a dot: parent "00" and id 42 give "00.00042", and child 7 of
	 * that gives "00.00042.00007". Ids above 99999 are appended whole, e.g. "00.123456".
	 */
	protected String createTreekey(String parentTreekey, int id) {
		
		String treekey = TREEKEY_root;
		
		if (parentTreekey != null) {
			
			treekey = parentTreekey;
			
			String value = String.valueOf(id);
			
			while (value.length() < TREEKEY_leaf_size) {
				value = "0" + value;
			}
			
			treekey += "." + value;
		}
		
		return treekey;
	}
	
	/**
	 * Delegates to the DAO held by the connection with object type TABLE; without a DAO the answer
	 * is false. connect itself must not be null.
	 */
	public boolean isTableExists(Connect connect, String tableName) {
		
		boolean result = false;
		IDAO dao = connect.getDAO();
		
		if (dao != null) {
			result = dao.isObjectExist(connect, OBJECT_DB_table, tableName);
		}
		
		return result;
	}
	
}
