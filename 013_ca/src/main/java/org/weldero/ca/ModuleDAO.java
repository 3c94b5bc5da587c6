/*
 * Reads PostgreSQL role metadata and the application's user tables over a Connect's DAO
 * connection. loadUserItems joins the users and individuals tables, with an optional text filter,
 * into UserItem objects. readLoginDB reads the login role's flags into a LoginDB, then walks
 * pg_auth_members upward to collect every role membership level. getRoleAccessDB merges table and
 * routine grants into one RoleDB per object, type and grantee. loginParams2Objects and
 * loginRoles2Objects turn a LoginDB into two-column rows. On a connection that is not PostgreSQL,
 * readLoginDB returns null and getRoleAccessDB returns an empty list.
 */
package org.weldero.ca;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO extends CommonDAO {
	
	private final String PARAM_user_id = "user_id";
	private final String PARAM_lastName = "lastName";
	private final String PARAM_firstName = "firstName";
	private final String PARAM_middleName = "middleName";
	private final String PARAM_login = "login";
	private final String PARAM_oid = "oid";
	private final String PARAM_grantor = "grantor";
	private final String PARAM_rolcanlogin = "rolcanlogin";
	private final String PARAM_rolsuper = "rolsuper";
	private final String PARAM_rolcreaterole = "rolcreaterole";
	private final String PARAM_rolcreatedb = "rolcreatedb";
	private final String PARAM_rolreplication = "rolreplication";
	private final String PARAM_grantee = "grantee";
	
	/**
	 * Each array pairs a short code with a full type name, and only index 1 is read below.
	 * getRoleAccessDB compares these names against the obj_type column.
	 */
	private final String TABLE[] = {"T", "TABLE"};
	private final String VIEW[] = {"V", "VIEW"};
	private final String PROCEDURE[] = {"P", "PROCEDURE"};
	private final String FUNCTION[] = {"F", "FUNCTION"};
	
	/**
	 * These are compared case-insensitively with information_schema's privilege_type, one flag per
	 * name.
	 */
	private final String SQL_select = "SELECT";
	private final String SQL_insert = "INSERT";
	private final String SQL_update = "UPDATE";
	private final String SQL_delete = "DELETE";
	private final String SQL_execute = "EXECUTE";
	
	/**
	 * Starts as "ru" and is replaced by readAppSetting only when the settings row exists.
	 */
	public String LANG_default = "ru";
	
	private final String LANG_DEFAULT = "language_default";
	
	private final String READ_settings = "select id, name, data from %s where name='%s'";
	
	/**
	 * The left joins give one row per membership, and coalesce turns a missing grantor into an
	 * empty string. The rolcanlogin filter means only login roles match.
	 */
	private final String READ_USER_DB_pg = "select r.oid, " +
			"coalesce(u.usename, '') as grantor, " +
			"r.rolcanlogin, " +
			"r.rolsuper, " +
			"r.rolcreaterole, " +
			"r.rolcreatedb, " +
			"r.rolreplication " +
			"from " +
			"pg_roles r " +
			"left join pg_auth_members m on m.member = r.oid " +
			"left join pg_user u on u.usesysid = m.grantor " +
			"where " +
			"r.rolname = ? and " +
			"r.rolcanlogin=true";
	
	/**
	 * The %s takes a comma-separated list of role oids. Each result row names the granted role and
	 * the member.
	 */
	private final String READ_ROLE_DB_pg = "select m.roleid, " +
			"m.member as member_id, " +
			"r.rolname, " +
			"rm.rolname as member_name " +
			"FROM " +
			"pg_auth_members m, " +
			"pg_roles r, " +
			"pg_roles rm " +
			"where " +
			"m.member in (%s) and " +
			"r.oid = m.roleid and " +
			"rm.oid = m.member";
	
	/**
	 * The placeholders take the users table, the individuals table and the where clause from
	 * createFilter, which may be empty.
	 */
	private final String SELECT_user = "select u.id, " +
			"u.user_id, " +
			"u.login, " +
			"u.note, " +
			"i.active, " +
			"u.user_create, " +
			"u.date_create, " +
			"u.user_update, " +
			"u.date_update, " +
			"i.lastName, " +
			"i.firstName, " +
			"i.middleName " +
			"from %s u left join %s i on i.id=u.user_id %s order by lastName, firstName";
	
	/**
	 * Both %s receive the same grantee text. UNION joins table grants with routine grants and
	 * drops identical rows.
	 */
	private final String ROLES_DB_POSTGRES = "select g.table_name as obj_name, " + 
			"g.privilege_type, " + 
			"t.table_type as obj_type, " + 
			"g.grantee " + 
			"from information_schema.role_table_grants g " + 
			"left join information_schema.tables t on t.table_name = g.table_name " + 
			"WHERE grantee in (%s) " + 
			"UNION " + 
			"SELECT g.routine_name as obj_name, " + 
			"g.privilege_type, " + 
			"r.routine_type as obj_type, " + 
			"g.grantee " + 
			"FROM information_schema.role_routine_grants g " + 
			"left join information_schema.routines r on r.routine_name = g.routine_name WHERE g.grantee in (%s)";
	
	private final String SQL_templ = "_filter_";
	/**
	 * SQL_templ is replaced in all four LIKE patterns. For example, filter "ann" gives "where
	 * login like '%ann%' or lastName like '%ann%' …".
	 */
	private final String SQL_conditions = " where login like '%" + SQL_templ + "%' " +
			"or lastName like '%" + SQL_templ + "%' " +
			"or firstName like '%" + SQL_templ + "%' " +
			"or middleName like '%" + SQL_templ + "%'";
	
	private final String DB_OBJECT_TABLE = "table";

	/**
	 * Returns one row per parameter, holding the lowercased name and value, in list order. Returns
	 * a 0x0 array when login is null or has no params.
	 */
	public Object[][] loginParams2Objects(LoginDB login){
		Object[][] rows = login != null && login.getParams().size() > 0 ? new Object[login.getParams().size()][2] : new Object[0][0];
		
		if (login != null && login.getParams().size() > 0) {
			for (int i = 0; i < login.getParams().size(); i++) {
				ParamDB record = login.getParams().get(i);
				
				for (int j = 0; j < 2; j++) {
					switch (j) {
					case 0:
						rows[i][j] = String.valueOf(record.getParam_name().toLowerCase());
						break;
						
					case 1:
						rows[i][j] = String.valueOf(record.getParam_value().toLowerCase());
						break;

					default:
						break;
					}
				}
			}
		}
		
		return rows;
	}
	
	/**
	 * Same shape as loginParams2Objects: column 0 is the lowercased role name and column 1 the
	 * lowercased member name. Returns 0x0 for a null login or no roles.
	 */
	public Object[][] loginRoles2Objects(LoginDB login){
		Object[][] rows = login != null && login.getRoles().size() > 0 ? 
				new Object[login.getRoles().size()][2] : new Object[0][0];
		
		if (login != null && login.getRoles().size() > 0) {
			for (int i = 0; i < login.getRoles().size(); i++) {
				RoleMemberDB record = login.getRoles().get(i);
				
				for (int j = 0; j < 2; j++) {
					switch (j) {
					case 0:
						rows[i][j] = String.valueOf(record.getRole_name().toLowerCase());
						break;
						
					case 1:
						rows[i][j] = String.valueOf(record.getMember_name().toLowerCase());
						break;

					default:
						break;
					}
				}
			}
		}
		
		return rows;
	}
	
	/**
	 * Reads the "language_default" setting row from the resolved settings table into LANG_default.
	 * If no row exists or the query fails, the previous value stays.
	 */
	public void readAppSetting(Connect connect){
		String tableName = getTableName(connect, "jbt_app_settings");
		String sql = String.format(READ_settings, tableName, LANG_DEFAULT);
		
		IDAO dao = connect.getDAO();
		try (Statement st = dao.getConnection().createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			if(rs.next()) {
				LANG_default = rs.getString("data");
			}
			st.close();
			rs.close();
			
		}catch(SQLException e) {
		}
	}
	
	public boolean isTable_admin_users_exists(Connect connect){
		boolean bool = false;
		
		// Short-circuit evaluation skips the table lookup entirely on non-PostgreSQL connections.
		bool = connect.getDAO().isPostgres() && 
				connect.getDAO().isObjectExist(connect, DB_OBJECT_TABLE, "jbt_admin_users");
		
		return bool;
	}
	
	/**
	 * Joins names with single spaces, and the middle name is added only when a first name is
	 * present. For example, ("Smith", "Ann", null) gives "Smith Ann".
	 */
	private final String getFullName(String lastName, String firstName, String middleName){
		String name = lastName;
		
		if(firstName != null){
			name += (" " + firstName);
			
			if(middleName != null){
				name += (" " + middleName);
			}
		}
		
		return name;
	}
	
	private String createFilter(String filter){
		String condition = "";
		
		if(filter != null && filter.length() > 0){
			// Single quotes are doubled so the text stays inside the LIKE literal, e.g. O'Neil
			// becomes O''Neil. A null or empty filter gives no where clause, so every user is
			// listed.
			condition = SQL_conditions.replace(SQL_templ, filter.replace("'", "''"));
		}
		
		return condition;
	}
	
	/**
	 * Rows come ordered by lastName, then firstName. On SQLException the message goes to stderr
	 * and the rows read so far are returned.
	 */
	public List<UserItem> loadUserItems(Connect connect, String filter){
		List<UserItem> list = new ArrayList<UserItem>();
		
		String users = getTableName(connect, "jbt_admin_users");
		String individuals = getTableName(connect, "jbt_individuals");
		
		String sql = String.format(SELECT_user, users, individuals, createFilter(filter));
		
		IDAO dao = connect.getDAO();
		try (Statement st = dao.getConnection().createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				UserItem record = new UserItem();
				record.setId(rs.getInt("id"));
				record.setUser_id(rs.getInt("user_id"));
				record.setLogin(rs.getString("login"));
				record.setLastName(rs.getString("lastName"));
				record.setFirstName(rs.getString("firstName"));
				record.setMiddleName(rs.getString("middleName"));
				record.setNote(rs.getString("note"));
				// active comes from the left-joined individuals table. A missing individual reads
				// as SQL NULL, and getInt returns 0 for it, so the user shows as inactive.
				record.setActive(rs.getInt("active") > 0 ? true : false);
				
				record.setFullName(getFullName(record.getLastName(), 
						record.getFirstName(), record.getMiddleName()));

				list.add(record);
			}
			st.close();
			rs.close();
			
		} catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());
		}
		
		return list;
	}
	
	/**
	 * Returns null for non-PostgreSQL connections and when no login role has that name.
	 */
	public LoginDB readLoginDB(Connect connect, String login){
		LoginDB loginDB = null;
		
		if(connect.getDAO().isPostgres()){
			loginDB = readLoginDB_pg(connect, login);
		}
		
		return loginDB;
	}
	
	public LoginDB readLoginDB_pg(Connect connect, String login){
//Oid Grantor rolcanlogin rolsuper rolcreaterole rolcreatedb rolreplication  
		LoginDB loginDB = null;
		
		IDAO dao = connect.getDAO();
		try (PreparedStatement st = dao.getConnection().prepareStatement(READ_USER_DB_pg)) {
			st.setString(1, login);
			ResultSet rs = st.executeQuery();
			// Only the first row is used, so with several memberships the grantor comes from
			// whichever row the server returns first.
			if (rs.next()) {
				String oid = rs.getString(1);
				String grantor = rs.getString(2);
				// Each flag becomes "true" or "false". rolcanlogin is always "true" here because
				// the query filters on it.
				String rolcanlogin = Boolean.valueOf(rs.getBoolean(3)).toString().toLowerCase();
				String rolsuper = Boolean.valueOf(rs.getBoolean(4)).toString().toLowerCase();
				String rolcreaterole = Boolean.valueOf(rs.getBoolean(5)).toString().toLowerCase();
				String rolcreatedb = Boolean.valueOf(rs.getBoolean(6)).toString().toLowerCase();
				String rolreplication = Boolean.valueOf(rs.getBoolean(7)).toString().toLowerCase();
				
				loginDB = new LoginDB();
				loginDB.setOid(oid);
				// Parameters are added in a fixed order, oid, grantor and then the five flags, and
				// loginParams2Objects keeps that order.
				loginDB.getParams().add(new ParamDB(PARAM_oid, oid));
				loginDB.getParams().add(new ParamDB(PARAM_grantor, grantor));
				loginDB.getParams().add(new ParamDB(PARAM_rolcanlogin, rolcanlogin));
				loginDB.getParams().add(new ParamDB(PARAM_rolsuper, rolsuper));
				loginDB.getParams().add(new ParamDB(PARAM_rolcreaterole, rolcreaterole));
				loginDB.getParams().add(new ParamDB(PARAM_rolcreatedb, rolcreatedb));
				loginDB.getParams().add(new ParamDB(PARAM_rolreplication, rolreplication));
				
				// Roles are filled on the same connection once the parameters are set.
				this.readLoginRoleDB_pg(dao.getConnection(), loginDB);
			}
			st.close();
			rs.close();
			
		} catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());
		}
		
		return loginDB;
	}
	
	/**
	 * Runs one level of the membership query for the given oid list. Returns an empty list when
	 * nothing matches or on error, which ends the caller's loop.
	 */
	private List<RoleMemberDB> readLoginRoleDB_pg(Connection connection, String memberIDs){
//roleid member_id rolname member_name
		List<RoleMemberDB> list = new ArrayList<RoleMemberDB>();

		String sql = String.format(READ_ROLE_DB_pg, memberIDs);
		
		try (Statement st = connection.createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				RoleMemberDB rm = new RoleMemberDB();
				rm.setRole_id(rs.getString("roleid"));
				rm.setMember_id(rs.getString("member_id"));
				rm.setRole_name(rs.getString("rolname"));
				rm.setMember_name(rs.getString("member_name"));

				list.add(rm);
			}
			st.close();
			rs.close();

		} catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());
		}
		
		return list;
	}
	
	// Collects role memberships level by level, following the granted roles upwards
	private void readLoginRoleDB_pg(Connection connection, LoginDB loginDB){
		String member_id = loginDB.getOid();
		String ids;
		List<RoleMemberDB> list = readLoginRoleDB_pg(connection, member_id);
		// Each level's role ids become the next level's member ids. For example, login 16384 is in
		// role 16390, which is in role 16400. The first query returns 16390, the query with
		// "16390" returns 16400, and the query with "16400" returns nothing, leaving both
		// memberships in getRoles().
		while(list.size() > 0){
			ids = "";
			for (int i = 0; i < list.size(); i++) {
				loginDB.getRoles().add(list.get(i));
				// Commas separate the ids, giving a list such as "16390,16391" for the next in
				// (...).
				if (i > 0) {
					ids += ",";
				}
				ids += String.valueOf(list.get(i).getRole_id());
			}
			
			list = readLoginRoleDB_pg(connection, ids);
		}
	}
	
	/**
	 * roleName is placed verbatim inside both in (...) lists, so it must already be SQL list text
	 * such as 'reader','writer'.
	 */
	public List<RoleDB> getRoleAccessDB(Connect connect, String roleName){
		if(connect.getDAO().isPostgres()){
			return getRoleAccessDB_pg(connect, roleName);
		}
		return new ArrayList<RoleDB>();
	}
	
	private List<RoleDB> getRoleAccessDB_pg(Connect connect, String roleName){
		List<RoleDB> robjs = new ArrayList<RoleDB>();
		String sql = String.format(ROLES_DB_POSTGRES, roleName, roleName);
		
		IDAO dao = connect.getDAO();
		try (Statement st = dao.getConnection().createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				String table_name = rs.getString(1);
				String privil = rs.getString(2);
				String type= rs.getString(3).toUpperCase();
				String grantee = rs.getString("grantee");
				
				// Maps the type to "view", "procedure" or "function" by exact name. Any type
				// containing "TABLE", such as "BASE TABLE", becomes "table", and anything else
				// becomes null.
				String obj_type = type.equalsIgnoreCase(VIEW[1]) ? VIEW[1].toLowerCase() : 
					type.equalsIgnoreCase(PROCEDURE[1]) ? PROCEDURE[1].toLowerCase() : 
						type.equalsIgnoreCase(FUNCTION[1]) ? FUNCTION[1].toLowerCase() : 
							type.indexOf(TABLE[1]) >= 0 ? TABLE[1].toLowerCase() : null;
				
				RoleDB rdb = null;
				boolean present = false;
				// Finds an existing entry with the same name, type and grantee, so SELECT and
				// INSERT rows for one table end up as one RoleDB with both flags set.
				for(int i = 0; i < robjs.size(); i++){
					if(robjs.get(i).getObject_name().equalsIgnoreCase(table_name) && 
							robjs.get(i).getObject_type().equalsIgnoreCase(obj_type) &&
							robjs.get(i).getGrantee().equalsIgnoreCase(grantee)){
						present = true;
						rdb = robjs.get(i);
					}
				}
				if(rdb == null){
					rdb = new RoleDB();
				}
				
				rdb.setObject_name(table_name);
				rdb.setObject_type(obj_type);
				rdb.setGrantee(grantee);
				
				// Privileges outside the five names, such as TRUNCATE, set no flag, but the object
				// is still listed.
				if(privil.equalsIgnoreCase(SQL_select)){
					rdb.setSelect(true);
				}else if(privil.equalsIgnoreCase(SQL_insert)){
					rdb.setInsert(true);
				}else if(privil.equalsIgnoreCase(SQL_update)){
					rdb.setUpdate(true);
				}else if(privil.equalsIgnoreCase(SQL_delete)){
					rdb.setDelete(true);
				}else if(privil.equalsIgnoreCase(SQL_execute)){
					rdb.setExecute(true);
				}
						
				// Only entries not already in the list are added. Reused entries were updated in
				// place.
				if(!present){
					robjs.add(rdb);
				}
			}
			st.close();
			rs.close();
			
		}catch(SQLException e) {
		}
		
		return robjs;
	}
	
}
