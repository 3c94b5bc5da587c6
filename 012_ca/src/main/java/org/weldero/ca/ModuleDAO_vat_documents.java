/*
 * Keeps the VAT document table in step with the pipe-separated file
 * data.init/list-vat-documents.txt. createVatDocumentsList reads the file, skips its first line
 * and turns each remaining line into a VatDocument. getFileLinesCount counts those objects, and
 * getTableRecordsCount counts the rows in the table. dataInitialize runs the sync as one
 * transaction: file items whose id is already in the table are updated, the rest are inserted, and
 * table ids left unmatched are deleted. The insert and update helpers report failure by returning
 * false, which dataInitialize turns into an SQLException so that the whole batch is rolled back.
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

import org.weldero.ca.shared.VatDocument;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_vat_documents extends ModuleDAO_base
{
	/**
	 * The %s is filled with the table name through String.format before the statement is prepared,
	 * while id, name and note are bound as parameters.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
	/**
	 * This is a relative name: createVatDocumentsList prefixes it with data.init/, so the file is
	 * looked up relative to the process working directory.
	 */
	private final String PATH_file_data = "list-vat-documents.txt";

	@Override
	public String getTables() { return "jbt_vat_documents"; }

	@Override
	public String getFiles() { return PATH_file_data; }

	// lines count
	@Override
	public String getFileLinesCount()
	{
		// This counts parsed objects, not raw lines, so the header and every line rejected by
		// createVatDocument are left out, and a missing file gives 0.
		List<VatDocument> items = createVatDocumentsList();

		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_vat_documents");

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
	    	// The method has two failure values: Java null when the query throws, and the text
	    	// "null" below when no row came back.
	    	return null;
	    }

	  if(record_cnt >=0) return String.valueOf(record_cnt);
	  
		return "null";
	}

	/*
id|name|note
	 */

	private VatDocument createVatDocument(String line)
	{
		VatDocument item = null;

		// Without a limit, split drops trailing empty fields, so "5|Invoice|" yields two elements
		// and note stays null.
		String [] data = line.split("\\|");

		if(data.length >= 2)
		{
			// An empty id field maps to -1, which the check below then rejects.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = null;
			if(data.length > 2) {
				note = data[2].trim().length() > 0 ? data[2].trim() : null;
			}

			// An object is made only for a positive id and a non-empty name; otherwise null is
			// returned.
			if(id > 0 && name != null && name.length() > 0) {
				item = new VatDocument();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}

		return item;
	}

	public List<org.weldero.ca.shared.VatDocument> createVatDocumentsList()
	{
		List<VatDocument> items = new ArrayList<VatDocument>();

		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if(file.exists()) {
			List<String> lines = readFileContent(file);

			if(lines != null && lines.size() > 0) {
				// The loop starts at index 1, so the file's first line is never parsed as data.
				for(int i = 1; i < lines.size(); i++) {
					VatDocument vd = createVatDocument(lines.get(i));

					if(vd != null)
						items.add(vd);
				}
			}
		}

		return items;
	}

	private boolean insertVatDocument(Connection connection, VatDocument item, String tableName)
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

			// True means only that no SQLException was thrown; the affected-row count is not
			// inspected.
			result = true;
		} catch (SQLException e) { System.err.println("ExceptionSQL : " + e.getMessage()); return result; }

		return result;
	}

	private boolean updateVatDocument(Connection connection, VatDocument item, String tableName) 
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

			// The update count is ignored, so an id that matches no row still returns true.
			result = true;
		} catch (SQLException e) { System.err.println("ExceptionSQL : " + e.getMessage()); return result; }

		return result;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		// count inserts & updates & deletes
		String result = null;
		
		List<org.weldero.ca.shared.VatDocument> items = createVatDocumentsList();

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// This starts as true and is replaced by the connection's real auto-commit setting once
		// the transaction starts; the finally block writes the value back.
		boolean commit =true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try {
			String table_name = getTableName(connect, "jbt_vat_documents");

			if(items.size() > 0)
			{
			  commit = connection.getAutoCommit();
			  connection.setAutoCommit(false);

				// Each table id matched by a file item is removed from this list, so whatever
				// remains after the loop belongs to rows that are absent from the file.
				List<Integer> ids = readIds(connection, table_name);

			  //insert & update
				for(int i=0; i< items.size(); i++) {
					VatDocument item = items.get(i);

					int idx = -1;

					for(int j=0; j< ids.size(); j++) {
						if(ids.get(j).intValue() == item.getId()) {
							idx = j;
							break;
						}
					}

					// For example, file ids 1,2,3 against table ids 2,3,4 give one insert (1) and
					// two updates (2,3), and leave 4 for deletion, so the result is "1/2/1".
					if(idx >= 0) {
						// A false return becomes an exception, so the catch block rolls back every
						// insert and update made so far.
						if(!updateVatDocument(connection, item, table_name)) throw new SQLException("Error at row = "+ i);
						//update
						ids.remove(idx);
						updated ++;
					} else {
						if(!insertVatDocument(connection, item, table_name)) throw new SQLException("Error at row = "+ i);
						added ++;
					}
				}

				//delete
				if(ids.size() > 0) {
					for(int i=ids.size() - 1; i >= 0; i--) {
						// Delete failures are only logged and do not abort the run; the other
						// changes are still committed.
						boolean del = deleteRecord(connection, ids.get(i), table_name);

						if(!del) System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						else deleted ++;
					}
				}

				connection.commit();
			  
				// The result is formatted as added/updated/deleted. It stays null when the file
				// gave no items or the transaction failed.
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
