/*
 * Syncs the module-to-menu link table with a pipe-separated seed file, turning menu titles and
 * module names into numeric ids before writing. The connection and the two lookup table names are
 * static, and only getTableRecordsCount or dataInitialize sets them, so parsing the file yields
 * nothing until one of them has run. dataInitialize reads the existing menu_ids, updates rows
 * whose menu_id the file also has, inserts the rest and deletes leftovers. It commits all of this
 * as one transaction, or rolls back if a lookup, insert or update failed.
 */
package org.weldero.ca;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.shared.ModuleLink;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_admin_modules_link extends ModuleDAO_base {

	/**
	 * Each %s is filled by String.format with a table name from getTableName; values go in as bind
	 * parameters.
	 */
	private final String MENU_ids		= "select menu_id from %s";
	private final String SELECT_COUNT	= "select count(menu_id) from %s";
	private final String INSERT_RECORD	= "insert into %s (module_id, menu_id) VALUES (?, ?)";
	private final String UPDATE_RECORD 	= "update %s set module_id=? where menu_id=?";
	private final String SELECT_MODULE_ID= "select id from %s where module_name = ?";
	private final String SELECT_MENU_ID	= "select id from %s where title = ? and lang='ru'";
	private final String DELETE_MENU	= "delete from %s where menu_id = ?";
	
	/**
	 * Shared by every instance and reused by getMenuID and getModuleID; it stays null until a
	 * count or initialization call stores one.
	 */
	private static Connection connection = null;
	private static String modules	= null;
	private static String menus 	= null;
	/**
	 * Either lookup sets this on an SQL error; only dataInitialize resets it, and it then aborts
	 * before writing anything.
	 */
	private static boolean lookupFailed = false;
	
	@Override
	public String getTables() {
		return "jbt_admin_modules_link";
	}
	
	private final String PATH_file_data = "admin-modules-link.txt"; 

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// Parsing needs the static connection, so this reports 0 until getTableRecordsCount or
		// dataInitialize has set it; rows whose lookups fail are not counted.
		List<ModuleLink> items = createModuleLinksList();
		return String.valueOf(items.size());
	}


	@Override
	public String getTableRecordsCount(Connect connect) {
		// Returns the count as text, an empty string when the table is absent, and null when the
		// query throws.
		int record_cnt = -1;
        if( isObject_exists(connect, "table", "jbt_admin_modules_link") ) {
        	String table_name = getTableName(connect, "jbt_admin_modules_link");
        	// Side effect: stores the connection and the lookup table names that later file
        	// parsing depends on.
        	modules = getTableName(connect, "jbt_admin_modules");
        	menus 	= getTableName(connect, "jbt_admin_menu_navs_lang");
        	try {
        		IDAO dao = connect.getDAO();
				connection = dao.getConnection();
				String sql = String.format(SELECT_COUNT, table_name);
				Statement stmt = connection.createStatement();
        		ResultSet rset = stmt.executeQuery(sql);
   				if(rset.next()) {
   					record_cnt = rset.getInt(1);
   				}
   				rset.close();
   				stmt.close();
			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				return null;
			}
        }
        if(record_cnt >= 0) {
        	return String.valueOf(record_cnt);
        }
        return ""; 
	}

	
	/**
	 * Resolves a menu title to its id among rows with lang 'ru'. It returns -1 when no row
	 * matches, no connection is set or the query fails, and a failed query also sets lookupFailed.
	 */
	private int getMenuID(String name){
		int id = -1;
		if( connection != null) {
			String sql = String.format(SELECT_MENU_ID, menus);
			try {
	        	PreparedStatement pstmt = connection.prepareStatement(sql);
	        	pstmt.setString(1, name);
	        	ResultSet rset = pstmt.executeQuery();
	   				if(rset.next()) {
	   					id = rset.getInt(1);
	   				}	   
	   				rset.close();
	   				pstmt.close();
	   		} catch (SQLException e) {
				lookupFailed = true;
				System.err.println("ExceptionSQL : " + e.getMessage());
			}
		}
		return id;
	}

	/**
	 * Same lookup as getMenuID, done on the modules table by module_name, with the same -1 and
	 * lookupFailed results.
	 */
	private int getModuleID(String name){
		int id = -1;
		if( connection != null) {
			String sql = String.format(SELECT_MODULE_ID, modules);
			try {
	        	PreparedStatement pstmt = connection.prepareStatement(sql);
	        	pstmt.setString(1, name);
	        	ResultSet rset = pstmt.executeQuery();
	   				if(rset.next()) {
	   					id = rset.getInt(1);
	   				}	   
	   				rset.close();
	   				pstmt.close();
	   		} catch (SQLException e) {
				lookupFailed = true;
				System.err.println("ExceptionSQL : " + e.getMessage());
			}
		}
		return id;
	}

	
	
	/**
	 * Expects at least three pipe-separated fields: a numeric id, a menu title and a module name,
	 * e.g. "3|Settings|config". The id only has to be positive and is not stored. Returns null
	 * when a field is blank, the id is not positive, no connection is set or either lookup gives
	 * -1. A non-numeric first field makes Integer.valueOf throw NumberFormatException out of this
	 * method.
	 */
	private ModuleLink createModuleLink(String line) {
		ModuleLink item = null;
		String data[] = line.split("\\|");
		if( data.length >= 3 ) {
			int id 			= Integer.valueOf(data[0].trim());
			String menu 	= data[1].trim().length() > 0  ? data[1].trim() : null;
			String module	= data[2].trim().length() > 0  ? data[2].trim() : null;
			if( id > 0 && menu != null && module != null ) {
				if(connection != null) {
					int menu_id 	= getMenuID(menu);
					int module_id 	= getModuleID(module);
					if(menu_id > 0 && module_id > 0 ) {
						item = new ModuleLink();
						item.setMenu_id(menu_id);
						item.setModule_id(module_id);
					}
				}
			}
		}
		return item;
	}
	
	
	public List<ModuleLink> createModuleLinksList() {
		List<ModuleLink> items = new ArrayList<ModuleLink>();
		// Relative to the working directory; a missing file gives an empty list.
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if( file.exists() ) {
			List<String> lines = readFileContent(file);
			if( lines != null && lines.size() > 0) {
		        // Starts at 1, so the file's first line is never parsed.
		        for(int i=1; i < lines.size(); i++) {
		        	ModuleLink ml = createModuleLink(lines.get(i));
		        	if(ml != null) items.add(ml);
		        }
			}
		}
		return items;
	}
	
	
	
	
	/**
	 * Parameters follow the column list, module_id first and menu_id second; returns false on any
	 * SQL error.
	 */
	private boolean insertModuleLink(Connection connection, ModuleLink item, String tableName) {
   		boolean result = false;
		try {
			String sql = String.format(INSERT_RECORD, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getModule_id());
			pstmt.setInt(2, item.getMenu_id());
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	

	/**
	 * Binds the new module_id and matches on menu_id, the table's primary key, so at most one row
	 * changes.
	 */
	private boolean updateModuleLink(Connection connection, ModuleLink item, String tableName) {
   		boolean result = false;
		try {
			String sql = String.format(UPDATE_RECORD, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getModule_id());
			pstmt.setInt(2, item.getMenu_id());
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}

	
	/**
	 * On an SQL error the ids read so far are returned, so a failed read leaves every file row
	 * treated as new.
	 */
	protected List<Integer> readMenuIDs(Connection connection, String tableName){
		List<Integer> ids = new ArrayList<Integer>();
        try {
        	String sql = String.format(MENU_ids, tableName);
        	Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
				while(rset.next()) {
					ids.add(new Integer(rset.getInt(1)));
				}
				rset.close();
				stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return ids;
	}

	
	
	
	/**
	 * Also copies the error message into exceptionText before returning false.
	 */
	protected boolean deleteModuleLink(Connection connection, int id, String tableName) {
        boolean result = false;
    	try {
			String sql = String.format(DELETE_MENU, tableName);
    		PreparedStatement pstmt = connection.prepareStatement(sql);
    		pstmt.setInt(1, id);
    		pstmt.executeUpdate();
    		pstmt.close();
    		result = true;
    	} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
    	}
		return result;
	}

	
	
	
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
        IDAO dao = connect.getDAO();
        // Cleared here so that failures from earlier parsing do not abort this run; the parse
        // below sets it anew.
        lookupFailed = false;
        connection = dao.getConnection();
        
    	modules = getTableName(connect, "jbt_admin_modules");
    	menus 	= getTableName(connect, "jbt_admin_menu_navs_lang");

		// Parsing runs the lookups on the connection just set, before autocommit is turned off.
		List<ModuleLink> items = createModuleLinksList();
			
    	boolean commit = true;
    	int added 		= 0;
    	int updated 	= 0;
    	int deleted 	= 0;

        try {
        	if( items.size() > 0 ) {
        		String module_link =  getTableName(connect, "jbt_admin_modules_link");
        		
        		// The previous autocommit mode is kept so the finally block can restore it; with
        		// an empty file it stays true, and autocommit is then set to true.
        		commit = connection.getAutoCommit();
    			connection.setAutoCommit( false );
    			// Checked after autocommit is off, so the thrown exception goes through the
    			// rollback path and the method returns null.
    			if( lookupFailed ) {
    				throw new SQLException("Menu or module lookup failed");
    			}
        		
        		List<Integer> menu_ids = readMenuIDs(connection, module_link);
        		
        		for (int i = 0; i < items.size(); i++) {
        			ModuleLink item = items.get(i);
        			int idx = -1;

            		// Finds the file row's menu_id among the existing rows; matched ids are
            		// removed from menu_ids, so what remains afterwards are rows absent from the
            		// file.
            		for (int j = 0; j < menu_ids.size(); j++) {
            			if(menu_ids.get(j) == item.getMenu_id()) {
            				idx = j;
            				break;
            			}
            		}
            		
        			if( item.getModule_id() >= 1 && item.getMenu_id() >= 1 ) {
        				if( idx >= 0 ) { // update
        					if( !updateModuleLink( connection, item, module_link ) ) {
        						throw new SQLException("Error at row = " + i);
        					}
        					menu_ids.remove(idx);
        					updated++;
        				} else {
        					if( !insertModuleLink( connection, item, module_link ) ) {
        						throw new SQLException("Error at row = " + i);
        					}
        					added++;
        				}
        			}
        		}
            	

            	// delete records
	        	if(menu_ids.size() > 0 ) {
	        		// A failed delete is only logged and does not stop the commit. Example: table
	        		// ids 5, 7, 9 and file rows for menus 5, 7, 11 give 5 and 7 updated, 11
	        		// inserted and 9 deleted, so the result is "1/2/1".
	        		for (int i = menu_ids.size()-1; i >= 0; i--) {
	        			boolean result1 = deleteModuleLink(connection, menu_ids.get(i), module_link);
	        			if (!result1) {
	        				System.err.println(String.format("DELETE Transaction for id = %d FAILED", menu_ids.get(i)));
	        			} else deleted++;
	        		}
	        	}

    			connection.commit();
    			// The format is added/updated/deleted; the result stays null when the file yields
    			// no rows or any step threw.
    			result = String.valueOf(added) + "/"+ String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
        } catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// A rollback error is ignored; the method still returns null.
				connection.rollback();
			} catch (SQLException e1) {
			}
		}finally {
    		try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
    	}
        return result;
    }

	

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_modules_link =
			"CREATE TABLE %s (" +
			"module_id int not null, " +
			"menu_id int not null, " +
			"PRIMARY KEY (menu_id)" +
			") %s";

	/**
	 * Creates the table; false when it exists or the statement fails.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		// With menu_id as the primary key, each menu maps to at most one module.
		return createTable(connect, CREATE_admin_modules_link, "jbt_admin_modules_link");
	}
}
