/*
 * Loads price types from a pipe-delimited text file in data.init into the price-type table.
 * createPriceTypesList turns each line after the first into a PriceType. dataInitialize matches
 * those records against the table's ids: it updates known ids, inserts new ones and deletes ids
 * that the file no longer lists. The whole pass runs in one transaction that is rolled back if an
 * insert or update fails, and the previous auto-commit mode is restored afterwards.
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

import org.weldero.ca.shared.PriceType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_price_types extends ModuleDAO_base {

	/**
	 * The insert leaves the active column to the table, while the update forces active to '1', so
	 * a row listed in the file is re-activated on every load.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, percent, rounding_id, note) VALUES(?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name=?, percent=?, rounding_id=?, note=?, active='1' where id = ?";
	/**
	 * Reported as is by getFiles and read from data.init/ by createPriceTypesList.
	 */
	private final String PATH_file_data = "list-price-types.txt";

	@Override
	public String getTables() {
		return "jbt_price_types";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// Counts the parsed PriceType records, so the skipped header line is not included.
		List<PriceType> items = createPriceTypesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_price_types");
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format("select count(id) from %s", table_name);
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
		// A query that returns no row yields the string "null"; an SQL error returns a real null
		// instead.
		return (record_cnt >= 0) ? String.valueOf(record_cnt) : "null";
	}

	private PriceType createPriceType(String line) {
		PriceType item = null;
		// A line needs at least three parts: "5|Retail|10" gives id 5, name Retail, percent "10",
		// rounding_id 0 and a null note; shorter lines return null.
		String[] data = line.split("\\|");
		if (data.length >= 3) {
			item = new PriceType();
			int id = Integer.valueOf(data[0].trim());
			String name = (data[1].trim().length() > 0) ? data[1].trim() : null;
			String percent = (data[2].trim().length() > 0) ? data[2].trim() : null;
			// rounding_id falls back to 0 both when the fourth column is missing and when it is
			// blank.
			int rounding_id = (data.length > 3) ? ((data[3].trim().length() > 0) ? Integer.valueOf(data[3].trim()) : 0) : 0;
			String note = (data.length > 4) ? ((data[4].trim().length() > 0) ? data[4].trim() : null) : null;
			item.setId(id);
			item.setName(name);
			item.setPercent(percent);
			item.setRounding_id(rounding_id);
			item.setNote(note);
		}
		return item;
	}

	public List<PriceType> createPriceTypesList() {
		List<PriceType> items = new ArrayList<PriceType>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			// Index 0 is skipped, so the first line is always taken as a header.
			if ((lines != null) && (lines.size() > 0))
				for (int i = 1; i < lines.size(); i++) {
					PriceType item = createPriceType(lines.get(i));
					if (item != null)
						items.add(item);
				}
		}
		return items;
	}

	private boolean insertPriceType(Connection connection, PriceType item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(INSERT_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getPercent());
			pstmt.setInt(4, item.getRounding_id());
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

	private boolean updatePriceType(Connection connection, PriceType item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(UPDATE_record, tableName);
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getPercent());
			pstmt.setInt(3, item.getRounding_id());
			pstmt.setString(4, item.getNote());
			pstmt.setInt(5, item.getId());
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
		List<PriceType> items = createPriceTypesList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;

		int added = 0, updated = 0, deleted = 0;
		try {
			// Nothing is written when the file is missing or holds no data lines, and result stays
			// null.
			if (items.size() > 0) {
				String price_types = getTableName(connect, "jbt_price_types");
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// ids lists the table's current ids; entries are removed as they are matched, so
				// the ones left over are deleted below.
				List<Integer> ids = readIds(connection, price_types);
				for (int i = 0; i < items.size(); i++) {
					PriceType item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						if (updatePriceType(connection, item, price_types)) {
							// Removes by position; item ids are never removed from ids by value
							// here.
							ids.remove(idx);
							updated++;
						} else throw new SQLException("Error at row = " + i);
					} else {
						if (insertPriceType(connection, item, price_types)) added++;
						else throw new SQLException("Error at row = " + i);
					}
				}
				if (ids.size() > 0) {
					for (int i = ids.size() - 1; i >= 0; i--) {
						// Delete failures are logged and skipped, so they do not affect the
						// commit.
						if (!deleteRecord(connection, ids.get(i), price_types))
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						else deleted++;
					}
				}
				connection.commit();
				// The result reads added/updated/deleted, e.g. "1/4/0".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Any failed insert or update lands here: the rollback discards the whole pass and
				// the method returns null.
				connection.rollback();
			} catch (SQLException e1) {}
		} finally {
			try {
				// Put back the auto-commit mode read before the transaction began.
				connection.setAutoCommit(commit);
			} catch (SQLException e1) {}
		}
		return result;
	}

} // END of class ModuleDAO_price_types
