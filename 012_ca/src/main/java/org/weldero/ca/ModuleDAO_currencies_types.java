/*
 * Synchronises a currency operation type table with the pipe-separated file
 * data.init/currencies-operation-types.txt. The file is parsed into CurrenciesOperationType
 * objects and the table's ids are read. Inside one transaction, each parsed item either updates
 * the row with its id or is inserted, and table rows whose ids no item matched are then deleted.
 * dataInitialize stores the connection's login in a field, and the insert and update helpers write
 * it as the acting user, so they rely on dataInitialize running first. The counting methods report
 * the number of parsed items and the table's row count as strings.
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

import org.weldero.ca.shared.CurrenciesOperationType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_currencies_types extends ModuleDAO_base {
	/**
	 * Ids come back in ascending order, so the reverse deletion loop in dataInitialize removes the
	 * highest unmatched id first.
	 */
	private final String SELECT_IDS		= "select id from %s order by id";
	private final String INSERT_type	= "insert into %s (id, type, name, debit, credit, active, user_create, date_create) values (?, ?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_type	= "update %s set type=?, name=?, debit=?, credit=?, active=?, user_update=?, date_update=? where id=?";
	private final String COUNT_types	= "select count(id) from %s";
	
	/**
	 * Null until dataInitialize copies the connection's login here; inserts bind it as user_create
	 * and updates bind it as user_update.
	 */
	private String							login = null;
	private final String					PATH_file_data = "currencies-operation-types.txt";

	public ModuleDAO_currencies_types() {
		super();
	}

	@Override
	public String getTables() {
		return "jbt_currencies_types";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// Counts the lines that parse into items, not raw lines, so the header line and any
		// rejected lines are excluded.
		List<CurrenciesOperationType> items = createCurrenciesOperationTypesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_currencies_types");

		// Stays -1 when the count query returns no row, which yields the literal string "null"; a
		// SQL error instead returns a real null.
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			
			String sql = String.format(COUNT_types, table_name);
			
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			} 
			rset.close();
			stmt.close();
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}

		if (record_cnt >= 0)
			return String.valueOf(record_cnt);
		return "null";
	}
	
	private CurrenciesOperationType createCurrenciesOperationType(String line) {
		CurrenciesOperationType item = null;
		// Fields are read in the order id, type, debit, credit, name, and fewer than five gives
		// null. For example "7|2|50|51|Transfer" gives id 7, type 2, debit "50", credit "51" and
		// name "Transfer". split drops trailing empty fields, so "7|2|50|51|" has four fields and
		// is rejected.
		String[] data = line.split("\\|");
		if (data.length >= 5) {
			try {
				int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()).intValue() : -1;
				// An empty type becomes -1 and is still accepted; only id and name decide whether
				// the line is kept.
				int type = (data[1].trim().length() > 0) ? Integer.valueOf(data[1].trim()).intValue() : -1;
				String debit = (data[2].trim().length() > 0) ? data[2].trim() : null;
				String credit = (data[3].trim().length() > 0) ? data[3].trim() : null;
				String name = (data[4].trim().length() > 0) ? data[4].trim() : null;
				// A line with an empty id (-1) or an empty name is dropped silently. A non-numeric
				// id or type throws NumberFormatException, which is printed with the line and also
				// yields null. Every kept item is marked active.
				if (id >= 0 && name != null) {
					item = new CurrenciesOperationType();
					item.setId(id);
					item.setType(type);
					item.setName(name);
					item.setDebit(debit);
					item.setCredit(credit);
					item.setActive(true);
				} 
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
				System.out.println("\t" + line);
			}
		}
		return item;
	}
	
	public List<CurrenciesOperationType> createCurrenciesOperationTypesList() {
		List<CurrenciesOperationType> items = new ArrayList<CurrenciesOperationType>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// Starts at index 1, so the first line of the file is always treated as a header
				// and skipped; a missing file gives an empty list.
				for (int i = 1; i < lines.size(); i++) {
					CurrenciesOperationType item = createCurrenciesOperationType(lines.get(i));
					if (item != null)
						items.add(item);
				}
			}
		}
		return items;
	}
	
	private boolean insertCurrenciesOperationType(Connection connection, CurrenciesOperationType item, String tableName) {
		boolean result = false;

		try {
			int active = (item.isActive()) ? 1 : 0;
			
			String sql = String.format(INSERT_type, tableName);
			
			// The creation time is taken on each call, so every inserted row gets its own
			// timestamp.
			Date date_create = new Date();
			Timestamp tm = new Timestamp(date_create.getTime());

			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setInt(1, item.getId());
				pstmt.setInt(2, item.getType());
				pstmt.setString(3, item.getName());
				pstmt.setString(4, item.getDebit());
				pstmt.setString(5, item.getCredit());
				pstmt.setInt(6, active);
				pstmt.setString(7, login);
				pstmt.setTimestamp(8, tm);
				pstmt.executeUpdate();
			}

			result = true;
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	private boolean updateCurrenciesOperationType(Connection connection, CurrenciesOperationType item, String tableName) {
		boolean result = false;

		try {
			int active = (item.isActive()) ? 1 : 0;
			
			String sql = String.format(UPDATE_type, tableName);

			Date date_update = new Date();
			Timestamp tm = new Timestamp(date_update.getTime());
			
			try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
				pstmt.setInt(1, item.getType());
				pstmt.setString(2, item.getName());
				pstmt.setString(3, item.getDebit());
				pstmt.setString(4, item.getCredit());
				pstmt.setInt(5, active);
				pstmt.setString(6, login);
				pstmt.setTimestamp(7, tm);
				// The id is bound last because it belongs to the WHERE clause. An id with no row
				// updates nothing, yet the method still returns true.
				pstmt.setInt(8, item.getId());
				pstmt.executeUpdate();
			}

			result = true;
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	private List<Integer> readIDS(Connection connection, String tableName) {
		List<Integer> ids = new ArrayList<Integer>();
		
		try {
			String sql = String.format(SELECT_IDS, tableName);

			try (Statement stmt = connection.createStatement();
					ResultSet rset = stmt.executeQuery(sql)) {
				while (rset.next()) {
					// On a SQL error the ids read so far, possibly none, are returned, so
					// dataInitialize then treats the unmatched items as new and inserts them.
					ids.add(new Integer(rset.getInt("id")));
				} 
				rset.close();
				stmt.close();
			}
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		
		return ids;
	}
	
	@Override
	public String dataInitialize(Connect connect) {
		// Stays null when the file yields no items or the transaction is rolled back; otherwise it
		// becomes added/updated/deleted, for example "2/5/1".
		String result = null;
		List<CurrenciesOperationType> items = createCurrenciesOperationTypesList();
		IDAO dao = connect.getDAO();
		login = dao.getConnect().getLogin();
		Connection connection = dao.getConnection();
		
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_currencies_types");
				// The previous auto-commit mode is saved so the finally block can restore it after
				// this method has run the transaction by hand.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// get list of ids
				List<Integer> ids = readIDS(connection, table_name);
				// add new items/update existing, if creates Exception - Rollback and skip processing of all others
				for (int i = 0; i < items.size(); i++) {
					CurrenciesOperationType item = items.get(i);
					// find if it exists
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						// The Integer from the list is unboxed for the comparison with the int id.
						if (ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						// update record
						if (updateCurrenciesOperationType(connection, item, table_name)) {
							// delete index from list
							ids.remove(idx);
							updated++;
						} else {
							// update is mandatory
			                throw new SQLException("Error at row = " + i);
						}
					} else {
						if (insertCurrenciesOperationType(connection, item, table_name)) {
							added++;
						} else {
							// insert is mandatory
			                throw new SQLException("Error at row = " + i);
						}
					}
				}
				// Remove not reached records
				if (ids.size() > 0) {
					// Delete failures are only logged and do not trigger a rollback, so the commit
					// below still keeps all inserts, updates and successful deletions.
					for (int i = ids.size() - 1; i >= 0; i--) {
						if (deleteRecord(connection, ids.get(i).intValue(), table_name))
							deleted++;
						else
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i).intValue()));
					}
				}
				connection.commit();
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// Any insert or update failure ends up here and undoes every change of this run,
				// including those for earlier items.
				connection.rollback(); 
			} catch (SQLException e1) {}
		}
		finally {
			//restore Autocommit state
            try {
				// Auto-commit was changed only when there were items, so it is restored only in
				// that case.
				if (items.size() > 0)
					connection.setAutoCommit(commit);
			} catch (SQLException e) {}
		}
		
		return result;
	}
}
