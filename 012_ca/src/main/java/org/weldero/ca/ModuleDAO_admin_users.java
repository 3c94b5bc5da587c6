/*
 * Builds the admin-user tables: a users table keyed by id and a link table tying each admin user
 * to roles, then adds one unique index and three foreign keys. createObjectDB takes table names
 * from getTableName, formats each DDL template and runs it through the connection's IDAO in a
 * fixed order. The returned result reflects only the first CREATE TABLE. The constraints point at
 * jbt_individuals and jbt_admin_roles, so those tables must already exist for them to be added.
 */
package org.weldero.ca;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_admin_users extends ModuleDAO_base
{
	/**
	 * The first %s is the table name; the second is the engine suffix, placed after the closing
	 * parenthesis.
	 */
	private final String TBL_users =
					"CREATE TABLE %s (" +
					"id           int not null, " +
					"user_id      int not null, " +
					"login        varchar (  32) not null, " +
					"note         varchar (1024), " +
					"date_pwd     timestamp, " +
					"user_create  varchar (  32), " +
					"user_update  varchar (  32), " +
					"date_create  timestamp, " +
					"date_update  timestamp, " +
					"PRIMARY KEY (id)" +
					") %s";
	
	/**
	 * pid holds the owning admin user's id and role_id the role. Because id is part of the key,
	 * one user-role pair can appear more than once with different id values.
	 */
	private final String TBL_roles = 
			"CREATE TABLE %s (" +
			"id           int not null, " +
			"pid          int not null, " +
			"role_id      int not null, " +
			"PRIMARY KEY (pid, role_id, id)" +
			") %s";
	
	/**
	 * Arguments are the link table, then the users table. This runs after both tables are created,
	 * because pid must match a users id.
	 */
	private final String FK_user_roles = 
			"ALTER TABLE %s "+
			"ADD CONSTRAINT fkJBAdminUsers_ROLE "+
			"FOREIGN KEY (pid) "+
			"REFERENCES %s(id)";
	
	/**
	 * This allows at most one admin row per user_id.
	 */
	private final String UniqueUser =
			"CREATE UNIQUE INDEX idxJBTAdmin_User ON %s (user_id)";
	
	/**
	 * user_id must match an id in the individuals table.
	 */
	private final String FK_users = 
			"ALTER TABLE %s "+
			"ADD CONSTRAINT fkJBAdminUsers_User "+
			"FOREIGN KEY (user_id) "+
			"REFERENCES %s(id)";
	
	private final String FK_roles = 
			"ALTER TABLE %s "+
			"ADD CONSTRAINT fkJBAdminUsersRole_ROLE "+
			"FOREIGN KEY (role_id) "+
			"REFERENCES %s(id)";
	
	/**
	 * The same two names come back for any argument.
	 */
	@Override
	public String getObjects_names(String obj_name) 
	{
		return ("jbt_admin_users; jbt_admin_users_roles");
	}	
	
	@Override
	public boolean createObjectDB(Connect connect) 
	{
		boolean result = false;
		
		IDAO dao = connect.getDAO();
		
		if (dao != null)
		{
	       	String engine = createEngine(dao.getConnect().getProvider().name());		
		      
		      String admin_users  = getTableName(connect, "jbt_admin_users");
		      String users_roles  = getTableName(connect, "jbt_admin_users_roles");
		      
            String individuals  = getTableName(connect, "jbt_individuals");

		      String roles        = getTableName(connect, "jbt_admin_roles");
		     
		      
		      String sql = String.format(TBL_users, admin_users, engine);
	
				result = dao.execSQL(sql);
						
				// The link table and every constraint depend on the users table, so they run only
				// after it is created. Their execSQL results are not checked and do not change the
				// returned value.
				if (result)
				{
			      sql = String.format(TBL_roles, users_roles, engine);
	
			      dao.execSQL(sql);
	
				   sql = String.format(FK_user_roles, users_roles, admin_users);
	
				   dao.execSQL(sql);
	
				   sql = String.format(UniqueUser, admin_users);
	
				   dao.execSQL(sql);
	
				   sql = String.format(FK_users, admin_users, individuals);
	
				   dao.execSQL(sql);
	
				   sql = String.format(FK_roles, users_roles, roles);
	
				   dao.execSQL(sql);
				}
		}
		
		return (result);
	}

}
