/*
 * Reconciles the commodity operations table with a pipe-separated file under data.init. Each valid
 * file row becomes a CommodityOperation. In a single transaction, rows with known ids are updated,
 * new ids are inserted and table ids absent from the file are deleted. File and table counts are
 * exposed separately so callers can compare them. Table name resolution, id reading, deletion and
 * file reading use inherited helpers.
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

import org.weldero.ca.shared.CommodityOperation;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_commodity_operations extends ModuleDAO_base {

	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";

	private final String PATH_file_data = "list-commodity-operations.txt";

	@Override
	public String getTables() {
		return "jbt_commodity_operations";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<CommodityOperation> items = createCommodityOperationsList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_commodity_operations");

		int record_cnt = -1;
		IDAO dao = connect.getDAO();
		try {
			Connection connection = dao.getConnection();
			String sql;
			// The table name comes from getTableName and is formatted into the query text.
			sql = String.format("select count(id) from %s", table_name);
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
	
	private CommodityOperation createCommodityOperation(String line) {
		CommodityOperation item = null;
		// Fields are id|name|note. "12|Return" yields note null because only two fields exist.
		String[] data = line.split("\\|");
		if (data.length >= 2) {
			// A blank id gives -1 and is rejected below. A non-numeric id throws
			// NumberFormatException out of this method and out of the list builder.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = data.length > 2 ? (data[2].trim().length() > 0 ? data[2].trim() : null) : null;
			// A row needs a positive id and a non-blank name; otherwise null is returned and the
			// row is dropped.
			if (id > 0 && name != null && name.length() > 0) {
				item = new CommodityOperation();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}
		return item;
	}

	public List<CommodityOperation> createCommodityOperationsList() {
		List<CommodityOperation> items = new ArrayList<CommodityOperation>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// Starts at 1, so the file's first line is never parsed as data.
				for (int i = 1; i < lines.size(); i++) {
					CommodityOperation item = createCommodityOperation(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	private boolean insertCommodityOperation(Connection connection, CommodityOperation item, String tableName) {
		boolean result = false;
		try {
			String sql;
			sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			// Parameter positions follow INSERT_record: id, name, note.
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getNote());
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
			// Any SQL error becomes false, which dataInitialize turns into an abort with rollback.
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	
	private boolean updateCommodityOperation(Connection connection, CommodityOperation item, String tableName) {
		boolean result = false;
		try {
			String sql;
			sql = String.format(UPDATE_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			// Positions follow UPDATE_record: name and note first, then id for the where clause.
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getNote());
			pstmt.setInt(3, item.getId());
			pstmt.executeUpdate();
			pstmt.close();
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
		List<CommodityOperation> items = createCommodityOperationsList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// An empty or missing file leaves the table untouched and returns null.
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_commodity_operations");
				commit = connection.getAutoCommit();
				// The prior auto-commit value was saved just above; turning it off groups every
				// change into one transaction.
				connection.setAutoCommit(false);
				List<Integer> ids = readIds(connection, table_name);
				boolean rc = false;
				for (int i = 0; i < items.size(); i++) {
					CommodityOperation item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						// A linear search over the remaining ids. Its index is kept so the matched
						// id can be removed.
						if (ids.get(j) == item.getId()) {
							idx = j; break;
						}
					}
					if (idx >= 0) {
						rc = updateCommodityOperation(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						// Matched ids are removed, so the leftovers are table rows the file no
						// longer lists.
						ids.remove(idx);
						updated++;
					} else {
						rc = insertCommodityOperation(connection, item, table_name);
						if (!rc) {
							throw new SQLException("Error at row = "+i);
						}
						added++;
					}
				}
				
				if (ids.size() > 0) {
					for (int i=ids.size()-1; i >=0; i--) {
						// A failed delete is logged and skipped; the others still commit.
						rc = deleteRecord(connection, ids.get(i), table_name);
						if (!rc) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else {
							deleted++;
						}
					}
				}
				
				connection.commit();
				// Reads added/updated/deleted, for example "0/5/2" when all five file ids existed
				// and two extra table rows were removed.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Rolls back everything since auto-commit was switched off; the method then
				// returns null.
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
