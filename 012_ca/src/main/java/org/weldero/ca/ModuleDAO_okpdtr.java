/*
 * Loads position records from data.init/list-okpdtr.txt and brings the jbt_okpdtr table into line
 * with them. createPositionsList skips the file's first line and parses the other lines into
 * Position objects, keeping only those with a positive id and a name. In a single transaction,
 * dataInitialize updates the rows whose ids match, inserts new ones and deletes the ids left over.
 * The count methods give the file and table sizes as strings. Table naming, file reading, id
 * listing and deletion come from ModuleDAO_base.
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

import org.weldero.ca.shared.Position;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okpdtr extends ModuleDAO_base {
	/**
	 * %s is filled with the table name, and the placeholders are bound in the column order written
	 * here.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, code_position, code_category) VALUES(?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name = ?, code_position = ?, code_category = ? where id = ?";
	private final String PATH_file_data = "list-okpdtr.txt";

	@Override
	public String getTables() {
		return "jbt_okpdtr";
	}


	@Override
	public String getFiles() {
		return PATH_file_data;
	}


	@Override
	public String getFileLinesCount() {
		// Counts only the lines that createPosition accepts, never the first line.
		List<Position> items = createPositionsList();
		return String.valueOf(items.size());
	}


	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okpdtr");
		// -1 means no row was read. An SQL error gives null and an empty result gives the string
		// "null".
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format("select count(id) from %s", table_name);
			try (Statement stmt = connection.createStatement()) {
				ResultSet rset = stmt.executeQuery(sql);
				if(rset.next()) {
					record_cnt = rset.getInt(1);
				}
				// Only the statement is in the try-with-resources header, so the result set is
				// closed by hand.
				rset.close();
				stmt.close();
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

	private Position createPosition(String line) {
		Position item = null;
		String[] data = line.split("\\|", -1);
		// At least 4 fields are needed, and any after the fourth are ignored.
		if(data.length >= 4) {
			// An empty numeric field becomes 0, but a non-empty non-numeric one throws
			// NumberFormatException. Example: 7||Welder| gives id 7, code_position 0, name Welder
			// and code_category 0.
			int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()) : 0;
			int code_position = (data[1].trim().length() > 0) ? Integer.valueOf(data[1].trim()) : 0;
			String name = (data[2].trim().length() > 0) ? data[2].trim() : null;
			int code_category = (data[3].trim().length() > 0) ? Integer.valueOf(data[3].trim()) : 0;
			// A Position is created only for a positive id and a non-empty name; otherwise null
			// is returned.
			if(id > 0 && name != null && name.length() > 0) {
				item = new Position();
				item.setId(id);
				item.setCode_position(code_position);
				item.setName(name);
				item.setCode_category(code_category);
			}
		}
		return item;
	}

	public List<Position> createPositionsList() {
		List<Position> items = new ArrayList<>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if(file.exists()) {
			List<String> lines = readFileContent(file);
			if(lines != null && lines.size() > 0) {
				// Index 0 is skipped, so the first line is never treated as data.
				for(int i = 1; i < lines.size(); i++) {
					Position item = createPosition(lines.get(i));
					if(item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}


	private boolean insertPosition(Connection connection, Position item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(INSERT_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setInt(1, item.getId());
				pstmt.setString(2, item.getName());
				pstmt.setInt(3, item.getCode_position());
				pstmt.setInt(4, item.getCode_category());
				pstmt.executeUpdate();
			}
			// Set only when executeUpdate did not throw. An SQL error is printed and false is
			// returned, which the caller turns into a rollback.
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}


	private boolean updatePosition(Connection connection, Position item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(UPDATE_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setString(1, item.getName());
				pstmt.setInt(2, item.getCode_position());
				pstmt.setInt(3, item.getCode_category());
				pstmt.setInt(4, item.getId());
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
		List<Position> items = createPositionsList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Keeps the earlier auto-commit mode so it can be restored in finally.
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// With no parsed records the table is left as it is and null is returned.
			if(items.size() > 0) {
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				String table_name = getTableName(connect, "jbt_okpdtr");
				// Matched ids are removed from this list as records are processed, so the ones
				// left over are rows missing from the file.
				List<Integer> ids = readIds(connection, table_name);
				for(int i = 0; i < items.size(); i++) {
					Position item = items.get(i);
					int idx = -1;
					for(int j = 0; j < ids.size(); j++) {
						if(ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if(idx >= 0) {
						if(!updatePosition(connection, item, table_name)) {
							throw new SQLException("Error at row = " + i);
						}
						// Removes by index, since idx is an int.
						ids.remove(idx);
						updated ++;
					} else {
						if(!insertPosition(connection, item, table_name)) {
							// The exception sends control to the catch, which rolls back all
							// changes made in this run.
							throw new SQLException("Error at row = " + i);
						}
						added ++;
					}
				}
				if(ids.size() > 0) {
					// A failed delete is only logged, and the commit still happens.
					for(int i = ids.size() - 1; i >= 0; i --) {
						if(!deleteRecord(connection, ids.get(i), table_name)) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else deleted ++;
					}
				}
				connection.commit();
				// Example: table ids 1, 2 and 9 with file ids 1, 2 and 3 give 2 updates, 1 insert
				// and 1 delete, so the result is 1/2/1.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) { }
		} finally {
			// This also runs when the list was empty. commit then keeps its initial value of true,
			// so auto-commit ends up enabled.
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e1) { }
		}
		// null means no records were found or the work was rolled back.
		return result;
	}
}
