/*
 * Synchronises the jbt_okato table with the pipe-separated file data.init/list-okato.txt.
 * createListOkato reads the file, skips its first line and lets createOkato turn each five-field
 * line into an Okato. dataInitialize then works in one transaction: it updates rows whose id
 * appears in the file, inserts the rest and deletes table ids the file no longer lists, reporting
 * the counts as "added/updated/deleted". getFileLinesCount and getTableRecordsCount give the two
 * sizes for comparison, and the first re-reads the file on every call.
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

import org.weldero.ca.shared.Okato;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okato extends ModuleDAO_base {

	private final String INSERT_record  = "INSERT INTO %s (id, code, name, center, active) " +
			"VALUES(?, ?, ?, ?, ?)";
	
	private final String UPDATE_record  = "UPDATE %s set code=?, name=?, center=?, active=? where id = ? ";
	
	private final String PATH_file_data = "list-okato.txt";
	
	
	@Override
	public String getTables() {
		return "jbt_okato";
	}
	
	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// Counts parsed records, not raw lines, so the skipped first line and any line without
		// exactly five fields are left out.
		List<Okato> items = createListOkato();
		
		return String.valueOf(items.size());
	}
	
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okato");
		// Stays -1 if the query returns no row, which is reported as the string "null", while an
		// SQLException yields a real null.
		int record_cnt = -1;
		try {
			
			IDAO dao = connect.getDAO();
			Connection con = dao.getConnection();
			
			// The table name from getTableName is formatted into the SQL text because JDBC cannot
			// bind a table name as a parameter.
			String sql = String.format("select count(id) from %s", table_name);
			Statement stmt = con.createStatement();
			try {
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()){
				record_cnt  = rset.getInt(1);
			}
			rset.close();
			} finally {
				stmt.close();
			}
			
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		
		
		if (record_cnt >= 0){
			return String.valueOf(record_cnt);
		}else{
			return "null";
		}
	}
	
	
	private Okato createOkato(String line){
		Okato item = null;
		String[] data = line.split("\\|", -1);
		// The limit -1 keeps trailing empty fields, so "5|1|45|Name|" yields 5 parts and its
		// blank center becomes null below.
		if (data.length == 5){
			item = new Okato();
			
			// Integer.valueOf throws NumberFormatException on a non-numeric id, and nothing here
			// catches it, so one bad line aborts the whole read.
			int id = Integer.valueOf(data[0].trim());
			boolean active = data[1].trim().contentEquals("1");
			String code = data[2].trim();
			
			item.setId(id);
			item.setActive(active);
			item.setCode(code);
			item.setName(data[3].trim());
			item.setCenter(data[4].trim());
			
			if (item.getCenter().length() == 0){
				item.setCenter(null);
			}
			
		}
		
		return item;
	}
	
	private List<Okato> createListOkato(){
		List<Okato> items = new ArrayList<Okato>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()){
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0){
				// Starting at 1 means the file's first line is never parsed. Lines with the wrong
				// field count are dropped silently, and a missing file gives an empty list rather
				// than an error.
				for (int i = 1; i < lines.size(); i++) {
					Okato item = createOkato(lines.get(i));
					if (item != null){
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	
	private boolean insertOkato(Connection con, Okato item, String table_name){
		boolean result = false;
		try {
			
			String sql = String.format( INSERT_record, table_name);
			PreparedStatement pstmt = con.prepareStatement(sql);
			try {
			
			String active = item.isActive() ? "1" : "0";
			
			pstmt.setInt   (1, item.getId());
			pstmt.setString(2, item.getCode());
			pstmt.setString(3, item.getName());
			pstmt.setString(4, item.getCenter());
			pstmt.setString(5, active);
			
			pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}
			
			result = true;
			
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	
	private boolean updateOkato(Connection con, Okato item, String table_name){
		boolean result = false;
		try {
			
			String sql = String.format( UPDATE_record, table_name);
			PreparedStatement pstmt = con.prepareStatement(sql);
			try {
			
			String active = item.isActive() ? "1" : "0";
			
			pstmt.setString(1, item.getCode());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getCenter());
			pstmt.setString(4, active);
			pstmt.setInt   (5, item.getId());
			
			pstmt.executeUpdate();
			} finally {
				pstmt.close();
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
		
		// An empty list leaves the table untouched and returns null, the same value as a failed
		// sync, because the transaction block below is skipped.
		List<Okato> items = createListOkato();

		IDAO dao = connect.getDAO();
		Connection con = dao.getConnection();
		
		boolean auto_commit_user_value = true;
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		
		try {
			
			if (items.size() > 0){
				String table_name = getTableName(connect, "jbt_okato");
				// The caller's auto-commit setting is saved before being switched off so the
				// finally block can restore it.
				auto_commit_user_value = con.getAutoCommit();
				con.setAutoCommit(false);
				
				List<Integer> ids = readIds(con, table_name);
				
				for (int i = 0; i < items.size(); i++) {
					
					Okato item = items.get(i);
					
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()){
							idx = j;
							break;
						}
					}
					
					if (idx >= 0){
						// UPDATE
						if (!updateOkato(con, item, table_name)){
							// Throwing here sends an update or insert failure to the catch below,
							// which rolls back everything done so far and returns null.
							throw new SQLException("Error at row = " + i);
						}else{
							// Removing the matched id leaves only ids absent from the file, and
							// these become the deletions. It also means a second file line with
							// the same id is sent as an insert.
							ids.remove(idx);
							updated++;
						}
					}else{
						// INSERT
						if (!insertOkato(con, item, table_name)){
							throw new SQLException("Error at row = " + i);
						}else{
							added++;
						}
					}
				}
				
				if (ids.size() > 0){
					// DELETE
					for (int i = (ids.size() - 1); i >= 0; i--) {
						// A failed delete is only logged and not counted, and the commit still
						// goes ahead. Example: file ids 1, 2, 3 against table ids 2, 3, 9 give one
						// insert, two updates and one delete, so the result is "1/2/1".
						if (!deleteRecord(con, ids.get(i).intValue(), table_name)){
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i).intValue()));
						}else{
							deleted++;
						}
					}
				}
				
				con.commit();
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
			
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				con.rollback();
			} catch (SQLException ex) {}
			
			return null;
		} finally {
			try {
				// Runs after both success and failure, and any error while restoring is ignored.
				con.setAutoCommit(auto_commit_user_value);
			} catch (SQLException e) {}
		}
		return result;
	}
	
	

}
