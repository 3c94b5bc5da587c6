/*
 * Loads ownership-type records from data.init/list-okfc.txt into the jbt_okfc table.
 * createOwnershipTypesList skips the file's first line and parses the rest with
 * createOwnershipType. dataInitialize then, in one transaction, updates table rows with matching
 * ids, inserts new ones and deletes ids no longer in the file, returning "added/updated/deleted".
 * The list method is public, so callers can get the parsed records without touching the database.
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

import org.weldero.ca.shared.OwnershipType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okfc extends ModuleDAO_base {

	private final String INSERT_record  = "INSERT INTO %s (id, code, name, algoritm, active) " +
			"VALUES(?, ?, ?, ?, ?)";
	
	private final String UPDATE_record  = "UPDATE %s set code=?, name=?, algoritm=?, active=? where id=?";
	
	private final String PATH_file_data = "list-okfc.txt";
	
	
	@Override
	public String getTables() {
		return "jbt_okfc";
	}
	
	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<OwnershipType> items = createOwnershipTypesList();
		
		return String.valueOf(items.size());
	}
	
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okfc");
		int record_cnt = -1;
		try {
			
			IDAO dao = connect.getDAO();
			Connection con = dao.getConnection();
			
			String sql = String.format("select count(id) from %s", table_name);
			// A result with no row keeps -1 and returns the string "null", while an SQLException
			// returns null instead.
			try (Statement stmt = con.createStatement()) {
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()){
				record_cnt  = rset.getInt(1);
			}
			rset.close();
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
	
	
	private OwnershipType createOwnershipType(String line){
		OwnershipType item = null;
		String[] data = line.split("\\|", -1);
		// The limit -1 keeps trailing empty fields, so "5|1|12|Name|" yields 5 parts and a blank
		// algoritm.
		if (data.length == 5){
			item = new OwnershipType();
			
			// Both id and code go through Integer.valueOf, so a non-numeric value in either throws
			// NumberFormatException, which is not caught here and stops the whole list.
			int id = Integer.valueOf(data[0].trim());
			boolean active = data[1].trim().contentEquals("1");
			int code = Integer.valueOf(data[2].trim());
			// A blank fifth field becomes null, so the algoritm column is sent as null rather than
			// as an empty string.
			String algo = (data[4].trim().length() > 0) ? data[4].trim() : null;
			
			item.setId(id);
			item.setActive(active);
			item.setCode(code);
			item.setName(data[3].trim());
			item.setAlgoritm(algo);
			
		}
		
		return item;
	}
	
	
	public List<OwnershipType> createOwnershipTypesList(){
		List<OwnershipType> items = new ArrayList<OwnershipType>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()){
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0){
				// Starting at index 1 skips the first line, and lines that do not split into
				// exactly five fields are dropped without notice.
				for (int i = 1; i < lines.size(); i++) {
					OwnershipType item = createOwnershipType(lines.get(i));
					if (item != null){
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	
	private boolean insertOwnershipType(Connection con, OwnershipType item, String table_name){
		boolean result = false;
		try {
			
			// Active is written as "1" or "0", the same encoding the file's second field uses.
			String active = item.isActive() ? "1" : "0";
			String sql = String.format( INSERT_record, table_name);
			try (PreparedStatement pstmt = con.prepareStatement(sql)) {
			
			pstmt.setInt   (1, item.getId());
			// Code is bound as an integer here because createOwnershipType parsed it as one,
			// unlike okato's text code.
			pstmt.setInt   (2, item.getCode());
			pstmt.setString(3, item.getName());
			pstmt.setString(4, item.getAlgoritm());
			pstmt.setString(5, active);
			
			pstmt.executeUpdate();
			}
			
			result = true;
			
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}
	
	private boolean updateOwnershipType(Connection con, OwnershipType item, String table_name){
		boolean result = false;
		try {
			
			String active = item.isActive() ? "1" : "0";
			
			String sql = String.format( UPDATE_record, table_name);
			try (PreparedStatement pstmt = con.prepareStatement(sql)) {
			
			pstmt.setInt(1, item.getCode());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getAlgoritm());
			pstmt.setString(4, active);
			// Id goes last because it fills the WHERE clause after the four SET columns.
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
		
		List<OwnershipType> items = createOwnershipTypesList();

		IDAO dao = connect.getDAO();
		Connection con = dao.getConnection();
		
		boolean auto_commit_user_value = true;
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		
		try {
			
			// Read before the size check, so the finally block restores the value the connection
			// had on entry even when the list is empty.
			auto_commit_user_value = con.getAutoCommit();
			// An empty list skips the sync and returns null, the same value a failure returns.
			if (items.size() > 0){
				// Auto-commit is off so the whole sync commits or rolls back as one. The finally
				// block restores the caller's auto-commit setting.
				con.setAutoCommit(false);
				
				String table_name = getTableName(connect, "jbt_okfc");
				
				List<Integer> ids = readIds(con, table_name);
				
				for (int i = 0; i < items.size(); i++) {
					
					OwnershipType item = items.get(i);
					
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()){
							idx = j;
							break;
						}
					}
					
					if (idx >= 0){
						// UPDATE
						if (!updateOwnershipType(con, item, table_name)){
							// Turning a false result into an exception sends control to the catch,
							// which rolls back all work and returns null.
							throw new SQLException("Error at row = " + i);
						}else{
							// After the loop, the ids left in the list exist only in the table and
							// are deleted. A duplicate id in the file is inserted on its second
							// occurrence, since the first occurrence removed it.
							ids.remove(idx);
							updated++;
						}
					}else{
						// INSERT
						if (!insertOwnershipType(con, item, table_name)){
							throw new SQLException("Error at row = " + i);
						}else{
							added++;
						}
					}
				}
				
				if (ids.size() > 0){
					// DELETE
					for (int i = (ids.size() - 1); i >= 0; i--) {
						// Delete failures are only logged, and the commit still happens. Example:
						// file ids 1, 2 against table ids 1, 3 give one update, one insert and one
						// delete, returning "1/1/1".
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
				con.setAutoCommit(auto_commit_user_value);
			} catch (SQLException e) {}
		}
		return result;
	}
	
	

}
