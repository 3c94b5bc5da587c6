/*
 * Keeps the jbt_okcm country table in step with data.init/list-okcm.txt. createListCountries sends
 * every line of the file, including the first, through createCountry to build Country objects.
 * dataInitialize then matches them by id against the table in one transaction, updating matches,
 * inserting new ids and deleting ids the file lacks, and returns "added/updated/deleted".
 * getFileLinesCount and getTableRecordsCount report the parsed count and the table's row count.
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

import org.weldero.ca.shared.Country;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_okcm extends ModuleDAO_base {

	private final String INSERT_record  = "insert into %s (id, name_short, name_official, iso_alpha3, iso_alpha2, iso_num, " +
			"currency_num, currency_code, currency_en, currency_ru) " +
			"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	private final String UPDATE_record  = "UPDATE %s set name_short=?, name_official=?, iso_alpha3=?, iso_alpha2=?, " +
			"iso_num=?, currency_num=?, currency_code=?, currency_en=?, currency_ru=? where id=?";
	
	private final String PATH_file_data = "list-okcm.txt";
	
	
	@Override
	public String getTables() {
		return "jbt_okcm";
	}
	
	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		List<Country> items = createListCountries();
		
		return String.valueOf(items.size());
	}
	
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_okcm");
		int record_cnt = -1;
		try {
			
			IDAO dao = connect.getDAO();
			Connection con = dao.getConnection();
			
			String sql = String.format("select count(id) from %s", table_name);
			// Try-with-resources closes both the statement and the result set. A missing row
			// leaves the count at -1, returned as the string "null", while an SQLException returns
			// null.
			try (Statement stmt = con.createStatement();
					ResultSet rset = stmt.executeQuery(sql)) {
				if (rset.next()){
					record_cnt  = rset.getInt(1);
				}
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
	
	
	private List<Country> createListCountries(){
		List<Country> items = new ArrayList<>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()){
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0){
				// Unlike the other two lists here, this loop starts at 0, so the file's first line
				// is parsed like any other. A line is kept only if it splits into at least ten
				// fields with a numeric id.
				for (int i = 0; i < lines.size(); i++) {
					Country item = createCountry(lines.get(i));
					if (item != null){
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	private Country createCountry(String line){
		Country item = null;
		// With no limit, split drops trailing empty fields, so a line whose last columns are blank
		// gives fewer than ten parts and is skipped. Fields past the tenth are ignored.
		String[] data = line.split("\\|");
		if (data.length >= 10){
			item = new Country();
			
			// A non-numeric id throws NumberFormatException, which is not caught here and ends the
			// whole read.
			item.setId(Integer.valueOf(data[0].trim()));
			item.setName_short(data[1].trim());
			item.setName_official(data[2].trim());
			
			item.setIso_alpha3(data[3].trim());
			item.setIso_alpha2(data[4].trim());
			item.setIso_num(data[5].trim());
			
			item.setCurrency_num(data[6].trim());
			item.setCurrency_code(data[7].trim());
			item.setCurrency_en(data[8].trim());
			item.setCurrency_ru(data[9].trim());
			
			
			// Active is always false for countries and is never written, since neither SQL
			// statement has an active column.
			item.setActive(false);
		}
		
		return item;
	}
	
	
	private boolean insertCountry(Connection con, Country item, String table_name){
		boolean result = false;
		try {
			
			String sql = String.format( INSERT_record, table_name);
			try (PreparedStatement pstmt = con.prepareStatement(sql)) {
			
			// Parameter order follows the column list of INSERT_record with id first, and the ISO
			// and currency numbers are bound as the strings they were read as.
			pstmt.setInt   (1, item.getId());
			pstmt.setString(2, item.getName_short());
			pstmt.setString(3, item.getName_official());
			pstmt.setString(4, item.getIso_alpha3());
			pstmt.setString(5, item.getIso_alpha2());
			pstmt.setString(6, item.getIso_num());
			pstmt.setString(7, item.getCurrency_num());
			pstmt.setString(8, item.getCurrency_code());
			pstmt.setString(9, item.getCurrency_en());
			pstmt.setString(10, item.getCurrency_ru());
			
			pstmt.executeUpdate();
			
			result = true;
			
			}
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			try {
				// This rolls back the whole open transaction, not just this insert, because
				// dataInitialize calls it with auto-commit off. dataInitialize then throws and
				// rolls back again.
				con.rollback();
			} catch (SQLException ex) {}
			
			return false;
		}
		return result;
	}
	
	private boolean updateCountry(Connection con, Country item, String table_name){
		boolean result = false;
		try {
			
			String sql = String.format( UPDATE_record, table_name);
			try (PreparedStatement pstmt = con.prepareStatement(sql)) {
			
			pstmt.setString(1, item.getName_short());
			pstmt.setString(2, item.getName_official());
			pstmt.setString(3, item.getIso_alpha3());
			pstmt.setString(4, item.getIso_alpha2());
			pstmt.setString(5, item.getIso_num());
			pstmt.setString(6, item.getCurrency_num());
			pstmt.setString(7, item.getCurrency_code());
			pstmt.setString(8, item.getCurrency_en());
			pstmt.setString(9, item.getCurrency_ru());
			
			
			// Id is bound tenth because it fills the WHERE clause after the nine SET columns.
			pstmt.setInt   (10, item.getId());
			
			pstmt.executeUpdate();
			result = true;
			
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}

	@Override
	public String dataInitialize(Connect connect) {
		
		String result = null;
		
		List<Country> items = createListCountries();

		IDAO dao = connect.getDAO();
		Connection con = dao.getConnection();
		
		boolean auto_commit_user_value = true;
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		
		try {
			
			// With an empty list nothing is read from or written to the database, and null is
			// returned, the same as for a failed sync.
			if (items.size() > 0){
				// Saved before auto-commit is disabled so the finally block can put the caller's
				// setting back whether the sync commits or fails.
				auto_commit_user_value = con.getAutoCommit();
				con.setAutoCommit(false);
				
				String table_name = getTableName(connect, "jbt_okcm");
				
				List<Integer> ids = readIds(con, table_name);
				
				for (int i = 0; i < items.size(); i++) {
					
					Country item = items.get(i);
					
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j).intValue() == item.getId()){
							idx = j;
							break;
						}
					}
					
					if (idx >= 0){
						// UPDATE
						if (!updateCountry(con, item, table_name)){
							// An update or insert failure becomes an exception so the catch rolls
							// back every change made so far.
							throw new SQLException("Error at row = " + i);
						}else{
							// Dropping the matched id leaves only table ids missing from the file,
							// which the DELETE step removes. A repeated id in the file is
							// therefore sent as an insert the second time.
							ids.remove(idx);
							updated++;
						}
					}else{
						// INSERT
						if (!insertCountry(con, item, table_name)){
							throw new SQLException("Error at row = " + i);
						}else{
							added++;
						}
					}
				}
				
				if (ids.size() > 0){
					// DELETE
					for (int i = (ids.size() - 1); i >= 0; i--) {
						// A failed delete is logged, not counted, and does not stop the commit.
						// Example: file ids 4, 8 against table ids 8, 12, 15 give "1/1/2".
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
