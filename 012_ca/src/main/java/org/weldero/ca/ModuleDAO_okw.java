/*
 * Loads currency records from data.init/list-okw.txt and brings the jbt_okw table into line with
 * them. createCurrenciesList skips the file's first line and turns each line with exactly six
 * pipe-separated fields into a Currency. dataInitialize, within one transaction, updates rows
 * whose ids match, inserts new ones and deletes table ids the file lacks, then returns the counts.
 * getFileLinesCount and getTableRecordsCount report both sizes as strings. Table naming, file
 * reading, id listing and deletion are inherited from ModuleDAO_base.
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

import org.weldero.ca.shared.Currency;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okw extends ModuleDAO_base {
	/**
	 * %s takes the table name. code_num is bound as an int, and active is bound as the string 1 or
	 * 0.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, code_num, code_alpha, name, countries, active) VALUES(?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set code_num=?, code_alpha=?, name=?, countries=?, active=? where id=?";
	private final String PATH_file_data = "list-okw.txt";


	@Override
	public String getTables() {
		return "jbt_okw";
	}


	@Override
	public String getFiles() {
		return PATH_file_data;
	}


	@Override
	public String getFileLinesCount() {
		// Counts parsed currencies, so the first line and malformed lines are excluded.
		List<Currency> items = createCurrenciesList();
		return String.valueOf(items.size());
	}


	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okw");
		// -1 stays if no row comes back, which gives the string "null". An SQL error returns null
		// instead.
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format("select count(id) from %s", table_name);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if(rset.next()) {
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		if(record_cnt >= 0) {
			return String.valueOf(record_cnt);
		}
		return "null";
	}

	private Currency createCurrency(String line) {
		Currency item = null;
		// The pipe must be escaped for the regex split; the limit -1 keeps a trailing empty field,
		// so an empty countries field still gives 6 fields.
		String[] data = line.split("\\|", -1);
		if(data.length == 6) {
			item = new Currency();
			// id and code_num must be numeric, or NumberFormatException propagates out of
			// createCurrenciesList. Example: 5|1|100|ABC|Name| gives id 5, active, code_num 100,
			// code_alpha ABC and empty countries.
			int id = Integer.valueOf(data[0].trim());
			// Any text other than exactly 1 makes the currency inactive.
			boolean active = data[1].trim().contentEquals("1");
			int code = Integer.valueOf(data[2].trim());
			item.setId(id);
			item.setActive(active);
			item.setCode_num(code);
			item.setCode_alpha(data[3].trim());
			item.setName(data[4].trim());
			item.setCountries(data[5].trim());
		}
		return item;
	}

	public List<Currency> createCurrenciesList() {
		List<Currency> items = new ArrayList<>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if(file.exists()) {
			List<String> lines = readFileContent(file);
			if(lines != null && lines.size() > 0) {
				// The loop starts at 1 so the first line is skipped, and a missing file yields an
				// empty list.
				for(int i = 1; i < lines.size(); i++) {
					Currency item = createCurrency(lines.get(i));
					if(item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}


	private boolean insertCurrency(Connection connection, Currency item, String tableName) {
		boolean result = false;
		try {
			String active = (item.isActive()) ? "1": "0";
			String sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getCode_num());
			pstmt.setString(3, item.getCode_alpha());
			pstmt.setString(4, item.getName());
			pstmt.setString(5, item.getCountries());
			pstmt.setString(6, active);
			pstmt.executeUpdate();
			// Reached only if executeUpdate did not throw. Otherwise false is returned and
			// dataInitialize rolls back.
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}


	private boolean updateCurrency(Connection connection, Currency item, String tableName) {
		boolean result = false;
		try {
			String active = (item.isActive()) ? "1": "0";
			String sql = String.format(UPDATE_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getCode_num());
			pstmt.setString(2, item.getCode_alpha());
			pstmt.setString(3, item.getName());
			pstmt.setString(4, item.getCountries());
			pstmt.setString(5, active);
			pstmt.setInt(6, item.getId());
			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<Currency> items = createCurrenciesList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Holds the previous auto-commit mode for the finally block.
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// An empty file list changes nothing and leaves the result null.
			if(items.size() > 0) {
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				String table_name = getTableName(connect, "jbt_okw");
				// Each id matched by a file record is taken out of this list, so the remainder are
				// the rows to delete.
				List<Integer> ids = readIds(connection, table_name);
				for(int i = 0; i < items.size(); i++) {
					Currency item = items.get(i);
					int idx = -1;
					for(int j = 0; j < ids.size(); j++) {
						if(ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if(idx >= 0) {
						if(!updateCurrency(connection, item, table_name)) {
							throw new SQLException("Error at row = " + i);
						}
						// idx is an int, so this removes the element at that position.
						ids.remove(idx);
						updated ++;
					} else {
						if(!insertCurrency(connection, item, table_name)) {
							// Throwing rolls back every insert and update made so far.
							throw new SQLException("Error at row = " + i);
						}
						added ++;
					}
				}
				if(ids.size() > 0) {
					// Failed deletes are logged and skipped, not rolled back.
					for(int i = ids.size() - 1; i >= 0; i --) {
						if(!deleteRecord(connection, ids.get(i), table_name)) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						} else deleted ++;
					}
				}
				connection.commit();
				// Example: 3 file records against table ids 1 and 4, where only id 1 is in the
				// file, give 1 update, 2 inserts and 1 delete, so the result is 2/1/1.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) { }
		} finally {
			// Always runs. With an empty list commit is still true, so auto-commit is switched on.
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e1) { }
		}
		// null means nothing was processed or the changes were rolled back.
		return result;
	}
}
