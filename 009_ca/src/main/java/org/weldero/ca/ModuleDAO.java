package org.weldero.ca;

import org.weldero.ca.shared.ModuleItem;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * DAO object to access DB records in the module table.
 * 
 * Methods:
 * 
 * isTable_modules_exists() - if the must table exists in the current database;
 * 
 * loadModuleItems() - retrieves module items acoording to a filter, if not null;
 * 
 * addModuleItem() - adds a new record in the table for a new module;
 * 
 * updateModuleItem() - update a record for a given module;
 * 
 * deleteModuleItem() - deletes rows in the modules, modules_db and modules_link tables for a given module;
 * 
 * readBlob() - read binary content (file) of a module from the db table and store it in the temp directory;
 * 
 */
public class ModuleDAO extends CommonDAO {
	
	// SQL to retrieve module items from DB using filter string
	private final String SELECT_items = "select "
			+ "id, "
			+ "module_name, "
			+ "module_size, "
			+ "module_date, "
			+ "symbolicName, "
			+ "unit, "
			+ "heading, "
			+ "guimode, "
			+ "run, "
			+ "note, "
			+ "active "
			+ "from %s %s "
			+ "order by unit, module_name";
	
	// SQL to add a module into DB
	private final String INSERT_record = "INSERT INTO %s (id, module_name, module_size, module_date, "
			+ "symbolicName,unit, heading, guimode, run, note, active) VALUES"
			+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	// SQL to update a module in the DB
	private final String UPDATE_record = "UPDATE %s set module_name=?, module_size=?,"
			+ "module_date=?,symbolicName=?,unit=?, heading=?, guimode=?, run=?, note=?, active=?, file = null where id=?";

	// SQL to update all other modules to reset 'run' parameter if a new main is set
	private final String RESET_main = "UPDATE %s set run=null where id <> ? and run='main'";

	// SQL to delete a module with a given id
	private final String DELETE_record = "DELETE from %s where id=?";

	// SQL to delete rows from modules_db table which are linked to a module with a given ID
	private final String DELETE_db = "DELETE from %s where id=%d";

	// SQL to delete rows from modules_link table which are linked to a module with a given ID
	private final String DELETE_link = "DELETE from %s where module_id=%d";

	// SQL to store the binary file in the DB in the column 'file'
	private final String UPDATE_blob = "update %s set file=? where id=?";

	// SQL to get the file (blob) from the BD for a given module
	private final String SELECT_blob = "select file from %s where id = ?";

	// string parameters names for getting column data from the result set
	private final String PARAM_module_name = "module_name";
	private final String PARAM_module_size = "module_size";
	private final String PARAM_module_date = "module_date";
	private final String PARAM_sn = "symbolicName";
	private final String PARAM_unit = "unit";
	private final String PARAM_head = "heading";
	private final String PARAM_run = "run";
	private final String PARAM_guimode = "guimode";

	/**
	 * The trailing and surrounding spaces let these pieces be joined directly into the condition.
	 */
	private final String WHERE = "where ";
	private final String OR = " or ";

	// like templates used to create filter conditions
	private final String LIKE_name = "(module_name like ?)";
	private final String LIKE_unit = "(unit like ?)";
	private final String LIKE_heading = "(heading like ?)";
	private final String LIKE_symbolic = "(symbolicName like ?)";

	private final String DIR_tmp = "/tmp/";

	// constants used in calculation of the module size
	private final String SIZE_b = " B";
	private final String SIZE_kb = " KB";

	private final String TIME = " HH:mm";

	/**
	 * Every timestamp uses this date pattern followed by TIME, giving "dd.MM.yyyy HH:mm".
	 */
	public static String DATE = "dd.MM.yyyy"; 

	private final String EXT_jar = ".jar";

	private final String DB_OBJECT_TABLE = "table";

	private final String ERR_reset_main = "Failed to reset 'main'";

	/**
	 * Returns a string representation for the file size.
	 * 
	 * @param file description of file object
	 * @return a string with the file size
	 */
	public String fileSize2String(File file) {
		return fileSize2String(file.length());
	}

