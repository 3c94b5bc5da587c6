/*
 * Builds the admin role set from the text files data.init/admin-roles.txt and
 * data.init/admin-roles-details.txt. It resolves each detail line to module and menu ids, then
 * collects the tables, views and routines bound to those modules. dataInitialize writes the result
 * into jbt_admin_roles and its two child tables in one transaction. On PostgreSQL it also
 * recreates a database role per entry and grants it privileges on the collected objects. The
 * static connect, connection, modules and menus fields are shared. getTableRecordsCount or
 * dataInitialize must set them before createListRoles can resolve ids or read database objects.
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

import org.weldero.ca.shared.MenuModule;
import org.weldero.ca.shared.RoleDbObjects;
import org.weldero.ca.shared.RoleItem;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;

/**
 * Role rows are keyed by the id taken from the file. Detail and object rows point back to that id
 * through their pid column.
 */
public class ModuleDAO_admin_roles extends ModuleDAO_base {
	/**
	 * Both statements stamp the role row with the current login and time. Insert fills the create
	 * columns and update fills the update columns.
	 */
	private final String INSERT_role    = "INSERT INTO %s (id, name, access, user_create, date_create) VALUES(?, ?, ?, ?, ?)"; 
	private final String UPDATE_role    = "UPDATE %s set name=?,access=?,user_update=?,date_update=? where id=?";
	
	/**
	 * The first %s is filled with the resolved name of jbt_admin_modules, stored in the static
	 * field modules.
	 */
	private final String SELECT_MODULE_ID   = "select id from %s where module_name = ?";
	/**
	 * Menu titles are matched only against rows whose lang column is 'ru'.
	 */
	private final String SELECT_MENU_ID     = "select id from %s where title = ? and lang='ru'";
	/**
	 * The second %s receives a comma-separated list of module ids. Each selected row holds
	 * ';'-separated object names, and the rids column runs in parallel with procs.
	 */
	private final String SELECT_db_obs      = "select trans, reads, procs, rids  from %s where id in (%s)";

	private final String TRUNCATE_TABLE = "truncate table %s";
	
	/**
	 * The id and pid values come from the details file; they are not generated here.
	 */
	private final String ADD_role_module    = "INSERT INTO %s (id, pid, module_id, menu_id) VALUES(?, ?, ?, ?)"; 
	private final String ADD_role_obj       = "INSERT INTO %s (id, pid, obj_id, obj_type, obj_name, obj_access) VALUES(?, ?, ?, ?, ?, ?)";
	
	/**
	 * Used to check whether a PostgreSQL role exists. A count of exactly 1 is read as present.
	 */
	private final String ROLE_SELECT_PG     = "select count(*) from pg_roles where rolname = ?";
	/**
	 * Index 0 creates a role without login rights. Index 1 is filled as privileges, object type,
	 * object name, role.
	 */
	private final String[] ROLE_GRANT_PG    = {"CREATE ROLE %s WITH NOLOGIN NOSUPERUSER NOCREATEDB NOCREATEROLE INHERIT NOREPLICATION CONNECTION LIMIT -1",
	                                           "GRANT %s ON %s %s TO %s"}; 
	/**
	 * These four revokes run before ROLE_DROP, because PostgreSQL refuses to drop a role that
	 * still holds privileges.
	 */
	private final String REVOKE_TBL_PG      = "REVOKE ALL PRIVILEGES ON ALL TABLES IN SCHEMA %s FROM %s";
	private final String REVOKE_SEQ_PG      = "REVOKE ALL PRIVILEGES ON ALL SEQUENCES IN SCHEMA %s FROM %s";
	private final String REVOKE_PROC_PG     = "REVOKE ALL PRIVILEGES ON ALL ROUTINES IN SCHEMA %s FROM %s";
	private final String REVOKE_SCHEMA_PG   = "REVOKE ALL PRIVILEGES ON SCHEMA %s FROM %s";
	
	private final String ROLE_DROP          = "DROP ROLE %s";
	
	/**
	 * connect and connection are static, so their values outlive a single instance. The lookup
	 * helpers and truncateTable read them instead of taking them as arguments.
	 */
	private static Connect connect = null;
	private static Connection connection = null;
	/**
	 * Detail entries parsed from the details file. extractRoleDetails removes entries from this
	 * list as it hands them to roles.
	 */
	private List<MenuModule> details = null;
	/**
	 * Resolved table names for modules and localized menu titles, set before any lookup by name.
	 */
	private static String modules = null;
	private static String menus = null;

