/*
 * Syncs the VAT rate table with the pipe-separated file data.init/list-vat-rates.txt.
 * createVatRatesList parses every line after the first into VatRate objects, and the count methods
 * report either the number of parsed objects or the number of table rows. In a single transaction,
 * dataInitialize updates rows whose id appears in the file, inserts new ids and deletes table ids
 * the file no longer lists. If any insert or update fails, everything is rolled back and the
 * method returns null.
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

import org.weldero.ca.shared.VatRate;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_vat_rates extends ModuleDAO_base
{
	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
	/**
	 * The file is opened as data.init/ plus this name, relative to the working directory.
	 */
	private final String PATH_file_data = "list-vat-rates.txt";

	@Override
	public String getTables() { return "jbt_vat_rates"; }

	@Override
	public String getFiles() { return PATH_file_data; }

	// lines count
	@Override
	public String getFileLinesCount()
	{
		// Lines without a positive id and a name are not counted, and neither is the header line;
		// an absent file yields "0".
		List<VatRate> items = createVatRatesList();

		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_vat_rates");

    int record_cnt = -1;
    
	  try {
		    IDAO dao = connect.getDAO();

		    Connection connection = dao.getConnection();

		    String sql = String.format("select count(id) from %s", table_name);

		    Statement stmt = connection.createStatement();

		    try {
		    ResultSet rset = stmt.executeQuery(sql);

		    if(rset.next())
		      record_cnt = rset.getInt(1);
		  
		    rset.close();
		    } finally {
		    stmt.close();
		    }
		    
	    } catch (SQLException e) {
	    	System.err.println("ExceptionSQL : " + e.getMessage());
	    	// A thrown query returns Java null, whereas an empty result falls through to the
	    	// literal string "null" below.
	    	return null;
	    }

	  if(record_cnt >=0) return String.valueOf(record_cnt);
	  
		return "null";
	}

	/*
id|name|note
	 */

	private VatRate createVatRate(String line)
	{
		VatRate item = null;

		// Trailing empty fields are discarded by split, so a line with a blank note gives two
		// elements rather than three.
		String [] data = line.split("\\|");

		if(data.length >= 2)
		{
			// A blank id becomes -1 and fails the positive-id test below.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = null;
			if(data.length > 2) {
				note = data[2].trim().length() > 0 ? data[2].trim() : null;
			}

			// Only a positive id with a non-empty name gives an object; other lines give null.
			if(id > 0 && name != null && name.length() > 0) {
				item = new VatRate();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}

		return item;
	}

	public List<org.weldero.ca.shared.VatRate> createVatRatesList()
	{
		List<VatRate> items = new ArrayList<VatRate>();

		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if(file.exists()) {
			List<String> lines = readFileContent(file);

			if(lines != null && lines.size() > 0) {
				// Index 0 is skipped, so the first line of the file is never turned into a rate.
				for(int i = 1; i < lines.size(); i++) {
					VatRate rate = createVatRate(lines.get(i));

					if(rate != null)
						items.add(rate);
				}
			}
		}

		return items;
	}

	private boolean insertVatRate(Connection connection, VatRate item, String tableName)
	{
		boolean result = false;
		String sql = "";

		try {
			sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			try {
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName());
			pstmt.setString(3, item.getNote());

			pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}

			// Success here only means that executeUpdate did not throw.
			result = true;
		} catch (SQLException e) { System.err.println("ExceptionSQL : " + e.getMessage()); return result; }

		return result;
	}

	private boolean updateVatRate(Connection connection, VatRate item, String tableName) 
	{
		boolean result = false;
		String sql = "";

		try {
			sql = String.format(UPDATE_record, tableName);

			PreparedStatement pstmt = connection.prepareStatement(sql);
			try {
			pstmt.setString(1, item.getName());
			pstmt.setString(2, item.getNote());
			pstmt.setInt(3, item.getId());

			pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}

			// The number of rows changed is not checked, so an id missing from the table still
			// counts as a successful update.
			result = true;
		} catch (SQLException e) { System.err.println("ExceptionSQL : " + e.getMessage()); return result; }

		return result;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		// count inserts & updates & deletes
		String result = null;
		
		List<org.weldero.ca.shared.VatRate> items = createVatRatesList();

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// The auto-commit mode is saved before the transaction and restored in finally; if the
		// item list is empty, this default of true is what gets written back.
		boolean commit = true;
		
		int added = 0;
		int updated = 0;
		int deleted = 0;

		try {
			if(items.size() > 0)
			{
				// The table name is resolved only when there is something to sync.
				String table_name = getTableName(connect, "jbt_vat_rates");

			  commit = connection.getAutoCommit();
			  connection.setAutoCommit(false);

				// Matched ids are removed as the loop goes, which leaves only the ids that need
				// deleting.
				List<Integer> ids = readIds(connection, table_name);

			  //insert & update
				for(int i=0; i< items.size(); i++) {
					VatRate item = items.get(i);

					int idx = -1;

					for(int j=0; j< ids.size(); j++) {
						if(ids.get(j).intValue() == item.getId()) {
							idx = j;
							break;
						}
					}

					// For example, with table ids 10,20 and file ids 20,30, id 20 is updated and
					// removed from ids, 30 is inserted, and 10 is deleted, giving "1/1/1".
					if(idx >= 0) {
						// Turning a false return into an exception sends control to the catch
						// block, which rolls back the transaction.
						if(!updateVatRate(connection, item, table_name)) throw new SQLException("Error at row = "+ i);
						//update
						ids.remove(idx);
						updated ++;
					} else {
						if(!insertVatRate(connection, item, table_name)) throw new SQLException("Error at row = "+ i);
						added ++;
					}
				}
				
				//delete
				if(ids.size() > 0) {
					for(int i=ids.size() - 1; i >= 0; i--) {
						// A delete that fails is logged and skipped, and it does not stop the
						// commit.
						boolean del = deleteRecord(connection, ids.get(i), table_name);

						if(!del) System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						else deleted ++;
					}
				}

				connection.commit();
			  
				// The output is the three counts joined with slashes, in the order inserts,
				// updates, deletes.
				result = String.valueOf(added) + "/"+ String.valueOf(updated) + "/"+  String.valueOf(deleted);
			}
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());

			try {
				connection.rollback();
			} catch (SQLException e1) {}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e1) {}
		}

		return result;
	}
}