	/**
	 * Creates a string representation for the file size.
	 * 
	 * @param size actual file size
	 * @return a strign with the file size
	 */
	private String fileSize2String(long size) {
		// get the size in KB
		long kb = size / 1024;
		String length = "";
		
		// Sizes below 1024 bytes, including 0, are shown in bytes, e.g. 1023 -> "1023 B".
		if (kb == 0) {
			// if file size < 1K  then display size in Bytes
			length = String.valueOf(size)+SIZE_b;
		} else {
			// if size >=1K
			// get the bytes left over the full KB
			int bb = (int)size % 1024;
			// round the size in KB up if the remainder is at least half a KB
			int ad = (bb >= 512) ? 1 : 0;
			// The kilobyte count is rounded before the megabyte split. For example, 1536 bytes
			// gives kb = 1 and remainder 512, so it is shown as "2 KB".
			kb = kb + ad; 
			// Megabytes are counted in thousands of kilobytes, not 1024. For example, 1,075,200
			// bytes gives kb = 1050 and remainder 0, so mb = 1 and the result is "1 050 KB".
			int mb = (int)kb / 1000;
			if (mb==0) {
				// if file size < 1M then display size in KB
				length = String.valueOf(kb)+SIZE_kb;
			} else {
				// if it is more that 1M, generate format %d %d KB 
				// minus MB in the kb variable
				kb = kb % 1000;
				// Pads the kilobyte part after the megabyte number so that 50 prints as "050".
				String skb = (kb < 10) ? "00" + String.valueOf(kb) : (kb < 100) ? "0" + String.valueOf(kb) : String.valueOf(kb);
				length = String.valueOf(mb) + " " + skb + SIZE_kb;
			}
		}
		return length;
	}

	/**
	 * Creates a string object for the file date.
	 * 
	 * @param file description of file object
	 * @return date/time string
	 */
	public String fileDate2String(File file) {
		// create date time formatter  with the date pattern
		SimpleDateFormat sdf = new SimpleDateFormat(DATE+TIME);
		// get the file date
		Date date = new Date(file.lastModified());
		// create the date/time string from the file date
		return sdf.format(date);
	}

	/**
	 * Creates a strign representation for the file timestamp (last modified).
	 * 
	 * @param lastModified
	 * @return string representation of the file timestamp
	 */
	public String fileDate2String(long lastModified) {
		// create date time formatter  with the date pattern
		SimpleDateFormat sdf = new SimpleDateFormat(DATE+TIME);
		// get the file time
		Date date = new Date(lastModified);
		// create the date/time string from the file date
		return sdf.format(date);
	}

	/**
	 * Creates a visible representation of module table corresponding to the list of records' attributes.
	 * Two dimensional array for record attributes whose columns have values in the following order:
	 * 		Row number (#)
	 * 		Name of the module
	 * 		Symblic name
	 * 		Name of the unit
	 * 		Heading for a specific revision whicj has been retrieved from the database 
	 * 		Run (the way how this module should be run)
	 * 		Flag shows that the specific revision should be marked as active
	 * 
	 * @param list - list of record objects
	 * @return - two dimensional array witth data to be displayed in a grid
	 */
	public Object[][] records2Objects(List<ModuleItem> list) {
		// number of columns in the grid
		// maxim of columns in the record
		Object[][] objects = new Object[list.size()][7];
		// iterate via list locating columns (attributes) in another loop
		for (int i=0; i<list.size(); i++) {
			// record retrieved from the list
			ModuleItem record = list.get(i);
			// pass the row number using the index in the array if list
			record.setIdx(i+1);
			// find parameter to be placed in the selected column
			for (int j=0; j<7; j++) {
				// The column order here must match record2Objects, because both feed the same
				// grid.
				switch (j) {
					case 0 : objects[i][0] = String.valueOf(record.getIdx()); break; // array index (row number)
					case 1 : objects[i][1] = record.getName(); break; // name 
					case 2 : objects[i][2] = record.getSymbolicName(); break; // symbolic name
					case 3 : objects[i][3] = record.getUnit(); break; // unit's name
					case 4 : objects[i][4] = record.getHeading(); break; // version info
					case 5 : objects[i][5] = record.getRun(); break; // how the module to be run
					case 6 : objects[i][6] = record.isActive(); break; // active/inactive flag
				}
			}
		}
		return objects;
	}