	/**
	 * In these arrays, index 0 is the code stored in routine metadata ('P' marks a procedure), and
	 * index 1 is the keyword written to obj_type and used in GRANT.
	 */
	private final String[] TABLE = {"T", "TABLE"};
	private final String[] VIEW = {"V", "VIEW"};
	private final String[] PROCEDURE = {"P", "PROCEDURE"};
	private final String[] FUNCTION = {"F", "FUNCTION"};
	/**
	 * Column names read from the jbt_admin_modules_db query in readRoleDbObjects.
	 */
	private final String PARAM_trans = "trans";
	private final String PARAM_reads = "reads";
	private final String PARAM_procs = "procs";
	private final String PARAM_rids = "rids";
	/**
	 * A role whose access field equals this text, ignoring case, keeps its transactional objects.
	 * Any other value reduces the role to read-only.
	 */
	private final String ACCESS_grant = "granted";
	
	private final String PATH_roles = "admin-roles.txt";
	private final String PATH_details = "admin-roles-details.txt";
	/**
	 * In these arrays, index 0 is stored in obj_access and index 1 is the privilege list placed in
	 * the GRANT statement.
	 */
	private final String[] ACCESS_trans = {"trans", "SELECT,INSERT,UPDATE,DELETE"};
	private final String[] ACCESS_read = {"read", "SELECT"};
	private final String[] ACCESS_exec = {"exec", "EXECUTE"};
	
	/**
	 * Set from the connection's login in dataInitialize and written as the creating or updating
	 * user.
	 */
	private String login = null;
		
	@Override
	public String getTables() {
		return "jbt_admin_roles";
	}

	@Override
	public String getFiles() {
		return PATH_roles+", "+PATH_details;
	}

	@Override
	public String getDataBaseTables() {
		return "jbt_admin_roles, jbt_admin_roles_modules, jbt_admin_roles_db";
	}

	@Override
	public String getFileLinesCount() {
	    // The count comes from fully parsing the files. If a static connection is already set,
	    // this also queries the database for each role.
	    List<RoleItem> roles = createListRoles();
		return String.valueOf(roles.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		int record_cnt = -1;
		if (isObject_exists(connect, "table", "jbt_admin_roles")) {
			ModuleDAO_admin_roles.connect = connect;
			String table_roles = getTableName(connect, "jbt_admin_roles");
			modules = getTableName(connect, "jbt_admin_modules");
			menus = getTableName(connect, "jbt_admin_menu_navs_lang");
			try {
				IDAO dao = connect.getDAO();
				connection = dao.getConnection();
				String sql = String.format("select count(id) from %s", table_roles);
                Statement stmt = connection.createStatement();
                ResultSet rset = stmt.executeQuery(sql);
                if (rset.next()) {
                  record_cnt = rset.getInt(1);
                }
                rset.close();
                stmt.close();
			}
			catch (SQLException e) {
			  System.err.println("ExceptionSQL : "+e.getMessage());
			  return null;
			}
		} 
		return record_cnt >= 0 ? String.valueOf(record_cnt) : "";
	}
	
	/**
	 * Parses a line of the form id|name|access, with at least three fields. It returns null when
	 * the id is negative or the name or access is blank. A non-numeric id throws
	 * NumberFormatException.
	 */
	private RoleItem createRoleItem(String line) {
	    RoleItem item = null;
	    String[] data = line.split("\\|");
	    if (data.length >= 3) {
	        int id = Integer.valueOf(data[0].trim()); 
	        String name = data[1].trim().length() > 0 ? data[1].trim() : null;
	        String access = data[2].trim().length() > 0 ? data[2].trim() : null;
	        if (id >= 0 && name != null && access != null) {
	            item = new RoleItem();
	            item.setId(id);
	            item.setName(name);
	            item.setAccess(access);
	        }
	    }
	    return item;
	}

	/**
	 * Returns the id of the first row whose title matches, or -1 when there is no static
	 * connection, no match, or an SQL error.
	 */
	private int getMenu_id(String menu) {
	    int id = -1;
	    if (connection != null) {
            String sql = String.format(SELECT_MENU_ID, menus);
            try {
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, menu);
                ResultSet rset = pstmt.executeQuery();
                if (rset.next()) {
                    id = rset.getInt(1);
                }
                rset.close();
                pstmt.close();
            }
            catch (SQLException e) {
            }
	    }
	    return id;
	}
	
