/*
 * Loads legal-form records from data.init/list-okolf.txt and brings the jbt_okolf table into line
 * with them. createOrgLegalFormList reads the file, skips its first line and turns each
 * pipe-separated line into an OrgLegalForm. dataInitialize then updates rows whose id already
 * exists, inserts the others and deletes table rows the file no longer lists, all in one
 * transaction. getFileLinesCount and getTableRecordsCount report the size of each side as a
 * string. The table name used in SQL comes from getTableName, and file reading, id listing and
 * deletion are inherited from ModuleDAO_base.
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

import org.weldero.ca.shared.OrgLegalForm;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okolf extends ModuleDAO_base {
	/**
	 * String.format fills %s with the table name, while the values go through placeholders, so
	 * each statement binds its fields in the order listed here.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, code, name_short, name_full, note, active) VALUES(?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set code=?, name_short=?, name_full=?, note=?, active=? where id=?";
	private final String PATH_file_data = "list-okolf.txt";


	@Override
	public String getTables() {
		return "jbt_okolf";
	}


	@Override
	public String getFiles() {
		return PATH_file_data;
	}


	@Override
	public String getFileLinesCount() {
		// Counts parsed records, not raw lines: the first line and any line without exactly 6
		// fields are left out.
		List<OrgLegalForm> items = createOrgLegalFormList();
		return String.valueOf(items.size());
	}


	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okolf");
		// -1 marks that no row was read. An SQL error returns null, while an empty result returns
		// the string "null".
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format("select count(id) from %s", table_name);
			try (Statement stmt = connection.createStatement();
					ResultSet rset = stmt.executeQuery(sql)) {
				if(rset.next()) {
					record_cnt = rset.getInt(1);
				}
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		if(record_cnt >= 0) {
			return String.valueOf(record_cnt);
		}
		return "null";
	}

	private OrgLegalForm createOrgLegalForm(String line) {
		OrgLegalForm item = null;
		// The pipe is escaped because split takes a regex. The limit -1 keeps trailing empty
		// fields, so a line ending in an empty note still gives 6 parts.
		String[] data = line.split("\\|", -1);
		if(data.length == 6) {
			item = new OrgLegalForm();
			// A non-numeric id throws NumberFormatException, which neither createOrgLegalFormList
			// nor dataInitialize catches.
			int id = Integer.valueOf(data[0].trim());
			// Only the exact text 1 marks a record active. Example: 12|1|AB|short|full| gives id
			// 12, active, code AB and an empty note.
			boolean active = data[1].trim().contentEquals("1");
			String code = data[2].trim();
			item.setId(id);
			item.setActive(active);
			item.setCode(code);
			item.setName_short(data[3].trim());
			item.setName_full(data[4].trim());
			item.setNote(data[5].trim());
		}
		return item;
	}

	public List<OrgLegalForm> createOrgLegalFormList() {
		List<OrgLegalForm> items = new ArrayList<>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if(file.exists()) {
			List<String> lines = readFileContent(file);
			if(lines != null && lines.size() > 0) {
				// Starting at 1 means the file's first line is never parsed, and lines that give
				// null are dropped. A missing file gives an empty list.
				for(int i = 1; i < lines.size(); i++) {
					OrgLegalForm olf = createOrgLegalForm(lines.get(i));
					if(olf != null) {
						items.add(olf);
					}
				}
			}
		}
		return items;
	}


	private boolean insertOrgLegalForm(Connection connection, OrgLegalForm item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(INSERT_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				// The active flag is stored as the string 1 or 0.
				String active = (item.isActive()) ? "1": "0";
				pstmt.setInt(1, item.getId());
				pstmt.setString(2, item.getCode());
				pstmt.setString(3, item.getName_short());
				pstmt.setString(4, item.getName_full());
				pstmt.setString(5, item.getNote());
				pstmt.setString(6, active);
				pstmt.executeUpdate();
			}
			// Reached only if executeUpdate did not throw. On an SQL error the message is printed
			// and false is returned, which dataInitialize turns into a rollback.
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}


	private boolean updateOrgLegalForm(Connection connection, OrgLegalForm item, String tableName) {
		boolean result = false;
		try {
			String active = (item.isActive()) ? "1": "0";
			String sql = String.format(UPDATE_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setString(1, item.getCode());
				pstmt.setString(2, item.getName_short());
				pstmt.setString(3, item.getName_full());
				pstmt.setString(4, item.getNote());
				pstmt.setString(5, active);
				pstmt.setInt(6, item.getId());
				pstmt.executeUpdate();
			}
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<OrgLegalForm> items = createOrgLegalFormList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Keeps the connection's earlier auto-commit mode so that finally can restore it.
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// An empty list leaves the table untouched and the result null, so a missing or empty
			// file never deletes rows.
			if(items.size() > 0) {
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				String table_name = getTableName(connect, "jbt_okolf");
				// Each id matched by a file record is removed from this list, so the ids left over
				// are rows the file no longer has.
				List<Integer> ids = readIds(connection, table_name);
				for(int i = 0; i < items.size(); i++) {
					OrgLegalForm item = items.get(i);
					int idx = -1;
					for(int j = 0; j < ids.size(); j++) {
						if(ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if(idx >= 0) {
						if(!updateOrgLegalForm(connection, item, table_name)) {
							throw new SQLException("Error at row = " + i);
						}
						// idx is an int, so this removes by position, not by value.
						ids.remove(idx);
						updated ++;
					} else {
						if(!insertOrgLegalForm(connection, item, table_name)) {
							// Throwing here jumps to the catch, which rolls back every insert and
							// update made so far.
							throw new SQLException("Error at row = " + i);
						}
						added ++;
					}
				}
				if(ids.size() > 0) {
					// A failed delete is only logged and does not stop the commit.
					for(int i = ids.size() - 1; i >= 0; i --) {
						if(!deleteRecord(connection, ids.get(i), table_name)) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else deleted ++;
					}
				}
				connection.commit();
				// Example: file ids 1-5 against table ids 1-4 and 7 give 4 updates, 1 insert and 1
				// delete, so the result is 1/4/1.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) { }
		} finally {
			// Auto-commit was changed only for a non-empty list, so it is restored only then.
			if(items.size() > 0) {
				try {
					connection.setAutoCommit(commit);
				} catch (SQLException e1) { }
			}
		}
		// null means either that nothing was done or that the transaction was rolled back.
		return result;
	}
}
