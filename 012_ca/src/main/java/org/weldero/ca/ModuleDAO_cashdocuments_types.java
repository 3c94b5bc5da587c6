/*
 * Keeps a database table of cash document types in step with a pipe-separated text file under
 * data.init. createCashDocumentTypesList parses the file into CashDocumentType objects.
 * dataInitialize then, in one transaction, updates rows whose id already exists, inserts rows with
 * new ids and deletes table rows whose id is absent from the file. getFileLinesCount and
 * getTableRecordsCount report the valid file rows and the table rows so the two can be compared.
 * Table names, id reading, deletion and file reading come from inherited helpers.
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

import org.weldero.ca.shared.CashDocumentType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_cashdocuments_types extends ModuleDAO_base {

	
	/**
	 * The idx column gets the same value as id, because insertCashDocumentType binds item.getId()
	 * to both.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, idx, name, active, note) VALUES(?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name=?, active=?, note=? where id=?";
	
	@Override
	public String getTables() {
		return "jbt_cashdocuments_types";
	}

	private final String PATH_file_data = "cashdocuments-types.txt";
	@Override
	public String getFiles() { 
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<CashDocumentType> items = createCashDocumentTypesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_cashdocuments_types");

		// -1 marks that no count row came back, which yields the text "null"; an SQL error instead
		// returns Java null.
		int record_cnt = -1;
		IDAO dao = connect.getDAO();
		try {
			Connection connection = dao.getConnection();
			String sql;
			sql = String.format("select count(id) from %s", table_name);
			try (Statement stmt = connection.createStatement();
					ResultSet rset = stmt.executeQuery(sql)) {
				if (rset.next()) {
					record_cnt = rset.getInt(1);
				}
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		
		if (record_cnt >= 0)
				return String.valueOf(record_cnt);
		else return "null";
	}
	
	private CashDocumentType createCashDocumentType(String line) {
		CashDocumentType item = null;
		// Fields are id|name|active|note. split drops trailing empty fields, so "4|Receipt|" gives
		// two fields, active 0 and note null.
		String[] data = line.split("\\|");
		if (data.length >= 2) {
			// A blank id becomes 0 and fails the id > 0 check below. A non-numeric id throws
			// NumberFormatException, which neither this method nor the list builder catches.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : 0;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			int active = data.length > 2 && data[2].trim().length() > 0 ? Integer.valueOf(data[2].trim()) : 0;
			String note = data.length > 3 ? (data[3].trim().length() > 0 ? data[3].trim() : null) : null;
			// Rows without a positive id or a non-blank name yield null, and the caller drops
			// them.
			if (id > 0 && name != null && name.length() > 0) {
				item = new CashDocumentType();
				item.setId(id);
				item.setName(name);
				item.setActive(active);
				item.setNote(note);
			}
		}
		return item;
	}

	public List<CashDocumentType> createCashDocumentTypesList() {
		List<CashDocumentType> items = new ArrayList<CashDocumentType>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// Starts at 1, so the file's first line is never parsed as data.
				for (int i = 1; i < lines.size(); i++) {
					CashDocumentType item = createCashDocumentType(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	/**
	 * Returns false rather than throwing, so dataInitialize can turn the failure into an
	 * SQLException that rolls back the whole batch.
	 */
	private boolean insertCashDocumentType(Connection connection, CashDocumentType item, String tableName) {
		boolean result = false;
		try {
			String sql;
			sql = String.format(INSERT_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setInt(1, item.getId());
				pstmt.setInt(2, item.getId());
				pstmt.setString(3, item.getName());
				pstmt.setInt(4, item.getActive());
				pstmt.setString(5, item.getNote());
				pstmt.executeUpdate();
			}
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	
	private boolean updateCashDocumentType(Connection connection, CashDocumentType item, String tableName) {
		boolean result = false;
		try {
			String sql;
			sql = String.format(UPDATE_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				// Parameter order must match UPDATE_record: name, active and note, then id for the
				// where clause.
				pstmt.setString(1, item.getName());
				pstmt.setInt(2, item.getActive());
				pstmt.setString(3, item.getNote());
				pstmt.setInt(4, item.getId());
				pstmt.executeUpdate();
			}
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
		
	}
	
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<CashDocumentType> items = createCashDocumentTypesList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// With no valid file rows nothing is touched and null is returned, so an empty or
			// missing file never empties the table.
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_cashdocuments_types");
				// The current auto-commit setting is saved and then switched off, so all inserts,
				// updates and deletes commit or roll back together; finally restores the saved
				// value.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// ids holds the existing table ids. Each id matched by a file row is removed, so
				// after the loop only rows absent from the file remain.
				List<Integer> ids = readIds(connection, table_name);
				boolean rc = false;
				for (int i = 0; i < items.size(); i++) {
					CashDocumentType item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j; break;
						}
					}
					if (idx >= 0) {
						rc = updateCashDocumentType(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						ids.remove(idx);
						updated++;
					} else {
						rc = insertCashDocumentType(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						added++;
					}
				}
				
				// A failed delete is only logged; it does not stop the commit.
				if (ids.size() > 0) {
					for (int i=ids.size()-1; i >=0; i--) {
						rc = deleteRecord(connection, ids.get(i), table_name);
						if (!rc) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else {
							deleted++;
						}
					}
				}
				
				connection.commit();
				// Reads added/updated/deleted. For example, file ids 1,2,3 against table ids 2,3,9
				// give "1/2/1".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Any failure undoes everything done since auto-commit was switched off, and the
				// method returns null.
				connection.rollback();
			} catch (SQLException e1) { }
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) { }
		}
		return result;
	}

}