	/**
	 * Adds to list the table or view named by each ';'-separated entry in objs. Names already in
	 * the list are skipped, ignoring case, so repeated calls merge without duplicates. Tables are
	 * searched before views, and a view is tried only when no table matched. On Derby a table's id
	 * is its guid; otherwise it is the numeric id as text.
	 */
	private void tables2ObjectDB(Connect connect, List<Table> tables, List<View> views, List<ObjectDB> list, String objs) {
        String[] data = objs.split(";");
        for (int i = 0; i < data.length; i++) {
            boolean found = false;
            for (int l = 0; l < list.size(); l++) {
                if (list.get(l).getObj_name().equalsIgnoreCase(data[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                found = false;
                for (int l = 0; l < tables.size(); l++) {
                    if (tables.get(l).getName().equalsIgnoreCase(data[i])) {
                        ObjectDB obj = new ObjectDB();
                        if (connect.getDAO().isDerby())
                        	obj.setObj_id(tables.get(l).getGuid());
                        else
                        	obj.setObj_id(String.valueOf(tables.get(l).getId()));
                        obj.setObj_type(TABLE[1]);
                        obj.setObj_name(data[i]);
                        found = true;
                        list.add(obj);
                    }
                }
                if (!found) {
                    for (int l = 0; l < views.size(); l++) {
                        if (views.get(l).getName().equalsIgnoreCase(data[i])) {
                            ObjectDB obj = new ObjectDB();
                            obj.setObj_id(String.valueOf(views.get(l).getId()));
                            obj.setObj_type(VIEW[1]);
                            obj.setObj_name(data[i]);
                            found = true;
                            list.add(obj);
                        }
                    }
                }                               
            }
        } 
	}
	   
	/**
	 * Walks reads from the end so that removing an element does not shift entries that have not
	 * been checked yet.
	 */
	private void checkTransReads(RoleDbObjects record) {
        // remove records contained both in trans and reads	   
        if (record.getOtrans().size() > 0 && record.getOreads().size() > 0) {
            for (int i = record.getOreads().size() - 1; i >= 0; i--) {
                if (record.getOtrans().contains(record.getOreads().get(i))) {
                    record.getOreads().remove(i);                        
                }
            }                        
        }
	}
	
	/**
	 * objs and rids are read in parallel: entry i of rids must be the id of routine i in objs. A
	 * name match alone is not enough; the id must match too. For example, with procs "p_a;f_b",
	 * rids "12;15" and a routine p_a with id 12 and type "P", one PROCEDURE entry is added. Once a
	 * name is in the list, later routines with the same name are skipped.
	 */
	private void routines2ObjectDB(Connect connect, List<Routine> routines, List<ObjectDB> list, 
	    String objs, String rids) {
	    
        String[] data_obs = objs.split(";");
        String[] data_ids = rids.split(";");
        for (int i = 0; i < data_obs.length; i++) {
            for (int j = 0; j < routines.size(); j++) {
                if (routines.get(j).getName().equalsIgnoreCase(data_obs[i])) {
                    boolean exists = false;
                    for (int l = 0; l < list.size(); l++){
                        if (list.get(l).getObj_name().equalsIgnoreCase(data_obs[i])) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        String obj_id = connect.getDAO().isDerby() ? routines.get(j).getAliasid() : String.valueOf(routines.get(j).getId());
                        if (data_ids[i].equalsIgnoreCase(obj_id)) {
                            ObjectDB obj = new ObjectDB();
                            String obj_name = data_obs[i];
                            String type = routines.get(j).getType();
                            String obj_type = type != null ? type.equalsIgnoreCase(PROCEDURE[0]) ? PROCEDURE[1] : FUNCTION[1] : null; 
                            obj.setObj_id(obj_id);
                            obj.setObj_name(obj_name);
                            obj.setObj_type(obj_type);
                            list.add(obj);
                        }
                    }
                }    
            }             
        }
	}
	
	/**
	 * Returns null when connect is absent or not connected, or when the query returns no rows.
	 * Otherwise it merges the objects of every selected module row into one record. The tables,
	 * views and routines of the schema are loaded once and reused for every row. On an SQL error,
	 * whatever was gathered so far is returned.
	 */
	private RoleDbObjects readRoleDbObjects(Connect connect, String ids) {
	    RoleDbObjects record = null;
	    if (connect != null && connect.isConnected()) {

	    String modules_db = getTableName(connect, "jbt_admin_modules_db");
	    String sql = String.format(SELECT_db_obs, modules_db, ids); 
        Statement st = null;
        try {
            IDAO dao = connect.getDAO();
            List<Table> tables = dao.loadTables(connect.getSchema());
            List<View> views = dao.loadViews(connect.getSchema());
            List<Routine> routines = dao.loadRoutines(connect.getSchema().toUpperCase());
            st=dao.getConnection().createStatement();
            ResultSet rs = st.executeQuery(sql);
            while(rs.next()) {
                if (record == null) {
                    record = new RoleDbObjects();
                }
                String trans = rs.getString(PARAM_trans);
                String reads = rs.getString(PARAM_reads);
                String procs = rs.getString(PARAM_procs);
                String rids = rs.getString(PARAM_rids);
                if (trans != null) {
                    tables2ObjectDB(connect, tables, views, record.getOtrans(), trans);
                }
                if (reads != null) {
                    tables2ObjectDB(connect, tables, views, record.getOreads(), reads);
                }
                if (procs != null && routines != null && routines.size() > 0) {
                    routines2ObjectDB(connect, routines, record.getOprocs(), procs, rids);
                }
                checkTransReads(record);
            }
            st.close();
            rs.close();
        } catch (SQLException e) {
            exceptionText = e.getMessage();
            System.err.println("SQLException : "+e.getMessage());
            if (st != null) {
                try { st.close(); } catch (SQLException e1) { }
            }
            
        }
	    }
	    return record;
	}

	/**
	 * Same pattern as getMenu_id: the id of the first module with this name, or -1 on no
	 * connection, no match, or an error.
	 */
	private int getModule_id(String module) {
        int id = -1;
        if (connection != null) {
            String sql = String.format(SELECT_MODULE_ID, modules);
            try {
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, module);
                ResultSet rset = pstmt.executeQuery();
                if (rset.next()) {
                    id = rset.getInt(1);
                }
                rset.close();
                pstmt.close();
            }
            catch (SQLException e) {
            }
        }	    
        return id;
	}

	/**
	 * Parses id|pid|menu title|module name and needs exactly four fields. The item is kept only
	 * when id, pid and the resolved module id are all positive. An unresolved menu is kept as -1.
	 */
	private MenuModule createMenuModule(String line) {
	    MenuModule item = null;
	    String[] data = line.split("\\|");
	    if (data.length == 4) {
	        int id = Integer.valueOf(data[0].trim());
	        int pid = Integer.valueOf(data[1].trim());
	        String menu = data[2].trim().length() > 0 ? data[2].trim() : null;
	        String module = data[3].trim().length() > 0 ? data[3].trim() : null;
            int menu_id = getMenu_id(menu);
            int module_id = getModule_id(module);
            if (id > 0 && pid > 0 && module_id > 0) {
	            item = new MenuModule();
	            item.setId(id);
	            item.setPid(pid);
	            item.setMenu_id(menu_id);
	            item.setModule_id(module_id);
	        }
	    }
	    return item;
	}
	
	/**
	 * Appends a MenuModule for every valid line of the details file. Lines that do not resolve are
	 * dropped silently.
	 */
	private void readRoleDetails() {
	    String path = "data.init/"+PATH_details;
	    File file = new File(path);
	    if (file.exists()) {
	        List<String> lines = readFileContent(file);
	        for (int i = 0; i < lines.size(); i++) {
	            MenuModule mm = createMenuModule(lines.get(i));
	            if (mm != null) {
	                if (details == null) {
	                    details = new ArrayList<>();
	                }
	                details.add(mm);
	            }
	        }
	    }
	}
	
	/**
	 * Moves to the role every detail whose pid equals the role id. It walks backwards so removals
	 * keep the remaining indices valid, and each detail is given to one role only.
	 */
	private void extractRoleDetails(RoleItem item, List<MenuModule> details) {
	    if (details == null || details.size() == 0) {
	        return;
	    }
	    for (int i = details.size() - 1; i >= 0; i--){
	        if (details.get(i).getPid() == item.getId()) {
	            item.getModules().add(details.get(i));
	            details.remove(i);
	        }
	    }
	}
	
	/**
	 * When the role is not granted, every transactional object is added to reads unless an object
	 * with the same obj_id is already there, and trans is then emptied. When it is granted, reads
	 * loses every entry whose obj_id also appears in trans. For example, with trans {A, B} and
	 * reads {B, C}: a granted role ends with reads {C}, while any other role ends with trans empty
	 * and reads {B, C, A}.
	 */
	private void checkAccessObjectsDB(RoleDbObjects roleDbObjects, boolean granted) {
        boolean present;	    
	    if (!granted) {
	        for (int i = 0; i < roleDbObjects.getOtrans().size(); i++) {
	            present = false;
	            for (int j = 0; j < roleDbObjects.getOreads().size(); j++) {
	                if (roleDbObjects.getOreads().get(j).getObj_id().equalsIgnoreCase(roleDbObjects.getOtrans().get(i).getObj_id())) {
	                    present = true;
	                    break; 
	                }
	            }
	            if (!present) {
	                roleDbObjects.getOreads().add(roleDbObjects.getOtrans().get(i));
	            }
	        }
	        roleDbObjects.getOtrans().clear();
	    }
	    else {
	        for (int i = roleDbObjects.getOreads().size() - 1; i >= 0; i--) {
	            present = false;
	            for (int j = 0; j < roleDbObjects.getOtrans().size(); j++) {
	                if (roleDbObjects.getOreads().get(i).getObj_id().equalsIgnoreCase(roleDbObjects.getOtrans().get(j).getObj_id())) {
	                    present = true;
	                    break; 	                    
	                }
	            }
	            if (present) {
	                roleDbObjects.getOreads().remove(i);
	            }
	        }
	    }
	}
	
	/**
	 * Reads the roles file and returns a list, which is empty when the file is missing or empty.
	 * Details are attached to each role. When the static connect is set, the role's database
	 * objects are collected as well.
	 */
	private List<RoleItem> createListRoles() {
	    List<RoleItem> items = new ArrayList<>();
	
	    String path = "data.init/"+PATH_roles;
	    File file = new File(path);
	    if (file.exists()) {
	        List<String> lines = readFileContent(file);
	        if (lines != null && lines.size() > 0) {
	        	readRoleDetails();
	        	// Starts at 1, so the first line of the roles file is always skipped.
	        	for (int i = 1; i < lines.size(); i++) {
	        		RoleItem role = createRoleItem(lines.get(i));
	        		if (role != null) {
	        			extractRoleDetails(role, details);
	        			if (connect != null) {
	        				// Builds the IN list from the role's module ids, for example modules 3
	        				// and 7 give "3,7".
	        				String mm_idx = "";
	        				for (int j = 0; j < role.getModules().size(); j++) {
	        					if  (j > 0) {
	        						mm_idx += ",";	
	        					}
	        					mm_idx += String.valueOf(role.getModules().get(j).getModule_id());
	        				}
	        				RoleDbObjects roleDbObjects = readRoleDbObjects(connect, mm_idx);
	        				if (roleDbObjects != null) {
	        					// The access string decides whether trans objects survive or are
	        					// folded into reads.
	        					checkAccessObjectsDB(roleDbObjects, role.getAccess().equalsIgnoreCase(ACCESS_grant));
	        					role.setDbObjects(roleDbObjects);
	        				}
	        			}
	        			items.add(role);
	        		}
	        	}
	        }	        
	    }

	    return items;
	}
	
	/**
	 * Returns true only when the insert executes. SQL errors are logged and reported as false.
	 */
	private boolean insertRoleItem(Connection connection, RoleItem item, String tableName) {
        boolean result = false;
        try {
            Date date_create = new Date(); 
            Timestamp tm = new Timestamp(date_create.getTime());
            String sql = String.format(INSERT_role, tableName);
            PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, item.getId());
            pstmt.setString(2, item.getName());
            pstmt.setString(3, item.getAccess());
            pstmt.setString(4, login);
            pstmt.setTimestamp(5, tm);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        }
        catch (SQLException e) {
            System.err.println("ExceptionSQL : "+e.getMessage());
            return false;
        }
        return result;
	}

	/**
	 * The id is bound last because it is the WHERE parameter, after the four SET values.
	 */
	private boolean updateRoleItem(Connection connection, RoleItem item, String tableName) {
        boolean result = false;
        try {
            Date date_create = new Date(); 
            Timestamp tm = new Timestamp(date_create.getTime());
            String sql = String.format(UPDATE_role, tableName);
            PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, item.getName());
            pstmt.setString(2, item.getAccess());
            pstmt.setString(3, login);
            pstmt.setTimestamp(4, tm);
            pstmt.setInt(5, item.getId());
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        }
        catch (SQLException e) {
            System.err.println("ExceptionSQL : "+e.getMessage());
            return false;
        }
        return result;
	}

