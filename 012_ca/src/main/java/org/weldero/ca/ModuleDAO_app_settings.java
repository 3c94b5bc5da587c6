/*
 * Syncs the settings table with a pipe-separated seed file, matching rows by numeric id.
 * dataInitialize stores the current login and parses the file. Then, in one transaction, it
 * updates rows whose id exists, inserts the others and deletes table ids missing from the file. It
 * commits once, or rolls back on the first failed insert or update. The insert and update helpers
 * write the stored login into the user columns, so they rely on dataInitialize having set it
 * first.
 */
package org.weldero.ca;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.ca.shared.AppSettings;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_app_settings  extends ModuleDAO_base {

	private final String INSERT_record 	= "insert into %s (id, name, data, access, note, user_create, date_create) values(?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record 	= "UPDATE %s set name=?, data=?, access=?, note=?, user_update=?, date_update=? where id = ?";
	/**
	 * Set only by dataInitialize; written into user_create or user_update.
	 */
	private String login 		= null;

	@Override
	public String getTables() {
		return "jbt_app_settings";
	}
	
	private final String PATH_file_data = "app-settings.txt"; 

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<AppSettings> items = createAppSettingsList();
		return String.valueOf(items.size());
	}


	@Override
	public String getTableRecordsCount(Connect connect) {
		// Returns the count as text, an empty string when the table is absent, and null when the
		// query throws.
		int record_cnt = -1;
        if( isObject_exists(connect, "table", "jbt_app_settings") ) {
        	String table_name = getTableName(connect, "jbt_app_settings");
        	try {
        		IDAO dao = connect.getDAO();
				Connection connection = dao.getConnection();
				String sql = String.format("select count(id) from %s", table_name);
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
	 * Needs at least five pipe-separated fields: id, name, data, access and note; blank fields
	 * become null. Example: "4|theme||public|dark" yields id 4, name "theme", data null, access
	 * "public" and note "dark". String.split drops trailing empty fields, so "4|theme||public|"
	 * has only four fields and gives null. A non-numeric id throws NumberFormatException.
	 */
	private AppSettings createAppSettings(String line) {
		AppSettings item = null;
		String data[] = line.split("\\|");
		if( data.length >= 5 ) {
			item = new AppSettings();
			int id 		= Integer.valueOf(data[0].trim());
			String name 	= data[1].trim().length() > 0  ? data[1].trim() : null;
			String value 	= data[2].trim().length() > 0  ? data[2].trim() : null;
			String access 	= data[3].trim().length() > 0  ? data[3].trim() : null;
			String note		= data[4].trim().length() > 0  ? data[4].trim() : null;
						
			item.setId(id);
			item.setName(name);
			item.setData(value);
			item.setAccess(access);
			item.setNote(note);
		}
		return item;
	}
	
	
	public List<AppSettings> createAppSettingsList() {
		List<AppSettings> items = new ArrayList<AppSettings>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if( file.exists() ) {
			List<String> lines = readFileContent(file);
			if( lines != null && lines.size() > 0) {
		        // Index 1 skips the file's first line; lines with too few fields are dropped.
		        for(int i=1; i < lines.size(); i++) {
		        	AppSettings item = createAppSettings(lines.get(i));
		        	if( item != null) items.add(item);
		        }
			}
		}
		return items;
	}
	
	
	
	/**
	 * Writes the row with the current time as date_create and login as user_create. The finally
	 * block closes the statement when execution throws; returns false on an SQL error.
	 */
	private boolean insertAppSettings(Connection connection, AppSettings item, String tableName) {
   		boolean result = false;
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(INSERT_record, tableName);
			Date date_create = new Date();
			Timestamp tm = new Timestamp(date_create.getTime());
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getData());
			pstmt.setString(4, item.getAccess());
			pstmt.setString(5, item.getNote());
			pstmt.setString(6, login);
			pstmt.setTimestamp(7, tm);
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return result;
	}
	

	
	/**
	 * Rewrites every content column and stamps user_update and date_update; the id is bound last
	 * to match the where clause. Returns true whenever executeUpdate does not throw, even if no
	 * row matched.
	 */
	private boolean updateAppSettings(Connection connection, AppSettings item, String tableName) {
   		boolean result = false;
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(UPDATE_record, tableName);
			pstmt = connection.prepareStatement(sql);
			Date date_update = new Date();
			Timestamp tm = new Timestamp(date_update.getTime());
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getData());
			pstmt.setString(3, item.getAccess());
			pstmt.setString(4, item.getNote());
			pstmt.setString(5, login);
			pstmt.setTimestamp(6, tm);
			pstmt.setInt(7, item.getId());
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return result;
	}
	
	


	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
        List<AppSettings> items = createAppSettingsList();

        IDAO dao = connect.getDAO();

        // Must come before the writes, since both helpers read login.
        login = dao.getConnect().getLogin();
        
        Connection connection = dao.getConnection();
        
    	boolean commit = true;
    	int added 		= 0;
    	int updated 	= 0;
    	int deleted 	= 0;
        
        try {
        	if( items.size() > 0 ) {
        		String tableName =  getTableName(connect, "jbt_app_settings");
        		// The previous autocommit mode is kept for the finally block, which restores it
        		// only when there were rows, the same condition under which it was changed.
        		commit = connection.getAutoCommit();
    			connection.setAutoCommit( false );
    			// ids holds the keys readIds returns for this table; each entry a file row matches
    			// is removed, so the remainder is deleted below.
    			List<Integer> ids = readIds(connection, tableName);
    			
        		for (int i = 0; i < items.size(); i++) {
        			AppSettings item = items.get(i);
        			int idx = -1;

            		for (int j = 0; j < ids.size(); j++) {
            			if(ids.get(j) == item.getId()) {
            				idx = j;
            				break;
            			}
            		}
            		
        			if( idx >= 0 ) { // update
    					if( !updateAppSettings(connection, item, tableName) ) {
    						throw new SQLException("Error at row = " + i);
    					}
    					ids.remove(idx);
    					updated++;
        			} else {
    					if( !insertAppSettings( connection, item, tableName) ) {
    						throw new SQLException("Error at row = " + i);
    					}
    					added++;
        			}
        		}
            	
            	// delete records
	        	if( ids.size() > 0 ) {
	        		// A failed delete is only logged; the commit still runs. Example: table ids 1,
	        		// 2, 3 and file rows 2, 4 give 2 updated, 4 inserted, 1 and 3 deleted, so
	        		// "1/1/2".
	        		for (int i = ids.size()-1; i >= 0; i--) {
	        			boolean result1 = deleteRecord(connection, ids.get(i), tableName);
	        			if (!result1) {
	        				System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
	        			} else deleted++;
	        		}
	        	}

    			connection.commit();
    			// The format is added/updated/deleted; the result is null when the file has no
    			// rows or any step threw.
    			result = String.valueOf(added) + "/"+ String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
        } catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Rollback errors are ignored and null is returned.
				connection.rollback();
			} catch (SQLException e1) {
			}
		}finally {
    		try {
    			if( items.size() > 0 ) {
    				connection.setAutoCommit(commit);
    			}
			} catch (SQLException e) {
			}
    	}
        return result;
    }

	

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_app_settings =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"name varchar(64) not null, " +
			"data varchar(1024), " +
			"access varchar(16), " +
			"note varchar(1024), " +
			"user_create varchar(32), " +
			"date_create timestamp, " +
			"user_update varchar(32), " +
			"date_update timestamp, " +
			"PRIMARY KEY (id)" +
			") %s";

	/**
	 * Creates the table; false when it exists or the statement fails.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		// The id primary key is the same key dataInitialize matches file rows on.
		return createTable(connect, CREATE_app_settings, "jbt_app_settings");
	}
}