	/**
	 * Creates an array of attributes from the record object.
	 * 
	 * @param item object which contains info for the given record in the table
	 * @return array of objects corresponding table's columns
	 */
	public Object[] record2Objects(ModuleItem item) {
		Object[] objects = new Object[7];
		// idx is only meaningful after records2Objects has numbered the record.
		objects[0] = String.valueOf(item.getIdx());
		objects[1] = item.getName();
		objects[2] = item.getSymbolicName();
		objects[3] = item.getUnit();
		objects[4] = item.getHeading();
		objects[5] = item.getRun();
		// The active flag is placed as a Boolean object, the same type records2Objects produces by
		// autoboxing.
		objects[6] = new Boolean(item.isActive());
		return objects;
	}

	/**
	 * Creates a condition for filter string to extract data from the given table.
	 * 
	 * @param filter - filter string boject from UI field
	 * @return string to be used in SQL to filter out data if this is required
	 * 
	 */
	private String createCondition(String filter) {
		String condition = "";
		// don't create the where condition if filter is null (not specified)
		if (filter != null) {
			// template of the where condition is searching via LIKE all columns which are displayed;
			// the filter value itself is bound as a statement parameter
			// where condition is all LIKE conditions joined by OR
			condition = WHERE + LIKE_name + OR + LIKE_symbolic + OR + LIKE_unit + OR + LIKE_heading;
		}
		return condition;
	}
	
	/**
	 * Checks if the must table exists in the current database. 
	 * 
	 * @return true if exists;
	 * 		   false if does not exist.
	 */
	public boolean isTable_modules_exists(Connect connect) {
		// Checks for the literal table name, not the name returned by getTableName.
		return connect.getDAO().isObjectExist(connect, DB_OBJECT_TABLE, "jbt_admin_modules");
	}

	/**
	 * Reads records from the "jbt_admin_modules" table using the provided filter.
	 * A null filter means download all records.
	 * Processes RecordSet providing the extraction of individual data from the recordset.
	 *  
	 * @param connect - open connection to the current DB;
	 * @param filter - string value used to filter out data from the related database table;
	 * @return list of records matching the fitler critera, or null if not connected;
	 */
	public List<ModuleItem> loadModuleItems(Connect connect, String filter) {
		// Returns null only when there is no connection. A failing query yields the rows read so
		// far, possibly an empty list, and keeps the error in exceptionText.
		if (connect == null || !connect.isConnected())
			return null;
		List<ModuleItem> list = new ArrayList<>();	
		String modules = getTableName(connect, "jbt_admin_modules");
		// obtains the where condition for the sql statement
		String condition = createCondition(filter);
		// create sql
		String sql = String.format(SELECT_items, modules,condition);
		IDAO dao = connect.getDAO();
		exceptionText = null;
		try (PreparedStatement st = dao.getConnection().prepareStatement(sql)) {
			if (filter != null) {
				// Wraps the filter for a substring match. Any % or _ typed in the filter keeps its
				// LIKE wildcard meaning.
				String templ = "%" + filter + "%";
				// There are exactly four placeholders, one per LIKE condition in createCondition.
				// The count here must match that string.
				for (int i = 1; i <= 4; i++) {
					st.setString(i, templ);
				}
			}
			ResultSet rs = st.executeQuery();
			while( rs.next()) {
				ModuleItem record = new ModuleItem();
				record.setId(rs.getInt("id"));
				record.setName(rs.getString(PARAM_module_name));
				record.setSymbolicName(rs.getString(PARAM_sn));
				record.setUnit(rs.getString(PARAM_unit));
				record.setHeading(rs.getString(PARAM_head));
				record.setGuimode(rs.getString(PARAM_guimode));
				record.setRun(rs.getString(PARAM_run));
				record.setNote(rs.getString("note"));
				// The active column is read as text and only "1", in any case, counts as true.
				record.setActive((rs.getString("active").equalsIgnoreCase("1") ? true : false));
				long size =rs.getLong(PARAM_module_size);
				// The date column holds milliseconds since the epoch, as written from
				// File.lastModified() when a module is added or updated.
				long date =rs.getLong(PARAM_module_date);
				// create an informative file size 
				record.setSize(fileSize2String(size));
				// create an informative timestamp for last modified field
				record.setDate(fileDate2String(date));
				list.add(record);
			}
			st.close(); 
			rs.close(); 
		} catch (SQLException e) {
			exceptionText = e.getMessage();
		}
		return list;
	}

