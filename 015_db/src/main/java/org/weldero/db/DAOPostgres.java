/*
 * Reads PostgreSQL catalog metadata over JDBC and turns it into the program's Table, View, Routine
 * and Params objects. One PGConnection is held in a static field, so every instance shares the
 * connection opened by createConnection or passed to setConnection, and every query method needs
 * it open first. loadTableMetadata runs a fixed sequence (description, columns, indexes, foreign
 * keys, constraints), and each step fills the same TableMetaData, so later steps can rely on the
 * columns loaded earlier. Most query methods catch SQLException and record it as an exception
 * message rather than throwing, so a caller gets a null, empty or partial result and reads the
 * message afterwards.
 */
package org.weldero.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.objects.Column;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Constraint;
import org.weldero.db.objects.ForeignKey;
import org.weldero.db.objects.Index;
import org.weldero.db.objects.Node;
import org.weldero.db.objects.Param;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.TableMetaData;
import org.weldero.db.objects.View;
import org.postgresql.PGConnection;

/**
 * 
 * PostgreSQL DAO. Can load information for Tables, Views, Routines
 *
 */
public class DAOPostgres extends DAOImpl implements ICommon{
	/**
	 * Static, so the connection is shared by all instances; isConnected tests it for null and
	 * disconnect sets it back to null.
	 */
	private static PGConnection connection;
	private final String DRIVER_PostgreSQL = "org.postgresql.Driver";
	/**
	 * The port is formatted with %d and must be an int; host and database are inserted as given.
	 */
	private final String URL_HOST_PORT_DB = "jdbc:postgresql://%s:%d/%s";
	private final String URL_HOST_PORT = "jdbc:postgresql://%s:%d";
	private final String TABLE_EXISTS = "select table_name as name from information_schema.tables t where table_type = 'BASE TABLE' and table_schema = ? and table_name = ?";
	/**
	 * Every row gets status 1 and an empty created value; objsubid = 0 picks the description of
	 * the table itself rather than one of its columns.
	 */
	private final String TABLES_ON_SCHEMA_LOAD = "select c.oid as id,table_name as name,table_schema as schema, 1 as status, case when (description is null) then '' else description end as comment, '' as created from information_schema.tables t left join pg_catalog.pg_namespace ns on ns.nspname = t.table_schema left join pg_catalog.pg_class c on c.relname = t.table_name and c.relnamespace = ns.oid left join pg_catalog.pg_description co on co.objoid=c.oid and objsubid = 0 where table_schema = ? and table_type = 'BASE TABLE' order by table_schema, name";
	private final String TABLE_DESCR = "select c.oid as id, c.relhasoids as hasoids, c.relhaspkey as haspkey, c.relhasindex as hasindex, c.relhastriggers as hastriggers, a.rolname as owner, d.description as comment from pg_catalog.pg_class c left join pg_catalog.pg_namespace n on n.oid = c.relnamespace and n.nspname = ? left join pg_catalog.pg_description d on d.objoid = c.oid left join pg_catalog.pg_roles a on a.oid = c.relowner where c.relname = ?";
	/**
	 * Values go in through String.format inside E'' literals rather than bind parameters, so each
	 * one must pass through escapeLiteral first. Every column starts with keynum -1, and
	 * setPrimaryKeyColumns later numbers the key columns from 1. Length falls back to
	 * numeric_precision when there is no character length.
	 */
	private final String TABLE_COLUMNS = 	"select c.ordinal_position as colid,'0' as pkey,'-1' as keynum, c.column_name as name, c.data_type as type, "+
											"case when (c.character_maximum_length is null) then c.numeric_precision else c.character_maximum_length end as length, "+
											"case when (c.column_default is null) then '' else c.column_default end as default_, c.is_nullable as isnullable, "+
											"case when (co.description is null) then '' else co.description end as comment "+
											"from information_schema.columns c "+
											"left join pg_catalog.pg_namespace ns on ns.nspname=c.table_schema "+
											"left join pg_catalog.pg_class cl on cl.relname=c.table_name and cl.relnamespace=ns.oid "+
											"left join pg_catalog.pg_description co on co.objoid=cl.oid and co.objsubid = c.ordinal_position "+
											"where c.table_catalog = E'%s' and c.table_schema = E'%s' and c.table_name = E'%s' order by c.ordinal_position";
	/**
	 * unnest expands indkey into one row per key position, and keeping rows where unn = attnum
	 * pairs each position with its column name. array_agg then gathers the names of each index
	 * into an array whose text form is "{a,b}". Only ordinary tables (relkind 'r') are searched.
	 */
	private final String TABLE_INDEXES = 	"select index_name as name, isunique, isprimary, array_agg(column_name) as fields from ( "+
											"select t.relname as table_name, i.relname as index_name,ix.indisunique as isunique, ix.indisprimary as isprimary, a.attname as column_name, unnest(ix.indkey) as unn, a.attnum "+
											"from pg_catalog.pg_class t, pg_catalog.pg_class i, pg_catalog.pg_index ix, pg_catalog.pg_attribute a, pg_catalog.pg_namespace ns "+
											"where t.oid = ix.indrelid and i.oid = ix.indexrelid and a.attrelid = t.oid and a.attnum = ANY(ix.indkey) "+
											"and t.relkind = 'r' and ns.nspname = ? and t.relnamespace = ns.oid "+
											"order by t.relname, i.relname, generate_subscripts(ix.indkey,1)) sb where unn = attnum and table_name = ? "+
											"group by index_name, isunique, isprimary";
	/**
	 * conkey and confkey are arrays of attribute numbers, read as text such as "{1,3}";
	 * loadForeignKeys later replaces them with column names. The match type and the update and
	 * delete rules are passed to ForeignKey as the codes stored in the catalog.
	 */
	private final String TABLE_FOREIGNKEY = "select ct.conname as name, ct.conkey as column, f.oid as ref_oid, fn.nspname as ref_schema, f.relname as ref_table, ct.confkey as ref_col, "+
									"ct.confmatchtype as mathtype, ct.confupdtype as rule_update, ct.confdeltype as rule_delete "+
									"from pg_catalog.pg_class cl, pg_catalog.pg_namespace ns, pg_catalog.pg_constraint ct, pg_catalog.pg_class f, pg_catalog.pg_namespace fn "+
									"where cl.relnamespace = ns.oid and ns.nspname = ? and cl.relname = ? "+
									"and ct.connamespace = ns.oid and ct.conrelid = cl.oid "+
									"and ct.contype = 'f' and f.oid = ct.confrelid and fn.oid = f.relnamespace";
	/**
	 * %s takes a comma-separated list of ordinals, for example "2,5"; the two ? bind the schema
	 * and table whose columns are named.
	 */
	private final String REF_FOREIGNKEY = "select COLUMN_NAME as name from information_schema.COLUMNS where TABLE_SCHEMA = ? and TABLE_NAME = ? and ORDINAL_POSITION in (%s) order by ORDINAL_POSITION";
	/**
	 * Only check constraints (contype 'c') are read, with consrc giving their source text.
	 */
	private final String CONSTRAINT_LOAD = "select cn.conname as name, cn.consrc from pg_catalog.pg_class cl, pg_catalog.pg_namespace n, pg_catalog.pg_constraint cn "+
									"where n.nspname = ? and cl.relname = ? and cl.relnamespace = n.oid "+
									"and cn.connamespace = cl.relnamespace and cn.contype = 'c' and cn.conrelid = cl.oid";
	private final String VIEWS_LOAD = "select c.oid as id, n.nspname as schema, c.relname AS name, obj_description(c.oid) as comment from pg_class c left join pg_namespace n ON n.oid = c.relnamespace where c.relkind = 'v'::\"char\" order by n.nspname, c.relname";
	/**
	 * The relnamespace = n.oid condition drops views whose namespace did not match the bound
	 * schema, which limits the result to that schema.
	 */
	private final String VIEWS_SCHEMA_LOAD = "select c.oid as id, n.nspname as schema, c.relname AS name, obj_description(c.oid) as comment from pg_class c left join pg_namespace n ON n.oid = c.relnamespace and n.nspname = ? where c.relnamespace = n.oid and c.relkind = 'v'::\"char\" order by relname";
	/**
	 * Same filter as VIEWS_SCHEMA_LOAD, narrowed to one view name and adding its definition from
	 * pg_get_viewdef.
	 */
	private final String VIEW_SCHEMA_LOAD = "select c.oid as id, n.nspname as schema, c.relname AS name, obj_description(c.oid) as comment, pg_get_viewdef(c.oid) as \"body\" from pg_class c left join pg_namespace n ON n.oid = c.relnamespace and n.nspname = ? where c.relnamespace=n.oid and c.relkind = 'v'::\"char\" and c.relname = ?";
	/**
	 * The return type name in the fourth column decides whether loadRoutines reports a routine as
	 * a procedure or a function.
	 */
	private final String SELECT_ROUTINES = "select p.oid, n.nspname, p.proname, t.typname from pg_catalog.pg_proc p LEFT JOIN pg_catalog.pg_namespace n on n.oid =  p.pronamespace LEFT JOIN pg_catalog.pg_type t on t.oid = p.prorettype WHERE n.nspname = ?";
	/**
	 * The oid arrives as a string and is cast on the server, so loadRoutineParams(String) can bind
	 * it with setString.
	 */
	private final String ROUTINE_NAME = "select n.nspname, p.proname from pg_catalog.pg_proc p LEFT JOIN pg_catalog.pg_namespace n on n.oid =  p.pronamespace where p.oid=cast(? as oid)";
	/**
	 * The leading space lets the clause be appended directly after a query.
	 */
	private final String TEMPLATE_OFFSET = " offset %d limit %d";
	private final String PARAM_fields = "fields";
	private final String PARAM_hasoids = "hasoids";
	private final String PARAM_hastriggers = "hastriggers";
	public final String PARAM_consrc = "consrc";
	private final String VOID = "void";
	private final String COLUMN_NAME = "COLUMN_NAME";
	private final String TYPE_NAME = "TYPE_NAME";
	private final String COLUMN_TYPE = "COLUMN_TYPE";
	private final String PROCEDURE = "PROCEDURE";
	private final String FUNCTION = "FUNCTION";
	/**
	 * Column name reported by the driver for the row holding a routine's return type, which
	 * loadRoutineParams treats apart from real parameters.
	 */
	private final String PARAM_returnValue = "returnValue";
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Connection
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isPostgres(){
		return true;
	}
	