	/**
	 * Inserts one roles_modules row per detail and stops at the first failure. It uses the static
	 * connection, not a parameter. With no modules it returns false, so callers call it only when
	 * modules exist.
	 */
	private boolean insertModules(Connect connect, RoleItem item) {
		boolean result = false;
		String tblRMs = getTableName(connect, "jbt_admin_roles_modules");		
	    for (int i = 0; i < item.getModules().size(); i++) {
	    	MenuModule mm = item.getModules().get(i);
			PreparedStatement pstmt = null;
			try {
		        String sql = String.format(ADD_role_module, tblRMs);
				pstmt = connection.prepareStatement(sql);
			    pstmt.setInt(1, mm.getId());
			    pstmt.setInt(2, mm.getPid());
			    pstmt.setInt(3, mm.getModule_id());
			    pstmt.setInt(4, mm.getMenu_id());
			    pstmt.executeUpdate();
			    pstmt.close();
			    result = true;
			}
		    catch (SQLException e) {
		    	exceptionText = e.getMessage();
			    System.err.println("SQLException : "+e.getMessage());
		    	if (pstmt != null) {
		    		try { pstmt.close(); } catch (SQLException e1) { }
		    	}
		    	return false;
		    }
	    }
		return result;
	}
	
	/**
	 * Builds a signature such as "(int4,varchar)" for GRANT on a routine. Any size suffix is cut,
	 * so "numeric(10,2)" becomes "numeric". A type beginning with "(" is kept whole. Without
	 * parameters it returns an empty string.
	 */
	private String getRoutineParams(Params params) {
	    String args = "";
        if (params != null && params.getParams() != null && params.getParams().size() > 0) {
            for (int i = 0; i < params.getParams().size(); i++) {
                if (i > 0) {
                    args += ",";
                }
                int idx = params.getParams().get(i).getArgtype().indexOf("(");
                String type = idx > 0 ? params.getParams().get(i).getArgtype().substring(0, idx) : params.getParams().get(i).getArgtype();
                args += type;
            }
            args = "("+args+")";
        }
        return args;
	}
	
