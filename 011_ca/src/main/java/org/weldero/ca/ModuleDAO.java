/*
 * Reads and writes the administration tables for users, roles and menu modules over JDBC, and
 * mirrors each application user as a database login with PostgreSQL or Derby statements. Read
 * methods build SQL with String.format, read a Statement's rows into UserItem, RoleItem or
 * MenuModule objects and swallow or print SQLExceptions, returning whatever list was filled.
 * addUserItem, updateUserItem and deleteUserItem turn off auto-commit on one connection and run
 * row changes, login and role DDL, grants and menu-unit login arrays in sequence; any step that
 * reports failure makes them roll back. LANG_default is shared state: readAppSetting overwrites it
 * and the heading methods behind loadMenuModules fall back to it, so the setting should be read
 * before menus are loaded.
 */
package org.weldero.ca;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * Relies on getTableName, getID, exceptionText and DATE_FORMAT, which are not declared here and so
 * come from the CommonDAO hierarchy; exceptionText keeps the last failure message from the write
 * paths.
 */
public class ModuleDAO extends CommonDAO {

	/**
	 * The PARAM_ values are ResultSet column labels, so each must match a column name or alias in
	 * the SELECT strings below, for example the role, module, unit_id and menu_id aliases in
	 * ROLE_modules.
	 */
	private final String PARAM_usere_id					= "user_id"; 
	private final String PARAM_lastName					= "lastName"; 
	private final String PARAM_firstName				= "firstName"; 
	private final String PARAM_middleName				= "middleName"; 
	private final String PARAM_login					= "login"; 
	private final String PARAM_role						= "role"; 
	private final String PARAM_access					= "access";
	private final String PARAM_unit_id					= "unit_id";
	private final String PARAM_menu_id					= "menu_id";
	private final String PARAM_module					= "module"; 
	private final String PARAM_title					= "title";
	private final String PARAM_lang						= "lang"; 

	/**
	 * Public and mutable: starts as "ru", is replaced by readAppSetting and is the fallback
	 * language when a heading has no translation in the requested language.
	 */
	public	  String LANG_default						="ru";
	/**
	 * Value of the name column that readAppSetting looks up in the settings table.
	 */
	private final String LANG_DEFAULT					="language_default"; 
	
	private final String READ_settings					="select id, name, data from %s where name='%s'";
	/**
	 * The left join keeps active individuals who have no user row; their login and note come back
	 * null.
	 */
	private final String SELECT_individ					="select e.id, lastName, firstName, middleName, u.login, u.note from %s e left join %s u on u.user_id=e.id where e.active='1' order by lastName, firstName";
	private final String SELECT_roles					="select id, name, access, note from %s order by name";
	/**
	 * The user id goes in through %d, so only an int can reach this part of the SQL.
	 */
	private final String SELECT_user_roles				="select ur.role_id as id, r.name, r.access from %s ur left join %s r on r.id = ur.role_id where ur.pid = %d order by name";
	private final String SELECT_nlangs					="select id, title, lang from %s"; 
	/**
	 * role_ids is pasted verbatim inside IN (...), for example "1,4". Because every table after
	 * the roles is left joined, a role with no modules still yields one row whose module is null
	 * and whose unit_id and menu_id read as 0 through getInt.
	 */
	private final String ROLE_modules					="select rl.name as role, rl.access, m.module_name as module, u.id as unit_id, n.id as menu_id from %s rl left join %s rm on rm.pid = rl.id left join %s m on m.id = rm.module_id left join %s l on l.module_id = m.id left join %s n on n.id = l.menu_id left join %s u  on u.id = n.pid where rl.id in (%s)";
	/**
	 * The third %s takes the WHERE clause from createFilter, or an empty string, which lists every
	 * user.
	 */
	private final String SELECT_user					="select u.id, u.user_id, u.login, u.note, u.user_create, u.date_create, u.user_update, u.date_update, e.lastName, e.firstName, e.middleName from %s u left join %s e on e.id=u.user_id %s order by lastName, firstName";
	private final String INSERT_user					="INSERT INTO %s (id, user_id, login, note, user_create, date_create) VALUES(?, ?, ?, ?, ?, ?)";
	
	private final String UPDATE_user					="UPDATE %s set user_id=?, login=?, note=?, user_update=?,date_update=? where id=?";
	private final String DELETE_USER_ROLES				="delete from %s where pid = ?";
	private final String DELETE_USER					="delete from %s where id = ?";
	private final String INSERT_user_role				="INSERT INTO %s (id, pid, role_id) VALUES(?, ?, ?)";
	/**
	 * array_to_string joins the logins array with ';', the separator that addMenuUnitsLogin and
	 * dropMenuUnitsLogin split on.
	 */
	private final String SELECT_unit_logins				="select array_to_string (logins, ';') from %s where id = %d";
	private final String SELECT_menu_units				="select id from %s order by id";
	/**
	 * The ARRAY[...] body is a list of quoted literals built by wrapLogins; only the unit id is
	 * bound as a parameter.
	 */
	private final String UPDATE_unit_logins				="update %s set logins = ARRAY[%s] where id=?";
	