	@Override
	public Connection createConnection(Connect connect){
		// Clears any earlier message, so after the call the message reflects only this attempt.
		setExceptionMessage(null);
		String url = "";
		try
		{
			setConnect(connect);
			String host = connect.getHost();
			int port = connect.getPort();
			String db = connect.getDatabase();
			String user = connect.getLogin();
			String pwd = connect.getPassword();

			url = connect.getDatabase() != null && connect.getDatabase().length() > 0 ? 
					String.format(URL_HOST_PORT_DB, host, port, db) :
					String.format(URL_HOST_PORT, host, port);
			// Loading the class registers the PostgreSQL driver with DriverManager before
			// getConnection is called.
			Class.forName(DRIVER_PostgreSQL).newInstance();
			Properties properties = createProperties(user, pwd);
			// The returned connection is kept as a PGConnection, so the URL must resolve to the
			// PostgreSQL driver.
			connection = (PGConnection)DriverManager.getConnection(url, properties);
			logSQL(getClass().getName(), "createConnection", "connection created");
		} 
		catch (ClassNotFoundException cnfe) 
		{
			// Driver loading failures are only logged; the static field keeps its previous value,
			// and that value is returned.
			logError(null, "RegisterDriverManager", cnfe.getMessage());
		} 
		catch (InstantiationException ie) 
		{
			logError(null, "RegisterDriverManager", ie.getMessage());
		} 
		catch (IllegalAccessException iae) 
		{
			logError(null, "RegisterDriverManager", iae.getMessage());
		} 
		catch (SQLException e) 
		{
			System.out.println("SQLException.createConnection : "+e.getMessage());
			// A failed connect leaves the field null, so isConnected reports false afterwards.
			connection = null;
			logError(e);
		}
	    return (Connection)connection;
	}
	@Override
	public Connection getConnection(){
		return (Connection)connection;
	}
	@Override
	public boolean isConnected(){
		return connection != null;
	}
	@Override
	public void setConnection(Connection conn){
		// null is accepted and leaves the DAO disconnected; any other connection must implement
		// PGConnection.
		connection = (PGConnection)conn;
	}
	@Override
	public void disconnect(){
		// Does nothing when no connection is held.
		if (connection != null){
			try{
				((Connection)connection).close();
				// The field is cleared only after close succeeds; if close throws, the old
				// connection is kept and the error is logged.
				connection=null;
				logSQL(getClass().getName(), "disconnect", "");
			}
			catch (SQLException ex){
				logError(getClass().getName(), "disconnect",ex.getMessage());
			}
		}
	}
	
