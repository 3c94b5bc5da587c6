/*
 * Brings the measures table in line with the pipe-delimited seed file data.init/list-measures.txt.
 * createMeasuresList reads the file and turns each data line into a Measure. dataInitialize loads
 * the existing ids below 500 through readIDS. Inside one transaction it then updates each item
 * whose id is already present, inserts the others, and deletes the leftover ids the file did not
 * mention. Inserts are built as literal SQL text, while updates bind parameters. The outcome is
 * reported as "added/updated/deleted".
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

import org.weldero.ca.shared.Measure;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_measures extends ModuleDAO_base  {
	
	/**
	 * Only ids below 500 are read, so rows at or above 500 are never updated or deleted here. A
	 * file item with such an id always takes the insert path.
	 */
	private final String SELECT_IDS = "select id from %s where id < 500 order by id";
	/**
	 * label, okei, koeff and treekey sit unquoted in this template, so they must arrive as ready SQL text;
	 * name, active and locked are wrapped in quotes here.
	 */
	private final String INSERT_measure = "insert into %s (id, pid, name, label, bid, koeff, active, okei, treekey, locked) "
			+ "values (%d, %d, '%s', %s, %d, %s, '%s', %s, %s, '%s')";
	/**
	 * Every value is bound as a parameter here, so none of the quoting that insertMeasure does is
	 * needed.
	 */
	private final String UPDATE_measure = "update %s set name=?, label=?, bid=?, koeff=?, active=?, okei=?, treekey=?, locked=? where id=?";
	/**
	 * Uses the same id < 500 bound as SELECT_IDS, so the count covers exactly the rows that
	 * dataInitialize manages.
	 */
	private final String COUNT_measures = "select count(id) from %s where id < 500";
	
	@Override
	public String getTables() {
		return "jbt_measures";
	}

	private final String PATH_file_data = "list-measures.txt";

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// The file is parsed again on each call. The count is of lines that became a Measure, so
		// the header and rejected lines are not included.
		List<Measure> items = createMeasuresList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_measures");
		// -1 marks that no row came back, which is reported as the text "null". A failed query
		// returns a real null instead.
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format(COUNT_measures, table_name);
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
		else
			return "null";
	}

	// Line format: id|pid|okei|name|label|bid|koeff|treekey|locked|active
	private Measure createMeasure(String line) {
			Measure item = null;
			// The limit -1 keeps trailing empty fields, so a line whose last columns are blank
			// still yields 10 parts.
			String[] data = line.split("\\|", -1);
			// A line with any other field count is skipped and yields null.
			if (data.length == 10) {
				try {
					// An empty numeric field becomes -1. Text that is not a number throws, and the
					// catch below then leaves item null.
					int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
					int pid = data[1].trim().length() > 0 ? Integer.valueOf(data[1].trim()) : -1;
					// A blank field or the literal word null becomes Java null; the same rule
					// applies to the text fields below.
					String okei = (data[2].trim().length() > 0
							&& !data[2].trim().equalsIgnoreCase("null")) ? data[2].trim() : null;
					String name = data[3].trim();
					String label = (data[4].trim().length() > 0
							&& !data[4].trim().equalsIgnoreCase("null")) ? data[4].trim() : null;
					int bid = data[5].trim().length() > 0 ? Integer.valueOf(data[5].trim()) : -1;
					Double koeff = data[6].trim().length() > 0 
							&& !data[6].trim().equalsIgnoreCase("null")
							? Double.valueOf(data[6].trim()) : null;
					String treekey = (data[7].trim().length() > 0
							&& !data[7].trim().equalsIgnoreCase("null")) ? data[7].trim() : null;
					String locked = (data[8].trim().length() > 0 
							&& !data[8].trim().equalsIgnoreCase("null")) ? data[8].trim() : null;
					String active = (data[9].trim().length() > 0 
							&& !data[9].trim().equalsIgnoreCase("null")) ? data[9].trim() : null;
					item = new Measure();
					item.setId(id);
					item.setPid(pid);
					item.setOkei(okei);
					item.setName(name);
					item.setLabel(label);
					item.setBid(bid);
					item.setKoeff(koeff);
					item.setTreekey(treekey);
					// Only the exact text "1" counts as true. For example, "0", "yes" or a blank
					// field all give false.
					item.setLocked("1".equalsIgnoreCase(locked));
					item.setActive("1".equalsIgnoreCase(active));
				}
				catch (Exception e) {
					// The error and the offending line are printed. item stays null, so the caller
					// drops this line.
					System.out.println(e.getMessage());
					System.out.println("\t" + line);
				}
			}
			return item;
	}

	public List<Measure> createMeasuresList() {
		List<Measure> items = new ArrayList<Measure>();
		// The path is resolved against the working directory. A missing file gives an empty list,
		// and dataInitialize then changes nothing.
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// the first line is a header
				for (int i = 1; i < lines.size(); i++) {
					Measure item = createMeasure(lines.get(i));
					if (item != null) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	private boolean insertMeasure(Connection connection, Measure item, String tableName) {
		boolean result = false;
		try {
			// The two flags are stored as the text '1' or '0'; the template adds the quotes.
			String locked = (item.isLocked() ? "1" : "0");
			String active = (item.isActive() ? "1" : "0");			
			String label = wrapValue(item.getLabel());
			String okei = wrapValue(item.getOkei());
			// Uses Java's text for the Double, e.g. 2.5 becomes 2.5, or the bare word null for SQL
			// NULL.
			String koeff = (item.getKoeff() != null ? String.valueOf(item.getKoeff()): "null");
			// quotes are doubled so the values stay inside their SQL literals
			String name = item.getName() != null ? item.getName().replace("'", "''") : null;
			// treekey carries its own quotes, so a missing value becomes an unquoted SQL NULL
			// rather than the text 'null'.
			String treekey = item.getTreekey() != null ? "'" + item.getTreekey().replace("'", "''") + "'" : "null";
			Statement stmt = connection.createStatement();
			String sql = String.format(INSERT_measure, tableName, item.getId(), item.getPid(), name,
					label, item.getBid(), koeff, active, okei, treekey, locked);
			try {
				stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
			// Reached only if executeUpdate did not throw. A SQLException returns false, which
			// dataInitialize turns into a rollback.
			result = true;
		} 
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		return result;
	}

	private boolean updateMeasure(Connection connection, Measure item, String tableName) {
			boolean result = false;
			try {
				String locked = (item.isLocked() ? "1" : "0");
				String active = (item.isActive() ? "1" : "0");			
				// A missing koeff is written as 0 on update, whereas insertMeasure writes SQL
				// NULL.
				Double koeff = (item.getKoeff() != null ? item.getKoeff() : 0);
				String sql = String.format(UPDATE_measure, tableName);
				PreparedStatement pstmt = connection.prepareStatement(sql);
				try {
					pstmt.setString(1, item.getName());
					pstmt.setString(2, item.getLabel());
					pstmt.setInt(3, item.getBid());
					pstmt.setDouble(4, koeff);
					pstmt.setString(5, active);
					pstmt.setString(6, item.getOkei());
					pstmt.setString(7, item.getTreekey());
					pstmt.setString(8, locked);
					pstmt.setInt(9, item.getId());
					pstmt.executeUpdate();
				} finally {
					pstmt.close();
				}
				result = true;
				result = true;
			} 
			catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				result = false;
			}
			return result;
	}

	/**
	 * If the query fails, the ids collected so far (possibly none) are returned instead of
	 * throwing. Any item whose id is not in the list is then inserted.
	 */
	private List<Integer> readIDS(Connection connection, String tableName) {
		List<Integer> ids = new ArrayList<Integer>();
		try {
			String sql = String.format(SELECT_IDS, tableName);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			while (rset.next()) {
				ids.add(new Integer(rset.getInt("id")));
			}
			rset.close();
			stmt.close();
		} 
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return ids;
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;		
		List<Measure> items = createMeasuresList();
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Holds the connection's previous auto-commit mode so the finally block can put it back.
		boolean commit = true;
		try {
			int i, j;
			int idx;
			int added = 0;
			int updated = 0;
			int deleted = 0;
			// With no parsed items, the table is left alone and the result stays null.
			if (items.size() > 0) {
				String table_name =  getTableName(connect, "jbt_measures");
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				List<Integer> ids = readIDS(connection, table_name);
				// Each matched id is removed from ids, so what remains after this loop are table
				// ids the file lacks. For example, table ids 1,2,3 and file ids 1,4 update 1,
				// insert 4 and delete 2 and 3, giving "1/1/2".
				for (i = 0; i < items.size(); i++) {
					Measure item = items.get(i);
					idx = -1;
					for (j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						if (updateMeasure(connection, item, table_name)) {
							ids.remove(idx);
							updated++;
						}
						else {
							// Throwing sends control to the catch, which rolls back every change
							// made so far.
							throw new SQLException("Error at row = " + i);
						}
					}
					else {			
						if (insertMeasure(connection, item, table_name)) {
							added++;
						}
						else {
							throw new SQLException("Error at row = " + i);
						}
					}
				}
				//.. Delete non-valid ids
				if (ids.size() > 0) {
					// Walks backwards through the leftover ids. A failed delete is only logged,
					// and the transaction is still committed.
					for (j = ids.size() - 1; j >= 0; j--) {
						if (!deleteRecord(connection, ids.get(j), table_name)) {
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(j)));
						}
						else {
							deleted++;
						}
					}
				}
				connection.commit();
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		} 
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// After a rollback, result stays null, so the caller sees null rather than counts.
				connection.rollback();
			} 
			catch (SQLException e1) {
			}
		} 
		finally {
			try {
				// The mode is restored only when items exist, since only then was auto-commit
				// switched off.
				if (items.size() > 0)
					connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

}
