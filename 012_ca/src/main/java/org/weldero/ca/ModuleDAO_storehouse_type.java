/*
 * Mirrors a storehouse-type table against the pipe-delimited file
 * data.init/list-storehouse_type.txt. Lines after the header become StorehouseType objects with an
 * id, a name and an optional note. dataInitialize applies the file to the table in one
 * transaction: it updates rows with matching ids, inserts new ids, and deletes rows whose id the
 * file no longer lists. The count methods let the file and the table sizes be compared.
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

import org.weldero.ca.shared.StorehouseType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_storehouse_type extends ModuleDAO_base {
	private final String INSERT_record = "INSERT INTO %s (id, name,note) VALUES(?, ?, ?)";
	/**
	 * Parameters are name, note, then id for the where clause; updateStorehouseType binds them in
	 * that order.
	 */
	private final String UPDATE_record = "UPDATE %s set name=?, note=? where id = ?";
	private final String PATH_file_data = "list-storehouse_type.txt";
	
	@Override
	public String getTables() {
		return "jbt_storehouse_type";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	/**
	 * Counts parsed items, so the header and lines with fewer than two fields are excluded; a
	 * missing file counts 0.
	 */
	@Override
	public String getFileLinesCount() {
		List<StorehouseType> items = createStorehouseTypesList();
		return String.valueOf(items.size());
	}


	/**
	 * Returns the count as text, "null" if no row comes back, and a null reference after an
	 * SQLException. Success closes the result set and statement in the try block; an error closes
	 * only the statement.
	 */
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_storehouse_type");
		int record_cnt = -1;
		
		ResultSet rset = null;
		Statement stmt = null;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			
			String sql = String.format("select count(id) from %s", table_name);
			stmt = connection.createStatement();
			rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e1) {
				}
			}
			return null;
		}
		
		if (record_cnt >= 0) {
			return String.valueOf(record_cnt);
		}else {
			return "null";
		}
	}
	
	private StorehouseType createStorehouseType(String line) {
		StorehouseType item = null;
		
		// Trailing empty fields vanish in String.split, so "4|A|" gives two parts and the note
		// stays null. A line with only an id gives one part and is skipped.
		String[] data = line.split("\\|");
		if (data.length >= 2) {
			item = new StorehouseType();
			
			// A non-numeric or empty id throws NumberFormatException out of the list builder.
			int id = Integer.valueOf(data[0].trim());
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = data.length > 2 ? data[2].trim().length() > 0 ? data[2].trim() : null : null;
			
			item.setId(id);
			item.setName(name);
			item.setNote(note);
		}
		
		return item;
	}
	
	public List<StorehouseType> createStorehouseTypesList() {
		List<StorehouseType> items = new ArrayList<>();
		
		String path = "data.init" + "/" + PATH_file_data;
		File file = new File(path);
		
		// The path is relative to the working directory; without the file the list is empty and
		// dataInitialize changes nothing.
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// the first line is a header
				for (int i = 1; i < lines.size(); i++) {
					StorehouseType item = createStorehouseType(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		
		return items;
	}
	
	/**
	 * True means the insert ran; false means an SQLException was logged and the caller must roll
	 * back.
	 */
	private boolean insertStorehouseType(Connection connection, StorehouseType item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(INSERT_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getNote());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return result;
	}
	
	private boolean updateStorehouseType(Connection connection, StorehouseType item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(UPDATE_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getNote());
			pstmt.setInt(3, item.getId());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns "added/updated/deleted", or null when the file has no items or an insert or update
	 * failed and was rolled back. For example, file ids 1 and 2 against table ids 2 and 3 insert
	 * 1, update 2 and delete 3, giving "1/1/1".
	 */
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<StorehouseType> items = createStorehouseTypesList();
		
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		boolean commit = true;
		try {
			if (items.size() > 0) {
				String storehouse = getTableName(connect, "jbt_storehouse_type");
				// Saves the current auto-commit mode so finally can put it back whatever the
				// outcome.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				
				List<Integer> ids = readIds(connection, storehouse);
				for (int i = 0; i < items.size(); i++) {
					StorehouseType item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						boolean ok_tr = updateStorehouseType(connection, item, storehouse);
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						// Removing the matched id means that afterwards ids lists only rows
						// missing from the file.
						ids.remove(idx);
						++updated;
					} else {
						boolean ok_tr = insertStorehouseType(connection, item, storehouse);
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						++added;
					}
				}
				// records that are not in the file are deleted
				if (ids.size() > 0) {
					// Delete failures are logged per id and skipped. Unlike failed inserts or
					// updates, they do not cancel the transaction.
					for (int i = ids.size() - 1; i >= 0; i--) {
						boolean ok_tr = deleteRecord(connection, ids.get(i), storehouse);
						if (ok_tr == false) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else {
							++deleted;
						}
					}
				}
				
				connection.commit();
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
				
			}
			return result;
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
				
			}
		}
		
		return result;
	}
}
