/*
 * Base IDAO implementation that holds the JDBC reading, error-text and logging code for
 * provider-specific subclasses. Its connection, last error text and OSGi LogService are static, so
 * every instance shares them. Query methods take statements from getConnection(), which subclasses
 * supply. Failures are recorded in EXCEPTION_MESSAGE for callers to read afterwards through
 * getExceptionText or getExceptionMessage rather than thrown. loadData turns query rows into
 * vectors typed by column, and the metadata loaders turn rows into Table and Column objects per
 * provider.
 */
package org.weldero.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.interfaces.ISQLConst;
import org.weldero.db.objects.Column;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class DAOImpl implements IDAO, ISQLConst, ICommon {

	/**
	 * Static, so setConnect on any instance changes the Connect that every instance returns.
	 */
	protected static Connect connect = null;
	
	public final String MSG_EXCEPTION = "Exception "; 

	/**
	 * Shared by all instances. execSQL resets it to null and the public loadData resets it to an
	 * empty string before running, so afterwards it describes only the latest of those calls.
	 */
	protected static String EXCEPTION_MESSAGE = null;

	protected String CHARSET = "UTF-8";

	// human names for global methods 
	protected final String VOID_createConnection = "createConnection";
	protected final String VOID_disconnect = "disconnect"; 
	protected final String ERROR_code = "errorCode=";
	protected final String CONNECTION_created = "connection created";
	public boolean requestInterrupted = false;

	public static String COLON_separator = " : ";
	public static String FORMAT_date = "yyyy-MM-dd";
	public static String FORMAT_time = "HH:mm:ss";
	protected final String REGISTER_DRIVER = "RegisterDriverManager";
	protected final String voidExecSQL = "execSQL";

	private static ServiceTracker<Object, Object> logServiceTracker;
	private static LogService logService = null;

	/**
	 * SQL text is logged one level past LOG_DEBUG (4 in the OSGi log service), i.e. at 5, outside
	 * the standard levels.
	 */
	private static int LOG_LEVEL_SQL = LogService.LOG_DEBUG + 1;
	
	private static final String is_nullable = "isnullable";
	public final static String auto_increment = "auto_increment";
	private static final String auto_inc_start = "auto_inc_start";
	private static final String auto_incrementic = "auto_incrementic";

	/**
	 * Opens the logger before returning the module; until this runs with a context, every log
	 * method does nothing.
	 */
	public static DAOImpl createDataModule(Provider provider, BundleContext context, boolean logOn, boolean stdoutOn)
	{
		openLogger(context, logOn, stdoutOn);

		// the Postgres module is created for every provider
		DAOImpl dm = new DAOPostgres();
		
		return dm;
	}

	@Override
	public Connect getConnect() {
		return connect;
	}

	@Override
	public void setConnect(Connect conn) {
		connect = conn;
	}

	@Override
	public Connection createConnection(Connect conn) {
		return null;
	}

	protected void initFields(Field[] publicFields)
	{
	}

	/**
	 * The tracker is queried once. If no LogService is registered at that moment, logService stays
	 * null and all logging is silently skipped.
	 */
	private static void openLogger(BundleContext context, boolean logOn, boolean stdoutOn) {

		if (context != null && (logOn || stdoutOn))
		{
			logServiceTracker = new ServiceTracker<Object, Object>(context, LogService.class.getName(), null);
			logServiceTracker.open();
			logService = (LogService) logServiceTracker.getService();
		}
	}

	/**
	 * Joins the class and procedure names with a dot and adds the message after " : ".
	 * ("DAOPostgres", "execSQL", "failed") gives "DAOPostgres.execSQL : failed"; (null, null,
	 * "failed") gives just "failed". With no names the message is returned as is, even if null.
	 */
	private String createLogText(String className, String procName, String msg)
	{
		String text = "";
		
		if (className != null && procName != null)
			text = className + "." + procName;
		else
		if (className != null)
			text = className;
		else
		if (procName != null)
			text = procName;

		if (text.length() > 0)
		{
			if (msg != null && msg.length() > 0)
			{
				text += COLON_separator + msg;
			}
		}
		else
			text = msg;
		
		return text;
	}
	
	protected void logInfo(String className, String procName, String msg)
	{
		if (logService != null)
		{
			logService.log(LogService.LOG_INFO, createLogText(className, procName, msg));
		}
	}

	protected void logSQL(String className, String procName, String msg)
	{
		if (logService != null)
		{
			int level = LOG_LEVEL_SQL;
			logService.log(level, createLogText(className, procName, msg));
		}
	}

	protected void logError(String className, String procName, String msg)
	{
		if (logService != null)
		{
			logService.log(LogService.LOG_ERROR, createLogText(className, procName, msg));
		}
	}

	protected void logDebug(String className, String procName, String msg)
	{
		if (logService != null)
		{
			logService.log(LogService.LOG_DEBUG, createLogText(className, procName, msg));
		}
	}

	/**
	 * Flattens the message to one line and appends the code, e.g. " (errorCode=42)", then stores
	 * it as the exception text. The code and the message are logged as two separate entries. A
	 * newline at index 0 is not replaced because the test is > 0.
	 */
	protected void logError(SQLException e)
	{
		String msg = e.getMessage(); 
		if (msg.indexOf("\n") > 0) {
			String tmp = msg.replace("\n", " ");
			msg = tmp;
		}
		msg += " (" + ERROR_code + String.valueOf(e.getErrorCode()) + ")";
		
		setExceptionMessage(msg);

		logError(this.getClass().getName(), ERROR_code, String.valueOf(e.getErrorCode()));
		logError(this.getClass().getName(), VOID_createConnection, msg);
	}
	
	protected void RegisterDriverManager() {
		
	}

	@Override
	public Connection getConnection() {
		return null;
	}

	public void setConnection(Connection conn) {
		
	}

	public boolean isConnected() {
		return false;
	}

	@Override
	public void disconnect() {
	}

	/**
	 * Login and password must be non-null, since Properties rejects null values.
	 */
	protected Properties createProperties(String login, String password)
	{
		Properties properties = new Properties();
		properties.setProperty("user", login);
		properties.setProperty("password", password);
		properties.setProperty("useUnicode", Boolean.TRUE.toString());
		properties.setProperty("characterEncoding", "UTF-8");
		
		return properties;
	}

	/**
	 * Produces text such as "Exception (42) message" from the error code and message.
	 */
	protected void createExceptionMessage(SQLException e)
	{
		EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
							.append(" ").append(e.getMessage()).toString();
	}

	@Override
	public String getExceptionText() {
		return EXCEPTION_MESSAGE;
	}

	@Override
	public boolean isDerby() {
		return false;
	}

	@Override
	public boolean isMySQL() {
		return false;
	}

	@Override
	public boolean isPostgres() {
		return true; // always Postgres
	}

	@Override
	public boolean isMSSQL() {
		return false;
	}

	@Override
	public boolean isOracle() {
		return false;
	}

	/**
	 * Returns true only when a connection exists and the statement ran. With no connection it
	 * returns false and leaves the error text null. On failure the statement is closed, the
	 * trimmed message with its code is stored, and both the message and the SQL are logged.
	 */
	@Override
	public boolean execSQL(String sql)
	{
		boolean result = false;
		EXCEPTION_MESSAGE = null;
		Statement statement = null;

		try {
			if (getConnection() != null)
			{
				statement = getConnection().createStatement();
				statement.execute(sql);
				statement.close();
				statement = null;
				
				result = true;
			}
		} catch (SQLException e)
		{
			closeStatement(statement);
			EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
								.append(" ").append(e.getMessage().trim()).toString();
			
			logError(this.getClass().getSimpleName(), voidExecSQL, EXCEPTION_MESSAGE);
			logError(this.getClass().getSimpleName(), voidExecSQL, sql);
		}

		return result;
	}
	
	public String getExceptionMessage()
	{
		return EXCEPTION_MESSAGE;
	}
	
	public void setExceptionMessage(String msg)
	{
		EXCEPTION_MESSAGE = msg;
	}

	private void closeStatement(Statement stmt)
	{
		if (stmt != null)
		{
			try {
				stmt.close();
			} catch (SQLException e) {
				// the first error is the one reported
			}
		}
	}

	@Override
	public String getOffsetLimit(int offset, int limit) {
		return "";
	}
	
	@Override
	public String getOffsetLimit(String sql, int offset, int limit) {
		return "";
	}
	
    //
	// Table methods
    //
	
	private void loadData(ResultSet rs, Column[] columns, Vector<Vector<Object>> data, int first_col)
	{
		Vector<Object> record;

		int offs = first_col;
		String type;
		Object value;
		
		try {
			while(rs.next())
			{
				record = new Vector<Object>();
				for (int i = 0; i < columns.length; i++)
				{
					type = columns[i].getType().toLowerCase();
					value = null;
					// The order of tests matters: "int" must start the type, so "integer" is read
					// here, while "bigint" skips this branch and reaches getLong further down.
					if (type.indexOf("int") == 0)
					{
						value = rs.getInt(i + 1 + offs);
					}
					else
					if (type.indexOf("char") >= 0)
					{ 
						value = rs.getString(i + 1 + offs);
					}
					else
					if (type.equalsIgnoreCase("array"))
					{ 
						// The text form comes back wrapped in braces; SQL NULL stays null.
						String tmp = rs.getString(i + 1 + offs);
						if (tmp != null)
							value = "{" + tmp + "}";
					}
					else
					if (type.indexOf("decimal") == 0 || type.indexOf("double") == 0)
					{ 
						value = rs.getDouble(i + 1 + offs);
					}
					else
					if (type.equalsIgnoreCase("numeric") || type.equalsIgnoreCase("number"))
					{ 
						value = (BigDecimal) rs.getObject(i + 1 + offs);
					}
					else
					if (type.indexOf("date") >= 0)
					{ 
						// Any type containing "date", such as datetime, is taken here before the
						// timestamp test is reached.
						value = (Date) rs.getObject(i + 1 + offs);
					}
					else
					if (type.indexOf("timestamp") >= 0)
					{
						Timestamp ts = rs.getTimestamp(i + 1 + offs);
						if (ts != null)
							value = new java.util.Date(ts.getTime());
					}
					else
					if (type.indexOf("bigint") >= 0)
					{ 
						value = rs.getLong(i + 1 + offs);
					}
					else
					if (type.equalsIgnoreCase("float"))
					{ 
						value = rs.getFloat(i + 1 + offs);
					}
					else
					if (type.equalsIgnoreCase("boolean"))
					{ 
						value = new Boolean(rs.getBoolean(i + 1 + offs));
					}
					else
					if (type.equalsIgnoreCase("time"))
					{ 
						value = rs.getTime(i + 1 + offs);
					}
					else
					if (type.equalsIgnoreCase("text"))
					{
						// Only the exact type "text" is read in full, through readText and by
						// column name rather than position.
						value = readText(rs, columns[i].getName());
					}
					else
					if (type.indexOf("text") >= 0 || type.indexOf("bytea") == 0)
					{
						// Other types starting with "text" or "bytea" yield a placeholder string
						// instead of their contents. Other types that merely contain "text" stay
						// null, like any unmatched type.
						if (type.startsWith("text"))
							value = "<text>";
						else
						if (type.startsWith("bytea"))
							value = "<bytea>";
					}
					
					record.add(value);
				}
				data.add(record);
				
				if (requestInterrupted)
					break;
			}
		} catch (Exception e) {
			System.err.println("DAOImpl.loadData : " + e.getMessage());
			EXCEPTION_MESSAGE = MSG_EXCEPTION + e.getMessage();
		}
	}

	/**
	 * The bytes are decoded with CHARSET. Errors return null.
	 */
	protected String readText(ResultSet rs, String field)
	{
		// Copies the stream byte by byte into memory and decodes it all at once, so multi-byte
		// characters are not split. The finally block closes the stream only when reading failed
		// part way, because the normal path has already closed it and set is to null.
		String text;
        InputStream is = null;
		int ch;

		text = null;
		try {
			{
				is = rs.getBinaryStream(field);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((ch = is.read()) != -1) {
					bos.write(ch);
				}
				text = bos.toString(CHARSET);
				
				is.close();
				is = null;
			} 
		} catch (SQLException | IOException e) {
			// the error text is kept, null is returned
			EXCEPTION_MESSAGE = MSG_EXCEPTION + e.getMessage();
		} finally {
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					// the read error is the one reported
				}
			}
		}
		
		return text;
	}

	@Override
	public Vector<Vector<Object>> loadData(String sql, Column[] columns)
	{
		// Reset to an empty string, not null, so after the call a non-empty value means an error
		// occurred.
		EXCEPTION_MESSAGE = "";
		requestInterrupted = false;

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			int first_col = 0;
			// A nested Oracle paging query puts ROWNUM in the first column, so reading starts one
			// column later. The > 0 test means a query that itself begins with "SELECT ROWNUM" is
			// not shifted. This applies only where a subclass reports Oracle.
			if (this.isOracle() && sql.indexOf("SELECT ROWNUM") > 0)
			{
				first_col = 1;
			}
			loadData(rset, columns, data, first_col);
			stmt.close();
			rset.close();
			
		} catch (SQLException e) {
			closeStatement(stmt);
			// An SQL error gives null for the whole result rather than a partial list.
			data = null;
			EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
								.append(" ").append(e.getMessage()).toString();
		}

		return data;
	}
	
	@Override
	public List<Table> loadTables(String schema) {
		return new ArrayList<Table>();
	}

	/**
	 * The query must return id, schema, name, status, created and COMMENT, plus engine and
	 * collation for MySQL and isSystem and comment_name for MSSQL. Derby ids are read as text into
	 * the guid, and for MySQL the schema column fills the database. An SQLException ends reading
	 * and returns the tables built so far.
	 */
	protected List<Table> loadTables(ResultSet rs, Provider provider)
	{
		List<Table> list = new ArrayList<Table>();
		
		try {

			while (rs.next()) 
			{
				Table table = new Table(provider);
				
				if (Provider.DerbyEmbedded != provider) {
					table.setId(rs.getInt("id"));
				} else {
					table.setGuid(rs.getString("id"));
				}
				
				if (Provider.MySQL != provider) {
					table.setSchema(rs.getString("schema"));
				} else {
					table.setDatabase(rs.getString("schema"));
				}
				
				table.setName(rs.getString("name"));
				table.setStatus(rs.getString("status"));
				table.setCreated(rs.getString("created"));
				table.setComment(rs.getString("COMMENT"));
				
				if (Provider.MySQL == provider) {
					table.setEngine(rs.getString("engine"));
					table.setCollation(rs.getString("collation"));
				}
				else if (Provider.MSSQL == provider) {
					boolean isSystem = rs.getInt("isSystem") == 1;
					table.setIsSystem(isSystem);
					table.setComment_name(rs.getString("comment_name"));
				}

				list.add(table);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * Reads name, type, length, isnullable, default_ and keynum, then adds provider-specific
	 * fields. Returns null on any SQLException, which both loadColumnsDescr methods treat as a
	 * failed load.
	 */
	private Column createColumn(ResultSet rs, Provider provider) {
		
		Column column = null;
		
		try {
			boolean isnullable;
			// Nullability comes as YES/NO from Postgres, Y/N from Oracle, and as a value
			// getBoolean can read from the others.
			if (provider == Provider.Postgres)
			{
				isnullable = rs.getString(is_nullable).equalsIgnoreCase("YES");
			}
			else if (provider != Provider.Oracle)
			{
				isnullable = rs.getBoolean(is_nullable);
			}
			else
			{
				isnullable = rs.getString(is_nullable).equalsIgnoreCase("Y");
			}
			column = new Column(rs.getString("name"), rs.getString("type"), rs.getLong("length"), isnullable, rs.getString("default_"), rs.getInt("keynum"), provider);
			if (provider == Provider.MySQL)
			{
				column.setComment(rs.getString("COMMENT"));
				column.setAuto_incr(rs.getString(auto_increment));
			}
			else
			if (provider == Provider.Postgres)
			{
				column.setComment(rs.getString("COMMENT"));
			}
			else
			if (provider == Provider.Oracle)
			{
				column.setComment(rs.getString("COMMENT"));
				// When a precision is present, it also replaces the column length.
				if (rs.getInt("precision") > 0)
				{
					column.setLength(rs.getInt("precision"));
					column.setPrecision(rs.getInt("precision"));
					column.setScale(rs.getInt("scale"));
				}
			}
			else
			if (provider == Provider.MSSQL)
			{
				column.setAuto_incr(rs.getString(auto_increment));
				
				// Start and step are read only for identity columns, i.e. when auto_increment is
				// non-empty.
				if (column.getAuto_incr().length() > 0)
				{
					column.setIncr_start(rs.getLong(auto_inc_start));
					column.setIncr_value(rs.getLong(auto_incrementic));
				}
			}
			else
			if (provider == Provider.DerbyEmbedded)
			{
				// Overrides the nullability read above: type "INTEGER NOT NULL" becomes "INTEGER"
				// with nullable false, and a type without NOT NULL is marked nullable.
				String type = column.getType();
				boolean isNullable = true;
				
				// Derby reports NOT NULL as part of the type
				if (type.endsWith(" NOT NULL") || type.indexOf(" NOT NULL ") > 0)
				{
					isNullable = false;
					type = type.replace("NOT NULL", "").trim();
				}
				column.setType(type);
				column.setIsnullable(isNullable);
				
				if (column.isInteger(type))
				{
					column.setAuto_incr(rs.getString(auto_increment));
					
					if (column.getAuto_incr().length() > 0)
					{
						column.setIncr_start(rs.getLong(auto_inc_start));
						column.setIncr_value(rs.getLong(auto_incrementic));
					}
				}
			}
		} catch (SQLException e) {
			EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
					.append(" ").append(e.getMessage()).toString();
		}

		return column;
	}

	/**
	 * A null column or an SQL error clears all columns, so the table ends up either complete or
	 * empty, never partial, and the error text is kept.
	 */
	protected void loadColumnsDescr(String sql, Table table, Provider provider)
	{
		Statement s = null;
		try {
			s = getConnection().createStatement();

			ResultSet rs = s.executeQuery(sql);
			
			while (rs.next())
			{
				Column column = createColumn(rs, provider);
				if (column == null)
				{
					table.getColumns().clear();
					break;
				}
				table.addColumn(column);
			}
			
			s.close();
			rs.close();
		} catch (SQLException e) {
			closeStatement(s);
			table.getColumns().clear();
			EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
								.append(" ").append(e.getMessage()).toString();
		}
	
	}
	
	/**
	 * Follows the same loading rules as the Table version, but also logs the failure.
	 */
	protected void loadColumnsDescr(String sql, View view, Provider provider)
	{
		Statement s = null;
		try {
			s = getConnection().createStatement();
			
			ResultSet rs = s.executeQuery(sql);
			
			while (rs.next())
			{
				Column column = createColumn(rs, provider);
				if (column == null)
				{
					view.getColumns().clear();
					break;
				}
				view.addColumn(column);
			}
			
			s.close();
			rs.close();
		} catch (SQLException e) {
			closeStatement(s);
			view.getColumns().clear();
			EXCEPTION_MESSAGE = (new StringBuilder()).append(MSG_EXCEPTION).append("(").append(e.getErrorCode()).append(")")
								.append(" ").append(e.getMessage()).toString();
			logError(this.getClass().getName(), "loadColumnsDescr", EXCEPTION_MESSAGE);
		}
	
	}
	
	@Override
	public boolean isObjectExist(Connect connect, String objectType, String name) {
		return false;
	}

	@Override
	public void loadTableMetadata(Table table) {

		return;
	}

	@Override
	public List<View> loadViews(String schema) {
		return null;
	}

	@Override
	public void loadViewBody(View view) {

		return;
	}

	@Override
	public Params loadRoutineParams(Routine routine) {
		return null;
	}

	@Override
	public Params loadRoutineParams(String routine_id) {
		return null;
	}

	@Override
	public List<Routine> loadRoutines(String schema) {
		return null;
	}
	
	@Override
	public List<Routine> loadRoutines(String database, String schema) {
		return null;
	}

	public String createDateTimeToChar(String fieldType, String fieldName)
	{
		return "";
	}
	
	public void readBLOBToByte(String sql) throws SQLException
	{
	}
	
	public void readCLOBToByte(String sql) throws SQLException
	{
	}
	
	public void readLONGToByte(String sql) throws SQLException
	{
	}
	
	public void updateBLOB(String schema, String table, String field, String where, ByteArrayInputStream bis) throws IOException, SQLException
	{
	}
	
	public void updateBLOB(String sql, ByteArrayInputStream bis) throws IOException, SQLException
	{
	}
	
	public void updateCLOB(String sql, InputStream is) throws IOException, SQLException
	{
	}
	
	public void updateText(String schema, String table, String field, String where) throws IOException, SQLException
	{
	}
	
	public void updateLong(String schema, String table, String field, String where) throws IOException, SQLException
	{
	}
	
	public void updateLongRaw(String schema, String table, String field, String where) throws IOException, SQLException
	{
	}
}
