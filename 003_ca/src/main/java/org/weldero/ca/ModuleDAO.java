/*
 * Reads and writes the per-module rights kept in jbt_admin_modules_db, joined to the module list
 * in jbt_admin_modules, and prepares them for display in a table. loadModuleObjs runs a left join
 * so every module appears, with exist set to -1 where no rights row is found. addModuleObj inserts
 * a rights row, and updateModuleObj updates one or deletes it once its rights are empty; each does
 * this in its own transaction on the connection of the Connect's IDAO. records2Objects and
 * record2Objects turn records into seven-column rows with long texts shortened, while readRoutines
 * and loadRoutineParams look up the routines listed in a rids string and their parameters, with
 * separate Derby and Postgres paths. Errors are printed rather than thrown, and the write methods
 * return null and keep the message in exceptionText.
 */
package org.weldero.ca;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Param;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;

public class ModuleDAO extends CommonDAO {
	/**
	 * Format arguments are the module table, the rights table and a where clause that is empty for
	 * no filter; the left join keeps modules without a rights row, whose admin is then null and
	 * whose exist becomes -1 through coalesce.
	 */
	private final String SELECT_items	= "select m.id, m.module_name as name, m.unit, trans, reads, procs, admin,"
	+ "coalesce (admin, -1) as exist, rids from %s m left join %s d on d.id=m.id %s order by unit, name";
	
	/**
	 * The %s takes one ? per id, built by readRoutines; the first parameter is the schema name,
	 * which readRoutines upper-cases.
	 */
	private final String ROUTINES_derby	= "select a.ALIASID, a.ALIAS, a.ALIASTYPE "
	+ "from SYS.SYSALIASES a, SYS.SYSSCHEMAS s "
	+ "where s.SCHEMAID = a.SCHEMAID and s.SCHEMANAME = ? and a.ALIASID in (%s)";
	
	/**
	 * In the three statements %s is the rights table name; the ? order must match the set calls in
	 * addModuleObj, updateModuleObj (id last) and deleteModuleItem.
	 */
	private final String INSERT_record	= "INSERT INTO %s (id, trans, reads, procs, admin, rids) VALUES(?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record	= "UPDATE %s set trans=?, reads=?, procs=?, admin=?, rids=? where id=?";
	private final String DELETE_record	= "DELETE from %s where id=?";

	/**
	 * Column labels read from SELECT_items rows, matching its aliases; exist is the coalesced
	 * admin value.
	 */
	private final String PARAM_unit	= "unit";
	private final String PARAM_trans= "trans";
	private final String PARAM_reads= "reads";
	private final String PARAM_procs= "procs";
	private final String PARAM_rids	= "rids";
	private final String PARAM_admin= "admin";
	private final String PARAM_exist= "exist";

	/**
	 * Index 0 is the ALIASTYPE code Derby returns, index 1 the type name given to the ObjectDB.
	 */
	private final String[] PROCEDURE	= {"P", "PROCEDURE"};
	private final String[] FUNCTION		= {"F", "FUNCTION"};
	
	private final String DB_OBJECT_TABLE= "table";

	private final String WHERE			= "where ";
	private final String OR				= " or ";
	/**
	 * Each %s receives the whole pattern, wildcards included, from createCondition.
	 */
	private final String LIKE_name		= "(m.module_name like '%s')";	
	private final String LIKE_unit		= "(m.unit like '%s')";	

	/**
	 * Shortens a ';'-separated text to its first two parts for display: "a;b;c" splits into a, b,
	 * c and gives "a; b ...", while "a;b;" gives "a; b" because split drops trailing empty parts.
	 * Null or empty input gives null, and a text with no ';' or one starting with ';' is returned
	 * whole.
	 */
	private String cutText(String text) {
		String data = null;
		if(text != null && text.length() > 0) {
			// grab first 2 rows
			int idx = text.indexOf(";") > 0 ? text.indexOf(";") : -1;
			if(idx > 0) {
				String[] list = text.split(";");
				data = list[0] + ";" + (list.length > 1 ? " " + list[1] : "");
				// mark that more rows follow
				if(list.length > 2) data += " ...";
			} else {
				data = text;
			}
		}
		return data;
	}