	/**
	 * Executes an SQL to reset all 'main' flags if a new 'main' has been received from the module.
	 * 
	 * @param connection - current connection;
	 * @param tableName - name of the module table;
	 * @param id - ID of the module which run state is 'main'
	 * 
	 * @return true if succesfull.
	 */
	private boolean resetMainRunModule(Connection connection, String tableName, int id) {
		PreparedStatement pstmt;
		boolean result = false;

		try {
			// prohibite any automatic transactions
			connection.setAutoCommit(false);
			// create SQL to reset the main program (run statement should be null if the ID 
			// is not equal to the given parameter ID
			String sql = String.format(RESET_main, tableName);
			pstmt = connection.prepareStatement(sql);
			// set the given id in the statement
			pstmt.setInt(1, id);
			// if successful, result is true
			pstmt.executeUpdate();
			pstmt.close();
			result = true;

		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			// rollback all actions if operation failed
			try {
				// This rollback discards everything done on the connection since the transaction
				// began, including the caller's insert or update.
				connection.rollback();
			} catch (SQLException segundoSQLE) {
			}
		}
		return result;
	}

	/**
	 * Clears given content of the temp directory.
	 * 
	 */
	public void clearTempDir() {
		// Deletes only the entries directly inside the temp directory. File.delete() does not
		// remove a non-empty subdirectory.
		File dir = new File(this.getTempDir());
		File[] files = dir.listFiles();
		for (int i=0; i<files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * Returns the canonical pathname for the tmp directory under the current directory.
	 * If it does not exist, creates this dir.
	 * 
	 * @return the pathname of an existing tmp directory.
	 */
	private String getTempDir() {
		File file = new File(".");
		File dir = null;
		String path = null;
		try {
			// DIR_tmp starts with "/" because it is appended straight to the canonical path
			// string. The directory is "tmp" under the current working directory.
			dir = new File(file.getCanonicalFile()+DIR_tmp);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}
			path = dir.getCanonicalPath();
			// The trailing separator lets callers append a file name directly. The path is null if
			// resolving it failed.
			if (!path.endsWith(File.separator)) {path += File.separator;}
		} catch (IOException e1) {
		}
		return path;
	}
	
	/**
	 * Creates a temporary file for the blob read from the database.
	 * 
	 * @param connect - supposed to be an active database connction;
	 * @param fileName - name of the temporary file without extension;
	 * @param id - unique record id in the table;
	 * @return temporary file object which contains the binary content of the module;
	 */
	public File readBlob(Connect connect, String fileName, int id) {
		File file = null;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String tableName = getTableName(connect, "jbt_admin_modules");
		PreparedStatement pstmt =null;
		ResultSet rset = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			String sql = String.format(SELECT_blob, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			rset = pstmt.executeQuery();
			// bytea: read as a stream (getBlob takes the value for a large object id and fails)
			if (rset.next()) {
				is = rset.getBinaryStream(1);
			}
			//If blob exists, process it
			if (is != null) {
				// Generate temp file to store the blob in JAR format
				file = new File(this.getTempDir()+fileName+EXT_jar);
				//Create a temp file output stream
				fos = new FileOutputStream(file);
				int length = -1;
				byte[] buf = new byte[2048];
				// Only the number of bytes actually read is written, since the last chunk is
				// usually shorter than 2048.
				while ((length = is.read(buf)) != -1) {
					//Write the chunk to the temp file
					fos.write(buf, 0, length);
				}

				//Close the is & fos
				is.close();
				fos.flush();
				fos.close();
			}
			rset.close();
			pstmt.close();

		}
		catch (IOException | SQLException e) {
			closeQuietly(fos);
			if (file != null) file.delete();
			file = null;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			closeQuietly(rset);
			closeQuietly(pstmt);
		}
		// null when there is no row for the id, its file column is null, or reading it failed.
		return file;
	}

	/**
	 * Writes updated BLOB content for the module.
	 * 
	 * @param connection - current connection;
	 * @param tableName - name of the module table;
	 * @param file - file to be stored;
	 * @param id - ID of the module
	 */
	private void writeBlob(Connection connection, String tableName, File file, int id) {
		// returns when no file to be loaded in the DB
		if (file == null || !file.exists()) return;
		FileInputStream is = null;
		PreparedStatement ps = null;
		try {
			String sql = String.format(UPDATE_blob, tableName);
			is = new FileInputStream(file);
			ps = connection.prepareStatement(sql);
			ps.setBinaryStream(1, is, (int)file.length());
			ps.setInt(2, id);
			ps.executeUpdate();
			ps.close();
		} catch (FileNotFoundException fnfe) {
			System.out.println("FileNotFoundException : " + fnfe.getMessage());
			throw new IllegalStateException(fnfe.getMessage(), fnfe);
		} catch (SQLException se) {
			System.out.println("SQLException : " + se.getMessage());
			throw new IllegalStateException(se.getMessage(), se);
		} catch (Exception e) {
			System.out.println("Exception : " + e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			closeQuietly(is);
			closeQuietly(ps);
		}

	}

	/**
	 * Adds a new module into the DB using data from the record object.
	 * All changes are encapsulated in a single transaction.
	 * Reset all other modules if this module has been specified as 'main'.
	 * 
	 * @param connect - current open DB connection;
	 * @param record - attributes of the module record;
	 * @return record item or null if failed;
	 */
	public ModuleItem addModuleItem(Connect connect, ModuleItem record, boolean resetMain) {
		Connection connection =null;
		IDAO dao = connect.getDAO();
		connection = dao.getConnection();
		boolean commit = true;
		String tableName = getTableName(connect, "jbt_admin_modules");
		int id;

		try {
			// Remembers the caller's auto-commit mode so the finally block can restore it whatever
			// happens.
			commit = connection.getAutoCommit();
			// start transaction
			connection.setAutoCommit(false);

			// register a new module in the table
			int active = (record.isActive()) ? 1 : 0;
			// look for the latest ids in the table to assign a new ID for the new PK
			String sql = String.format("select coalesce(max(id),0) as id from %s", tableName);
			// coalesce makes an empty table yield 0, so the first module gets id 1. The id is read
			// inside this transaction, just before the insert that uses it.
			id = getID(connection, sql); 
			// new id equal to the latest + 1
			id++;
			// SQL for creating a new row
			sql = String.format(INSERT_record, tableName);
			// create file object to get size and date
			long size = (record.getFile() != null) ? record.getFile().length() : 0;
			long date = (record.getFile() != null) ? record.getFile().lastModified() : 0;
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setString(2, record.getName());
			pstmt.setLong(3, size);
			pstmt.setLong(4, date);
			pstmt.setString(5, record.getSymbolicName());
			pstmt.setString(6, record.getUnit());
			pstmt.setString(7, record.getHeading());
			pstmt.setString(8, record.getGuimode());
			pstmt.setString(9, record.getRun());
			pstmt.setString(10, record.getNote());
			pstmt.setInt(11, active);
			pstmt.executeUpdate();
			pstmt.close();
			// writeBlob prints its own errors and throws IllegalStateException, so the catch
			// below rolls back the inserted row when the file cannot be stored.
			writeBlob(connection, tableName, record.getFile(), id);

			// Runs inside the same transaction as the insert. On failure resetMainRunModule has
			// already rolled back, and the thrown exception makes the catch below roll back too,
			// so the new row is not kept.
			if (resetMain && !resetMainRunModule(connection, tableName, id)) {
				throw new SQLException(ERR_reset_main);		
			}
			// commit all records if here
			connection.commit();
			// The id is stored on the record only after a successful commit.
			record.setId(id);

		} catch (SQLException | IllegalStateException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			// rollback all actions if operation failed
			try {
				connection.rollback();
				return null;
			} catch (SQLException segundoSQLE) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException eee) {
			}
		}
		return record;
	}	

	/**
	 * Update module table catalogue.
	 * If a new main has been pointed, resets previous main to null.
	 * 
	 * @param connect - current open connection;
	 * @param record - module item;
	 * @param resetMain - auxiliary check flag if a new main is pointed;
	 * @return record or null if error;
	 */
	public ModuleItem updateModuleItem(Connect connect, ModuleItem record, boolean resetMain) {
		Connection connection =null;
		IDAO dao = connect.getDAO();
		String tableName = getTableName(connect, "jbt_admin_modules");
		boolean commit = true;

		connection = dao.getConnection();
		try {
			// save current state of commit transaction
			commit = connection.getAutoCommit();
			// start transaction
			connection.setAutoCommit(false);

			// update the module in the table
			int active = (record.isActive()) ? 1 : 0;
			// The UPDATE always sets file to null. The stored content is rewritten only by
			// writeBlob below, so updating without an existing file clears the blob and stores
			// size and date as 0.
			String sql = String.format(UPDATE_record, tableName);
			// create file object to get size and date
			long size = (record.getFile() != null) ? record.getFile().length() : 0;
			long date = (record.getFile() != null) ? record.getFile().lastModified() : 0;
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, record.getName());
			pstmt.setLong(2, size);
			pstmt.setLong(3, date);
			pstmt.setString(4, record.getSymbolicName());
			pstmt.setString(5, record.getUnit());
			pstmt.setString(6, record.getHeading());
			pstmt.setString(7, record.getGuimode());
			pstmt.setString(8, record.getRun());
			pstmt.setString(9, record.getNote());
			pstmt.setInt(10, active);
			pstmt.setInt(11, record.getId());
			pstmt.executeUpdate();
			pstmt.close();
			// Must run after the UPDATE above, which nulls the column. Running it first would let
			// the null overwrite the new content.
			writeBlob(connection, tableName, record.getFile(), record.getId());
			if (resetMain && !resetMainRunModule(connection, tableName, record.getId())) {
				throw new SQLException(ERR_reset_main);		
			}
			connection.commit();
			
		} catch (SQLException | IllegalStateException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			// rollback all actions if operation failed
			try {
				connection.rollback();
				return null;
			} catch (SQLException segundoSQLE) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException eee) {
			}
		}
		return record;
	}	

	/** 
	 * Deletes a specific record from the modules table.
	 * All operations are done in one transaction, if one fails, rollback is called.
	 * 
	 * @param connect;
	 * @param record;
	 * @return true if the module has been removed;
	 */
	public boolean deleteModuleItem(Connect connect, ModuleItem record) {
		Connection connection =null;
		String sql;
		boolean commit = true;
		IDAO dao = connect.getDAO();
		connection = dao.getConnection(); 

		String tableName = getTableName(connect, "jbt_admin_modules");
		String tableDB = getTableName(connect, "jbt_admin_modules_db");
		String tableLink = getTableName(connect, "jbt_admin_modules_link");
		boolean result = false;

		try {
			// save current state of commit transaction
			commit = connection.getAutoCommit();
			// start transaction
			connection.setAutoCommit(false);

			// Remove all dependent objects for the object record in related tables
			sql = String.format(DELETE_db, tableDB, record.getId());
			// The helper prints and rolls back on failure, then throws, so the catch below ends
			// the deletion.
			deleteModuleItem(connection, sql);
			sql = String.format(DELETE_link, tableLink, record.getId());
			deleteModuleItem(connection, sql);
			sql = String.format(DELETE_record, tableName);

			// remove module in the module table
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getId());
			pstmt.executeUpdate(); 
			pstmt.close();
			connection.commit();
			// successfully removed
			result = true;
		} catch (SQLException | IllegalStateException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			// rollback all actions if operation failed
			try {
				connection.rollback();
			} catch (SQLException segundoSQLE) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException eee) {
			}
		}
		return result;
	}

	/** 
	 * Executes deletion a row in the proper table.
	 * Call method but does not finish  in case of an error.
	 * 
	 * @param connection - current active DB connection;
	 * @param sql - the sql for deletion of the rows;
	 */
	private void deleteModuleItem(Connection connection, String sql) {
		// Errors are recorded in exceptionText, printed, and followed by a rollback
		// of the whole open transaction, then rethrown unchecked.
		try {
			Statement stmt = connection.createStatement();
			// Execute statement
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException segundoSQLE) {
			}
			throw new IllegalStateException(e.getMessage(), e);
		}		
	}

}
