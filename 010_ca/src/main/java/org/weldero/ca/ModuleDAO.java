/*
 * Reads and writes application-settings rows in the table that getTableName resolves for the base
 * name jbt_app_settings. loadAppSettings returns every non-private row plus the private rows
 * created by the current login, turning timestamps into formatted strings. The add and update
 * paths switch auto-commit off, commit on success, roll back on SQLException and restore the
 * caller's auto-commit mode in finally; delete does the same through dao.execSQL. The
 * records2Objects and record2Objects methods flatten records into Object arrays of name, data,
 * access and note.
 */
package org.weldero.ca;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO extends CommonDAO {
	
	private final String PARAM_access = "access";

	/**
	 * Counts rows with the given name other than the row with the given id, so a record being
	 * edited is not counted against itself; the name binds to the first placeholder and the id to
	 * the second.
	 */
	private final String SELECT_count = "select count(*) from %s where name=? and id <> ?";
	
	/**
	 * Both %s take the same table name; the second branch binds the login, so a user sees shared
	 * settings plus only their own private ones, and UNION also drops exact duplicate rows.
	 */
	private final String SELECT_items = "select id, name, data, access, note, user_create as uid_create, date_create, user_update as uid_update, date_update from %s where access <> 'private' "
			+ "UNION "
			+ "select id, name, data, access, note, user_create as uid_create, date_create, user_update as uid_update, date_update from %s where access = 'private' and user_create = ? "
			+ "order by name";
	
	private final String INSERT_record = "INSERT INTO %s (id, name, data, access, note, user_create, date_create) VALUES(?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name=?,data=?,access=?,note=?,user_update=?,date_update=? where id=?";
	/**
	 * The id is formatted into the text with %d rather than bound, because the statement is passed
	 * as plain SQL to execSQL.
	 */
	private final String DELETE_record = "DELETE from %s where id=%d";

	private final String DB_OBJECT_TBL = "table";
	
	/**
	 * Columns follow the same order as record2Objects; an empty list gives a zero-length array.
	 */
	public Object[][] records2Objects(List<AppSettings> list) {
		Object[][] objects = new Object[list.size()][4];
		AppSettings record;
		for (int i = 0; i < list.size(); i++) {
			record = list.get(i);
			objects[i][0] = record.getName();
			objects[i][1] = record.getData();
			objects[i][2] = record.getAccess();
			objects[i][3] = record.getNote();
		}

		return objects;
	}

	public Object[] record2Objects(AppSettings item) {
		Object[] objects = new Object[4];
		objects[0] = item.getName();
		objects[1] = item.getData();
		objects[2] = item.getAccess();
		objects[3] = item.getNote();

		return objects;
	}

	/**
	 * Returns 0 both when nothing matches and when the query throws, since the SQLException is
	 * swallowed; ids from addAppSettings start at 1, so an id of 0 excludes no row.
	 */
	public int getAppSettingCount(Connect connect, String name, int id) {
		String settings = this.getTableName(connect, "jbt_app_settings");
		String sql = String.format(SELECT_count, settings, name);

		IDAO dao;
		PreparedStatement pstmt;
		ResultSet rset;

		int count = 0;
		try {
			dao = connect.getDAO();
			pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, name);
			pstmt.setInt(2, id);
			rset = pstmt.executeQuery();
			if (rset.next()) {
				count = rset.getInt(1);
			}
			rset.close();
			pstmt.close();
		} catch (SQLException e) {
		}

		return count;
	}
	
	/**
	 * Checks the base name jbt_app_settings, not the name returned by getTableName.
	 */
	public boolean isTable_modules_exists(Connect connect) {
		return connect.getDAO().isObjectExist(connect, DB_OBJECT_TBL, "jbt_app_settings");
	}

	/**
	 * Returns null without a live connection; if the query fails partway, the rows read so far are
	 * returned.
	 */
	public List<AppSettings> loadAppSettings(Connect connect) {
		if (connect == null || !connect.isConnected()) {
			return null;
		}

		List<AppSettings> list = new ArrayList<AppSettings>();

		String settings = this.getTableName(connect, "jbt_app_settings");
		String sql = String.format(SELECT_items, settings, settings);

		AppSettings item;

		PreparedStatement st;
		ResultSet rs;
		
		try {
			// The pattern is DATE_FORMAT, then two spaces, then hours, minutes and seconds on a
			// 24-hour clock.
			String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
			
			Timestamp dt_create	= null;
			Timestamp dt_update = null;
			
			IDAO dao = connect.getDAO();

			st = dao.getConnection().prepareStatement(sql);
			// The login fills the only placeholder, which is in the private branch of the query.
			st.setString(1, connect.getLogin());
			rs = st.executeQuery();

			while (rs.next()) {
				item = new AppSettings();

				item.setId(rs.getInt("id"));
				item.setName(rs.getString("name"));
				
				item.setAccess(rs.getString("access"));
				item.setData(rs.getString("data"));
				item.setNote(rs.getString("note"));

				item.setUser_create(rs.getString("uid_create"));
				item.setUser_update(rs.getString("uid_update"));
				
				dt_create	= rs.getTimestamp("date_create");
				dt_update	= rs.getTimestamp("date_update");
				
				// A null timestamp leaves the matching date field unset rather than empty.
				if (dt_create != null)
					item.setDate_create(sdf.format(new Date(dt_create.getTime())));
				
				if (dt_update != null)
					item.setDate_update(sdf.format(new Date(dt_update.getTime())));

				list.add(item);
			}

			st.close();
			rs.close();

		} catch (SQLException e) {
		}

		return list;
	}
	
	/**
	 * Returns the same record object with its new id, creator login and creation time filled in,
	 * or null after a rolled-back failure.
	 */
	public AppSettings addAppSettings(Connect connect, AppSettings record) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		boolean commit = true;
		int id;

		String tableName = this.getTableName(connect, "jbt_app_settings");

		try {
			// Saved so that finally can restore whatever auto-commit mode the caller had.
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);

			Date date_create = new Date();
			String login = dao.getConnect().getLogin();
			Timestamp tm = new Timestamp(date_create.getTime());

			// next id is the current maximum plus one
			String sql = String.format("select coalesce(max(id),0) as id from %s", tableName);
			// coalesce makes an empty table yield 0, so the first id is 1; if the max id is 7, the
			// new id is 8.
			id = this.getID(connection, sql) + 1;

			sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);

			pstmt.setInt(1, id);
			pstmt.setString(2, record.getName());
			pstmt.setString(3, record.getData());
			pstmt.setString(4, record.getAccess());
			pstmt.setString(5, record.getNote());
			pstmt.setString(6, login);
			pstmt.setTimestamp(7, tm);

			pstmt.executeUpdate();

			// The commit comes before the record is changed, so the record only takes the new id
			// once the insert is stored.
			connection.commit();

			record.setId(id);
			
			String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
			
			record.setUser_create(login);
			record.setDate_create(sdf.format(date_create));
			
			return record;
		} catch (SQLException e) {
			// Kept in exceptionText so callers can read why the call failed after it returns null.
			exceptionText = e.getMessage();

			System.err.println("SQLException : " + e.getMessage());

			try {
				// If the rollback itself throws, control falls through to the final return of the
				// unchanged record.
				connection.rollback();
				return null;
			} catch (SQLException e1) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}

		return record;
	}

	/**
	 * Overwrites name, data, access and note of the row with the record's id and stamps the
	 * updater and time, leaving the creation fields alone.
	 */
	public AppSettings updateAppSettings(Connect connect, AppSettings record) {
		IDAO dao = connect.getDAO();
		String tableName = this.getTableName(connect, "jbt_app_settings");

		boolean commit = true;

		Connection connection = dao.getConnection();
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);

			Date date_change = new Date();
			String login = dao.getConnect().getLogin();
			Timestamp tm = new Timestamp(date_change.getTime());

			String sql = String.format(UPDATE_record, tableName);

			PreparedStatement pstmt = connection.prepareStatement(sql);

			pstmt.setString(1, record.getName());
			pstmt.setString(2, record.getData());
			pstmt.setString(3, record.getAccess());
			pstmt.setString(4, record.getNote());
			pstmt.setString(5, login);
			pstmt.setTimestamp(6, tm);

			// The id goes last, matching the where clause as the seventh placeholder.
			pstmt.setInt(7, record.getId());

			pstmt.executeUpdate();

			connection.commit();

			pstmt.executeUpdate();
			connection.commit();

			String DT_FORMAT = DATE_FORMAT + " " + " " + "HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
			
			record.setUser_update(login);
			record.setDate_update(sdf.format(date_change));
			
			return record;
		} catch (SQLException e) {
			exceptionText = e.getMessage();

			System.err.println("SQLException : " + e.getMessage());

			try {
				connection.rollback();
				return null;
			} catch (SQLException e1) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}

		return record;
	}

	/**
	 * Returns true only once the delete has been committed; any SQLException rolls back and
	 * returns false.
	 */
	public boolean deleteAppSettings(Connect connect, AppSettings record) {
		boolean result = false;

		boolean commit = true;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		String tableName = this.getTableName(connect, "jbt_app_settings");

		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);

			String sql = String.format(DELETE_record, tableName, record.getId());

			// execSQL reports failure as false, which is turned into an SQLException carrying the
			// DAO's text so that the one catch block handles the rollback.
			if (!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());

			connection.commit();

			result = true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();

			System.err.println("SQLException : " + e.getMessage());

			try {
				connection.rollback();
			} catch (SQLException e1) {
			}

			return false;
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}

		return result;
	}

}
