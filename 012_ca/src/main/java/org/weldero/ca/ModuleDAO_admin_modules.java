/*
 * Loads the module list from data.init/admin-modules.txt and makes the jbt_admin_modules table
 * match it in one transaction. createModuleItemsList parses each pipe-separated line after the
 * header into a ModuleItem. dataInitialize then pairs every item with a jar under the working
 * directory's modules folder. It updates rows whose id already exists, inserts the others, and
 * deletes rows that no line names, together with their rows in the _db and _link tables. Insert
 * and update write the row first and the jar bytes second through writeBlob, which reports failure
 * only through the shared exceptionText field, so callers clear that field before the call and
 * test it after.
 */
package org.weldero.ca;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.shared.ModuleItem;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_admin_modules extends ModuleDAO_base {

    /**
     * Reads the size and modification time stored at the last write, so compareFiles can tell
     * whether the jar has changed since then.
     */
    private final String SELECT_file = "SELECT module_size, module_date from %s where id = ?";
    private final String INSERT_record = "INSERT INTO %s (id, module_name, module_size, module_date, symbolicName, unit, heading, run, guimode, note) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private final String UPDATE_record = "UPDATE %s set module_name=?, module_size=?, module_date=?, symbolicName=?, unit=?, heading=?, run=?, guimode=?, note=? where id=?";
    private final String UPDATE_blob = "update %s set file=? where id=?";
    /**
     * The id is formatted straight into the SQL text with %d, so these two run as plain
     * statements, not prepared ones.
     */
    private final String DELETE_db = "DELETE from %s where id=%d";
    private final String DELETE_link = "DELETE from %s where module_id=%d";
      
    /**
     * The Java literal holds two backslash characters, which as a regular expression in replaceAll
     * match one backslash; this turns a Windows path such as C:\app into C:/app.
     */
    private final String BACK_DOUBLE_SLASH = "\\\\";    
    private final String DIR_bundles = "/modules/";
    private final String EXT_jar = ".jar";  
    
    //common part
    @Override
    public String getTables() {
        return "jbt_admin_modules";         
    }
    
    // data file in the data.init directory
    private final String PATH_file_data = "admin-modules.txt";
    @Override
    public String getFiles() {       
       return PATH_file_data; 
    }      
    /**
     * The count is of parsed items, not raw lines: the header, blank lines and lines with fewer
     * than six fields are left out.
     */
    @Override
    public String getFileLinesCount() {
        List<ModuleItem> items = createModuleItemsList();
        return String.valueOf(items.size());
    }
    @Override
    public String getTableRecordsCount(Connect connect) {
        // -1 marks that no count was read and becomes an empty string when the table is missing,
        // while an SQL error returns null instead, so callers see three distinct outcomes.
        int record_cnt = -1;
        String table_name;
        
        if(isObject_exists(connect, "table", "jbt_admin_modules")) {
            // The name from getTableName is the one put into the SQL, not the logical name.
            table_name = getTableName(connect, "jbt_admin_modules");
            
            try {
                IDAO dao = connect.getDAO();
                Connection connection = dao.getConnection();
                String sql = String.format("select count(id) from %s", table_name);        
                Statement stmt = connection.createStatement();
                ResultSet rset = stmt.executeQuery(sql);
                if (rset.next()) {
                     record_cnt = rset.getInt(1); // get record count                       
                }       
                rset.close();
                stmt.close();        
            } catch (SQLException e) {
                System.err.println("ExceptionSQL : " + e.getMessage());    
                return null;
            }
        }            
        
        return record_cnt >= 0 ? String.valueOf(record_cnt) : "";
    }
    
    //common part
    private ModuleItem createModuleItem(String line) {
        ModuleItem item = null;
        // The pipe is escaped because split takes a regular expression, where a bare | would match
        // the empty string.
        String DELIM = "\\|";
        // split fields - delimiter |
        String[] data = line.split(DELIM);
        // split without a limit drops trailing empty fields. A line with empty guimode and note
        // columns still parses, but "1|a|b|c|d|" has only five fields and yields null. A blank
        // line splits to one empty field and is skipped the same way.
        if (data.length >= 6) {
            item = new ModuleItem();
            // The id must be an integer after trimming; otherwise Integer.valueOf throws
            // NumberFormatException, which leaves this method and createModuleItemsList.
            int id = Integer.valueOf(data[0].trim());
            // A text column that is empty or only spaces becomes null, so the database gets NULL
            // rather than an empty string.
            String name = data[1].trim().length() > 0 ? data[1].trim() : null;
            String symbolicname = data[2].trim().length() > 0 ? data[2].trim() : null;
            String unit = data[3].trim().length() > 0 ? data[3].trim() : null;
            String heading = data[4].trim().length() > 0 ? data[4].trim() : null;
            String start = data[5].trim().length() > 0 ? data[5].trim() : null;
            // guimode and note are optional trailing columns: with 7 fields note is null, and with
            // 6 both are null. Example: "4|abc| |u|h|yes|gui" gives id 4, symbolicName null, run
            // "yes", guimode "gui" and note null.
            String guimode = data.length > 6 ? data[6].trim().length() > 0 ? data[6].trim() : null : null;
            String note = data.length > 7 ? data[7].trim().length() > 0 ? data[7].trim() : null : null;

            item.setId(id);
            item.setName(name);
            item.setSymbolicName(symbolicname);
            item.setUnit(unit);
            item.setHeading(heading);
            item.setRun(start);
            item.setGuimode(guimode);
            item.setNote(note);
        }
        return item;
    }
    
    //common part
    public List<ModuleItem> createModuleItemsList() {
        // The path is relative to the working directory and fixed here, not built from getFiles.
        String path = "data.init/admin-modules.txt";
        File file = new File(path);
        // A fresh list is built on each call, so repeated calls do not pile up items; a missing or
        // empty file gives an empty list.
        List<ModuleItem> items = new ArrayList();
        if (file.exists()) {
            // read file content...
            List<String> lines = readFileContent(file);
            // and fill items
            if (lines != null && lines.size() > 0) {
                // 1st line is skipped as header
                for (int i = 1; i < lines.size(); i++) {
                    // Lines that do not parse come back as null and are dropped without a message.
                    ModuleItem item = createModuleItem(lines.get(i));
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }
    
    /**
     * Streams the file into the file column of the row with this id and throws nothing. Errors are
     * kept in exceptionText and printed. A file that does not exist leaves the column as it is and
     * exceptionText untouched, which callers read as success.
     */
    private void writeBlob(Connection connection, String tableName, File file, int id) {
        if (file != null) {
            if (!file.exists()) {
                return;
            }
        }

        String sql;
        FileInputStream is;
        PreparedStatement ps = null;
        try {
            sql = String.format(UPDATE_blob, tableName);
            is = new FileInputStream(file);
            try {
            // write file content into the blob column...
            ps = connection.prepareStatement(sql);
            // The length is cast to int to use the form of setBinaryStream that takes an int
            // length.
            ps.setBinaryStream(1, is, (int) file.length());
            ps.setInt(2, id);
            ps.executeUpdate();
            } finally {
                // The nested finally blocks make the statement close even if closing the stream
                // throws.
                try {
                    is.close();
                } finally {
                    if (ps != null) {
                        ps.close();
                    }
                }
            }

        } catch (FileNotFoundException | SQLException e) {
            // String.valueOf keeps exceptionText non-null even when the message is null, so
            // callers still see the failure.
            exceptionText = String.valueOf(e.getMessage());
            System.err.println("ExceptionSQL : " + e.getMessage());

        } catch (Exception e) {
            exceptionText = String.valueOf(e.getMessage());
            System.err.println("Exception : " + e.getMessage());

        }
    }      
    
    /**
     * Inserts the metadata row, then the jar bytes. size and date come from the jar; for a jar
     * that does not exist, File gives 0 for both, so the row records 0 and 0 and writeBlob writes
     * nothing.
     */
    private boolean insertModuleItem(Connection connection, ModuleItem item, String tableName) {
        boolean result = false;
        try {
            String sql = String.format(INSERT_record, tableName);
            long size = item.getFile() != null ? item.getFile().length() : 0;
            long date = item.getFile() != null ? item.getFile().lastModified() : 0;
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setInt(1, item.getId());
            pstmt.setString(2, item.getName());
            pstmt.setLong(3, size);
            pstmt.setLong(4, date);
            pstmt.setString(5, item.getSymbolicName());
            pstmt.setString(6, item.getUnit());
            pstmt.setString(7, item.getHeading());
            pstmt.setString(8, item.getRun());
            pstmt.setString(9, item.getGuimode());
            pstmt.setString(10, item.getNote());            
            pstmt.executeUpdate();            
            
            }
            if (item.getFile() != null) {
                // Cleared before the call because writeBlob reports failure only by setting this
                // field.
                exceptionText = null;
                writeBlob(connection, tableName, item.getFile(), item.getId());
                if (exceptionText != null) {
                    return false;
                }
            }
        } catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }
        result = true;
        return result;
    }
    
    /**
     * True only when a row with this id exists and its stored size and date equal the jar's
     * current length and lastModified. For example, a stored 500/9 against a jar of 500 bytes
     * modified at 9 gives true. No row or an SQL error gives false, which makes the caller rewrite
     * the blob.
     */
    private boolean compareFiles(Connection connection, ModuleItem item, String tableName) {
        boolean result = false;
        String sql = String.format(SELECT_file, tableName);
        try {
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setInt(1, item.getId());
            try (ResultSet rset = pstmt.executeQuery()) {
            if (rset.next()) {
                long size = rset.getLong(1);
                long date = rset.getLong(2);
                // Despite the db_ prefix, these two values are read from the file on disk, not
                // from the database.
                long db_size  = item.getFile() != null ? item.getFile().length() : 0;
                long db_date  = item.getFile() != null ? item.getFile().lastModified() : 0;
                result = size == db_size && date == db_date;                
            }
            }
            }
        } catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }
        return result;
    }
    
    /**
     * Rewrites every metadata column of the row with this id and replaces the blob only when the
     * jar differs from what was stored.
     */
    private boolean updateModuleItem(Connection connection, ModuleItem item, String tableName) {
        boolean result = false;
        try { 
            long size = item.getFile() != null ? item.getFile().length() : 0;
            long date = item.getFile() != null ? item.getFile().lastModified() : 0;        
            // The comparison must run before the UPDATE below, which overwrites module_size and
            // module_date with the jar's values; compared afterwards, they would always match and
            // a changed jar would never be written.
            boolean the_same = compareFiles(connection, item, tableName);        
            String sql = String.format(UPDATE_record, tableName);
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, item.getName());
            pstmt.setLong(2, size);
            pstmt.setLong(3, date);
            pstmt.setString(4, item.getSymbolicName());
            pstmt.setString(5, item.getUnit());
            pstmt.setString(6, item.getHeading());
            pstmt.setString(7, item.getRun());
            pstmt.setString(8, item.getGuimode());
            pstmt.setString(9, item.getNote());
            pstmt.setInt(10, item.getId());
            pstmt.executeUpdate();
            
            }
            if (item.getFile() != null && !the_same) {
                exceptionText = null;
                writeBlob(connection, tableName, item.getFile(), item.getId());
                if (exceptionText != null) {
                    return false;
                }
            }
        } catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }
        result = true;
        return result;
    }
    
    /**
     * Always returns a File, whether or not it exists. The path is dir, name and .jar joined with
     * no separator added, so dir must end with a slash, as DIR_BUNDLES does.
     */
    private File getBundleFile(String dir, String fname) {
        File file = null;        
        String path = dir + fname + EXT_jar;
        file = new File(path);    
        return file;
    }
    
    /**
     * Runs one DELETE. On failure it keeps the message in exceptionText, rolls back, which
     * discards every uncommitted change made so far on this connection, and throws the error on,
     * so that dataInitialize stops and reports the failure instead of committing what is left.
     */
    private void deleteModuleItem(Connection connection, String sql) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
                stmt.executeUpdate(sql);
        } catch (SQLException e) {
            exceptionText = e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
            try {
                connection.rollback();   
            } catch (SQLException ex) {
            }    
            throw e;
        }      
    }
    
    /**
     * Deletes the dependent rows first: jbt_admin_modules_db by id and jbt_admin_modules_link by
     * module_id; a failure there is thrown. Only the result of deleting the module row is returned.
     */
    private boolean deleteModuleItem(Connect connect, Connection connection, int id, String tableName) throws SQLException {
        
        String sql;
        String tableDB = getTableName(connect, "jbt_admin_modules_db");
        String tableLink = getTableName(connect,"jbt_admin_modules_link");
        
        // The dependent rows go before the module row; if either DELETE fails, its exception ends
        // this method before deleteRecord runs.
        sql = String.format(DELETE_db, tableDB, id);                          
        this.deleteModuleItem(connection, sql);
        
        sql = String.format(DELETE_link, tableLink, id);                          
        this.deleteModuleItem(connection, sql);
        
        // deleteRecord is in the base class; dataInitialize only logs a false result from it, and
        // the transaction still commits.
        return deleteRecord(connection, id, tableName);
    } 
    
    @Override
    public String dataInitialize(Connect connect) {
        // null is returned both when the file gives no items and when any SQL step fails; on
        // success the result reads added/updated/deleted, for example "2/5/1".
        String result = null;
        List<ModuleItem> items = createModuleItemsList();
        
        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        // Holds the connection's original auto-commit mode so the finally block can restore it.
        boolean commit = true;
        int added = 0;
        int updated = 0;
        int deleted = 0;
        
        String modules;
        String DIR_BUNDLES = null;
        
        try {
            if (items.size() > 0) {
                modules = getTableName(connect, "jbt_admin_modules");
                //path
                try {
                    // The bundle directory is the canonical working directory plus /modules/, with
                    // backslashes turned into slashes so the path has the same shape on every
                    // platform.
                    File file = new File(".");
                    String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");
                    DIR_BUNDLES = dir + DIR_bundles;        
                } catch (IOException e) {
                }             
                
                commit = connection.getAutoCommit();
                // With auto-commit off, all inserts, updates and deletes below form one
                // transaction, committed once at the end or rolled back on the first SQLException.
                connection.setAutoCommit(false);
                // ids starts as every id in the table. Each id matched by an item is removed, so
                // what remains after the loop are rows the file no longer names.
                List<Integer> ids = readIds(connection, modules);
                int j, ids_remove;
                for(int i = 0; i < items.size(); i++) {
                    
                    ModuleItem item = items.get(i);
                    item.setFile(getBundleFile(DIR_BUNDLES, item.getName()));
                    ids_remove = -1;         
                    for(j = 0; j < ids.size(); j++) {
                        // The Integer from the list is unboxed for ==, so this compares values,
                        // not references.
                        if(ids.get(j) == item.getId()) {
                            ids_remove = j;
                            break;
                        }
                    }
                                  
                    if(ids_remove >= 0) {
                        // A false result becomes an SQLException so the catch below rolls back the
                        // whole run; i is the item index, counted from 0 after the header.
                        if(!updateModuleItem(connection, item, modules))
                            throw new SQLException("Error at row = " + i);  
                        // remove gets an int, so it removes by the index found above, not by
                        // value.
                        ids.remove(ids_remove);   
                        updated++;                        
                    } else {
                        if(!insertModuleItem(connection, item, modules))
                            throw new SQLException("Error at row = " + i);  
                        added++;                         
                    }
                }             
                
                if(ids.size() > 0) {
                    //from last index to first
                    for(int i = ids.size() - 1; i >= 0; i--) {                        
                        // Each leftover id is deleted with its dependent rows. An exception from
                        // one of the dependent DELETEs reaches the catch below and rolls
                        // everything back, while a false return only leaves deleted unchanged.
                        if(!deleteModuleItem(connect, connection, ids.get(i), modules)) {
                            System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
                        }
                        else
                            deleted++;
                    }                    
                }                        
                connection.commit();
                result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted) ;                  
            }            
        } catch (SQLException e) { 
            System.err.println("ExceptionSQL : " + e.getMessage());
            try {
                // A failure of the rollback itself is ignored, so the original error stays the one
                // printed.
                connection.rollback();        
            } catch (SQLException ex) {
            }
        } finally {
            try {
                // Runs on success and failure alike, giving the shared connection back in its
                // earlier auto-commit mode.
                connection.setAutoCommit(commit);
            } catch (SQLException ex) {
            }
        }
        return result;
    }   
    

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_modules =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"module_name varchar(128) not null, " +
			"module_size bigint, " +
			"module_date bigint, " +
			"symbolicName varchar(128), " +
			"unit varchar(128), " +
			"heading varchar(256), " +
			"guimode varchar(16), " +
			"run varchar(16), " +
			"note varchar(1024), " +
			"active int not null DEFAULT 1, " +
			"file bytea, " +
			"PRIMARY KEY (id)" +
			") %s";

	/**
	 * Creates the table; false when it exists or the statement fails.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		return createTable(connect, CREATE_admin_modules, "jbt_admin_modules");
	}
}
