/*
 * Synchronises an identification card table with data.init/list-identification-cards.txt, and can
 * also create that table. Lines after the header are parsed into IdentificationCard objects.
 * Inside one transaction, each item either updates the row with its id or is inserted, and rows
 * whose ids the file no longer lists are deleted. Row counts are reported only after checking that
 * the table exists. A non-numeric id is not caught during parsing, so the NumberFormatException
 * propagates to getFileLinesCount or dataInitialize, before dataInitialize opens its transaction.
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

import org.weldero.ca.shared.IdentificationCard;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_identification_card extends ModuleDAO_base {
	private final String	INSERT_record	= "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	private final String	UPDATE_record	= "UPDATE %s set name = ?, note = ? where id = ?";
	
	private final String					PATH_file_data = "list-identification-cards.txt";
	
	public ModuleDAO_identification_card() {
		super();
	}

	@Override
	public String getTables() {
		return "jbt_identification_cards";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}
	
	@Override
	public String getFileLinesCount() {
		List<IdentificationCard> items = createIdentificationCardsList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		int record_cnt = -1;
		// When the table is missing, no query runs and the result is an empty string; a SQL error
		// returns null.
		if (isObject_exists(connect, "table", "jbt_identification_cards")) {
			String table_name = getTableName(connect, "jbt_identification_cards");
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
			}
			catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				return null;
			}
		}
		
		if (record_cnt >= 0)
			return String.valueOf(record_cnt);
		return "";
	}

	private IdentificationCard createIdentificationCard(String line) {
		IdentificationCard item = null;
		String[] data = line.split("\\|");
		if (data.length >= 2) {
			// There is no try/catch here, so "abc|Name" throws NumberFormatException out of this
			// method and stops reading the whole file.
			int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()).intValue() : -1;
			String name = (data[1].trim().length() > 0) ? data[1].trim() : null;
			// The note is optional: "3|Passport" gives a null note, and so does an empty third
			// field.
			String note = (data.length > 2) ? ((data[2].trim().length() > 0) ? data[2].trim() : null) : null;

			// Ids must be positive, so both id 0 and an empty id (-1) are dropped.
			if (id > 0 && name != null && name.length() > 0) {
				item = new IdentificationCard();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}
		return item;
	}
	
	public List<IdentificationCard> createIdentificationCardsList() {
		List<IdentificationCard> items = new ArrayList<IdentificationCard>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// Index 0 is skipped as a header line.
				for (int i = 1; i < lines.size(); i++) {
					IdentificationCard item = createIdentificationCard(lines.get(i));
					if (item != null)
						items.add(item);
				}
			}
		}
		 
		return items;
	}
	
	private boolean insertIdentificationCard(Connection connection, IdentificationCard item, String tableName) {
		boolean result = false;

		try {
			String sql = String.format(INSERT_record, tableName);

			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getNote());
			pstmt.executeUpdate();
			pstmt.close();

			result = true;
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	private boolean updateIdentificationCard(Connection connection, IdentificationCard item, String tableName) {
		boolean result = false;

		try {
			String sql = String.format(UPDATE_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getNote());
			// The id goes last to match the WHERE clause; an update that matches no row still
			// counts as success.
			pstmt.setInt(3, item.getId());
			pstmt.executeUpdate();
			pstmt.close();

			result = true;
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<IdentificationCard> items = createIdentificationCardsList();
		IDAO dao = connect.getDAO();
		// No login is read here, because these statements write no user columns.
		Connection connection = dao.getConnection();
		
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_identification_cards");
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// get list of ids
				List<Integer> ids = readIds(connection, table_name);
				
				// add new items/update existing, if creates Exception - Rollback and skip processing of all others
				for (int i = 0; i < items.size(); i++) {
					IdentificationCard item = items.get(i);
					// find if it exists
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						// update record
						if (updateIdentificationCard(connection, item, table_name)) {
							// delete index from list
							ids.remove(idx);
							updated++;
						} else {
							// update is mandatory
			                throw new SQLException("Error at row = " + i);
						}
					} else {
						// A failed insert throws, so the catch block rolls back everything done so
						// far in this run.
						if (insertIdentificationCard(connection, item, table_name)) {
							added++;
						} else {
							// insert is mandatory
			                throw new SQLException("Error at row = " + i);
						}
					}
				}
				// Remove not reached records
				if (ids.size() > 0) {
					for (int i = ids.size() - 1; i >= 0; i--) {
						// Failed deletions are logged and skipped, and the commit still happens.
						if (deleteRecord(connection, ids.get(i).intValue(), table_name))
							deleted++;
						else
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i).intValue()));
					}
				}
				connection.commit();
				// The result has the form added/updated/deleted, such as "4/10/0". It stays null
				// when the file has no items or the run is rolled back.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback(); 
			} catch (SQLException e1) {}
		}
		finally {
			//restore Autocommit state
            try {
				if (items.size() > 0)
					connection.setAutoCommit(commit);
			} catch (SQLException e) {}
		}
		
		return result;
	}

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_identification_cards =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"name varchar(256), " +
			"note varchar(512), " +
			"PRIMARY KEY (id)" +
			") %s";

	/**
	 * Creates the table; false when it exists or the statement fails.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		// The template has two %s slots, one for the table name and one after the closing
		// parenthesis; createTable is left to fill them.
		return createTable(connect, CREATE_identification_cards, "jbt_identification_cards");
	}
}