	/**
	 * The first %s is an identifier and gets pgIdentifier output. The second sits inside single
	 * quotes, so it must get sqlLiteral output.
	 */
	private final String CREATE_USER_pg				="CREATE user %s WITH LOGIN NOSUPERUSER NOCREATEDB NOCREATEROLE INHERIT NOREPLICATION CONNECTION LIMIT -1 PASSWORD '%s'";	
	private final String GRANT_USAGE_SCHEMA				="GRANT USAGE ON SCHEMA %s TO %s";
	private final String SELECT_USER_PG					="SELECT usename FROM pg_user where usename=?";
	private final String DROP_LOGIN_pg					="DROP USER IF EXISTS %s";
	private final String REVOKE_TBL_PG					="REVOKE ALL PRIVILEGES ON ALL TABLES IN SCHEMA %s FROM %s";
	private final String REVOKE_SEQ_PG					="REVOKE ALL PRIVILEGES ON ALL SEQUENCES IN SCHEMA %s FROM %s";
	private final String REVOKE_PROC_PG					="REVOKE ALL PRIVILEGES ON ALL ROUTINES IN SCHEMA %s FROM %s";
	private final String REVOKE_SCHEMA_PG				="REVOKE ALL PRIVILEGES ON SCHEMA %s FROM %s";
	/**
	 * Both operands are identifiers; revokeDBRolesFromGranteePG quotes them with pgIdentifier.
	 */
	private final String REVOKE_ROLE_PG					="REVOKE %s FROM %s";
	
	private final String REVOKE_PRIV_derby				="REVOKE ALL PRIVILEGES FROM %s";
	private final String GRANT_PRIVILEGES				="GRANT %s TO %s";

	/**
	 * Name of the per-user role that application roles are granted to. For login "clerk1" it gives
	 * RL_USR_clerk1, which pgIdentifier turns into "rl_usr_clerk1".
	 */
	private final String ROLE_PREFIX					="RL_USR_%s";
	private final String ROLE_CREATE					="CREATE ROLE %s";
	private final String ROLE_DROP						="DROP ROLE %s";
	
	private final String SQL_templ						="_filter_";
	/**
	 * Every _filter_ is replaced by the filter text, and the % wildcards around it turn each LIKE
	 * into a substring match on login and the three name columns.
	 */
	private final String SQL_conditions					=" where login like '%_filter_%' or lastName like '%_filter_%' or firstName like '%_filter_%' or middleName like '%_filter_%'";
	
	/**
	 * Object type passed to isObjectExist.
	 */
	private final String DB_OBJECT_TABLE				="table";
	private final String APOSTROPH						="'";
	/**
	 * Message format printed by updateUnitLogins with the unit id and the logins list.
	 */
	private final String UPDATE_UNIT_LOGINS				="updateUnitLogins : FAILED for unit.id=%d and logins=%s";
	
	// -----------------------------------------------------------------------------

	public void readAppSetting(Connect connect) {
		// If there is no matching row or the query throws, LANG_default keeps its current value
		// ("ru" on a fresh instance).
		String tableApp=getTableName(connect, "jbt_app_settings");
		String sql=String.format(READ_settings, tableApp, LANG_DEFAULT);
		try {
			IDAO dao=connect.getDAO();
			Statement st =dao.getConnection().createStatement();
			ResultSet rs= st.executeQuery(sql);
			// Only the first matching row is used.
			if (rs.next()) {
				LANG_default=rs.getString("data");
			}
			st.close();
			rs.close();
		} 
		catch (SQLException e) {
		}		
	}
	