	@Override
	public String getOffsetLimit(int offset, int limit){
		// For offset 20 and limit 10 the result is " offset 20 limit 10".
		return String.format(TEMPLATE_OFFSET, offset, limit);
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Tables
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean isTableExists(String schema, String name){
		// Gives true only when a base table with that schema and name is found; an SQL error
		// leaves table null, so the result is false and the message is set.
		setExceptionMessage("");
		String table = null;
		try{
			PreparedStatement st = getConnection().prepareStatement(TABLE_EXISTS);
			st.setString(1, schema);
			st.setString(2, name);
			ResultSet rs = st.executeQuery();
			if (rs.next()){
				table = rs.getString("name");
			}
			st.close();
			rs.close();
		}catch (SQLException e){ createExceptionMessage(e);}
		
		return table != null;
	}	
	@Override
	public boolean isObjectExist(Connect connect, String objectType, String name){
		// Only the Table type is checked, matched case-insensitively against the enum name; any
		// other type gives false.
		if (objectType.equalsIgnoreCase(ObjectType.Table.name())){
			return isTableExists(connect.getSchema(), name);
		}
		return false;
	}
	private String escapeLiteral(String value){
		if (value == null){
			return null;
		}
		// Inside E'' literals a backslash is an escape character, so backslashes are doubled first
		// and then quotes; for example it's becomes it''s, and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	private String extractSchemaName(String schema){
		String name = schema;
		if (schema != null && schema.length() > 0){
			// Only a "(" after the first character triggers extraction, which takes the text after
			// the first ")" and drops the last character; for example "db(1)sales;" gives "sales",
			// while "(x)" is returned unchanged.
			if (schema.indexOf("(") > 0){
				name = schema.substring(schema.indexOf(")") + 1, schema.length() - 1);
			}
			
		}
		return name;
	}
	
	@Override
	public List<Table> loadTables(String schema){
		setExceptionMessage("");
		// Stays null if preparing or running the query fails.
		List<Table> list = null;
		
		try{
			PreparedStatement st = getConnection().prepareStatement(TABLES_ON_SCHEMA_LOAD);
			st.setString(1, schema);
			ResultSet rs = st.executeQuery();
			list = loadTables(rs, Provider.Postgres);
			// Each table is stamped with the database of the current connect settings, which
			// loadTableMetadata later passes to TABLE_COLUMNS.
			if (list.size() > 0){
				for (Table rec: list){
					rec.setDatabase(connect.getDatabase());
				}
			}
			st.close();
			rs.close();
		}catch (SQLException e){ createExceptionMessage(e);}
		
		return list;
	}
	
	private void loadTableDescription(Table table){
		try (PreparedStatement st = getConnection().prepareStatement(TABLE_DESCR)){
			// The schema is run through extractSchemaName before binding, as in the other
			// per-table loaders.
			st.setString(1, extractSchemaName(table.getSchema()));
			st.setString(2, table.getName());
			ResultSet rs = st.executeQuery();
			
			if (rs.next()){
				table.setId(rs.getInt("id"));
				table.addDescriptionNode(new Node(PARAM_hasoids, Boolean.toString(rs.getBoolean(PARAM_hasoids))));
				table.addDescriptionNode(new Node(PARAM_hastriggers, Boolean.toString(rs.getBoolean(PARAM_hastriggers))));
				// JDBC matches column labels case-insensitively, so "COMMENT" reads the comment
				// column.
				table.setComment(rs.getString("COMMENT"));
				table.addDescriptionNode(new Node("owner", rs.getString("owner")));
			}
			
			st.close();
			rs.close();
		}catch (SQLException e){ createExceptionMessage(e);}
	}
	/**
	 * Strips one pair of braces from PostgreSQL array text, so "{id,name}" becomes "id,name"; text
	 * without both braces is returned unchanged, and null content throws NullPointerException.
	 */
	private String extractCurlyBracketContent(String content){
		String result = content;
		if (content.startsWith("{") && content.endsWith("}")){
			result = result.substring(1);
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}
	/**
	 * Requires the columns to be loaded; with none, even the key name is not recorded. Key columns
	 * are numbered from 1 in the order of fields, matched case-insensitively, and names that match
	 * no column use up no number; for example fields "b,a" give b keynum 1 and a keynum 2.
	 */
	private void setPrimaryKeyColumns(Table table, String name, String fields){
		if (table.getColumns().size() > 0){
			String[] list = fields.split(",");
			int num = 1;
			table.getMetadata().setPrimaryKey(name);
			for (int i = 0; i < list.length; i++){
				for(int j = 0; j < table.getColumns().size(); j++){
					Column column = table.getColumns().get(j);
					if (column.getName().equalsIgnoreCase(list[i])){
						column.setKeynum(num++);
						break;
					}
				}
			}
		}
	}
	private void loadIndexes(Table table){
		try {
			PreparedStatement st = getConnection().prepareStatement(TABLE_INDEXES);
			st.setString(1, extractSchemaName(table.getSchema()));
			st.setString(2, table.getName());
			ResultSet rs = st.executeQuery();
			while (rs.next()){
				String name = rs.getString("name");
				String unique = "";
				if (rs.getBoolean("isunique")){
					// The marker is "UNIQUE" for unique indexes and empty otherwise.
					unique = "unique".toUpperCase();
				}
				
				boolean primary = rs.getBoolean("isprimary");
				String fields = rs.getString(PARAM_fields);
				fields = extractCurlyBracketContent(fields);
				
				// The primary key index is not added to the index list; it sets the key name and
				// numbers the key columns instead.
				if (!primary){
					Index index = new Index(name, "", fields, unique);
					index.setProvider(Provider.Postgres);
					table.addIndex(index);
				}else{
					setPrimaryKeyColumns(table, name, fields);
				}
			}
			rs.close();
			st.close();
		}catch (SQLException e){ createExceptionMessage(e);}		
	}
	public void loadForeignKeys(Table table){
		if (table.getColumns() == null || table.getColumns().size() == 0){
			// columns must be defined
			return;
		}
		String sql = TABLE_FOREIGNKEY;
		try {
			PreparedStatement st = getConnection().prepareStatement(sql);
			st.setString(1, extractSchemaName(table.getSchema()));
			st.setString(2, table.getName());
			ResultSet rs = st.executeQuery();
			String desc = null;
			
			while (rs.next()){
				// Fields and ref_fields hold raw ordinal arrays at this point; both are replaced
				// with names further down.
				ForeignKey foreignKey = new ForeignKey(rs.getString("name"), rs.getString("column"), rs.getString("ref_schema"), rs.getString("ref_table"), rs.getString("ref_col"), rs.getString("rule_update"), rs.getString("rule_delete"), Provider.Postgres);
				foreignKey.setMathtype(rs.getString("mathtype"));
				foreignKey.setRef_oid(rs.getInt("ref_oid"));
				table.addForeignKey(foreignKey);
				
				// column ordinals -> column names
				desc = extractCurlyBracketContent(foreignKey.getFields());
				
				String columns = "";
				String[] list = desc.split(",");
				for (int i = 0; i < list.length; i++){
					if (i > 0){
						columns += ",";
					}
					// Maps each 1-based attribute number to its name by ORDINAL_POSITION, which
					// equals the attribute number, so gaps left by dropped columns do not shift
					// names. For example, conkey "{1,3}" becomes "1,3" and then the names of
					// columns 1 and 3, such as "id,name".
					PreparedStatement cst = getConnection().prepareStatement(String.format(REF_FOREIGNKEY, list[i]));
					cst.setString(1, extractSchemaName(table.getSchema()));
					cst.setString(2, table.getName());
					ResultSet crs = cst.executeQuery();
					// An ordinal with no matching column adds nothing, leaving an empty entry
					// between the commas.
					if (crs.next()){
						columns += crs.getString("name");
					}
					crs.close();
					cst.close();
				}
				foreignKey.setFields(columns);
			}
			rs.close();
			st.close();
			
			// The second pass names the referenced columns by looking up the referenced schema and
			// table, all ordinals in one query.
			if (table.getMetadata().getForeignKeys().size() > 0){
				for (int i=0; i < table.getMetadata().getForeignKeys().size(); i++){
					ForeignKey foreignKey = table.getMetadata().getForeignKeys().get(i);
					desc = extractCurlyBracketContent(foreignKey.getRef_fields());
							sql = String.format(REF_FOREIGNKEY, desc);
							st = getConnection().prepareStatement(sql);
							st.setString(1, foreignKey.getRef_schema());
							st.setString(2, foreignKey.getRef_table());
							rs = st.executeQuery();
							String columns = "";
							// Names come back in ORDINAL_POSITION order rather than confkey order,
							// so confkey "{2,1}" gives the name of column 1 first.
							while (rs.next()){
								if (columns.length() > 0){
									columns += ",";
								}	
									columns += rs.getString("name");
								}
							rs.close();
							st.close();	
					foreignKey.setRef_fields(columns);
				}
			}
		}catch (SQLException e){ createExceptionMessage(e);}		
	}
	private void loadConstraints(Table table){
		try{
			PreparedStatement st = getConnection().prepareStatement(CONSTRAINT_LOAD);
			st.setString(1, extractSchemaName(table.getSchema()));
			st.setString(2, table.getName());
			ResultSet rs = st.executeQuery();
			while (rs.next()){
				// The consrc column supplies each constraint's source text.
				table.addConstraint(new Constraint(rs.getString("name"), rs.getString(PARAM_consrc), Provider.Postgres));
			}
			rs.close();
			st.close();
			
		}catch (SQLException e){ createExceptionMessage(e);}
	}
	@Override
	public void loadTableMetadata(Table table){
		// A fresh TableMetaData keeps repeated calls from adding onto indexes, keys and
		// constraints from an earlier load.
		table.setMetadata(new TableMetaData());
		loadTableDescription(table);
		// The database comes from table.getDatabase, which loadTables sets from the connect
		// settings.
		String sql = String.format(TABLE_COLUMNS, escapeLiteral(table.getDatabase()), escapeLiteral(extractSchemaName(table.getSchema())), escapeLiteral(table.getName()));
		loadColumnsDescr(sql, table, Provider.Postgres);
		// Indexes and foreign keys come after the columns, because setPrimaryKeyColumns and
		// loadForeignKeys both read them.
		loadIndexes(table);
		loadForeignKeys(table);
		loadConstraints(table);
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Views
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public List<View> loadViews(String schema){
		// A null or empty schema selects views from every schema, and no parameter is bound.
		boolean bySchema = schema != null && schema.length() > 0;
		String sql = bySchema ? VIEWS_SCHEMA_LOAD : VIEWS_LOAD;
		setExceptionMessage("");
		// The list is never null; if reading fails partway, the views read so far are returned.
		List<View> list = new ArrayList<View>();
		try{
			PreparedStatement st = getConnection().prepareStatement(sql);
			if (bySchema){
				st.setString(1, schema);
			}
			ResultSet rs = st.executeQuery();
			while (rs.next()){
				View view = new View(Provider.Postgres);
				view.setId(rs.getString("id"));
				view.setSchema(rs.getString("schema"));
				view.setName(rs.getString("name"));
				view.setComment(rs.getString("COMMENT"));
				list.add(view);
			}
			st.close();
			rs.close();
		}catch (SQLException e){ createExceptionMessage(e);}
		
		return list;
	}
	@Override
	public void loadViewBody(View view){
		setExceptionMessage("");
		try{
			PreparedStatement st = getConnection().prepareStatement(VIEW_SCHEMA_LOAD);
			st.setString(1, view.getSchema());
			st.setString(2, view.getName());
			ResultSet rs = st.executeQuery();
			if (rs.next()){
				view.setSql(rs.getString("body"));
				view.setComment(rs.getString("COMMENT"));
			}
			// Columns are loaded even when no view row matched, using the same information_schema
			// query as tables.
			String sql = String.format(TABLE_COLUMNS, escapeLiteral(view.getDatabase()), escapeLiteral(view.getSchema()), escapeLiteral(view.getName()));
			loadColumnsDescr(sql, view, Provider.Postgres);
			st.close();
			rs.close();
		}catch (SQLException e){ createExceptionMessage(e);}
	}	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Routines
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public List<Routine> loadRoutines(String schema){
		// Resets the message to null, where the view and table loaders reset it to an empty
		// string.
		setExceptionMessage(null);
		List<Routine> list = new ArrayList<>();
		
		try {
			PreparedStatement st = getConnection().prepareStatement(SELECT_ROUTINES);
			st.setString(1, schema);
			ResultSet rs = st.executeQuery();
			try	{
				while(rs.next()){
					Routine routine = new Routine();
					routine.setSchema(schema);
					routine.setId(rs.getInt(1));
					routine.setSchema(rs.getString(2));
					routine.setName(rs.getString(3));
					routine.setProvider(Provider.Postgres);
					
					// routines returning void are treated as procedures
					String type = rs.getString(4);
					String protype = type.equalsIgnoreCase(VOID) ? PROCEDURE : FUNCTION;
					routine.setType(protype);
					list.add(routine);
				}
			}			
			catch (SQLException e){
				// A failure while reading rows returns null, while a failure preparing or running
				// the query returns an empty list.
				list = null;
				setExceptionMessage(e.getMessage());
			}
			st.close();
			rs.close();
		} catch (SQLException e1) {
			setExceptionMessage(e1.getMessage());
		}
		
		return list;
	}
	
	@Override
	public Params loadRoutineParams(Routine routine) {
		Params rpars = null;
		try{
			DatabaseMetaData dbmd = getConnection().getMetaData();
			// Schema and name are passed as patterns, and the catalog argument is null.
			ResultSet rset = dbmd.getProcedureColumns(null, routine.getSchema(), routine.getName(), null);
			ResultSetMetaData rsmd = rset.getMetaData();
			int cols = rsmd.getColumnCount();
			while (rset.next()){
				// The name is a pattern that also matches overloads and names where "_" stands for
				// any character: only the rows of this routine, named <name>_<oid>, are read.
				if (!(routine.getName() + "_" + routine.getId()).equals(rset.getString("SPECIFIC_NAME"))){
					continue;
				}
				// Created on the first matching row, so a routine with no matching rows returns
				// null.
				if (rpars == null){
					rpars = new Params();
				}
				String cname = null;
				String ctype = null;
				String inout = null;
				
				// Picks COLUMN_NAME, TYPE_NAME and COLUMN_TYPE by label, skipping null values; a
				// return row leaves the mode null.
				for (int i = 1; i <= cols; i++) {
					if (rset.getString(i) != null){
						if (rsmd.getColumnLabel(i).equalsIgnoreCase(COLUMN_NAME)){
							cname = rset.getString(i);
						}else if (rsmd.getColumnLabel(i).equalsIgnoreCase(TYPE_NAME)){
							ctype = rset.getString(i);
						}else if (rsmd.getColumnLabel(i).equalsIgnoreCase(COLUMN_TYPE)){
							if (rset.getInt(i) != DatabaseMetaData.procedureColumnReturn){
								
								if (rset.getInt(i) == DatabaseMetaData.procedureColumnOut){
									inout = "OUT";
								}else
									if (rset.getInt(i) == DatabaseMetaData.procedureColumnInOut){
										inout = "INOUT";
									}else
										if (rset.getInt(i) == DatabaseMetaData.procedureColumnIn){
											inout = "IN";
										}
							}
						}
					}
				}
				// The return row only sets the return type, and a void type leaves it unset.
				if (cname.equalsIgnoreCase(PARAM_returnValue)){
					if (!ctype.equalsIgnoreCase(VOID)){
						rpars.setReturns(ctype);
					}
				}else{
					// Parameters are added only when both name and type were found.
					if (cname != null && ctype != null){
						Param param = new Param();
						param.setArgname(cname);
						param.setArgtype(ctype);
						param.setArgmode(inout);
						rpars.getParams().add(param);
					}
				}
			}
			
			rset.close();
		}catch (SQLException e) {
			// Errors are only printed, and whatever was collected before the failure is returned.
			System.out.println("loadRoutineParams : " + e.getMessage());
		}
		
		return rpars;
	}
	@Override
	public Params loadRoutineParams(String routine_id) {
		String schema = null;
		String name = null;
		try {
			// Looks up the schema and name of the routine whose oid is given as a string.
			PreparedStatement s = getConnection().prepareStatement(ROUTINE_NAME);
			s.setString(1, routine_id);
			ResultSet rs = s.executeQuery();
			if (rs.next()){
				schema = rs.getString(1);
				name = rs.getString(2);
			}
			s.close();
			rs.close();
		} catch (SQLException e) {
		}
		// If the lookup failed or found nothing, the result is null and no error message is
		// recorded.
		if (schema != null && name != null){
			Routine routine = new Routine();
			// The oid string is parsed into the routine id, so the SPECIFIC_NAME check in
			// loadRoutineParams can compare name_oid.
			routine.setId(Integer.valueOf(routine_id));
			routine.setSchema(schema);
			routine.setName(name);
			return loadRoutineParams(routine);
		}else {
			return null;
		}
	}
}
