/*
 * Keeps application roles in admin tables and mirrors each one as a database role with its own
 * grants, on Derby and PostgreSQL connections. The read methods turn admin-table rows into
 * RoleItem, MenuModule and RoleDbObjects values, and the *2Objects methods flatten those values
 * into table rows. The add, update and delete methods turn off auto-commit, change the admin rows,
 * create or drop the database role and issue GRANT statements. They then commit or roll back the
 * whole unit and restore the earlier auto-commit mode. Helpers report failure by returning false
 * and putting the message in the inherited exceptionText field. LANG_default is shared state:
 * readAppSetting fills it, and the heading methods read it when they choose menu titles.
 */
package org.weldero.ca;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Param;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;

/**
 * getTableName, getID, DATE_FORMAT and exceptionText come from CommonDAO. Every admin table name
 * passes through getTableName before it is formatted into SQL.
 */
public class ModuleDAO extends CommonDAO{
    /**
     * The second %s takes a comma-separated list of module ids exactly as the caller passes it.
     * The trans, reads, procs and rids columns hold semicolon-separated lists that are split later
     * when the objects are built.
     */
    private final String SELECT_db_obs  = "select trans, reads, procs, rids  from %s where id in (%s)";
    /**
     * The second %s is either the WHERE clause from createCondition or an empty string. The
     * uid_create and uid_update aliases are the column names that loadRoleItems reads.
     */
    private final String SELECT_items   = "select id, name, access, note, user_create as uid_create, date_create, user_update as uid_update, date_update from %s %s order by name, access";
    private final String INSERT_role    = "INSERT INTO %s (id, name, access, note, user_create, date_create) VALUES(?, ?, ?, ?, ?, ?)";
    private final String UPDATE_role    = "UPDATE %s set name=?,access=?,note=?,user_update=?,date_update=? where id=?";
    private final String DELETE_role    = "delete from %s where id=?";
    /**
     * pid holds the owning role's id. The row id is computed as max(id)+1 right before each
     * insert.
     */
    private final String ADD_role_module    = "INSERT INTO %s (id, pid, module_id, menu_id) VALUES(?, ?, ?, ?)";
    /**
     * Serves both jbt_admin_roles_modules and jbt_admin_roles_db, because both tables link their
     * rows to a role through pid.
     */
    private final String DEL_role_pid       = "delete from %s where pid=?";
    private final String ADD_role_obj   = "INSERT INTO %s (id, pid, obj_id, obj_type, obj_name, obj_access) VALUES(?, ?, ?, ?, ?, ?)";
    /**
     * The five %s go in this order: modules, links, navs, units, modules_db. The left joins keep
     * modules that have no menu link; their null menu_id and unit_id read back as 0 through
     * getInt. Only modules with a non-null heading are returned.
     */
    private final String SELECT_modules = "select n.id as menu_id, n.pid as unit_id, m.module_name, m.id as module_id, d.admin " +
                                          "from %s m " +
                                          "left join %s l on l.module_id = m.id " +
                                          "left join %s n on n.id = l.menu_id " +
                                          "left join %s u on u.id = n.pid " +
                                          "left join %s d on d.id = m.id " +
                                          "where not (m.heading is null)";
    /**
     * The four tables go in this order: roles_modules, modules, links, navs. The role id is placed
     * directly into the text through %d.
     */
    private final String SELECT_rl_mods = "select r.id, r.module_id, m.module_name, l.menu_id, n.pid as unit_id " +
                                          "from %s r " +
                                          "left join %s m on m.id = r.module_id "+
                                          "left join %s l on l.module_id = r.module_id "+
                                          "left join %s n on n.id = l.menu_id "+
                                          "where r.pid = %d";
    private final String SELECT_nlangs  = "select id, title, lang from %s";
    /**
     * The setting name is placed inside the quotes as text. The only caller passes the
     * LANG_DEFAULT constant.
     */
    private final String READ_settings  = "select id, name, data from %s where name='%s'";
    /**
     * coalesce returns 0 for an empty table, so the first id handed out is 1.
     */
    private final String SELECT_max_id  = "select coalesce(max(id),0) as id from %s";
        
    /**
     * In each ACCESS pair, element 0 is the code stored in obj_access and element 1 is the
     * privilege list placed into GRANT.
     */
    private final String[] ACCESS_trans             = {"trans", "SELECT,INSERT,UPDATE,DELETE"};
    private final String[] ACCESS_read              = {"read", "SELECT"};
    private final String[] ACCESS_exec              = {"exec", "EXECUTE"};
    /**
     * Element 0 creates a role. Element 1 takes, in order, the privileges, the object type
     * keyword, the object name and the quoted role name.
     */
    private final String[] ROLE_GRANT               = {"CREATE ROLE %s", "GRANT %s ON %s %s TO %s"};
    private final String   ROLE_DROP                = "DROP ROLE %s"; 
    /**
     * revokeRolePostgres runs these four statements in this order: routines, tables, sequences,
     * schema.
     */
    private final String   REVOKE_TBL_PG            = "REVOKE ALL PRIVILEGES ON ALL TABLES IN SCHEMA %s FROM %s";
    private final String   REVOKE_SEQ_PG            = "REVOKE ALL PRIVILEGES ON ALL SEQUENCES IN SCHEMA %s FROM %s";
    private final String   REVOKE_PROC_PG           = "REVOKE ALL PRIVILEGES ON ALL ROUTINES IN SCHEMA %s FROM %s";
    private final String   REVOKE_SCHEMA_PG         = "REVOKE ALL PRIVILEGES ON SCHEMA %s FROM %s";
    
    /**
     * Both queries return a count. The exists methods treat a count of exactly 1 as present.
     */
    private final String ROLE_EXIST_DERBY          = "select count(*) from SYS.SYSROLES where ROLEID = ?"; 
    private final String ROLE_EXIST_PG             = "select count(*) FROM pg_roles where rolname = ?"; 
    
