/*
 * Loads cash order types from a pipe-separated file under data.init and reconciles the table with
 * it in one transaction: matching ids are updated, new ids are inserted and ids missing from the
 * file are deleted. Each insert or update stamps the connecting user's login and the current time.
 * dataInitialize stores that login in the login field before it calls insertCashOrderType or
 * updateCashOrderType, so those two depend on being called from it. The counting methods report
 * valid file rows and table rows for comparison.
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

import org.weldero.ca.shared.CashOrderType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_cashorders_types extends ModuleDAO_base {

	/**
	 * The sorted ids feed readIDS. Each id matched by a file row is later removed from that list.
	 */
	private final String SELECT_IDS = "select id from %s order by id";
	private final String INSERT_type = "insert into %s (id, type, name, bank_on, employee_on, contractor_on, active, user_create, date_create) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Update writes user_update and date_update and leaves the user_create and date_create columns
	 * set at insert as they were.
	 */
	private final String UPDATE_type = "update %s set type=?, name=?, bank_on=?, employee_on=?, contractor_on=?, active=?, user_update=?, date_update=? where id=?";
	private final String COUNT_types = "select count(id) from %s";

	/**
	 * Login of the current connection, set by dataInitialize. Until then it is null, and inserts
	 * or updates would write null into the user column.
	 */
	private String login = null;

	private final String PATH_file_data = "cashorder-types.txt";

	@Override
	public String getTables() {
		return "jbt_cashorders_types";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<CashOrderType> items = createCashOrderTypesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_cashorders_types");

		// -1 means no count row was read, which yields the text "null"; an SQL error returns Java
		// null.
		int record_cnt = -1;
		IDAO dao = connect.getDAO();
		try {
			Connection connection = dao.getConnection();
			String sql;
			sql = String.format(COUNT_types, table_name);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		
		if (record_cnt >= 0)
				return String.valueOf(record_cnt);
		else return "null";
	}
	
	private CashOrderType createCashOrderType(String line) {
		CashOrderType item = null;
		String[] data = line.split("\\|");
		// A line needs at least six fields: id|type|bank_on|employee_on|contractor_on|name. Any
		// fields after the sixth are ignored.
		if (data.length >= 6) {
			try {
				// Blank numeric fields default to -1. For example, "7||1|0|0|Payment" gives type
				// -1, bank_on 1 and name "Payment".
				int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
				int type = data[1].trim().length() > 0 ? Integer.valueOf(data[1].trim()) : -1;
				int bank_on = data[2].trim().length() > 0 ? Integer.valueOf(data[2].trim()) : -1;
				int employee_on = data[3].trim().length() > 0 ? Integer.valueOf(data[3].trim()) : -1;
				int contractor_on = data[4].trim().length() > 0 ? Integer.valueOf(data[4].trim()) : -1;
				String name = data[5].trim().length() > 0 ? data[5].trim() : null;
				// An id of 0 passes. A blank id (-1) or a blank name rejects the row.
				if (id >= 0 && name != null) {
					item = new CashOrderType();
					item.setId(id);
					item.setType(type);
					item.setName(name);
					item.setBank_on(bank_on);
					item.setEmployee_on(employee_on);
					item.setContractor_on(contractor_on);
					// Every row read from the file is stored as active.
					item.setActive(true);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				System.out.println("\t"+line);
			}
		}
		return item;
	}

	public List<CashOrderType> createCashOrderTypesList() {
		List<CashOrderType> items = new ArrayList<CashOrderType>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// The index starts at 1, so the file's first line is never parsed.
				for (int i = 1; i < lines.size(); i++) {
					CashOrderType item = createCashOrderType(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	private boolean insertCashOrderType(Connection connection, CashOrderType item, String tableName) {
		boolean result = false;
		try {
			// The boolean active flag is written as 1 or 0.
			int active = item.isActive() ? 1 : 0;
			String sql = String.format(INSERT_type, tableName);
			Date date_create = new Date();
			// Each call reads the clock itself, so rows written in one batch can carry slightly
			// different times.
			Timestamp tm = new Timestamp(date_create.getTime());
			PreparedStatement pstmt = connection.prepareStatement(sql);
			try {
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getType());
			pstmt.setString(3, item.getName());
			pstmt.setInt(4, item.getBank_on());
			pstmt.setInt(5, item.getEmployee_on());
			pstmt.setInt(6, item.getContractor_on());
			pstmt.setInt(7, active);
			// login comes from the field that dataInitialize set.
			pstmt.setString(8, login);
			pstmt.setTimestamp(9, tm);
			pstmt.executeUpdate();
			} finally {
				// Closing in finally releases the statement even when executeUpdate throws.
				pstmt.close();
			}
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	
	private boolean updateCashOrderType(Connection connection, CashOrderType item, String tableName) {
		boolean result = false;
		try {
			int active = item.isActive() ? 1 : 0;
			String sql = String.format(UPDATE_type, tableName);
			Date date_update = new Date();
			Timestamp tm = new Timestamp(date_update.getTime());
			PreparedStatement pstmt = connection.prepareStatement(sql);
			try {
			pstmt.setInt(1, item.getType());
			pstmt.setString(2, item.getName());
			pstmt.setInt(3, item.getBank_on());
			pstmt.setInt(4, item.getEmployee_on());
			pstmt.setInt(5, item.getContractor_on());
			pstmt.setInt(6, active);
			pstmt.setString(7, login);
			pstmt.setTimestamp(8, tm);
			pstmt.setInt(9, item.getId());
			pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
		
	/**
	 * On an SQL error this returns the ids read so far, possibly none. File rows whose ids are
	 * then missing from the list are treated as new and inserted.
	 */
	private List<Integer> readIDS(Connection connection, String tableName) {
		List<Integer> ids = new ArrayList<Integer>();
		try {
			String sql = String.format(SELECT_IDS, tableName);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			while (rset.next()) {
				ids.add(new Integer(rset.getInt("id")));
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return ids;
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<CashOrderType> items = createCashOrderTypesList();
		IDAO dao = connect.getDAO();
		// This must run before the insert and update calls, which read this field.
		this.login = dao.getConnect().getLogin();
		Connection connection = dao.getConnection();
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// An empty or missing file leaves the table untouched and returns null.
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_cashorders_types");
				commit = connection.getAutoCommit();
				// Auto-commit is turned off so the whole reconciliation commits or rolls back as a
				// unit.
				connection.setAutoCommit(false);
				List<Integer> ids = readIDS(connection, table_name);
				boolean rc = false;
				for (int i = 0; i < items.size(); i++) {
					CashOrderType item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j; break;
						}
					}
					if (idx >= 0) {
						rc = updateCashOrderType(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						// Removing the matched id leaves only table ids with no file row, which
						// the next block deletes.
						ids.remove(idx);
						updated++;
					} else {
						rc = insertCashOrderType(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						added++;
					}
				}
				
				if (ids.size() > 0) {
					for (int i=ids.size()-1; i >=0; i--) {
						// A failed delete is logged, and the batch still commits with that row
						// kept.
						rc = deleteRecord(connection, ids.get(i), table_name);
						if (!rc) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else {
							deleted++;
						}
					}
				}
				
				connection.commit();
				// For example, 2 new ids, 4 existing ids and 1 dropped id give "2/4/1".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Undoes every statement since auto-commit was disabled; null is then returned.
				connection.rollback();
			} catch (SQLException e1) { }
		} finally {
			try {
				// Auto-commit was changed only when items were present, so it is restored only in
				// that case.
				if (items.size() > 0)
					connection.setAutoCommit(commit);
			} catch (SQLException e) { }
		}
		return result;
	}

}
