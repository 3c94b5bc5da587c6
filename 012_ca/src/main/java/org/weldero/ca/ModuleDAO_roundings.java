/*
 * Keeps a roundings table in step with a pipe-delimited text file under data.init. Each line after
 * the header is parsed into a Rounding. dataInitialize then runs one transaction that updates rows
 * whose id is already in the table, inserts the rest, and deletes table rows whose id is absent
 * from the file. The count methods return the parsed item count and the table row count as
 * strings, so the two can be compared.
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

import org.weldero.ca.shared.Rounding;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_roundings extends ModuleDAO_base {
	/**
	 * String.format fills %s with the table name before the statement is prepared; insertRounding
	 * binds the eight placeholders in this column order.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, multiplicity, direct, direct_text, surcharge, example, note) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The id comes last, as parameter 8, to match the where clause.
	 */
	private final String UPDATE_record = "UPDATE %s set name=?, multiplicity=?, direct=?, direct_text=?, surcharge=?, example=?, note=? where id = ?";
	private final String PATH_file_data = "list-roundings.txt";
	
	@Override
	public String getTables() {
		return "jbt_roundings";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	/**
	 * Counts parsed items, not raw lines. The header and any line with fewer than six fields are
	 * left out, and a missing file gives 0.
	 */
	@Override
	public String getFileLinesCount() {
		List<Rounding> items = createRoundingsList();
		return String.valueOf(items.size());
	}


	/**
	 * Returns the count as a string, the text "null" if the query yields no row, and a null
	 * reference if the query throws.
	 */
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_roundings");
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
			return null;
		} finally {
			try {
				if (rset != null) rset.close();
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
			}
		}
		
		if (record_cnt >= 0) {
			return String.valueOf(record_cnt);
		}else {
			return "null";
		}
	}
	
	private Rounding createRounding(String line) {
		Rounding item = null;
		
		// String.split drops trailing empty fields, so "3|A|0.5|1|up|0||" yields six parts and
		// example and note stay null. Fewer than six parts makes this method return null.
		String[] data = line.split("\\|");
		if (data.length >= 6) {
			item = new Rounding();
			
			// The id field must hold an integer; an empty or non-numeric id throws
			// NumberFormatException, which is not caught here or in createRoundingsList.
			int id = Integer.valueOf(data[0].trim());
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			// Empty numeric fields become -1 and empty text fields become null, and the insert and
			// update write these values as they are.
			double multiplicity = data[2].trim().length() > 0 ? Double.valueOf(data[2].trim()) : -1;
			int direct = data[3].trim().length() > 0 ? Integer.valueOf(data[3].trim()) : -1;
			String direct_text = data[4].trim().length() > 0 ? data[4].trim() : null;
			double surcharge = data[5].trim().length() > 0 ? Double.valueOf(data[5].trim()) : -1;
			String example = data.length > 6 ? data[6].trim().length() > 0 ? data[6].trim() : null : null;
			String note = data.length > 7 ? data[7].trim().length() > 0 ? data[7].trim() : null : null;
			
			item.setId(id);
			item.setName(name);
			item.setMultiplicity(multiplicity);
			item.setDirect(direct);
			item.setDirect_text(direct_text);
			item.setSurcharge(surcharge);
			item.setExample(example);
			item.setNote(note);
		}
		
		return item;
	}
	
	public List<Rounding> createRoundingsList() {
		List<Rounding> items = new ArrayList<>();
		
		String path = "data.init" + "/" + PATH_file_data;
		File file = new File(path);
		
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// the first line is a header
				for (int i = 1; i < lines.size(); i++) {
					Rounding item = createRounding(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Returns true once executeUpdate runs without an SQLException. Otherwise it logs the message
	 * and returns false, leaving rollback to dataInitialize.
	 */
	private boolean insertRounding(Connection connection, Rounding item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(INSERT_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setDouble(3, item.getMultiplicity());
			pstmt.setInt(4, item.getDirect());
			pstmt.setString(5, item.getDirect_text());
			pstmt.setDouble(6, item.getSurcharge());
			pstmt.setString(7, item.getExample());
			pstmt.setString(8, item.getNote());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
			}
		}
		return result;
	}
	
	private boolean updateRounding(Connection connection, Rounding item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(UPDATE_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, item.getName());
			pstmt.setDouble(2, item.getMultiplicity());
			pstmt.setInt(3, item.getDirect());
			pstmt.setString(4, item.getDirect_text());
			pstmt.setDouble(5, item.getSurcharge());
			pstmt.setString(6, item.getExample());
			pstmt.setString(7, item.getNote());
			pstmt.setInt(8, item.getId());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Returns "added/updated/deleted", or null if the file yields no items or an insert or update
	 * fails. For example, file ids 1, 2, 3 against table ids 1, 2, 5 update 1 and 2, insert 3 and
	 * delete 5, giving "1/2/1".
	 */
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<Rounding> items = createRoundingsList();
		
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		boolean commit = true;
		try {
			if (items.size() > 0) {
				String storehouse = getTableName(connect, "jbt_roundings");
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				
				List<Integer> ids = readIds(connection, storehouse);
				for (int i = 0; i < items.size(); i++) {
					Rounding item = items.get(i);
					int idx = -1;
					// A linear search among ids not yet matched. A second file line with the same
					// id no longer finds it, since the first match removed it, so it goes to
					// insert.
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						boolean ok_tr = updateRounding(connection, item, storehouse);
						// Turning false into an exception sends control to the rollback, so a
						// partial sync is never committed.
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						// After the loop, ids holds only table rows absent from the file, which
						// the delete pass removes.
						ids.remove(idx);
						++updated;
					} else {
						boolean ok_tr = insertRounding(connection, item, storehouse);
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						++added;
					}
				}
				// records that are not in the file are deleted
				if (ids.size() > 0) {
					for (int i = ids.size() - 1; i >= 0; i--) {
						boolean ok_tr = deleteRecord(connection, ids.get(i), storehouse);
						// A failed delete is only logged and left out of the deleted count; it
						// does not stop the commit.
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
				// Rollback discards every insert and update made since auto-commit was turned off;
				// result is still null here.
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
