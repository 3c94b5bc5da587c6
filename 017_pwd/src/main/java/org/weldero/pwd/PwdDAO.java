package org.weldero.pwd;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.weldero.db.BaseDAO;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * The Data Access Object for changing the password of the current 
 * database user in Derby and PostgreSQL.
 * 
 * @see BaseDAO
 * 
 */

public class PwdDAO extends BaseDAO {
	
	/**
	 * The standard table presents users in the database.
	 */
	private final String TABLE_admin_users = "jbt_admin_users";
	
	/**
	 * The command SQL for changing password in PostgreSQL,
	 * where first parameter is quoted user login, second parameter 
	 * is new password as a string literal.
	 */
	private final String SQL_PWD_pg = "alter user %s with password %s";
	
	/**
	 * The command SQL for changing password in Derby, 
	 * where parameter is the new password.
	 */
	private final String SQL_PWD_derby = "CALL SYSCS_UTIL.SYSCS_MODIFY_PASSWORD(?)";

	/**
	 * The command SQL for updating date_pwd, date_update, user_update 
	 * of current user in standard table {@link PwdDAO#TABLE_admin_users}.
	 * The format parameter is table name, the last statement parameter is user login.
	 */
	private final String UPDATE_USER_PWD = "update %s set date_pwd=?,date_update=?,user_update=? where login=?";

	/**
	 * Gets name of table.
	 * 
	 * @param connect
	 *            - the {@link Connect}.
	 * @param tableName
	 *            - name of table.
	 * @return string of name.
	 */
	public String getTableName(Connect connect, String tableName) {
		// The table name is built from the provider, database and schema of the connection.
		return getObjectName(connect.getProvider().name(), // provider
				connect.getDatabase(), // database
				connect.getSchema(), // schema
				tableName); // name of table
	}

	/**
	 * Changing password for user.
	 * @param connect
	 * The {@link Connect}.
	 * @param pwd
	 * The new password.
	 * @return
	 * boolean result, true if success, otherwise false.
	 */
	public boolean changePassword(Connect connect, String pwd) {
		IDAO dao = connect.getDAO();
		boolean result = false;
		String sql = null;
		// Derby is checked first, so it wins if both provider checks report true.
		boolean derby = connect.getDAO().isDerby();

		// make a query for different providers
		if (derby) {
			sql = SQL_PWD_derby;
		} else if (connect.getDAO().isPostgres()) {
			// ALTER USER accepts no bind parameters, so login and password are quoted into the
			// text: a login a"b becomes "a""b" and a password it's becomes E'it''s'.
			sql = String.format(SQL_PWD_pg, quoteIdentifier(connect.getLogin()), quoteLiteral(pwd));
		}

		// The user table is updated first, and the password command runs only if that update
		// succeeds. When the provider is neither Derby nor PostgreSQL, sql stays null, nothing is
		// executed and false is returned.
		if (sql != null && updateUserPwd(connect)) {
			try {
				if (derby) {
					try (PreparedStatement pstmt = dao.getConnection().prepareStatement(sql)) {
						pstmt.setString(1, pwd);
						pstmt.execute();
					}
				} else {
					try (Statement stmt = dao.getConnection().createStatement()) {
						stmt.execute(sql);
					}
				}
				result = true;
			} catch (SQLException e) {
				// A failure of the rollback itself is ignored, and only the original message is
				// printed.
				try {
					dao.getConnection().rollback();
				} catch (SQLException e1) {		
				}
				System.out.println("changePassword : " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Quotes an identifier for PostgreSQL.
	 * @param name
	 * The identifier.
	 * @return
	 * The quoted identifier.
	 */
	private String quoteIdentifier(String name) {
		// A null login becomes an empty quoted identifier.
		String value = (name != null) ? name : "";
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Quotes a string literal for PostgreSQL as an escape string.
	 * @param value
	 * The text.
	 * @return
	 * The quoted literal, or NULL if value is null.
	 */
	private String quoteLiteral(String value) {
		if (value == null) {
			// The SQL keyword NULL is returned unquoted.
			return "NULL";
		}
		// Backslashes are doubled because an E'' string treats the backslash as an escape
		// character.
		return "E'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}


	/**
	 * Updating of current user fields date_pwd, date_update, user_update
	 * in standard table {@link PwdDAO#TABLE_admin_users}.
	 * @param connect
	 * The {@link Connect}.
	 * @return
	 * boolean result, true if success, otherwise false.
	 */
	private boolean updateUserPwd(Connect connect) {
		boolean result = false;

		String users = getTableName(connect, TABLE_admin_users);
		Date date_update = new Date();
		// One timestamp fills both date_pwd and date_update.
		Timestamp tm = new Timestamp(date_update.getTime());

		// The table name is a format argument because identifiers cannot be bound as parameters.
		String sql = String.format(UPDATE_USER_PWD, users);
		IDAO dao = connect.getDAO();

		try (PreparedStatement pstmt = dao.getConnection().prepareStatement(sql)) {
			pstmt.setTimestamp(1, tm);
			pstmt.setTimestamp(2, tm);
			// The login is written to user_update and also selects the row.
			pstmt.setString(3, connect.getLogin());
			pstmt.setString(4, connect.getLogin());
			pstmt.execute();
			// Success only means no exception was thrown, so an update that matches no row still
			// returns true.
			result = true;
		} catch (SQLException e) {
			System.out.println("updateUserPwd : " + e.getMessage());
		}

		return result;
	}

}