	/**
	 * Lowercases to match PostgreSQL's folding of unquoted names, doubles any embedded double
	 * quote and wraps the result in quotes. For example Clerk"1 becomes "clerk""1". The lowercase
	 * role names from loadRoleItems therefore refer to the same roles.
	 */
	private String pgIdentifier(String name) {
		return "\"" + name.toLowerCase().replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * The Derby counterpart: Derby folds unquoted names to upper case, so clerk1 becomes "CLERK1".
	 */
	private String derbyIdentifier(String name) {
		return "\"" + name.toUpperCase().replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Only doubles apostrophes, so O'Neil becomes O''Neil. The caller must supply the surrounding
	 * quotes, as CREATE_USER_pg and wrapLogins do.
	 */
	private String sqlLiteral(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * The middle name is appended only when a first name is present. For example ("Smith", "Ann",
	 * "Lee") gives "Smith Ann Lee", and ("Smith", null, "Lee") gives "Smith".
	 */
	private final String getFullName(String lastName, String firstName, String middleName) {
		String name=lastName; 
		
		if (firstName!=null) {
			name+=" "+firstName;
			if (middleName!=null) name+=" "+middleName;
		} 		
		
		return name;
	}
	
	/**
	 * Checked only on PostgreSQL; on any other database the result stays false.
	 */
	public boolean isTable_admin_users_exists(Connect connect) {
		boolean bool=false;
		
		if (connect.getDAO().isPostgres()) {
			String table_name="jbt_admin_users";
			
			bool=connect.getDAO().isObjectExist(connect,DB_OBJECT_TABLE,table_name);
		}

		return bool;
	}
	
	/**
	 * Each item's id is the individual's id (e.id), not a user-row id. On SQLException the message
	 * is printed and the rows read so far are returned.
	 */
	public List<UserItem> loadIndividuals(Connect connect) {
		List<UserItem> list=new ArrayList<UserItem>();
		String users=getTableName(connect,"jbt_admin_users");
		String employees=getTableName(connect,"jbt_individuals");
		String sql=String.format(SELECT_individ, employees, users);
		
		try {
			IDAO dao=connect.getDAO();
			Statement st =dao.getConnection().createStatement();
			ResultSet rs= st.executeQuery(sql);
			UserItem record;
			
			while (rs.next()) {
				record= new UserItem();
	
				record.setId(rs.getInt("id"));
				record.setLastName(rs.getString(PARAM_lastName));
				record.setFirstName(rs.getString(PARAM_firstName));
				record.setMiddleName(rs.getString(PARAM_middleName));
				record.setLogin(rs.getString(PARAM_login));
				record.setNote(rs.getString("note"));
				record.setFullName(getFullName(record.getLastName(), record.getFirstName(), record.getMiddleName()));
				
				list.add(record);
			}
			
			st.close();
			rs.close();
		} 
		catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());			
		}
		
		return list;
	}	
	
	/**
	 * A null or disconnected Connect gives an empty list. A SQLException is ignored, and the list
	 * holds the rows read before it.
	 */
	public List<RoleItem> loadRoleItems(Connect connect) {
		List<RoleItem> list=new ArrayList<RoleItem>();
		
		if (connect!=null && connect.isConnected()) {
			String roles=getTableName(connect,"jbt_admin_roles");
			String sql=String.format(SELECT_roles, roles);
			
			try {
				IDAO dao=connect.getDAO();
				Statement st =dao.getConnection().createStatement();
				ResultSet rs= st.executeQuery(sql);
				RoleItem record;
				
				while (rs.next()) {
					record= new RoleItem();
					
					// Case is folded per database so that the names, when quoted by pgIdentifier
					// or derbyIdentifier, match the roles in the database.
					String role=dao.isDerby() ? rs.getString("name").toUpperCase() : rs.getString("name").toLowerCase();
		
					record.setId(rs.getInt("id"));
					record.setAccess(rs.getString(PARAM_access));
					record.setName(role);
					
					list.add(record);
				}
				
				st.close();
				rs.close();
			} 
			catch (SQLException e) {
				
			}
			return list;
		}
				
		return list;
	}	
	
	/**
	 * uid is the id of the user row (the pid column of the link table). The result is ordered by
	 * role name and its names are case-folded as in loadRoleItems.
	 */
	public List<RoleItem> loadUserRoleItems(Connect connect, int uid) {
		List<RoleItem> list=new ArrayList<RoleItem>();

		if (connect!=null && connect.isConnected()) {
			String uroles=getTableName(connect,"jbt_admin_users_roles");
			String roles=getTableName(connect,"jbt_admin_roles");
			String sql=String.format(SELECT_user_roles, uroles, roles, uid);
			
			try {
				IDAO dao=connect.getDAO();
				Statement st=dao.getConnection().createStatement();
				ResultSet rs=st.executeQuery(sql);
				RoleItem record;
				
				while (rs.next()) {
					record= new RoleItem();
					
					String role=dao.isDerby() ? rs.getString("name").toUpperCase() : rs.getString("name").toLowerCase();
					
					record.setId(rs.getInt("id"));
					record.setAccess(rs.getString(PARAM_access));
					record.setName(role );
					
					list.add(record);
				}
				
				st.close();
				rs.close();
			} 
			catch (SQLException e) {
				
			}
			
			return list;
		}
				
		return list;
	}

	// -----------------------------------------------------------------------------
	
	private String createFilter(String filter) {
		// A null or empty filter gives "", so the query has no WHERE clause. A filter of "ann"
		// gives " where login like '%ann%' or lastName like '%ann%' ..." over all four columns.
		String condition="";
		
		// apostrophes are doubled so the filter stays inside the SQL string literal
		if (filter!=null && filter.length()>0)
			condition=SQL_conditions.replace(SQL_templ, filter.replace("'", "''"));
		
		return condition;
	}
	
	/**
	 * Here id is the user row id and Employee_id is the linked individual, unlike loadIndividuals,
	 * where id is the individual.
	 */
	public List<UserItem> loadUserItems(Connect connect, String filter) {
		List<UserItem> list=new ArrayList<UserItem>();
		
		String users=getTableName(connect,"jbt_admin_users");
		String individuals=getTableName(connect,"jbt_individuals");
		String sql=String.format(SELECT_user, users, individuals, createFilter(filter));
		
		try {
			IDAO dao=connect.getDAO();
			Statement st =dao.getConnection().createStatement();
			ResultSet rs= st.executeQuery(sql);
			UserItem record;
			
			while (rs.next()) {
				record= new UserItem();
				
				record.setId(rs.getInt("id"));
				record.setEmployee_id(rs.getInt(PARAM_usere_id));
				record.setLogin(rs.getString(PARAM_login));
				record.setLastName(rs.getString(PARAM_lastName));
				record.setFirstName(rs.getString(PARAM_firstName));
				record.setMiddleName(rs.getString(PARAM_middleName));
				record.setNote(rs.getString("note"));
				
				record.setFullName(getFullName(record.getLastName(), record.getFirstName(), record.getMiddleName()));
				
				list.add(record);
			}
			
			st.close();
			rs.close();
		} 
		catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());
		}
		
