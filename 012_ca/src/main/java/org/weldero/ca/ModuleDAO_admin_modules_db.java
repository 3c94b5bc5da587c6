/*
 * Builds per-module permission records from data.init/admin-modules-db.txt and makes the
 * jbt_admin_modules_db table match them in one transaction. Each line after the header names a
 * module, an admin flag and at most one key=value setting. getModuleID turns the name into the id
 * of a matching jbt_admin_modules row, and lines with the same name, in any letter case, merge
 * into one ModuleObj kept in the list field. dataInitialize sets the connection and modules fields
 * before building the list. It then updates existing rows, inserts new ones, skips items without
 * an id and deletes rows that no item claims.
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

import org.weldero.ca.shared.ModuleObj;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_admin_modules_db extends ModuleDAO_base {

    /**
     * Created once and kept between calls: createModuleObjsList adds to it and createModuleObj
     * merges into objects already in it, so later calls update earlier entries instead of starting
     * empty.
     */
    private List<ModuleObj> list = null;
 
    private final String INSERT_record = "INSERT INTO %s (id, trans, reads, procs, admin, rids) VALUES(?, ?, ?, ?, ?, ?)";
    private final String UPDATE_record = "UPDATE %s set trans=?, reads=?, procs=?, admin=?, rids=? where id=?";
    /**
     * Matched with LIKE and a trailing %, so the module name acts as a prefix.
     */
    private final String SELECT_ID = "select id from %s where module_name like ?";    
   
    //common part
    @Override
    public String getTables() {
        return "jbt_admin_modules_db";         
    }
    
    // data file in the data.init directory
    private final String PATH_file_data = "admin-modules-db.txt";
    @Override
    public String getFiles() {
       return PATH_file_data; 
    }    
    @Override
    public String getFileLinesCount() {
        List<ModuleObj> items = createModuleObjsList();
        return String.valueOf(items.size());
    }
    
    @Override
    public String getTableRecordsCount(Connect connect) {
        // -1 means nothing was read: a missing table gives "" and an SQL error gives null.
        int record_cnt = -1;
        String table_name;
        
        if(isObject_exists(connect, "table", "jbt_admin_modules_db")) {
            table_name = getTableName(connect, "jbt_admin_modules_db");
            
            try {
                IDAO dao = connect.getDAO();
                // This assigns the connection field that getModuleID also uses; once it is set
                // here, getModuleID skips its own setup, including the lookup of the modules table
                // name.
                connection = dao.getConnection();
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
    
    /**
     * Both fields are shared by getModuleID, insertModuleObj and updateModuleObj; modules holds
     * the table name returned for jbt_admin_modules.
     */
    private String modules = null;
    private Connection connection = null;    
    /**
     * Returns the id of a jbt_admin_modules row whose module_name starts with name. It returns -1
     * when none matches, the table name is unknown or the query fails. With both "crm" and
     * "crm-ext" present, "crm" matches both, and the id comes from whichever row the database
     * returns first.
     */
    private int getModuleID(String name) {
        
        int id = -1;
        
        // The connection is opened here only when no other method has set it. modules is set only
        // in this branch or in dataInitialize, so with a connection but no modules name every
        // lookup returns -1.
        if(connection == null) {            
            Connect connect = new DAOImpl().getConnect();       
            IDAO dao = connect.getDAO();
            connection = dao.getConnection();
            if(isObject_exists(connect, "table", "jbt_admin_modules")) {
                modules = getTableName(connect, "jbt_admin_modules");
            }            
        }
        
        if(connection != null && modules != null) {            
            String bundle = name + "%";
            String sql = String.format(SELECT_ID, modules);
            try {
                PreparedStatement stmt = connection.prepareStatement(sql);
                stmt.setString(1, bundle);
                ResultSet rset = stmt.executeQuery();
                if (rset.next()) {
                    id = rset.getInt("id");
                }
                rset.close();
                stmt.close();
            } catch (SQLException e) {   
                System.out.println(e.getMessage());
                System.out.println(sql);
            }
        }
        
        return id;
    }
    
    /**
     * Returns a new ModuleObj or the one already listed under this name, updated from the line, or
     * null when the line does not have exactly three fields.
     */
    private ModuleObj createModuleObj(String line) {
        ModuleObj item = null;
        String DELIM = "\\|";
        // split fields - delimiter |
        String[] data = line.split(DELIM, -1);
        if (data.length == 3) {
            String name = data[0].trim();
            // Each line costs one database query, even when the name has been seen before.
            int id = getModuleID(name);
            item = getModuleObj(list, name);
            boolean present = item != null ? true : false;            
            if(!present)
                item = new ModuleObj();
            // The admin column must be an integer; otherwise NumberFormatException leaves the
            // method.
            int admin = Integer.valueOf(data[1].trim()); 
            String trans = null;
            String reads = null;
            String procs = null;           
            // rids is never read from the file, so new objects store null there.
            String rids = null;
            
            String tmp = data[2].trim().length() > 0 ? data[2].trim() : null;
            if(tmp != null) {
                // Only a setting that splits into exactly two parts is used, and the key's case is
                // ignored: "trans=x" sets trans, "read=x" sets reads and "procs=x" sets procs.
                // "trans=" has one part, since split drops the trailing empty one, and "a=b=c" has
                // three, so both are ignored, as is any other key.
                String[] temp = tmp.split("=");
                if(temp.length == 2) {
                    if(temp[0].trim().equalsIgnoreCase("trans")) {
                        trans = temp[1].trim();
                    }
                    else if(temp[0].trim().equalsIgnoreCase("read")) {
                        reads = temp[1].trim();
                    }
                    else if(temp[0].trim().equalsIgnoreCase("procs")) {
                        procs = temp[1].trim();
                    }
                }
            }            
            
            if(!present) {
                item.setId(id);
                item.setName(name);                
                item.setAdmin(admin);
                item.setTrans(trans);
                item.setReads(reads);
                item.setProcs(procs);
                item.setRids(rids);                 
            } else {
                // admin and id always take the last line's value. The other fields change only when
                // the line sets them.
                item.setId(id);
                item.setAdmin(admin);
                if(trans != null)
                    item.setTrans(trans);
                if(reads != null)
                    item.setReads(reads);
                if(procs != null)
                    item.setProcs(procs);
            }
        }
        return item;
    }
    
    /**
     * Finds by name ignoring case and returns the first match, or null.
     */
    private ModuleObj getModuleObj(List<ModuleObj> items, String name) {
        ModuleObj obj = null;
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getName().equalsIgnoreCase(name)) {
                obj = items.get(i);
                break;
            }                
        }                
        return obj;
    }
    
    /**
     * Uses the same case-insensitive match as getModuleObj, reduced to true or false. It keeps a
     * merged object, already in the list, from being added twice.
     */
    private boolean isModuleObjCreated(List<ModuleObj> items, String name) {
        boolean result = false;
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getName().equalsIgnoreCase(name)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }    
       
    public List<ModuleObj> createModuleObjsList() {
        if(list == null) {
            list = new ArrayList();
        }
        // The path is relative to the working directory and fixed, not taken from getFiles.
        String path = "data.init/admin-modules-db.txt";
        File file = new File(path);
        if (file.exists()) {
            // read file content...
            List<String> lines = readFileContent(file);
            // and fill items
            if (lines != null && lines.size() > 0) {
                // 1st line is skipped as header
                for (int i = 1; i < lines.size(); i++) {
                    ModuleObj item = createModuleObj(lines.get(i));
                    if (item != null) {
                        if(!isModuleObjCreated(list, item.getName()))
                            list.add(item);
                    }
                }
            }
        }
        return list;
    }    
    
    /**
     * Uses the connection field, so that field must already be set, as dataInitialize does.
     */
    private boolean insertModuleObj(ModuleObj item, String tableName) {
        boolean result = false;
        try {
            String sql = String.format(INSERT_record, tableName);
            PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, item.getId());           
            pstmt.setString(2, item.getTrans());
            pstmt.setString(3, item.getReads());
            pstmt.setString(4, item.getProcs());
            pstmt.setInt(5, item.getAdmin());
            pstmt.setString(6, item.getRids());
            pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }
        result = true;
        return result;
    }    
    
    /**
     * Rewrites every column but the key from the merged object; rids is written too and, with the
     * values built here, is null.
     */
    private boolean updateModuleObj(ModuleObj item, String tableName) {
        boolean result = false;
        try {            
            String sql = String.format(UPDATE_record, tableName);
            PreparedStatement pstmt = connection.prepareStatement(sql);
            
            pstmt.setString(1, item.getTrans());
            pstmt.setString(2, item.getReads());
            pstmt.setString(3, item.getProcs());
            pstmt.setInt(4, item.getAdmin());
            pstmt.setString(5, item.getRids());
            pstmt.setInt(6, item.getId());
            pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException e) {
            System.err.println("ExceptionSQL : " + e.getMessage());
            return false;
        }
        result = true;
        return result;
    }  
        
    @Override
    public String dataInitialize(Connect connect) {
        String result = null;

        IDAO dao = connect.getDAO();
        // Both fields are set before createModuleObjsList so that getModuleID queries on this
        // connection and knows the modules table name.
        connection = dao.getConnection();
        modules = getTableName(connect, "jbt_admin_modules");
        
        List<ModuleObj> items = createModuleObjsList();
        
        // Holds the original auto-commit mode, restored in finally.
        boolean commit = true;
        
        String module_db;
        int added = 0;
        int updated = 0;
        int deleted = 0;
        
        try {
            
            if (items.size() > 0) {
                module_db = getTableName(connect, "jbt_admin_modules_db");
                
                commit = connection.getAutoCommit();
                connection.setAutoCommit(false);
                // Every id now in the table; ids claimed by an item are removed below and the rest
                // are deleted.
                List<Integer> ids = readIds(connection, module_db);
                int j, ids_remove;                
    
                for(int i = 0; i < items.size(); i++) {
                    ModuleObj item = items.get(i);                    
                    ids_remove = -1;
                    
                    for(j = 0; j < ids.size(); j++) {
                        if(ids.get(j) == item.getId()) {
                            ids_remove = j;
                            break;
                        }
                    }
                                  
                    // Items whose module name matched no row carry id -1 and are neither written
                    // nor counted, so their lines are dropped silently.
                    if(item.getId() >= 1) {
                        if(ids_remove >= 0) {
                            // A failed update or insert becomes an SQLException so the catch rolls
                            // back the whole run; i is the index in the merged list.
                            if(!updateModuleObj(item, module_db))
                                throw new SQLException("Error at row = " + i);  
                            else {
                                // Removal is by the index found above, not by value.
                                ids.remove(ids_remove);   
                                updated++;
                            }
                        } else {
                            if(!insertModuleObj(item, module_db))
                                throw new SQLException("Error at row = " + i);  
                            else
                                added++;
                        }
                    }
                }
                  
                if(ids.size() > 0) {
                    //from last index to first
                    for(int i = ids.size() - 1; i >= 0; i--) {
                        // deleteRecord is in the base class; a false result is only logged, and
                        // the commit below still runs.
                        if(!deleteRecord(connection, ids.get(i), module_db)) {
                            System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
                            
                        }
                        else
                            deleted++;
                    }                   
                }  
                
                connection.commit();                
                // The result reads added/updated/deleted, for example "3/2/0"; it stays null when
                // the list is empty or an SQL step failed.
                result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted) ;                

            }
        } catch (SQLException e) { 
            System.err.println("ExceptionSQL : " + e.getMessage());
            try {
                connection.rollback();        
            } catch (SQLException ex) {
            }            
        } finally {
            try {
                // Restores the connection's earlier auto-commit mode on both paths.
                connection.setAutoCommit(commit);
            } catch (SQLException ex) {
            }
        }
        
        return result;
    }

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_modules_db =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"trans text, " +
			"reads text, " +
			"procs text, " +
			"rids text, " +
			"admin int, " +
			"PRIMARY KEY (id)" +
			") %s";

	/**
	 * Creates the table; false when it exists or the statement fails.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		return createTable(connect, CREATE_admin_modules_db, "jbt_admin_modules_db");
	}
}