	/**
	 * Builds one seven-column row per record: row number, name, unit and admin flag, then the
	 * shortened trans, reads and procs. It also writes the 1-based row number back into each
	 * record's idx, so the list order decides the numbers shown.
	 */
	public Object[][] records2Objects(List<ModuleObj> list) {
		
		Object[][] objects = new Object[list.size()][7];
		for(int i = 0; i< list.size(); i++) {
			ModuleObj item = list.get(i);
			item.setIdx(i+1);
			for(int j = 0; j< 7; j++) {
				
				String trans = cutText(item.getTrans());
				String reads = cutText(item.getReads());
				String procs = cutText(item.getProcs());
				
				switch(j) {
				case 0: objects[i][0] = String.valueOf(item.getIdx());	break;
				case 1: objects[i][1] = item.getName(); 		break;
				case 2: objects[i][2] = item.getUnit(); 		break;
				case 3: objects[i][3] = item.isAdmin(); 		break;
				case 4: objects[i][4] = trans;					break;
				case 5: objects[i][5] = reads;					break;
				case 6: objects[i][6] = procs;					break;
				default	   : break;
				} 
			}
		}
		return objects;
	}
	

	/**
	 * Uses the same row layout as records2Objects for a single record, but takes the idx already
	 * in the record without renumbering, so a record never numbered shows 0.
	 */
	public Object[] record2Objects(ModuleObj item) {

		String trans = cutText(item.getTrans());
		String reads = cutText(item.getReads());
		String procs = cutText(item.getProcs());

		Object[] objects = new Object[7];

		objects[0] = String.valueOf(item.getIdx());
		objects[1] = item.getName();
		objects[2] = item.getUnit();
		objects[3] = item.isAdmin();
		objects[4] = trans;
		objects[5] = reads;
		objects[6] = procs;

		return objects;
	}

	/**
	 * Returns an empty string for a null filter, so SELECT_items gets no where clause; for filter
	 * ab the result is where (m.module_name like '%ab%') or (m.unit like '%ab%'). An empty filter
	 * gives '%%', which matches every non-null name or unit.
	 */
	private String createCondition(String filter) {
		String condition = "";

		if(filter != null) {
			// quotes are doubled so the filter stays inside the SQL literal
			String templ = "%" + filter.replace("'", "''") + "%";
			String name  = String.format(LIKE_name, templ);
			String unit  = String.format(LIKE_unit, templ);

			condition = WHERE + name + OR + unit;
		}
		return condition;
	}

	/**
	 * True only when both the module table and the rights table exist, since loadModuleObjs needs
	 * both for its join.
	 */
	public boolean isTable_modules_exists(Connect connect) {
		boolean bool = connect.getDAO().isObjectExist(connect, DB_OBJECT_TABLE, "jbt_admin_modules") 
				&& connect.getDAO().isObjectExist(connect, DB_OBJECT_TABLE, "jbt_admin_modules_db");
		return bool;
	}