    /**
     * Both ? take the role name. Table rows carry the Y/N flags from systableperms with execpriv
     * fixed at 'N'; routine rows carry 'N' for the table flags and 'Y' for execute.
     * getRoleDB_derby reads the columns by position 1 to 7.
     */
    private final String ROLE_DB_DERBY =    "select " +
                                                "tablename as object_name, tabletype as object_type, selectpriv, insertpriv, updatepriv, deletepriv, 'N' as execpriv " +
                                                "from sys.systableperms tp, sys.systables tb " +
                                                "where tp.grantee = ? and tb.tableid = tp.tableid " +
                                            "UNION " +
                                                "select ALIAS as object_name, aliastype as object_type, " +
                                                "'N' as selectpriv, 'N' as insertpriv, 'N' as updatepriv, 'N' as deletepriv, 'Y' as execpriv " +
                                                "from sys.SYSROUTINEPERMS p, sys.SYSALIASES a " +
                                                "where p.grantee = ? and a.ALIASID = p.ALIASID";
    /**
     * Returns one row per granted privilege, not one row per object. This is why getRoleDB_pg
     * merges rows with the same name and type. Objects are joined to their type by name only.
     */
    private final String ROLE_DB_POSTGRES =
                                            "SELECT g.table_name as obj_name, g.privilege_type, t.table_type as obj_type " +
                                            "FROM information_schema.role_table_grants g " +
                                            "left join information_schema.tables t on t.table_name = g.table_name " +
                                            "WHERE grantee = ? " +
                                            "UNION " +
                                            "SELECT g.routine_name as obj_name, g.privilege_type, r.routine_type as obj_type " +
                                            "FROM information_schema.role_routine_grants g " +
                                            "left join information_schema.routines r on r.routine_name = g.routine_name " + 
                                            "WHERE grantee = ?";

                                  
    /**
     * In each pair, element 0 is the one-letter type code from the Derby catalog and element 1 is
     * the full keyword used in GRANT and in displayed types.
     */
    private final String[] TABLE                    = {"T", "TABLE"};
    private final String[] VIEW                     = {"V", "VIEW"};
    private final String[] PROCEDURE                = {"P", "PROCEDURE"};
    private final String[] FUNCTION                 = {"F", "FUNCTION"};
    private final String YES                        = "Y";
    private final String SQL_select                 = "SELECT";
    private final String SQL_insert                 = "INSERT";
    private final String SQL_update                 = "UPDATE";
    private final String SQL_delete                 = "DELETE";
    private final String SQL_execute                = "EXECUTE";
    private final String DB_OBJECT_TABLE            = "table";
    /**
     * Public and mutable. readAppSetting overwrites it, and the heading methods use it as the
     * fallback language when the requested language has no title.
     */
    public String LANG_default                      = "ru";
    /**
     * Value of the name column that readAppSetting looks up in jbt_app_settings.
     */
    private final String  LANG_DEFAULT               = "language_default";
    private final String PARAM_access               = "access";
    private final String PARAM_unit_id              = "unit_id";
    private final String PARAM_menu_id              = "menu_id";
    private final String PARAM_module_id            = "module_id";
    private final String PARAM_admin                = "admin";
    private final String PARAM_title                = "title";
    private final String PARAM_lang                 = "lang";
    private final String PARAM_module               = "module_name";
    private final String PARAM_trans                = "trans";
    private final String PARAM_reads                = "reads";
    private final String PARAM_procs                = "procs";
    private final String PARAM_rids                 = "rids";
    /**
     * WHERE, OR and the two LIKE templates are the building blocks that createCondition joins
     * together.
     */
    private final String WHERE                      = "where ";    
    private final String OR                         = " or ";
    private final String LIKE_name                  = "(name like '%s')";
    private final String LIKE_access                = "(access like '%s')";
    
    
    /**
     * Only the data column of the first row counts. If there is no row, or the query throws,
     * LANG_default keeps its current value (initially "ru"). SQL errors are swallowed here and
     * exceptionText is not set.
     */
    public void readAppSetting(Connect connect) {
		String tableName = getTableName(connect, "jbt_app_settings");
		String sql = String.format(READ_settings, tableName, LANG_DEFAULT);
        Statement st;
        ResultSet rs;
        try {
        	IDAO dao = connect.getDAO();
            st = dao.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                LANG_default = rs.getString("data");
                break;
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
        }
        
    }
    /**
     * Builds one [name, access] row per role, in list order. The inner loop with its switch does
     * the same as two direct assignments. An empty list gives an array with zero rows.
     */
    public Object[][] roles2Objects(List<RoleItem> list) {
        Object[][] objects = new Object[list.size()][2];
        RoleItem item;
        for(int i=0; i < list.size(); i++) {
            item = list.get(i);
            for(int j=0; j<2; j++) {
                switch(j) {
                    case 0:
                        objects[i][0] = item.getName();
                        break;
                    case 1:
                        objects[i][1] = item.getAccess();
                        break;
                }
            }
        }
        return objects;
    }
    /**
     * Uses the same two-column layout as roles2Objects, so one role can be added as a single table
     * row.
     */
    public Object[] role2Objects(RoleItem record) {
        Object[] objects = new Object[2];
        objects[0] = record.getName();
        objects[1] = record.getAccess();
        return objects;
    }
    /**
     * Sorts the caller's list in place with MenuModuleComparator before building [module, heading,
     * unit] rows, so the passed list is reordered as a side effect.
     */
    public Object[][] menuModules2Objects(List<MenuModule> list) {
        Object[][] objects = new Object[list.size()][3];
        Collections.sort(list, new MenuModuleComparator());
        MenuModule item;
        for(int i=0; i < list.size(); i++) {
            item = list.get(i);
            for(int j=0; j<3; j++) {
                switch(j) {
                    case 0:
                        objects[i][0] = item.getModule();
                        break;
                    case 1:
                        objects[i][1] = item.getHeading();
                        break;
                    case 2:
                        objects[i][2] = item.getUnit();
                        break;
                }
            }
        }
        return objects;
    }
    /**
     * A null filter gives an empty string, so the query has no WHERE. For example, filter ab'c
     * becomes templ %ab''c% and then "where (name like '%ab''c%') or (access like '%ab''c%')", a
     * substring match on either column. An empty filter gives %% and matches every non-null value.
     */
    private String createCondition(String filter) {
        String condition = "";
        if (filter != null) {
            // quotes are doubled so the filter stays inside the SQL string literal
            String templ = "%"+filter.replace("'", "''")+"%";
            String name = String.format(LIKE_name, templ);
            String access = String.format(LIKE_access, templ);
            condition = WHERE + name + OR + access;
        } 
        return condition;
    }
    /**
     * Only PostgreSQL connections check for the jbt_admin_users table. Every other database gets
     * false without a query.
     */
    public boolean isTable_admin_roles_exists(Connect connect) {
        return connect.getDAO().isPostgres() ? connect.getDAO().isObjectExist(connect, DB_OBJECT_TABLE, "jbt_admin_users") : false;
    }
    /**
     * Returns an empty list when there is no open connection. If the query throws, it returns the
     * rows read so far with no error recorded. Rows come back ordered by name, then access.
     */
    public List<RoleItem> loadRoleItems(Connect connect, String filter) {
        List<RoleItem> list = new ArrayList<RoleItem>();
        if (connect == null || (! connect.isConnected())) return list;
        String roles = getTableName(connect, "jbt_admin_roles");
        String condition = createCondition(filter);
        String sql = String.format(SELECT_items, roles, condition);
        // The pattern is DATE_FORMAT, two spaces, then HH:mm:ss. addRoleItem and updateRoleItem
        // build the same pattern, so all the audit dates shown look alike.
        String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
        Timestamp dt_create = null, dt_update = null;
        Statement st;
        ResultSet rs;
        try {
            IDAO dao = connect.getDAO();
            st = dao.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                RoleItem record = new RoleItem();
                record.setId(rs.getInt("id"));
                record.setName(rs.getString("name"));
                record.setAccess(rs.getString(PARAM_access));
                record.setNote(rs.getString("note"));
                record.setUser_create(rs.getString("uid_create"));
                record.setUser_update(rs.getString("uid_update"));
                dt_create = rs.getTimestamp("date_create");
                dt_update = rs.getTimestamp("date_update");
                // A null timestamp column leaves the matching date field unset instead of
                // formatting a null.
                if (dt_create != null) record.setDate_create(sdf.format(new Date(dt_create.getTime())));
                if (dt_update != null) record.setDate_update(sdf.format(new Date(dt_update.getTime())));
                // The name's case is adjusted to match the dialect: upper case on Derby and lower
                // case on PostgreSQL, the same case createRole uses for the database role. This
                // lets names from this list go straight to the existence checks in dropRoleDB.
                if (dao.isDerby()) {
                    record.setName(record.getName().toUpperCase());
                } else if (dao.isPostgres()) {
                    record.setName(record.getName().toLowerCase());
                }
                list.add(record);
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
        }
        return list;
    }
    /**
     * Runs four steps on one connection in one transaction: insert the role row with the next id,
     * create the database role, link the modules, then store and grant the objects. It returns
     * true only after commit. On any failure it rolls back, exceptionText holds the message, and
     * record keeps its old id and audit fields.
     */
    public boolean addRoleItem(Connect connect, RoleItem record, List<MenuModule> list, RoleDbObjects rdo) {
        boolean result = false;
    	IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        PreparedStatement pstmt;
        String sql;
        boolean commit = true;
        String tblRoles = getTableName(connect, "jbt_admin_roles"); 
        try{
            // The current auto-commit mode is saved so the finally block can restore it, whatever
            // the outcome.
            commit = connection.getAutoCommit();
            connection.setAutoCommit(false);  
            sql = String.format(SELECT_max_id, tblRoles);
            // The id is max(id)+1 read inside the open transaction. For example, if the largest id
            // is 7 the new role gets 8; an empty table gives 1.
            int id = getID(connection, sql) + 1 ;
            String login = dao.getConnect().getLogin();
            Date date_create = new Date();
            Timestamp tm = new Timestamp(date_create.getTime());
            sql = String.format(INSERT_role, tblRoles);
            pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, id);
            pstmt.setString(2, record.getName());
            pstmt.setString(3, record.getAccess());
            pstmt.setString(4, record.getNote());
            pstmt.setString(5, login);
            pstmt.setTimestamp(6, tm);
                        
            pstmt.executeUpdate();
            pstmt.close();
                        
            // A helper that returns false is turned into an SQLException so that every failure
            // reaches the single rollback path below.
            if (! createRole(connect, connection, record.getName())) {
                throw new SQLException("creating role failed");
            }                
            if (! addRoleModules(connect, connection, id, list)) {
                throw new SQLException("adding  modules of role failed");
            }                
            if (! addRoleObjects(connect, connection, record.getName(), id, rdo)) {
                throw new SQLException("adding objects of role failed");
            }
            // The id, creator and creation date are set on record only after commit, so the caller
            // never sees values from a rolled-back insert.
            connection.commit();
            record.setId(id);
            result = true;
            String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
            record.setUser_create(login);
            record.setDate_create(sdf.format(date_create));                
        } catch (SQLException e) {
            exceptionText =  e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
            try { 
                connection.rollback();
            }catch (SQLException sv){
            }
        } finally {
            try{
                // Runs on both success and failure and puts the connection back into the
                // auto-commit mode it had on entry. Errors while restoring are ignored.
                connection.setAutoCommit(commit);
            }catch(SQLException se){
            }
        }
        return result;
    }
    /**
     * role is the current item and roleNew holds the edited values. Dependent rows are cleared
     * using role's id, while the UPDATE and the re-added rows use roleNew's id. The modules and
     * objects are rebuilt from list and rdo rather than compared with the old ones. Everything
     * runs in one transaction that is committed or rolled back as a unit.
     */
    public boolean updateRoleItem(Connect connect, RoleItem role, RoleItem roleNew, List<MenuModule> list, RoleDbObjects rdo) {
    	IDAO dao = connect.getDAO();
        String sql;

        String tblRoles = getTableName(connect, "jbt_admin_roles");
        String tblObjects = getTableName(connect, "jbt_admin_roles_db"); 
        String tblModules = getTableName(connect, "jbt_admin_roles_modules"); 
                
        PreparedStatement pstmt;
        boolean result = false;
        boolean commit = true;
        Connection connection = dao.getConnection();
        
        try{
            commit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            String sql_modules = String.format(DEL_role_pid, tblModules);
            String sql_objects = String.format(DEL_role_pid, tblObjects);
            if (! delRoleDependencies( connection, sql_modules, sql_objects, role.getId())) throw new SQLException("clearing failed");                
            // A rename is detected when name_old is set and differs from the name, ignoring case.
            // In that case the old database role is dropped here and the new one is created after
            // the UPDATE. Without a rename, PostgreSQL revokes every privilege the role has in the
            // schema so the grants can be rebuilt; Derby issues no revoke on this path.
            if ((role.getName_old() != null) && ! (role.getName_old().equalsIgnoreCase(role.getName()))) {
                if (! dropRoleDB(connect, connection, role.getName_old())) throw new SQLException(exceptionText);
            } else if (dao.isPostgres()) {
                if (! revokeRolePostgres(connection, connect.getSchema(), role.getName())) throw new SQLException(exceptionText);
            }
            String login = dao.getConnect().getLogin();
            Date date_create = new Date();
            Timestamp tm = new Timestamp(date_create.getTime());
            sql = String.format(UPDATE_role, tblRoles);

            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, roleNew.getName());
            pstmt.setString(2, roleNew.getAccess());
            pstmt.setString(3, roleNew.getNote());
            pstmt.setString(4, login);
            pstmt.setTimestamp(5, tm);
            pstmt.setInt(6, roleNew.getId());
            pstmt.executeUpdate();
            pstmt.close();
            // Uses the same rename test as above. The role is created only under the new name,
            // because the unchanged-name path keeps its existing role.
            if ((role.getName_old() != null) && ! (role.getName_old().equalsIgnoreCase(role.getName()))) {
                if (! createRole(connect, connection, roleNew.getName())) {
                    System.out.println("creating role failed");
                    throw new SQLException(exceptionText);
                }
            }                 
            if (! addRoleModules(connect, connection, roleNew.getId(), list)) {
                System.out.println("adding  modules of role failed");
                throw new SQLException(exceptionText);
            }                
            if (! addRoleObjects(connect, connection, roleNew.getName(), roleNew.getId(), rdo)) {
                throw new SQLException("adding objects of role failed");
            }
            // After commit, role is updated in place with the new name, access, note and the
            // updater's audit data. name_old is left as it was.
            connection.commit();
            role.setName(roleNew.getName());
            role.setAccess(roleNew.getAccess());
            role.setNote(roleNew.getNote());
            
            String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
            
            role.setUser_update(login);
            role.setDate_update(sdf.format(date_create));     
            result = true;
        } catch (SQLException e) {
            exceptionText =  e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
            try { 
                connection.rollback();
                result = false;
            } catch (SQLException sv){
            }
        } finally {
            try{
                connection.setAutoCommit(commit);
            }catch(SQLException se){
            }
        }            

        return result;
    }
    /**
     * Deletes the rows whose pid equals role_id, first from the module links and then from the
     * object table. The caller formats both SQL strings. The deletes run inside the caller's
     * transaction; the first failure returns false with exceptionText set, and any rollback is
     * left to the caller.
     */
    private boolean delRoleDependencies(Connection connection, String sql_modules, String sql_objects, int role_id) {
        boolean result = false;
        PreparedStatement pstmt;
        try {
            pstmt = connection.prepareStatement(sql_modules);
            pstmt.setInt(1, role_id);
            pstmt.executeUpdate();
            pstmt.close();
            
            pstmt = connection.prepareStatement(sql_objects);
            pstmt.setInt(1, role_id);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        } catch (SQLException se) {
            exceptionText =  se.getMessage();
        }
        return result;
    }
    /**
     * Drops the database role first, then the dependent rows, then the role row, all in one
     * transaction. The row delete and commit happen only if delRoleDependencies returns true.
     */
    public boolean deleteRoleItem(Connect connect, RoleItem record) {
        boolean result = false;
        String tblRoles = getTableName(connect, "jbt_admin_roles");
        String tblObjects = getTableName(connect, "jbt_admin_roles_db"); 
        String tblModules = getTableName(connect, "jbt_admin_roles_modules");
        
        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        String sql;
        boolean commit = true;
        try{
            commit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            // dropRoleDB counts a role that does not exist as success, so a role whose database
            // role is already gone can still be deleted.
            if (! dropRoleDB(connect, connection, record.getName())) throw new SQLException("dropping role failed");
            String sql_modules = String.format(DEL_role_pid, tblModules);
            String sql_objects = String.format(DEL_role_pid, tblObjects); 
            if (delRoleDependencies( connection, sql_modules, sql_objects, record.getId())) {
                sql = String.format(DELETE_role, tblRoles);
                PreparedStatement pstmt;
                pstmt = connection.prepareStatement(sql);
                pstmt.setInt(1, record.getId());
                pstmt.executeUpdate();
                pstmt.close();
                connection.commit();
                result = true;
            }
        } catch (SQLException e) {
            exceptionText =  e.getMessage();
            try { 
                connection.rollback();
                connection.setAutoCommit(commit);
            } catch (SQLException sv) {
            }
            System.out.println(e.getMessage());
        } finally {
            try{
                connection.setAutoCommit(commit);
            }catch(SQLException se){
            }
        }
        return result;
    }
    
    /**
     * Returns true in three cases: the role does not exist, the drop succeeded, or the drop
     * reported failure but a second check shows the role is gone. It returns false only when the
     * role still exists after a failed drop, or when the database is neither Derby nor PostgreSQL.
     * The existence checks compare roleName exactly as passed.
     */
    public boolean dropRoleDB(Connect connect, Connection connection, String roleName) {
        boolean result = false;
        
        try {
            if (connect.getDAO().isDerby()) {
                if (isRoleDerby_exists(connection, roleName)) {
                    if (! dropRoleDerby(connection, roleName)) {
                        if (isRoleDerby_exists(connection, roleName)) throw new SQLException("dropping role failed");
                        result = true;
                    } else result = true;
                } else result = true;
            } else if (connect.getDAO().isPostgres()) {
               if (isRolePostgres_exists(connection, roleName)) {
                   if (! dropRolePostgres(connection, connect.getSchema(), roleName)) {
                       if (isRolePostgres_exists(connection, roleName)) throw new SQLException("dropping role failed");
                       result = true;
                   } else result = true;
               } else result = true;
            }
        } catch (SQLException se) {
            System.out.println("dropRoleDB : " + se.getMessage());
        }
        return result;
    }
    
    /**
     * Loads every module that has a heading, then fills in the menu headings and unit titles in
     * lang from the two language tables. If the main query throws, it returns the rows read so far
     * without headings.
     */
    public List<MenuModule> loadMenuModules(Connect connect, String lang) {
        List<MenuModule> list = new ArrayList<MenuModule>();
        if (connect == null || (! connect.isConnected())) return list;
        String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
        String menu_units = getTableName(connect, "jbt_admin_menu_units");
        String navs_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
        String units_lang = getTableName(connect, "jbt_admin_menu_units_lang");
        String links = getTableName(connect, "jbt_admin_modules_link");
        String modules = getTableName(connect, "jbt_admin_modules");
        String modules_db = getTableName(connect, "jbt_admin_modules_db");
        
        String sql = String.format(SELECT_modules, modules, links, menu_navs, menu_units, modules_db);
        Statement st;
        ResultSet rs;
        try {
            IDAO dao = connect.getDAO();
            st = dao.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                MenuModule record = new MenuModule();
                record.setUnit_id(rs.getInt(PARAM_unit_id));
                record.setMenu_id(rs.getInt(PARAM_menu_id));
                record.setModule(rs.getString(PARAM_module));
                record.setModule_id(rs.getInt(PARAM_module_id));
                // getInt returns 0 for SQL NULL, so a module with no jbt_admin_modules_db row gets
                // admin false.
                record.setAdmin(rs.getInt(PARAM_admin) == 1);
                list.add(record);
            }
            st.close();
            rs.close();
            // The language tables are read only after the first statement is closed. Menu headings
            // are matched on menu_id and unit titles on unit_id.
            List<MenuLang> lngs = loadMenuNavLangs(dao.getConnection(), navs_lang);
            updateMenuHeading(list, lngs, lang);
            lngs = loadMenuNavLangs(dao.getConnection(), units_lang);
            updateUnitHeading(list, lngs, lang);
        } catch (SQLException se) {
        }            
        return list;
    }
    /**
     * Loads only the modules linked to role_id in jbt_admin_roles_modules and fills in headings
     * the same way as loadMenuModules. The admin flag is not read here. SQL errors are printed and
     * the rows read so far are returned.
     */
    public List<MenuModule> loadRoleMenuModules(Connect connect, String lang, int role_id) {
        List<MenuModule> list = new ArrayList<MenuModule>();
        if (connect == null || (! connect.isConnected())) return list;
        String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
        String navs_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
        String units_lang = getTableName(connect, "jbt_admin_menu_units_lang");
        String links = getTableName(connect, "jbt_admin_modules_link");
        String modules = getTableName(connect, "jbt_admin_modules");
        String rmodules = getTableName(connect, "jbt_admin_roles_modules");
        String sql = String.format(SELECT_rl_mods, rmodules, modules, links, menu_navs, role_id);
        Statement st;
        ResultSet rs;
        try {
        	IDAO dao = connect.getDAO();
            st = dao.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                MenuModule record = new MenuModule();
                record.setUnit_id(rs.getInt(PARAM_unit_id));
                record.setMenu_id(rs.getInt(PARAM_menu_id));
                record.setModule(rs.getString(PARAM_module));
                record.setModule_id(rs.getInt(PARAM_module_id));
                list.add(record);
            }
            st.close();
            rs.close();
            List<MenuLang> lngs = loadMenuNavLangs(dao.getConnection(), navs_lang);
            updateMenuHeading(list, lngs, lang);
            lngs = loadMenuNavLangs(dao.getConnection(), units_lang);
            updateUnitHeading(list, lngs, lang);
        } catch (SQLException se) {
            System.out.println("loadRoleMenuModules : " + se.getMessage());
        }            
        return list;
    }
    
    /**
     * For each module, scans the language rows whose id equals its unit_id. A row in lang,
     * ignoring case, wins and ends the scan. Otherwise the first row seen is kept unless a later
     * row is in LANG_default. Example for lang en and default ru with rows A/de, B/ru, C/fr: A is
     * taken, B replaces it, C is ignored, so the result is B. With no matching rows the unit
     * becomes null. An empty lngs list leaves every item untouched.
     */
    private void updateUnitHeading(List<MenuModule> list, List<MenuLang> lngs, String lang) {
        if (lngs.size() > 0 ) {
            String title;
            MenuLang lng;
            MenuModule item;
            for(int i=0; i<list.size(); i++) {
                item = list.get(i);
                title = null;
                for(int l=0; l<lngs.size(); l++) {
                    lng = lngs.get(l);
                    if (item.getUnit_id() == lng.getId()) {
                        if (lang.equalsIgnoreCase(lng.getLang())) {
                            title = lng.getTitle();
                            break;
                        } else {
                            if ((title == null) || (lng.getLang().equalsIgnoreCase(LANG_default))) 
                                title = lng.getTitle();
                        }
                    }
                }
                item.setUnit(title);
            }
        }
    }
    /**
     * Uses the same choice rule as updateUnitHeading, but matches rows on menu_id and writes the
     * result into the heading.
     */
    private void updateMenuHeading(List<MenuModule> list, List<MenuLang> lngs, String lang) {
        if (lngs.size() > 0 ) {
            String title;
            MenuLang lng;
            MenuModule item;
            for(int i=0; i<list.size(); i++) {
                item = list.get(i);
                title = null;
                for(int l=0; l<lngs.size(); l++) {
                    lng = lngs.get(l);
                    if (item.getMenu_id() == lng.getId()) {
                        if (lang.equalsIgnoreCase(lng.getLang())) {
                            title = lng.getTitle();
                            break;
                        } else {
                            if ((title == null) || (lng.getLang().equalsIgnoreCase(LANG_default))) 
                                title = lng.getTitle();
                        }
                                
                    }
                }
                item.setHeading(title);
            }            
        }
    }
    /**
     * Reads every id, title and lang row of the given table. On failure it returns the rows read
     * so far and keeps the message in exceptionText.
     */
    private List<MenuLang> loadMenuNavLangs(Connection connection, String tableLang) {
        List<MenuLang> list = new ArrayList<MenuLang>();
        String sql = String.format(SELECT_nlangs, tableLang);
        Statement st;
        ResultSet rs;
        MenuLang record;
        try {
            st = connection.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                record = new MenuLang();
                record.setId(rs.getInt("id"));
                record.setTitle(rs.getString(PARAM_title));
                record.setLang(rs.getString(PARAM_lang));
                list.add(record);
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
            exceptionText = se.getMessage();
        }        
        return list;
    }
    /**
     * Splits objs on semicolons. Each name not already in list, ignoring case, is added once for
     * every table with that name; views are searched only when no table matched. The id is the
     * table GUID on Derby and the numeric id elsewhere. The name is stored as written in objs.
     * Because list is checked first, a name that appears in several module rows is added only
     * once. Example: "a;b" with table A and view B gives TABLE a and VIEW b.
     */
    private void tables2ObjectDB(Connect connect, List<Table> tables, List<View> views, List<ObjectDB> list, String objs){
        String data[] = objs.split(";");
        boolean found;
        ObjectDB obj;
        for(int i=0; i < data.length; i++) {
            found = false;
            for(int l=0; l < list.size(); l++) {
                if (list.get(l).getObj_name().equalsIgnoreCase(data[i])) {
                    found = true;
                    break;
                }
            }
            if (! found) {
                // found is reset here because the tables and views searches below reuse it to
                // decide whether the view lookup runs.
                found = false;
                for(int l=0; l < tables.size(); l++) {
                    if (tables.get(l).getName().equalsIgnoreCase(data[i])) {
                        obj = new ObjectDB();
                        if (connect.getDAO().isDerby()) {
                            obj.setObj_id(tables.get(l).getGuid());
                        } else {
                            obj.setObj_id(String.valueOf(tables.get(l).getId()));
                        }
                        obj.setObj_type(TABLE[1]);
                        obj.setObj_name(data[i]);
                        found = true;
                        list.add(obj);
                    }
                }
                if (! found) {
                    for(int l=0; l < views.size(); l++) {
                        if (views.get(l).getName().equalsIgnoreCase(data[i])) {
                            obj = new ObjectDB();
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
     * objs and rids are parallel semicolon lists, so rids must have at least as many entries as
     * objs. A routine whose name matches entry i is added only if its id equals the id in rids
     * entry i, which picks one routine among several sharing a name. Once a name is in the list,
     * later routines with that name are skipped.
     */
    private void routines2ObjectDB(Connect connect, List<Routine> routines, List<ObjectDB> list, String objs, String rids ){
        String data_obs[] = objs.split(";");
        String data_ids[] = rids.split(";");
        boolean exists;
        ObjectDB obj;
        String obj_id, obj_name, type, obj_type;
        for(int i=0; i < data_obs.length; i++) {
            for(int j=0; j < routines.size(); j++) {
                if (routines.get(j).getName().equalsIgnoreCase(data_obs[i])) {
                    exists = false;
                    for(int l=0; l < list.size(); l++) {
                        if (list.get(l).getObj_name().equalsIgnoreCase(data_obs[i])) {
                            exists = true;
                            break;
                        }
                    }
                    if (! exists) {
                        // Derby routines are identified by their alias id and others by their
                        // numeric id as a string. Either form is compared with the paired rids
                        // entry, ignoring case.
                        obj_id = connect.getDAO().isDerby() ? routines.get(j).getAliasid() : String.valueOf(routines.get(j).getId());
                        if (data_ids[i].equalsIgnoreCase(obj_id)) {
                            obj = new ObjectDB();
                            obj_name = data_obs[i];
                            type = routines.get(j).getType();
                            obj_type = null;
                            if (connect.getDAO().isDerby()) {
                                if(type != null) {
                                    // On Derby, a code of P or PROCEDURE maps to PROCEDURE and any
                                    // other non-null code maps to FUNCTION; a null code leaves the
                                    // type null. PostgreSQL keeps the routine type as loaded.
                                    obj_type = ( type.equalsIgnoreCase(PROCEDURE[0]) || type.equalsIgnoreCase(PROCEDURE[1]) ) ?
                                                PROCEDURE[1] : FUNCTION[1];
                                }
                            } else if (connect.getDAO().isPostgres()) {
                                obj_type = type;
                            }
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
     * Returns an empty string for null params or an empty parameter list; otherwise it returns the
     * argument types in parentheses. Example: varchar(20) and integer give "(varchar,integer)".
     * Because the test is idx > 0, a type starting with "(" is kept whole.
     */
    private String getRoutineParams(Params params) {
        String args = "";
        if (params == null) return args;
        if (params.getParams() != null && params.getParams().size() > 0) {
            String type;
            int idx;
            for(int i = 0; i< params.getParams().size(); i++) {
                if (i > 0) args+=",";
                // type modifiers in parentheses are dropped, e.g. varchar(20) -> varchar
                idx = params.getParams().get(i).getArgtype().indexOf("(");
                type = (idx > 0) ? params.getParams().get(i).getArgtype().substring(0, idx) : 
                        params.getParams().get(i).getArgtype();
                args += type;
            }
            args = "(" + args + ")";
        }
        return args;
    }
    /**
     * Removes from reads every object that is also in trans, since trans already grants SELECT.
     * The loop runs backwards so removing an item does not shift the ones not yet visited. The
     * match uses List.contains, so it follows ObjectDB's equals.
     */
    private void checkTransReads(RoleDbObjects record) {
        if (record.getOtrans().size() > 0 && record.getOreads().size() > 0) {
            for(int i=record.getOreads().size()-1; i >=0; i--) {
                if (record.getOtrans().contains(record.getOreads().get(i))) {
                    record.getOreads().remove(i);
                }
            }
        }
    }
    /**
     * ids goes into the IN clause as given. The schema's tables, views and routines are loaded
     * once, and then every module row is merged into one RoleDbObjects. Returns null when not
     * connected, when no row matches, or when an error occurs before the first row; errors after
     * that return the partly filled record.
     */
    public RoleDbObjects readRoleDbObjects(Connect connect, String ids) {
        if (connect == null || (! connect.isConnected())) return null;
        RoleDbObjects record = null;
        String modules_db = getTableName(connect, "jbt_admin_modules_db");
        String sql = String.format(SELECT_db_obs, modules_db, ids);
        Statement st;
        ResultSet rs;
        try {
            IDAO dao = connect.getDAO();
            List<Table> tables = dao.loadTables(connect.getSchema());
            List<View> views = dao.loadViews(connect.getSchema());
            List<Routine> routines = dao.loadRoutines(connect.getSchema());
            st = dao.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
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
                if (procs != null) {
                    if (routines != null && routines.size() > 0) {
                        routines2ObjectDB(connect, routines, record.getOprocs(), procs, rids);
                    }
                }
                // Runs after every row, so an object that appears in trans in a later row is still
                // removed from reads collected from earlier rows.
                checkTransReads(record);
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
        }
        
        return record;
    }
    /**
     * A null or empty list counts as success. max(id) is read again inside the transaction before
     * each insert, so it sees the rows just added; a table whose largest id is 10 gives 11, 12, 13
     * for three modules. The first error returns false and leaves the earlier inserts for the
     * caller to roll back.
     */
    private boolean addRoleModules(Connect connect, Connection connection, int role_id, List<MenuModule> list) {
        boolean result = false;
        if (list == null || list.size() == 0) return true;
        String sql;
        PreparedStatement pstmt;
        String tblRMs = getTableName(connect, "jbt_admin_roles_modules");
        try {
            for(int i=0; i < list.size(); i++) {
                sql = String.format(SELECT_max_id, tblRMs);
                int id = getID(connection, sql) + 1 ;
                sql = String.format(ADD_role_module, tblRMs);
                pstmt = connection.prepareStatement(sql);
                int module_id = list.get(i).getModule_id();    
                int menu_id = list.get(i).getMenu_id();
                pstmt.setInt(1, id);
                pstmt.setInt(2, role_id);    
                pstmt.setInt(3, module_id);
                pstmt.setInt(4, menu_id);
                pstmt.executeUpdate();
                pstmt.close();
            }
            result = true;
        } catch (SQLException e) {
            exceptionText =  e.getMessage();
            System.out.println("SQLException : " + e.getMessage());
        }
        return result;
    }
    /**
     * A null rdo, or one with all three lists empty, counts as success. For trans, then reads,
     * then procs, each object gets an admin row with its access code, then a GRANT of the matching
     * privileges to roleName. A failed grant is turned into an exception, so the method returns
     * false at the first failure.
     */
    private boolean addRoleObjects(Connect connect, Connection connection, String roleName, int role_id, RoleDbObjects rdo) {
        if (rdo == null || (rdo.getOtrans().size() == 0 && rdo.getOreads().size() == 0 && rdo.getOprocs().size() == 0)) return true;
        boolean result = false;
        String tblROs = getTableName(connect, "jbt_admin_roles_db");
        String obj_id, obj_name, obj_type, sql;
        PreparedStatement pstmt;
        try {
            for(int i=0; i < rdo.getOtrans().size(); i++) {
                ObjectDB obj_db = rdo.getOtrans().get(i);
                obj_id = obj_db.getObj_id();
                // The name and type are upper-cased before they are stored and placed into GRANT.
                // This gives keywords such as TABLE or FUNCTION whatever case they arrived in.
                obj_name = obj_db.getObj_name().toUpperCase();
                obj_type = obj_db.getObj_type().toUpperCase();
                sql = String.format(SELECT_max_id, tblROs);
                int id = getID(connection, sql) + 1 ;
                sql = String.format(ADD_role_obj, tblROs);
                pstmt = connection.prepareStatement(sql);
                pstmt.setInt(1, id);
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_trans[0]);
                pstmt.executeUpdate();
                pstmt.close();
                
                // The GRANT target goes through getTableName, the same mapping used for the admin
                // tables.
                String tbl = getTableName(connect, obj_name);
                if (! grantRole(connect, connection, roleName, obj_type, tbl, ACCESS_trans[1])) throw new SQLException("grant role (trans) failed");
            }
            for(int i=0; i < rdo.getOreads().size(); i++) {
                ObjectDB obj_db = rdo.getOreads().get(i);
                obj_id = obj_db.getObj_id();
                obj_name = obj_db.getObj_name().toUpperCase();
                obj_type = obj_db.getObj_type().toUpperCase();
                sql = String.format(SELECT_max_id, tblROs);
                int id = getID(connection, sql) + 1 ;
                sql = String.format(ADD_role_obj, tblROs);
                pstmt = connection.prepareStatement(sql);
                pstmt.setInt(1, id);
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_read[0]);
                pstmt.executeUpdate();
                pstmt.close();
                String tbl = getTableName(connect, obj_name);
                if (! grantRole(connect, connection, roleName, obj_type, tbl, ACCESS_read[1])) throw new SQLException("grant role (read) failed");
            }
            for(int i=0; i < rdo.getOprocs().size(); i++) {
                ObjectDB obj_db = rdo.getOprocs().get(i);
                obj_id = obj_db.getObj_id();
                obj_name = obj_db.getObj_name().toUpperCase();
                obj_type = obj_db.getObj_type().toUpperCase();
                sql = String.format(SELECT_max_id, tblROs);
                int id = getID(connection, sql) + 1 ;
                sql = String.format(ADD_role_obj, tblROs);
                pstmt = connection.prepareStatement(sql);
                pstmt.setInt(1, id);
                pstmt.setInt(2, role_id);
                pstmt.setString(3, obj_id);
                pstmt.setString(4, obj_type);
                pstmt.setString(5, obj_name);
                pstmt.setString(6, ACCESS_exec[0]);
                pstmt.executeUpdate();
                pstmt.close();
                String method = getTableName(connect, obj_name);
                // True for every non-Derby connection. The routine's argument types are appended
                // so that GRANT EXECUTE names one exact signature, for example
                // name(varchar,integer).
                if (! connect.getDAO().isDerby() || connect.getDAO().isPostgres()) {
                    Params params = connect.getDAO().loadRoutineParams(obj_id);
                    if (params != null) {
                        method += getRoutineParams(params);
                    }
                }
                if (! grantRole(connect, connection, roleName, obj_type, method, ACCESS_exec[1])) throw new SQLException("grant role (exec) failed");
            }
            result = true;
        } catch (SQLException e) {
            exceptionText =  e.getMessage();
            System.err.println("SQLException : " + e.getMessage());
        }
        return result;
    }
    /**
     * Derby gets an upper-case name and PostgreSQL a lower-case one. Locale.ROOT keeps the case
     * mapping independent of the default locale. Any other database gets true with no statement
     * run.
     */
    private boolean createRole(Connect connect, Connection connection, String roleName) {
        // Derby and PostgreSQL share the CREATE ROLE syntax
        if (connect.getDAO().isDerby()) return createRoleDerby(connection, roleName.toUpperCase(Locale.ROOT));
        if (connect.getDAO().isPostgres()) return createRoleDerby(connection, roleName.toLowerCase(Locale.ROOT));
        return true;
    }
    /**
     * Wraps the name in double quotes and doubles any quote inside it, so ab"c becomes "ab""c".
     * Quoted identifiers keep their case exactly, which is why callers fix the case before
     * quoting.
     */
    private String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    /**
     * Runs CREATE ROLE with the quoted name as passed. On failure it returns false with the
     * message in exceptionText.
     */
    private boolean createRoleDerby(Connection connection, String roleName) {
        boolean result = false;
        String sql = String.format(ROLE_GRANT[0], quoteIdentifier(roleName));
        PreparedStatement pstmt;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        } catch (SQLException se) {
            exceptionText = se.getMessage();
        }
        return result;
    }
    /**
     * Upper-cases the name itself, so callers may pass any case.
     */
    private boolean dropRoleDerby(Connection connection, String roleName) {
        boolean result = false;
        String sql = String.format(ROLE_DROP, quoteIdentifier(roleName.toUpperCase(Locale.ROOT)));
        PreparedStatement pstmt;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        } catch (SQLException se) {
            exceptionText = se.getMessage();
            System.out.println("drop derby role : " + se.getMessage());
        }
        return result;        
    }
    /**
     * Runs the four revokes in order, each on its own Statement, and returns false at the first
     * failure with exceptionText set. The schema is inserted as given; the role name is
     * lower-cased and quoted.
     */
    private boolean revokeRolePostgres(Connection connection, String schema, String roleName) {
        boolean result = false;
        try {
            String role = quoteIdentifier(roleName.toLowerCase(Locale.ROOT));
            String   sql = String.format(REVOKE_PROC_PG, schema, role);
            Statement stmt = connection.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            sql = String.format(REVOKE_TBL_PG, schema, role);
            stmt = connection.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            sql = String.format(REVOKE_SEQ_PG, schema, role);
            stmt = connection.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            sql = String.format(REVOKE_SCHEMA_PG, schema, role);
            stmt = connection.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            result = true;
        } catch (SQLException se) {
            exceptionText = se.getMessage();
            System.out.println("revoke role : " + se.getMessage());
        }
        return result;  
    }
    /**
     * The role is dropped only after its privileges are revoked, because PostgreSQL refuses to
     * drop a role that still holds privileges on objects.
     */
    private boolean dropRolePostgres(Connection connection, String schema, String roleName) {
        boolean result = false;
        
        try {
            if (revokeRolePostgres(connection, schema, roleName)) {
                String   sql = String.format(ROLE_DROP, quoteIdentifier(roleName.toLowerCase(Locale.ROOT)));
                Statement stmt = connection.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                result = true;
            }
        } catch (SQLException se) {
            exceptionText = se.getMessage();
            System.out.println("drop postgres role : " + se.getMessage());
        }
        return result;        
    }
    
    /**
     * Sends the grant to the dialect's method. Any other database gets true with no statement run.
     */
    private boolean grantRole(Connect connect, Connection connection, String roleName, String objectType, String objectName, String access) {
        if (connect.getDAO().isDerby()) return grantRoleDerby(connection, roleName, objectType, objectName, access);
        if (connect.getDAO().isPostgres()) return grantRolePG(connection, roleName, objectType, objectName, access);
        return true;
    }
    
    /**
     * Builds a statement such as GRANT SELECT,INSERT,UPDATE,DELETE ON TABLE X TO "ROLE", with the
     * role name upper-cased. A failure prints the message and the SQL and returns false; it does
     * not set exceptionText.
     */
    private boolean grantRoleDerby(Connection connection, String roleName, String objectType, String objectName, String access) {
        boolean result = false;
        String sql = String.format(ROLE_GRANT[1], access, objectType, objectName,  quoteIdentifier(roleName.toUpperCase(Locale.ROOT)));
        PreparedStatement pstmt;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        } catch (SQLException se) {
            System.out.println("grantRoleDerby : " + se.getMessage());
            System.out.println("grantRoleDerby : " + sql);
        }
        return result;
    }
    /**
     * Builds the same GRANT as grantRoleDerby, but with the role name lower-cased for PostgreSQL.
     * A failure is printed and returns false.
     */
    private boolean grantRolePG(Connection connection, String roleName, String objectType, String objectName, String access) {
        boolean result = false;
        String sql = String.format(ROLE_GRANT[1], access, objectType, objectName,  quoteIdentifier(roleName.toLowerCase(Locale.ROOT)));
        PreparedStatement pstmt;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            result = true;
        } catch (SQLException se) {
        	System.out.println("grantRolePG.SQLException : " + se.getMessage());            
        }
        return result;
    }
    /**
     * Derby looks up the upper-cased name; PostgreSQL uses the name as passed. Any other database
     * gets an empty list.
     */
    public List<RoleDB> getRoleDB(Connect connect, String roleName) {
        if (connect.getDAO().isDerby()) return getRoleDB_derby(connect, roleName.toUpperCase());
        if (connect.getDAO().isPostgres()) return getRoleDB_pg(connect, roleName);
        return new ArrayList<RoleDB>();
    }
    /**
     * Builds one RoleDB per catalog row. The type codes T, V, P and F map to their keywords and
     * anything else maps to null. Each flag is true only when its column is Y, ignoring case. SQL
     * errors are swallowed and the rows read so far are returned.
     */
    private List<RoleDB> getRoleDB_derby(Connect connect, String roleName) {
        List<RoleDB> robjs = new ArrayList<RoleDB>();
        String sql = ROLE_DB_DERBY;
        PreparedStatement st;
        ResultSet rs;
        try {
            IDAO dao = connect.getDAO();
            st = dao.getConnection().prepareStatement(sql);
            st.setString(1, roleName);
            st.setString(2, roleName);
            rs = st.executeQuery();
            while(rs.next()) {
                RoleDB rdb = new RoleDB();
                rdb.setObject_name(rs.getString(1));
                String type =  rs.getString(2);
                String obj_type = (type.equalsIgnoreCase(TABLE[0])) ? TABLE[1] :
                                  (type.equalsIgnoreCase(VIEW[0])) ? VIEW[1]:
                                  (type.equalsIgnoreCase(PROCEDURE[0])) ? PROCEDURE[1]:
                                  (type.equalsIgnoreCase(FUNCTION[0])) ? FUNCTION[1]: null;
                rdb.setObject_type(obj_type);
                rdb.setSelect(rs.getString(3).equalsIgnoreCase(YES));
                rdb.setInsert(rs.getString(4).equalsIgnoreCase(YES));
                rdb.setUpdate(rs.getString(5).equalsIgnoreCase(YES));
                rdb.setDelete(rs.getString(6).equalsIgnoreCase(YES));
                rdb.setExecute(rs.getString(7).equalsIgnoreCase(YES));
                robjs.add(rdb);
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
        }
        return robjs;
    }
    /**
     * Each row carries a single privilege. It is merged into an existing entry with the same name
     * and type, or starts a new entry. Example: rows (orders, SELECT, BASE TABLE) and (orders,
     * INSERT, BASE TABLE) give one table entry orders with select and insert set.
     */
    private List<RoleDB> getRoleDB_pg(Connect connect, String roleName) {
        List<RoleDB> robjs = new ArrayList<RoleDB>();
        String sql = ROLE_DB_POSTGRES;
        PreparedStatement st;
        ResultSet rs;
        try {
            IDAO dao = connect.getDAO();
            st = dao.getConnection().prepareStatement(sql);
            st.setString(1, roleName);
            st.setString(2, roleName);
            rs = st.executeQuery();
            while(rs.next()) {
                String table_name = rs.getString(1);
                String privil =  rs.getString(2);
                // The type is upper-cased so the keyword comparisons and the TABLE substring test
                // below match whatever case the catalog uses. Any type containing TABLE, such as
                // BASE TABLE, becomes "table"; views and routines become lower-case keywords;
                // anything else becomes null.
                String type = rs.getString(3).toUpperCase();
                String obj_type = (type.equalsIgnoreCase(VIEW[1])) ? VIEW[1].toLowerCase():
                                  (type.equalsIgnoreCase(PROCEDURE[1])) ? PROCEDURE[1].toLowerCase():
                                  (type.equalsIgnoreCase(FUNCTION[1])) ? FUNCTION[1].toLowerCase():
                                  (type.indexOf(TABLE[1]) >= 0) ? TABLE[1].toLowerCase() : null;
                RoleDB rdb = null;
                boolean present = false;
                // The loop does not break, so if several entries match, the last one is the one
                // updated.
                for(int i=0; i< robjs.size(); i++) {
                    if (robjs.get(i).getObject_name().equalsIgnoreCase(table_name) && 
                        robjs.get(i).getObject_type().equalsIgnoreCase(obj_type)) {
                        present = true;
                        rdb = robjs.get(i);
                    }
                }
                if (rdb == null) {
                    rdb = new RoleDB();
                }
                rdb.setObject_name(table_name);
                rdb.setObject_type(obj_type);
                if (privil.equalsIgnoreCase(SQL_select)) {
                    rdb.setSelect(true);
                } else if (privil.equalsIgnoreCase(SQL_insert)) {
                    rdb.setInsert(true);
                } else if (privil.equalsIgnoreCase(SQL_update)) {
                    rdb.setUpdate(true);
                } else if (privil.equalsIgnoreCase(SQL_delete)) {
                    rdb.setDelete(true);
                } else if (privil.equalsIgnoreCase(SQL_execute)) {
                    rdb.setExecute(true);
                }
                // Only a new entry is appended. A merged entry is already in the list and has just
                // had one more flag set.
                if (! present) robjs.add(rdb);
            }
            st.close();
            rs.close();
        } catch (SQLException se) {
        }
        return robjs;
    }
    
    /**
     * Compares roleName exactly with ROLEID, so the caller must pass the case Derby stored. A
     * count of 0, or any SQL error, gives false.
     */
    public boolean isRoleDerby_exists(Connection connection, String roleName) {
        boolean result = false;
        String sql = ROLE_EXIST_DERBY;
        PreparedStatement st;
        ResultSet rs;
        try {
            int cnt = 0;
            st = connection.prepareStatement(sql);
            st.setString(1, roleName);
            rs = st.executeQuery();
            while(rs.next()) {
                cnt = rs.getInt(1);
                break;
            }
            st.close();
            rs.close();
            result = cnt == 1;
        } catch (SQLException se) {
        }
        return result;
    }
    /**
     * Compares roleName exactly with pg_roles.rolname, so the caller must pass the stored
     * lower-case name. A count of 0, or any SQL error, gives false.
     */
    public boolean isRolePostgres_exists(Connection connection, String roleName) {
        boolean result = false;
        String sql = ROLE_EXIST_PG;
        PreparedStatement st;
        ResultSet rs;
        try {
            int cnt = 0;
            st = connection.prepareStatement(sql);
            st.setString(1, roleName);
            rs = st.executeQuery();
            while(rs.next()) {
                cnt = rs.getInt(1);
                break;
            }
            st.close();
            rs.close();
            result = cnt == 1;
        } catch (SQLException se) {
        }
        return result;
    }
}
