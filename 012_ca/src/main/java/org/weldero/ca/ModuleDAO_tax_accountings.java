/*
 * Syncs a tax-accounting table with data.init/list-tax-accountings.txt, a pipe-delimited file
 * whose first line is a header. Lines are parsed into TaxAccounting objects, and lines that lack a
 * positive id or a short name are dropped. dataInitialize then, in one transaction, updates rows
 * whose id exists, inserts new ones, and deletes table rows absent from the file, returning the
 * three counts. getFileLinesCount and getTableRecordsCount report both sizes as strings.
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

import org.weldero.ca.shared.TaxAccounting;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_tax_accountings extends ModuleDAO_base {
	/**
	 * String.format puts the table name into %s. The placeholders are id, name_short, name_full
	 * and note, in the order insertTaxAccounting binds them.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name_short, name_full, note) VALUES(?, ?, ?, ?)";
	/**
	 * The id is parameter 4, bound last for the where clause.
	 */
	private final String UPDATE_record = "UPDATE %s set name_short=?, name_full=?, note=? where id=?";
	private final String PATH_file_data = "list-tax-accountings.txt";
	
	@Override
	public String getTables() {
		return "jbt_tax_accountings";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	/**
	 * Counts only lines that parse into an item, excluding the header, short lines and lines
	 * without a positive id or short name.
	 */
	@Override
	public String getFileLinesCount() {
		List<TaxAccounting> items = createTaxAccountingsList();
		return String.valueOf(items.size());
	}

	/**
	 * Yields the count as a string, "null" when the query returns no row, and a null reference
	 * when it throws.
	 */
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_tax_accountings");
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
				if (rset != null)
					rset.close();
			} catch (SQLException e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
		
		if (record_cnt >= 0) {
			return String.valueOf(record_cnt);
		}else {
			return "null";
		}
	}
	
	private TaxAccounting createTaxAccounting(String line) {
		TaxAccounting item = null;
		
		String[] data = line.split("\\|");
		// At least three parts are needed. Because split drops trailing empty fields, "7|AB|"
		// gives two parts and is rejected, while "7|AB||x" gives four, with a null name_full and
		// note "x".
		if (data.length >= 3) {
			// An empty id becomes -1, which the check below rejects instead of failing. A
			// non-numeric id still throws NumberFormatException.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name_short = data[1].trim().length() > 0 ? data[1].trim() : null;
			String name_full = data[2].trim().length() > 0 ? data[2].trim() : null;
			String note = data.length > 3 ? data[3].trim().length() > 0 ? data[3].trim() : null : null;
			
			
			// Rows with id 0 or less, or an empty short name, return null and are left out of the
			// list.
			if (id > 0 && name_short != null && name_short.length() > 0) {
				item = new TaxAccounting();
				item.setId(id);
				item.setName_short(name_short);
				item.setName_full(name_full);
				item.setNote(note);
			}
		}
		
		return item;
	}
	
	public List<TaxAccounting> createTaxAccountingsList() {
		List<TaxAccounting> items = new ArrayList<>();
		
		String path = "data.init" + "/" + PATH_file_data;
		File file = new File(path);
		
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// the first line is a header
				for (int i = 1; i < lines.size(); i++) {
					TaxAccounting item = createTaxAccounting(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Returns false after logging any SQLException, and dataInitialize turns that into a rollback.
	 */
	private boolean insertTaxAccounting(Connection connection, TaxAccounting item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(INSERT_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName_short());
			pstmt.setString(3, item.getName_full());
			pstmt.setString(4, item.getNote());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
			}
		}
		return result;
	}
	
	private boolean updateTaxAccounting(Connection connection, TaxAccounting item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		
		try {
			String sql = String.format(UPDATE_record, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, item.getName_short());
			pstmt.setString(2, item.getName_full());
			pstmt.setString(3, item.getNote());
			pstmt.setInt(4, item.getId());

			pstmt.executeUpdate();
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Returns "added/updated/deleted", or null if nothing was parsed or an insert or update
	 * failed. For example, file ids 1, 2 and 3 with table ids 3 and 4 insert 1 and 2, update 3 and
	 * delete 4, giving "2/1/1".
	 */
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<TaxAccounting> items = createTaxAccountingsList();
		
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		boolean commit = true;
		try {
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_tax_accountings");
				// The original auto-commit mode is saved here and restored in finally.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				
				List<Integer> ids = readIds(connection, table_name);
				for (int i = 0; i < items.size(); i++) {
					TaxAccounting item = items.get(i);
					int idx = -1;
					// Linear search over ids still unmatched. A duplicate id later in the file is
					// no longer found and is sent to insert.
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						boolean ok_tr = updateTaxAccounting(connection, item, table_name);
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						// Dropping the matched id leaves only stale table rows in ids for the
						// delete pass.
						ids.remove(idx);
						++updated;
					} else {
						boolean ok_tr = insertTaxAccounting(connection, item, table_name);
						if (ok_tr == false)
							throw new SQLException("Error at row = " + i);
						++added;
					}
				}
				// records that are not in the file are deleted
				if (ids.size() > 0) {
					// Each failed delete is reported and not counted; the loop continues and the
					// commit still happens.
					for (int i = ids.size() - 1; i >= 0; i--) {
						boolean ok_tr = deleteRecord(connection, ids.get(i), table_name);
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
				// The rollback undoes all inserts and updates of this run; the result remains
				// null.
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