	/**
	 * Writes one jbt_admin_roles_db row per object and grants on each. Trans objects are handled
	 * first, then reads, then routines. Any insert or grant failure ends the loop and returns
	 * false. Rows already inserted are left to the caller's rollback.
	 */
	private boolean addRoleObjects(Connect connect, Connection connection, String roleName, int role_id, RoleDbObjects rdo) {
	    boolean result = false;
	    String tblROs = getTableName(connect, "jbt_admin_roles_db");
	    try {
	        for (int i = 0; i < rdo.getOtrans().size(); i++) {
	            ObjectDB obj_db = rdo.getOtrans().get(i);
	            String obj_id = obj_db.getObj_id();
	            String obj_name = obj_db.getObj_name().toUpperCase();
	            String obj_type = obj_db.getObj_type().toUpperCase();
	            
                // Each new row id is the current maximum plus one, queried before every insert.
                // For example, an empty table yields 1, then 2.
                String sql = String.format("select coalesce(max(id),0) as id from %s", tblROs);
	            int id = getID(connection, sql) + 1;
                sql = String.format(ADD_role_obj, tblROs);
                PreparedStatement pstmt = connection.prepareStatement(sql);                   
                pstmt.setInt(1, id);                    
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_trans[0]);
                pstmt.executeUpdate();
                pstmt.close();
                String tbl = getTableName(connect, obj_name);
                if (!grantRole(connect, connection, roleName, obj_type, tbl, ACCESS_trans[1])) {
                    throw new SQLException("grant role (trans) failed");
                }
	        }
	        for (int i = 0; i < rdo.getOreads().size(); i++) {
                ObjectDB obj_db = rdo.getOreads().get(i);
                String obj_id = obj_db.getObj_id();
                String obj_name = obj_db.getObj_name().toUpperCase();
                String obj_type = obj_db.getObj_type().toUpperCase();
                String sql = String.format("select coalesce(max(id),0) as id from %s", tblROs);
                int id = getID(connection, sql) + 1;
                sql = String.format(ADD_role_obj, tblROs);
                PreparedStatement pstmt = connection.prepareStatement(sql);                   
                pstmt.setInt(1, id);                    
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_read[0]);
	            pstmt.executeUpdate();
	            pstmt.close();
                String tbl = getTableName(connect, obj_name);	            
	            if (!grantRole(connect, connection, roleName, obj_type, tbl, ACCESS_read[1])) {
	                throw new SQLException("grant role (read) failed");
	            }
	        }
	        for (int i = 0; i < rdo.getOprocs().size(); i++) {
	            ObjectDB obj_db = rdo.getOprocs().get(i);
	            String obj_id = obj_db.getObj_id();
	            String obj_name = obj_db.getObj_name().toUpperCase();
	            String obj_type = obj_db.getObj_type().toUpperCase();
                String sql = String.format("select coalesce(max(id),0) as id from %s", tblROs);
                int id = getID(connection, sql) + 1;
                sql = String.format(ADD_role_obj, tblROs);
                PreparedStatement pstmt = connection.prepareStatement(sql);                   
                pstmt.setInt(1, id);                    
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_exec[0]);
                pstmt.executeUpdate();
                pstmt.close();
                // Outside Derby, the routine's argument types are appended to its name, as GRANT
                // EXECUTE needs the signature to pick one routine.
                String method = getTableName(connect, obj_name);	            
                if (!connect.getDAO().isDerby()) {
                	Params params = connect.getDAO().loadRoutineParams(obj_id);
                	if (params != null)
                		method += getRoutineParams(params);
                }
	            if (!grantRole(connect, connection, roleName, obj_type, method, ACCESS_exec[1])) {
	                throw new SQLException("grant role (exec) failed");
	            }
	        }
	        result = true;
	    }
        catch (SQLException e) {
  	      exceptionText = e.getMessage();
    	  System.err.println("SQLException : "+e.getMessage());
		}	    
	    return result;
	}
	
	/**
	 * Uses the static connection. It returns false and records the message when the statement
	 * fails.
	 */
	protected boolean truncateTable(String tableName) {
	    boolean result = false;
	    try {
	          String sql = String.format(TRUNCATE_TABLE, tableName);
	          Statement stmt = connection.createStatement();
	          stmt.executeUpdate(sql);
	          stmt.close();
	          result = true;
	    }
	    catch (SQLException e) {
	        exceptionText = e.getMessage();
	        System.err.println("SQLException : "+e.getMessage());
	    }
	    return result;
	}

    /**
     * A database role is created only on PostgreSQL. Other databases report success without doing
     * anything.
     */
    private boolean createRoleDB(Connect connect, Connection connection, String roleName) {
        if (connect.getDAO().isPostgres()) {
            return createRoleDB_pg(connection, roleName);
        }
        else {
            return true;
        }
    }

	private boolean createRoleDB_pg(Connection connection, String roleName) {
	    boolean result = false;
	    try {
	        String sql = String.format(ROLE_GRANT_PG[0], roleName);
	        PreparedStatement pstmt = connection.prepareStatement(sql);
	        pstmt.executeUpdate();
	        pstmt.close();
	        result = true;
	    }
        catch (SQLException e) {
            exceptionText = e.getMessage();
            System.out.println(e.getMessage());
        }	    
	    
	    return result;
	}
	
	/**
	 * On PostgreSQL it returns true when the role did not exist or was dropped. It returns false
	 * when dropping fails, and always returns false on other databases. dataInitialize ignores
	 * this result; createRoleDB then fails if the role is still present.
	 */
	public boolean dropRoleDB(Connect connect, Connection connection, String roleName) {
        boolean result = false;
        try {
            if (connect.getDAO().isPostgres()) {
                if (isRolePostgres_exists(connection, roleName)) {
                    if (!dropRolePostgres(connection, connect.getSchema(), roleName)) {
                        if (isRolePostgres_exists(connection, roleName)) {
                            throw new SQLException("dropping role (postgres) failed");                            
                        }
                    }
                    else {
                        result = true;
                    }
                }
                else {
                    result = true;
                }
            }
        }
        catch (SQLException e) {
            
        }	    
	    return result;
	}
	
	/**
	 * Any SQL error is swallowed and reported as false.
	 */
	public boolean isRolePostgres_exists(Connection connection, String roleName) {
        boolean result = false;
        String sql = ROLE_SELECT_PG;
        try {
            int cnt = 0;
            PreparedStatement st = connection.prepareStatement(sql);
            st.setString(1, roleName);
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                cnt = rs.getInt(1);
            }
            st.close();
            rs.close();
            result = cnt == 1;
        }
        catch (SQLException e) {
            
        }
        return result;
	}
	
    /**
     * Revokes the role's rights on routines, tables, sequences and the schema itself, then drops
     * the role. This covers only the given schema. The first failure stops the sequence and
     * returns false.
     */
    private boolean dropRolePostgres(Connection connection, String schema, String roleName) {
        boolean result = false;
        try {
            String sql = String.format(REVOKE_PROC_PG, schema, roleName);
            PreparedStatement pstmt = connection.prepareStatement(sql);                   
            pstmt.executeUpdate();
            pstmt.close();
            sql = String.format(REVOKE_TBL_PG, schema, roleName);
            pstmt = connection.prepareStatement(sql);                   
            pstmt.executeUpdate();
            pstmt.close();
            sql = String.format(REVOKE_SEQ_PG, schema, roleName);
            pstmt = connection.prepareStatement(sql);                   
            pstmt.executeUpdate();
            pstmt.close();
            sql = String.format(REVOKE_SCHEMA_PG, schema, roleName);
            pstmt = connection.prepareStatement(sql);                   
            pstmt.executeUpdate();
            pstmt.close();
            sql = String.format(ROLE_DROP, roleName);
            pstmt = connection.prepareStatement(sql);                   
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        }
        catch (SQLException e) {
            exceptionText = e.getMessage();
            System.out.println("drop derby role : "+e.getMessage());
        }
        return result;
    }
 	   
    /**
     * Privileges are granted only on PostgreSQL. On other databases this always reports success.
     */
    private boolean grantRole(Connect connect, Connection connection, String roleName, 
        String objectType, String objectName, String access) {
        if (connect.getDAO().isPostgres()) {
            return grantRolePG(connection, roleName, objectType, objectName, access);
        }
        return true;
	}

	private boolean grantRolePG(Connection connection, String roleName,
		String objectType, String objectName,  String access) {
		boolean result = false;
		// Produces a statement such as "GRANT SELECT ON TABLE <name> TO <role>", with the
		// privilege list taken from ACCESS_trans, ACCESS_read or ACCESS_exec. Any SQL error is
		// logged and reported as false.
		String sql = String.format(ROLE_GRANT_PG[1], access, objectType, objectName, roleName);
		try {
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		}
		catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : "+e.getMessage());
			
		}
		return result;
	}

	/**
	 * Synchronizes the role tables with the files in one transaction. It reads the existing role
	 * ids, empties the modules and objects tables, then updates or inserts each parsed role.
	 * Module links and objects are rebuilt and the database role is recreated for each entry. Ids
	 * absent from the file are deleted at the end. It returns "added/updated/deleted", for example
	 * "2/3/1", or null when the file yields no roles or an SQL error rolls back.
	 */
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		ModuleDAO_admin_roles.connect = connect;
		modules = getTableName(connect, "jbt_admin_modules");
		menus = getTableName(connect, "jbt_admin_menu_navs_lang");
		String troles = getTableName(connect, "jbt_admin_roles");
		String tdetails = getTableName(connect, "jbt_admin_roles_modules");
        String tobjs = getTableName(connect, "jbt_admin_roles_db");
		IDAO dao = connect.getDAO();
        // login and the static connection must be set before createListRoles and the insert and
        // update helpers run.
        login = dao.getConnect().getLogin();
        connection = dao.getConnection();
		boolean commit = true;
		
		List<RoleItem> roles = createListRoles();
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			if (roles.size() > 0) {
				// The original auto-commit mode is saved so the finally block can restore it after
				// the manual transaction.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// Existing role ids. Each id matched by a file role is removed, so the ids still
				// left afterwards are the rows to delete.
				List<Integer> ids = readIds(connection, troles);
	            // Child rows are cleared up front because every role's modules and objects are
	            // re-inserted below, whether the role is new or updated.
	            if (!truncateTable(tdetails)) {
	                throw new SQLException("can't truncate table 'jbt_admin_roles_modules'");
	            }
	            if (!truncateTable(tobjs)) {
	                throw new SQLException("can't truncate table 'jbt_admin_roles_db'");
	            }
				int i = 0;
				while (i < roles.size()) {
					RoleItem role = roles.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == role.getId()) {
							idx = j;
							break;
						}
					}
                    // The database role is dropped and recreated every time so that its grants
                    // reflect only the current object list.
                    dropRoleDB(connect, connection, role.getName());
                    if (!createRoleDB(connect, connection, role.getName())) {
                        throw new SQLException("creating role failed");
                    }					
					// idx at 0 or above means the id already exists in the table, so the row is
					// updated rather than inserted.
					if (idx >= 0) {
					    if (!updateRoleItem(connection, role, troles)) {
					    	throw new SQLException("Error at row = "+i);
					    }
					    if (role.getModules().size() > 0) {
					    	if (!insertModules(connect, role)) {
					    		throw new SQLException("adding role modules failed at row = "+i);
					    	}
					    }
					    if (role.getDbObjects() != null){
					        if (!addRoleObjects(connect, connection, role.getName(), role.getId(), role.getDbObjects())) {
					            throw new SQLException("adding role objects failed at row = "+i);
					        }
					    }
						ids.remove(idx);
						updated ++;
					}
					else {
					    if (!insertRoleItem(connection, role, troles)) {
					    	throw new SQLException("Error at row = "+i);
					    }
					    if (role.getModules().size() > 0) {
					    	if (!insertModules(connect, role)) {
					    		throw new SQLException("adding role modules failed at row = "+i);
					    	}
					    }
				        if (role.getDbObjects() != null){
				            if (!addRoleObjects(connect, connection, role.getName(), role.getId(), role.getDbObjects())) {
				                throw new SQLException("adding role objects failed at row = "+i);
				            }
				        }
					    added ++;
					}
					i++;
				}
				// Deleting from the end keeps indices stable. A failed delete is only printed and
				// does not stop the commit.
				if (ids.size() > 0) {
					for (int i1 = ids.size() - 1; i1 >= 0; i1--) {
						if (!deleteRecord(connection, ids.get(i1), troles)) {
							System.out.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i1)));
						}
						else {
							deleted ++;
						}
					}
				}
				connection.commit();
				// Counts are joined with '/', in the order added, updated, deleted.
				result = String.valueOf(added)+"/"+String.valueOf(updated)+"/"+String.valueOf(deleted);
			}
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : "+e.getMessage());
			// Any failure above undoes all inserts, updates, truncates and deletes made since
			// auto-commit was turned off.
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
		}
		finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
		
	}

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_roles =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"name varchar(63) not null, " +
			"access varchar(16) not null, " +
			"note varchar(1024), " +
			"user_create varchar(32), " +
			"date_create timestamp, " +
			"user_update varchar(32), " +
			"date_update timestamp, " +
			"PRIMARY KEY (id)" +
			") %s";
	/**
	 * Links a role (pid) to a module and a menu entry. It is filled from the details file.
	 */
	private final String CREATE_admin_roles_modules =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"pid int not null, " +
			"module_id int, " +
			"menu_id int, " +
			"PRIMARY KEY (id)" +
			") %s";
	/**
	 * One row per granted object. obj_access holds trans, read or exec, and pid is the role id.
	 */
	private final String CREATE_admin_roles_db =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"pid int not null, " +
			"obj_id varchar(64), " +
			"obj_type varchar(16), " +
			"obj_name varchar(128), " +
			"obj_access varchar(8), " +
			"PRIMARY KEY (id)" +
			") %s";

	/**
	 * The argument is ignored; the same three table names are always returned.
	 */
	@Override
	public String getObjects_names(String obj_name)
	{
		return "jbt_admin_roles; jbt_admin_roles_modules; jbt_admin_roles_db";
	}

	/**
	 * The later tables are created only when the earlier ones were.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		// The && chain stops at the first table that cannot be created.
		return createTable(connect, CREATE_admin_roles, "jbt_admin_roles")
			&& createTable(connect, CREATE_admin_roles_modules, "jbt_admin_roles_modules")
			&& createTable(connect, CREATE_admin_roles_db, "jbt_admin_roles_db");
	}
}