		return list;
	}

	/**
	 * Inserts one link row per role. A null or empty list counts as success. The first failed
	 * insert stops the loop and returns false, and the rows already inserted are left for the
	 * caller's rollback.
	 */
	private boolean addUserItemRoles(Connection connection, int user_id, String roleTable, List<RoleItem> roles) {
		int id;
		PreparedStatement pstmt;
		boolean result=true; 

		if (roles==null || roles.size()==0) return true;

		for (int i=0; i<roles.size(); i++) {
			String sql=String.format("select coalesce(max(id),0) as id from %s", roleTable);
			
			// The next id is recomputed on every pass. The query runs on the same connection, so
			// it sees this transaction's earlier inserts. For example, max 10 gives 11, 12 and 13
			// for three roles.
			id=getID(connection, sql)+1;
			sql=String.format(INSERT_user_role, roleTable);
			
			try {
				
				pstmt = connection.prepareStatement(sql);
				
				pstmt.setInt(1, id);			// id
				pstmt.setInt(2, user_id);		// pid
				pstmt.setInt(3, roles.get(i).getId());	// role_id

				pstmt.executeUpdate();
				pstmt.close();
			} 
			catch (SQLException e) {
				result=false;
			}
			
			if (result==false)
				break;
		}
		
		return result;
	}

	// -----------------------------------------------------------------------------

	/*
	 Для создания пользователя мы указываем его роль, которая исходит из префикса RL_USR_ и поля employee.login.
	 Данную роль пользователь будет наследовать от созданного пользователя БД
	*/
	
	private boolean addDbUser(Connect connect, Connection connection, UserItem record) {
		// Only PostgreSQL gets a login here; for any other database the result stays false.
		boolean result=false;
		
		if (connect.getDAO().isPostgres())
			result=addDbUserPostgres(connect, connection, record);
		
		return result;
	}

	/**
	 * Runs four statements in order: create the login, create its RL_USR_ role, grant schema usage
	 * to the login, then grant the role to the login. The role must exist before that last grant.
	 * Because the login is created with INHERIT, it receives whatever is later granted to the
	 * role. The first failure returns false and leaves earlier statements to the caller's
	 * rollback; PostgreSQL runs these statements inside the open transaction.
	 */
	private boolean addDbUserPostgres(Connect connect, Connection connection, UserItem record) {
		boolean result=false;
		
		try {
            String sql = String.format(CREATE_USER_pg, pgIdentifier(record.getLogin()), sqlLiteral(record.getLogin()));

            CallableStatement cs = connection.prepareCall(sql);
            cs.execute();
    		cs.close();

    		// ROLE_CREATE
    		String role=String.format(ROLE_PREFIX, record.getLogin());
    		sql = String.format(ROLE_CREATE, pgIdentifier(role));

    		cs = connection.prepareCall(sql);
            cs.execute();
    		cs.close();
    		
    		// GRANT USAGE ON SCHEMA
    		sql = String.format(GRANT_USAGE_SCHEMA, connect.getSchema(), pgIdentifier(record.getLogin()));
            
            cs = connection.prepareCall(sql);
            cs.execute();
    		cs.close();

    		// Makes the login a member of its RL_USR_ role; grantDbUserPrivilegesPostgres later
    		// grants application roles to that role.
    		sql = String.format(GRANT_PRIVILEGES, pgIdentifier(role), pgIdentifier(record.getLogin()));
            
            cs = connection.prepareCall(sql);
            cs.execute();
    		cs.close();
            
            result=true;
		} 
		catch (SQLException e) {
			
		}
		
		return result;
	}
	
	/* ------------------------------------------------------------------------------------- */
	
	private boolean dropDbUser(Connect connect, Connection connection, UserItem record) {
		// Only PostgreSQL logins are dropped; for any other database the result stays false, and
		// deleteUserItem then rolls back.
		boolean result=false;
		
		if (connect.getDAO().isPostgres())
			result=dropDbUserPostgres(connect, connection, record);
		
		return result;
	}

	/**
	 * If the login exists, its privileges are revoked first, because PostgreSQL refuses to drop a
	 * role that still holds privileges; then the login is dropped. The RL_USR_ role is dropped in
	 * every case.
	 */
	private boolean dropDbUserPostgres(Connect connect, Connection connection, UserItem record) {
		boolean result=false;
		
		try {
			boolean exists=dbUserPostgresExists(connection, record);
			String sql=null;
			CallableStatement cs=null;
			
			if (exists) {
				if (!revokeDbUserPrivileges(connect, connection, record))
					throw new SQLException("Failed revoke privileges");	
				
				sql = String.format(DROP_LOGIN_pg, pgIdentifier(record.getLogin()));

				cs = connection.prepareCall(sql);
				cs.execute();
	    		cs.close();
			}
			
    		// ROLE_DROP
    		String role=String.format(ROLE_PREFIX, record.getLogin().toUpperCase());
    		sql = String.format(ROLE_DROP, pgIdentifier(role));

    		// If the role does not exist, DROP ROLE throws and the method returns false.
    		cs = connection.prepareCall(sql);
            cs.execute();
    		cs.close();
    		
            result=true;
		} 
		catch (SQLException e) {
			System.out.println("dropDbUserDerby.SQLException : " + e.getMessage());
		}
		
		return result;
	}

	// -----------------------------------------------------------------------------

	private boolean revokeDBRolesFromGrantee(Connect connect, UserItem record, List<RoleItem> oldRoles) {
		// Old roles are revoked from the RL_USR_ role, not from the login itself. A null or empty
		// list, or a database other than PostgreSQL, counts as success.
		if (oldRoles==null || oldRoles.size()==0) return true; 
		
		String grantee=String.format(ROLE_PREFIX, record.getLogin());
		
		if (connect.getDAO().isPostgres())
			return revokeDBRolesFromGranteePG(connect.getDAO().getConnection(), oldRoles, grantee); 
		
		return true;
	}
	
	
	/**
	 * Stops at the first role that fails to revoke and returns false.
	 */
	private boolean revokeDBRolesFromGranteePG(Connection connection, List<RoleItem> roles, String grantee) {
		boolean result=true;
		
		for (int i=0; i<roles.size(); i++) {
			result=revokeDBRolesFromGranteePG(connection, roles.get(i).getName(), grantee);

			if (!result)
				break;
		}
		
		return result;
	}
	
	/**
	 * Revokes one role from the grantee; any SQLException gives false.
	 */
	private boolean revokeDBRolesFromGranteePG(Connection connection, String role, String grantee) {
		boolean result=false;
		
		try {
			String sql=String.format(REVOKE_ROLE_PG, pgIdentifier(role), pgIdentifier(grantee));

			Statement stmt = connection.createStatement();
			stmt.execute(sql);
			stmt.close();
			
			result=true;
		} 
		catch (SQLException e) {

		}
		
		return result;		
	}
	
	/**
	 * Dispatches on the database type; a database that is neither Derby nor PostgreSQL gives
	 * false.
	 */
	private boolean revokeDbUserPrivileges(Connect connect, Connection connection, UserItem record) {
		boolean result=false;
		
		if (connect.getDAO().isDerby())
			result=revokeDbUserPrivilegesDerby(connection, record);
		else 
		if (connect.getDAO().isPostgres())
			result=revokeDbUserPrivilegesPostgres(connection, connect.getSchema(), record);
		
		return result;
	}
	
	/**
	 * Revokes routine, table and sequence privileges in the schema, then the schema privileges.
	 * Any failure stops the sequence, keeps the message in exceptionText and returns false.
	 */
	private boolean revokeDbUserPrivilegesPostgres(Connection connection, String schema, UserItem record) {
		boolean result=false;
		
		try {
    		String sql=String.format(REVOKE_PROC_PG, schema, pgIdentifier(record.getLogin()));
    		PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();

            sql=String.format(REVOKE_TBL_PG, schema, pgIdentifier(record.getLogin()));
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            
            sql=String.format(REVOKE_SEQ_PG, schema, pgIdentifier(record.getLogin()));
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            
            sql=String.format(REVOKE_SCHEMA_PG, schema, pgIdentifier(record.getLogin()));
            pstmt = connection.prepareStatement(sql);
            pstmt.executeUpdate();
            pstmt.close();
            
			result=true;
		} 
		catch (SQLException e) {
			exceptionText=e.getMessage();
			System.out.println("revoke privileges : "+e.getMessage());
		}
		
		return result;
	}

	private boolean revokeDbUserPrivilegesDerby(Connection connection, UserItem record) {
		boolean result=false;
		
		try {
    		// A single statement revokes everything from the upper-cased, quoted login.
    		String sql=String.format(REVOKE_PRIV_derby, derbyIdentifier(record.getLogin()));
    		System.out.println("revokeDbUserPrivilegesDerby : "+sql);
    		
    		Statement stmt = connection.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
			
			result=true;
		} 
		catch (SQLException e) {
			System.out.println("revoke privileges : "+e.getMessage());
		}
		
		return result;
	}

	// -----------------------------------------------------------------------------

	private boolean grantDbUserPrivileges(Connect connect, Connection connection, UserItem record) {
		// Grants the roles the record carries now, which updateUserItem relies on after revoking
		// the old set.
		boolean result=false;
		
		if (connect.getDAO().isDerby())
			result=grantDbUserPrivilegesDerby(connection, record, record.getRoles());
		else 
		if (connect.getDAO().isPostgres())
			result=grantDbUserPrivilegesPostgres(connection, record, record.getRoles());
		
		return result;
	}
	
	/**
	 * Each application role is granted to the RL_USR_ role rather than the login, and the login
	 * inherits it through the membership set up in addDbUserPostgres. An empty list succeeds. A
	 * failure stops the loop, and earlier grants are left for the caller's rollback.
	 */
	private boolean grantDbUserPrivilegesPostgres(Connection connection, UserItem record, List<RoleItem> roles) {
		boolean result=false;
		
		try {
    		String role=String.format(ROLE_PREFIX, record.getLogin());
    		
    		for (int i=0; i<roles.size(); i++) {
	    		String sql=String.format(GRANT_PRIVILEGES, pgIdentifier(roles.get(i).getName()), pgIdentifier(role));
				
	    		Statement stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
    		}
    		
			result=true;
		} 
		catch (SQLException e) {
			System.out.println("grantDbUserPrivilegesPostgres.SQLException : "+e.getMessage());
		}
		
		return result;
	}

	
	private boolean grantDbUserPrivilegesDerby(Connection connection, UserItem record, List<RoleItem> roles) {
		boolean result=false;
		
		try {
    		// The upper-casing matches derbyIdentifier, which upper-cases again anyway.
    		String role=String.format(ROLE_PREFIX, record.getLogin().toUpperCase());
    		
    		for (int i=0; i<roles.size(); i++) {
	    		String sql=String.format(GRANT_PRIVILEGES, derbyIdentifier(roles.get(i).getName()), derbyIdentifier(role));
				
	    		Statement stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
    		}
    		
			result=true;
		} 
		catch (SQLException e) {
			System.out.println("grantPrivileges.SQLException : "+e.getMessage());
		}
		
		return result;
	}

	// -----------------------------------------------------------------------------
	
	public UserItem addUserItem(Connect connect, UserItem record ) {
		// Runs inside one transaction: insert the user row, create the login and role, insert role
		// links, grant roles, then add the login to menu units. Returns the same record with id,
		// creator and creation time filled in, or null after a rollback, with exceptionText
		// holding the message.
		IDAO dao=connect.getDAO();
		
		String users		=getTableName(connect, "jbt_admin_users");
		String roles		=getTableName(connect, "jbt_admin_users_roles");
		
		boolean 			commit=true;
		UserItem 			item=record;
		Connection 			connection=dao.getConnection();
		
		try {
			// The previous auto-commit mode is saved so the finally block can restore it.
			commit=connection.getAutoCommit();
			connection.setAutoCommit(false);
			
			String sql=String.format("select coalesce(max(id),0) as id from %s", users);
			// coalesce makes an empty table yield 0, so the first user gets id 1; with max id 41
			// the new row gets 42.
			int id=getID(connection, sql)+1;
			
			// The creator is the login of the current database connection, not the new user.
			String login=dao.getConnect().getLogin();
			Date date_create=new Date();
			Timestamp tm= new Timestamp(date_create.getTime());
						
			sql=String.format(INSERT_user, users);
		
            PreparedStatement pstmt = connection.prepareStatement(sql);

			pstmt.setInt(1, id);						// id
			pstmt.setInt(2, record.getEmployee_id());	// user_id
			pstmt.setString(3, record.getLogin());		// login
			pstmt.setString(4, record.getNote());		// note
			pstmt.setString(5, login);					// user_create
			pstmt.setTimestamp(6, tm);					// date_create
			
			pstmt.executeUpdate();
			pstmt.close();
			
			// The login and its RL_USR_ role must exist before grantDbUserPrivileges grants roles
			// to that role.
			if (!addDbUser(connect, connection, record)) 
				throw new SQLException("Failed creating new DB User");
						
			if (!addUserItemRoles(connection, id, roles, record.getRoles()))
				throw new SQLException("Failed adding user role");
			
			if (!grantDbUserPrivileges(connect, connection, record)) 
				throw new SQLException("Failed grant privileges");
			
			// Errors in addMenuUnitsLogin are swallowed inside it, so they never cause a rollback
			// here.
			addMenuUnitsLogin(connect, record);
			// DATE_FORMAT followed by two spaces and the time. For example, a DATE_FORMAT of
			// "dd.MM.yyyy" gives "dd.MM.yyyy  HH:mm:ss".
			String DT_FORMAT=DATE_FORMAT+" "+" "+"HH:mm:ss";
			SimpleDateFormat sdf=new SimpleDateFormat(DT_FORMAT);
			
			record.setId(id);
			record.setUser_create(login);
			record.setDate_create(sdf.format(date_create));
		}
		catch (SQLException e) {
			exceptionText=e.getMessage();
			System.err.println("SQLException : "+e.getMessage());
			
			// item becomes null only if the rollback itself succeeds; otherwise the original
			// record is returned.
			try {connection.rollback(); item=null;} catch (SQLException ee) {}
		}
		finally {
			// Restoring auto-commit to true commits the open transaction, as JDBC specifies for
			// setAutoCommit. If the caller's mode was false, nothing is committed here.
			try {connection.setAutoCommit(commit);} catch (SQLException e) {}
		}
		
		return item;
	}

	// -----------------------------------------------------------------------------
	
	public UserItem updateUserItem(Connect connect, UserItem record, List<RoleItem> oldRoles) {
		// oldRoles are the roles the user had before the edit; they are revoked from the RL_USR_
		// role before the roles in the record are granted. Returns the record with updater and
		// update time filled in, or null after a rollback.
		IDAO dao=connect.getDAO();
		
		String users=getTableName(connect,"jbt_admin_users");
		String roles=getTableName(connect,"jbt_admin_users_roles");
		
		boolean 			commit=true;
		UserItem 			item=record;
		Connection 			connection=dao.getConnection();
		
		try {
			commit=connection.getAutoCommit();
			connection.setAutoCommit(false);

			// All link rows are deleted first, so addUserItemRoles can insert the complete new set
			// afterwards.
			String sql=String.format(DELETE_USER_ROLES, roles);
			PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setInt(1, record.getId());
            pstmt.executeUpdate();
            pstmt.close();

			String login=dao.getConnect().getLogin();
			Date date_create=new Date();
			Timestamp tm= new Timestamp(date_create.getTime());
			
			sql=String.format(UPDATE_user, users);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getEmployee_id());	// user_id
			pstmt.setString(2, record.getLogin());	// login
			pstmt.setString(3, record.getNote());		// note
			pstmt.setString(4, login);				// user_update
			pstmt.setTimestamp(5, tm);				// date_update
			pstmt.setInt(6, record.getId());			// id

			pstmt.executeUpdate();
			pstmt.close();

		    // The revoke runs only when the login already exists in pg_user.
		    boolean exists=dbUserPostgresExists(connection, record);
		    
			if (exists && !revokeDBRolesFromGrantee(connect, record, oldRoles))
				throw new SQLException("Failed revoke privileges for '"+record.getLogin()+"'");
			
			if (!grantDbUserPrivileges(connect, connection, record)) 
				throw new SQLException("Failed grant privileges");
			
			if (!addUserItemRoles(connection, record.getId(), roles, record.getRoles()))
				throw new SQLException("Failed adding user role");
			
			String DT_FORMAT=DATE_FORMAT+" "+" "+"HH:mm:ss";
			SimpleDateFormat sdf=new SimpleDateFormat(DT_FORMAT);
			record.setUser_update(login);
			record.setDate_update(sdf.format(date_create));
		}
		catch (SQLException e) {
			exceptionText=e.getMessage();
			System.err.println("SQLException : "+e.getMessage());
			
			try {connection.rollback(); item=null;} catch (SQLException ee) {}
		}
		finally {
			try {connection.setAutoCommit(commit);} catch (SQLException e) {}
		}
		
		return item;
	}

	/**
	 * The login is lowercased to match pgIdentifier's folding. Any query error, such as pg_user
	 * being absent on a database other than PostgreSQL, is printed and treated as not found.
	 */
	private boolean dbUserPostgresExists(Connection connection, UserItem record) {
		boolean result=false;
		
		try {
			String sql=SELECT_USER_PG;
			
            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, record.getLogin().toLowerCase());
			ResultSet rset = stmt.executeQuery();
			if (rset.next())
				result=true;

			stmt.close();
		}
		catch (SQLException e) {
			System.out.println("dbUserPostgresExists : "+e.getMessage());
		}
		
		return result;
	}

	// -----------------------------------------------------------------------------
	
	public boolean deleteUserItem(Connect connect, UserItem record) {
		// Deletes link rows before the user row, then drops the database login and role, all in
		// one transaction. Menu-unit logins are removed last. Returns true only when every step
		// before that succeeded.
		IDAO dao=connect.getDAO();
		
		String users		=getTableName(connect,"jbt_admin_users");
		String roles		=getTableName(connect,"jbt_admin_users_roles");
		
		PreparedStatement	pstmt;
		boolean 			result=false;
		boolean 			commit=true;
		Connection 			connection=dao.getConnection();
		
		try {
			commit=connection.getAutoCommit();
			connection.setAutoCommit(false);
			
			String sql_roles=String.format(DELETE_USER_ROLES, roles);
			String sql_user =String.format(DELETE_USER, users);

			pstmt = connection.prepareStatement(sql_roles);
            pstmt.setInt(1, record.getId());
            pstmt.executeUpdate();
            pstmt.close();
			
            pstmt = connection.prepareStatement(sql_user);
            pstmt.setInt(1, record.getId());
            pstmt.executeUpdate();
            pstmt.close();
			
            // A failure here rolls back both row deletions.
            if (!dropDbUser(connect, connection, record))
            	throw new SQLException("Failed dropping DataBase User");
                	
            dropMenuUnitsLogin(connect, record);
			result=true;
		}
		catch (SQLException e) {
			exceptionText=e.getMessage();
			System.err.println("SQLException : "+e.getMessage());
			
			try {connection.rollback();} catch (SQLException ee) {}
		}
		finally {
			try {connection.setAutoCommit(commit);} catch (SQLException e) {}
		}
		
		return result;
	}

	/* ------------------------------------------------------------------------------------------- */
	
	private List<MenuLang> loadMenuNavLangs(Connection connection, String tableLang) {
		// Reads every translation row of one language table; each id is the nav or unit it belongs
		// to. On error, exceptionText is set and the rows read so far are returned.
		List<MenuLang> list=new ArrayList<MenuLang>();
		String sql=String.format(SELECT_nlangs, tableLang);
		
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			MenuLang record;
			
			while (rs.next()) {
				record= new MenuLang();
				record.setId(rs.getInt("id"));
				record.setTitle(rs.getString(PARAM_title));
				record.setLang(rs.getString(PARAM_lang));				
				list.add(record);
			}
			
			st.close();
			rs.close();
		} 
		catch (SQLException e) {
			exceptionText=e.getMessage();
		}
		
		return list;
	}
	
	/**
	 * For each module, an exact match on lang wins and ends the search. Otherwise the first
	 * translation is used unless a LANG_default one replaces it. For example, with lang "fr",
	 * default "ru" and rows (de, A) then (ru, B), the title is B; with only (de, A), it is A. A
	 * unit with no rows gets null. An empty lngs list leaves every title unchanged.
	 */
	private void updateUnitHeading(List<MenuModule>list, List<MenuLang> lngs, String lang) {
		if (lngs.size()>0) {
			MenuModule item;
			MenuLang lng;
			
			String title;
			
			for (int i=0; i<list.size(); i++) {
				item=list.get(i);
				title=null;
				
				for (int l=0; l<lngs.size(); l++) {
					lng=lngs.get(l);
					
					if (item.getUnit_id()==lng.getId()) {
						if (lang.equalsIgnoreCase(lng.getLang())) {
							title=lng.getTitle();
							break;
						}
						else {
							if (title==null || lng.getLang().equalsIgnoreCase(LANG_default))
								title=lng.getTitle(); 
						}
					}
						
				}
				
				item.setUnit(title);
			}
		}
	}
	
	/**
	 * Same selection rule as updateUnitHeading, matched on menu_id and stored with setMenu.
	 */
	private void updateMenuHeading(List<MenuModule>list, List<MenuLang> lngs, String lang) {
		if (lngs.size()>0) {
			MenuModule item;
			MenuLang lng;
			
			String title;
			
			for (int i=0; i<list.size(); i++) {
				item=list.get(i);
				title=null;
				
				for (int l=0; l<lngs.size(); l++) {
					lng=lngs.get(l);
					
					if (item.getMenu_id()==lng.getId()) {
						if (lang.equalsIgnoreCase(lng.getLang())) {
							title=lng.getTitle();
							break;
						}
						else {
							if (title==null || lng.getLang().equalsIgnoreCase(LANG_default))
								title=lng.getTitle(); 
						}
					}
						
				}
				
				item.setMenu(title);
			}
		}
	}
		
	/**
	 * role_ids is a comma-separated id list placed verbatim in the IN clause. After the join rows
	 * are read, menu and unit headings are resolved in lang with LANG_default as the fallback, so
	 * readAppSetting should run first. Any SQLException is swallowed and the list read so far is
	 * returned.
	 */
	public List<MenuModule> loadMenuModules(Connect connect, String lang, String role_ids) {
		List<MenuModule> 	list=new ArrayList<MenuModule>();

		String roles		=getTableName(connect,"jbt_admin_roles");
		String rmodules		=getTableName(connect,"jbt_admin_roles_modules");
		String modules		=getTableName(connect,"jbt_admin_modules");
		String links		=getTableName(connect,"jbt_admin_modules_link");
		String navs			=getTableName(connect,"jbt_admin_menu_navs");
		String navs_lang	=getTableName(connect,"jbt_admin_menu_navs_lang");
		String units		=getTableName(connect,"jbt_admin_menu_units");
		String units_lang	=getTableName(connect,"jbt_admin_menu_units_lang");

		String sql=String.format(ROLE_modules, roles, rmodules, modules, links, navs, units, role_ids);
		
		try {
			IDAO dao=connect.getDAO();
			Statement st = dao.getConnection().createStatement();
			ResultSet rs = st.executeQuery(sql);
			MenuModule record;
			
			while (rs.next()) {
				record = new MenuModule();
				
				String role=dao.isDerby() ? rs.getString(PARAM_role).toUpperCase() : rs.getString(PARAM_role).toLowerCase();
				
				record.setModule(rs.getString(PARAM_module));
				record.setUnit_id(rs.getInt(PARAM_unit_id));
				record.setMenu_id(rs.getInt(PARAM_menu_id));
				record.setAccess(rs.getString(PARAM_access));
				record.setRole(role);
				
				list.add(record);
			}
			
			st.close();
			rs.close();
				
			// The headings are loaded after the module result set is closed and are matched in
			// memory.
			List<MenuLang> lngs=loadMenuNavLangs(dao.getConnection(), navs_lang);
			updateMenuHeading(list, lngs, lang);

			lngs=loadMenuNavLangs(dao.getConnection(), units_lang);
			updateUnitHeading(list, lngs, lang);
		} 
		catch (SQLException e) {
			
		}
		
		return list;
	}

	// -----------------------------------------------------------------------------
	
	private String wrapLogins(String[] list) {
		// Quotes and escapes each login and joins them with commas. For example {"a", "b"} gives
		// 'a','b', and an empty array gives "".
		String logins="";
		
		for (String login : list) {
			if (!logins.isEmpty()) logins+=",";
			logins+=APOSTROPH + sqlLiteral(login) + APOSTROPH;
		}
		
		return logins;
	}
	
	private void updateUnitLogins(Connection connection, String tbl_units, int unit_id, String logins) 
	{
	    // Failures are printed rather than thrown, so the callers' loops go on to the next unit.
	    String sql=String.format(UPDATE_unit_logins, tbl_units, logins);
	    
	    try {
	    	Statement stmt = connection.createStatement();
	    	PreparedStatement pstmt = connection.prepareStatement(sql);
	    	pstmt.setInt(1, unit_id);
	    	pstmt.executeUpdate();
	    	pstmt.close();
	    	stmt.close();
	    }
	    catch (SQLException e) 
	    {
	    	System.out.println(String.format(UPDATE_UNIT_LOGINS,unit_id,logins));
	    	System.out.println(e.getMessage());
	    }
	}
	
	private String readMenuUnitsLogins(Connection connection, String tbl_units, int unit_id) {
		// Null when there is no such unit, when its logins array is NULL, or when the query fails.
		String logins=null;
		String sql=String.format(SELECT_unit_logins, tbl_units, unit_id);
		
	    try {
	    	Statement stmt = connection.createStatement();
	    	ResultSet rset = stmt.executeQuery(sql);
	    	
	    	if (rset.next())
	    		logins=rset.getString(1);
	    	rset.close();
	    	stmt.close();
	    }
	    catch (SQLException e) 
	    {
	    }
	    
	    return logins;
	}
	
	private void addMenuUnitsLogin(Connect connect, UserItem record) 
	{
		// Appends the record's login to the logins array of every menu unit. For example, "a;b"
		// plus login c gives "a;b;c", written back as ARRAY['a','b','c'].
		IDAO dao=connect.getDAO();
		
		String units		=getTableName(connect,"jbt_admin_menu_units");
	    
		try {
			String sql=String.format(SELECT_menu_units, units);
			Statement stmt = dao.getConnection().createStatement();
			ResultSet rset = stmt.executeQuery(sql);

			while (rset.next()) 
			{
				int unit_id=rset.getInt(1);
				String current=readMenuUnitsLogins(dao.getConnection(), units, unit_id);
				// An empty or null current list starts the new list with the login alone.
				String list=(current==null || current.isEmpty() ? "" : current + ";") + record.getLogin();
				String[] array=list.split(";");
				String logins=wrapLogins(array);
				
				updateUnitLogins(dao.getConnection(), units, unit_id, logins);
			}
			
			rset.close();
			stmt.close();
		} 
		catch (SQLException e) 
		{
		}
	}

	// -----------------------------------------------------------------------------
	
	private void dropMenuUnitsLogin(Connect connect, UserItem record) 
	{
		// Removes every exact, case-sensitive match of the login from each unit's logins array.
		// For example, "a;c;b" without c becomes 'a','b'. Units where the login is absent are not
		// rewritten.
		IDAO dao=connect.getDAO();
		
		String units		=getTableName(connect,"jbt_admin_menu_units");
		
		try 
		{
			String sql=String.format(SELECT_menu_units, units);
			Statement stmt = dao.getConnection().createStatement();
			ResultSet rset = stmt.executeQuery(sql);

			while (rset.next()) 
			{
				int unit_id=rset.getInt(1);
				String current=readMenuUnitsLogins(dao.getConnection(), units, unit_id);
				// Skips units whose logins could not be read or are NULL.
				if (current==null)
					continue;
				
				List<String> kept=new ArrayList<String>();
				boolean found=false;
				for (String item : current.split(";")) {
					if (item.equals(record.getLogin()))
						found=true;
					else
						kept.add(item);
				}
				
				if (found) {
					String[] array=kept.toArray(new String[0]);
					String logins=wrapLogins(array);
					updateUnitLogins(dao.getConnection(), units, unit_id, logins);
				}
			}
			
			rset.close();
			stmt.close();
		} 
		catch (SQLException e) 
		{
		}
	}
}