	/**
	 * Returns null when connect is null or not connected, otherwise a list in unit, name order; on
	 * an SQLException the records read so far are returned.
	 */
	public List<ModuleObj> loadModuleObjs(Connect connect, String filter) {
		if(connect != null && connect.isConnected()) {
			List<ModuleObj> list = new ArrayList<ModuleObj>();
			ModuleObj record;
			
			String modules		= getTableName(connect, "jbt_admin_modules");
			String modules_db	= getTableName(connect, "jbt_admin_modules_db");
			
			String condition= createCondition(filter);				
			String sql		= String.format(SELECT_items, modules, modules_db, condition);

			Statement st= null;
			try {
				IDAO dao	= connect.getDAO();
				st= dao.getConnection().createStatement();
				ResultSet rs= st.executeQuery(sql);
				while(rs.next()) {
					record	= new ModuleObj();
					// An SQL null in admin reads as 0 through getInt, so a module without a rights
					// row gets admin false and exist -1.
					record.setId	(rs.getInt("id"));
					record.setName	(rs.getString("name"));
					record.setUnit	(rs.getString(PARAM_unit));
					record.setTrans	(rs.getString(PARAM_trans));
					record.setReads	(rs.getString(PARAM_reads));
					record.setProcs	(rs.getString(PARAM_procs));
					record.setExist	(rs.getInt(PARAM_exist));
					record.setRids	(rs.getString(PARAM_rids));
					record.setAdmin	(rs.getInt(PARAM_admin) == 1);
					list.add(record);
				}
				st.close();
				rs.close();
			} catch (SQLException e) {
				System.err.println("SQLException : " + e.getMessage());
			} finally {
				try {
					if(st != null) st.close();
				} catch (SQLException e) {
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Inserts the record's rights under its module id in one transaction: the previous auto-commit
	 * mode is saved, turned off for the insert and restored in finally. On failure the insert is
	 * rolled back, the message is kept in exceptionText and null is returned; on success the
	 * record is returned unchanged.
	 */
	public ModuleObj addModuleObj(Connect connect, ModuleObj record) {

		IDAO dao		= connect.getDAO();
		Connection connection= dao.getConnection();
		// Used only if reading the auto-commit mode itself fails, and then restored as true in
		// finally.
		boolean commit	= true; 

		String tableModules = getTableName(connect, "jbt_admin_modules_db");
		PreparedStatement pstmt	= null;

		try {
			commit	= connection.getAutoCommit();
			connection.setAutoCommit(false);

			int admin		= (record.isAdmin() ? 1 : 0);

			String sql		= String.format(INSERT_record, tableModules);
			pstmt	= connection.prepareStatement(sql); 

			pstmt.setInt	(1, record.getId());
			pstmt.setString	(2, record.getTrans());
			pstmt.setString	(3, record.getReads());
			pstmt.setString	(4, record.getProcs());
			pstmt.setInt	(5, admin);
			pstmt.setString	(6, record.getRids());
			pstmt.executeUpdate();

			connection.commit();
			return record;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
				return null;
			} catch (SQLException e2) {
			}
		} finally {
			try {
				if(pstmt != null) pstmt.close();
			} catch (SQLException e) {
			}
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return null;
	}

	/**
	 * Updates the rights row keyed by the record's id and removes the row when the rights became
	 * empty, all in one transaction that is restored to the previous auto-commit mode in finally.
	 * Returns the record with exist updated, or null after any failure.
	 */
	public ModuleObj updateModuleObj(Connect connect, ModuleObj record) {

		IDAO dao		= connect.getDAO();
		String tableModules = getTableName(connect, "jbt_admin_modules_db");
		boolean commit	= true; 
		
		Connection connection= dao.getConnection();
		PreparedStatement pstmt	= null;
		try {
			commit	= connection.getAutoCommit();
			connection.setAutoCommit(false);

			int admin		= (record.isAdmin() ? 1 : 0);
			String sql		= String.format(UPDATE_record, tableModules);
			pstmt	= connection.prepareStatement(sql); 
			pstmt.setString	(1, record.getTrans());
			pstmt.setString	(2, record.getReads());
			pstmt.setString	(3, record.getProcs());
			pstmt.setInt	(4, admin);
			pstmt.setString	(5, record.getRids());
			pstmt.setInt	(6, record.getId());
			pstmt.executeUpdate();
			// The marker as the list query gives it: the admin flag, or -1 without a row.
			record.setExist(admin);

			// With no trans, reads or procs left and no admin flag, the row is deleted in the same
			// transaction, so a module without rights has no rights row.
			if(!record.isAdmin() && record.getTrans() == null && record.getReads() == null && record.getProcs() == null) {
				// Cleared first because deleteModuleItem reports failure only through
				// exceptionText; it has already rolled back, so returning null here skips the
				// commit.
				exceptionText = null;
				deleteModuleItem(connection, tableModules, record);
				if(exceptionText != null) {
					return null;
				}
				record.setExist(-1);
			}
			
			connection.commit();
			return record;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
				return null;
			} catch (SQLException e2) {
			}
		} finally {
			try {
				if(pstmt != null) pstmt.close();
			} catch (SQLException e) {
			}
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return null;
	}

	/**
	 * Deletes the record's rights row without committing, so the delete joins the caller's
	 * transaction. On failure it rolls back that whole transaction, including the caller's update,
	 * and leaves the message in exceptionText instead of throwing.
	 */
	private void deleteModuleItem(Connection connection, String tableModules, ModuleObj record) {
		PreparedStatement pstmt	= null;
		try {

			String sql		= String.format(DELETE_record, tableModules);
			pstmt	= connection.prepareStatement(sql); 
			pstmt.setInt	(1, record.getId());
			pstmt.executeUpdate();

		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e2) {
			}
		} finally {
			try {
				if(pstmt != null) pstmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Hands the lookup to the connection's IDAO, whereas loadRoutineParams below reads the
	 * parameters through JDBC metadata.
	 */
	public Params readParams(Connect connect, Routine routine) {
		IDAO dao			= connect.getDAO();
		return dao.loadRoutineParams(routine);
	}

	/**
	 * Splits a comma-separated id list, trims each entry and strips one pair of surrounding single
	 * quotes, dropping empty entries; for example "'12', 34,''" gives 12 and 34, and null gives an
	 * empty list.
	 */
	private List<String> splitRids(String rids) {
		List<String> ids = new ArrayList<String>();
		if(rids != null) {
			for(String rid : rids.split(",")) {
				String id = rid.trim();
				if(id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
					id = id.substring(1, id.length() - 1);
				}
				if(id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * Returns one ObjectDB for each listed routine that is found; on an SQLException the routines
	 * collected so far are returned.
	 */
	public List<ObjectDB> readRoutines(Connect connect, String rids) {

		List<ObjectDB>routines = new ArrayList<ObjectDB>();

		IDAO dao			= connect.getDAO();
		Connection connection= dao.getConnection();

		PreparedStatement stmt	= null;
		try {
			String sql		= null;

			List<String> ids = splitRids(rids);
			// Derby is queried by alias id, Postgres routines are found among the schema's routines by
			// their numeric id; for other databases or an empty id list, the result is empty.
			if(dao.isPostgres() && !ids.isEmpty()) {
				// Postgres routines are matched by their numeric id in text form, and their type
				// is lower-cased.
				List<Routine> list = dao.loadRoutines(connect.getSchema());
				for(int i = 0; list != null && i < list.size(); i++) {
					Routine routine = list.get(i);
					String id = String.valueOf(routine.getId());
					if(ids.contains(id)) {
						routines.add(new ObjectDB(id, routine.getName(), routine.getType().toLowerCase(), true));
					}
				}
			} else if(dao.isDerby() && !ids.isEmpty()) {
				// For ids A and B the marks are "?, ?", giving parameter 1 = schema, 2 = A and 3 =
				// B.
				StringBuilder marks = new StringBuilder();
				for(int i = 0; i < ids.size(); i++) {
					marks.append(i == 0 ? "?" : ", ?");
				}
				sql = String.format(ROUTINES_derby, marks.toString());
				stmt	= connection.prepareStatement(sql);
				stmt.setString(1, connect.getSchema().toUpperCase());
				for(int i = 0; i < ids.size(); i++) {
					stmt.setString(i + 2, ids.get(i));
				}
				ResultSet rset	= stmt.executeQuery();
				while (rset.next()) {
					String id	= rset.getString(1);
					String name	= rset.getString(2);
					String type	= rset.getString(3);
					
					// Alias type P becomes PROCEDURE and F becomes FUNCTION; any other type
					// becomes null.
					type = (type.equalsIgnoreCase(PROCEDURE[0]) ? PROCEDURE[1] : (type.equalsIgnoreCase(FUNCTION[0]) ? FUNCTION[1] : null));

					ObjectDB odb = new ObjectDB(id, name, type, true);
					routines.add(odb);
				}
			}

		} catch (SQLException e) {
			System.err.println("SQLException : " + e.getMessage());
		} finally {
			try {
				if(stmt != null) stmt.close();
			} catch (SQLException e) {
			}
		}
		return routines;
	}
	/**
	 * Reads the routine's columns through JDBC DatabaseMetaData.getProcedureColumns and returns
	 * null when no row comes back; each row's columns are scanned by label for the name, the type
	 * name and the column type.
	 */
	public Params loadRoutineParams(Connect connect, Routine routine) {

		Params rpars = null;
		try {
			String 	VOID= "void";		
			String 	COLUMN_NAME = "COLUMN_NAME";
			String 	TYPE_NAME   = "TYPE_NAME";
			String 	COLUMN_TYPE = "COLUMN_TYPE";

			String PARAM_returnValue = "returnValue";

			IDAO dao			= connect.getDAO();
			Connection connection= dao.getConnection();
			DatabaseMetaData dbmd= connection.getMetaData();

			// Derby stores unquoted identifiers in upper case, so its schema name is upper-cased
			// for the metadata lookup.
			String schema = dao.isDerby() ? connect.getSchema().toUpperCase() : connect.getSchema();
			ResultSet rset = dbmd.getProcedureColumns(null, schema, routine.getName(), null);

			ResultSetMetaData rsmd = rset.getMetaData();
			int cols	   = rsmd.getColumnCount();		

			while (rset.next()) {

				if(rpars == null) {
					rpars = new Params();
				}

				String cname = null;
				String ctype = null;
				String inout = null;

				for ( int i = 1; i <= cols; i++ ) {

					if(rset.getString(i) != null) {

						if(rsmd.getColumnLabel( i ).equalsIgnoreCase(COLUMN_NAME)) {
							cname = rset.getString( i );
						} 
						else if(rsmd.getColumnLabel( i ).equalsIgnoreCase(TYPE_NAME)) {
							ctype = rset.getString( i );
						} 
						else if(rsmd.getColumnLabel( i ).equalsIgnoreCase(COLUMN_TYPE)) {
							// Return columns (5) leave the mode null, as do codes not listed here,
							// such as result columns (3) or unknown ones (0).
							if(rset.getInt(i) != 5) { // procedureReturn	= 5;
								if(rset.getInt(i) == 4) {  // procedureColumnOut 	= 4;
									inout = "OUT";
								}
								else if(rset.getInt(i) == 2) { // procedureColumnInOut 	= 2;
									inout = "INOUT";
								}
								else if(rset.getInt(i) == 1) { // procedureColumnIn 	= 1;
									inout = "IN";
								} 
							}
						}
					}
				}

				// A row named returnValue only supplies the return type, which stays unset for
				// void; it is not added as a parameter.
				if(cname.equalsIgnoreCase(PARAM_returnValue)) {
					if(!ctype.equalsIgnoreCase(VOID)) {
						rpars.setReturns(ctype);
					}
					continue;
				}
				else if(cname != null && ctype != null) {
					Param param = new Param();
					param.setArgname(cname);
					param.setArgtype(ctype);
					param.setArgmode(inout);
					rpars.getParams().add(param);		
				}
			}
			rset.close();

		} catch (SQLException e) {
			// Errors go to standard output, and whatever parameters were gathered are returned.
			System.out.println("loadRoutineParams : " + e.getMessage());
		}
		return rpars;
	}

}
