/*
 * Loads bank records from a pipe-separated text file and brings the bank table into line with
 * them. createBanksList reads the file through readFileContent and skips the header line, and
 * createBank turns each remaining line into a Bank or drops it. dataInitialize then works inside
 * one transaction: it updates each row whose id appears in the file, inserts the other items, and
 * deletes table rows whose ids the file lacks. getFileLinesCount and getTableRecordsCount report
 * the file side and the table side so the two can be compared.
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

import org.weldero.ca.shared.Bank;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_banks extends ModuleDAO_base
{
	/**
	 * There are thirteen placeholders in column order, and insertBank binds name_short as
	 * parameter 2 and name_full as 3, which is the reverse of their order in the data file.
	 */
	private final String INSERT_record		= "INSERT INTO %s (id, name_short, name_full, bik, korr_account" +
						  ", post_zip, city,  address, phone, okato, okpo, ogrn, oktmo) VALUES(?, ?, ?, ?, ?, ?" +
						  ", ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The id is the last placeholder, 13, so updateBank binds it after the twelve data columns.
	 */
	private final String UPDATE_record		= "UPDATE %s set name_short=?, name_full=?, bik=?, korr_account=?" +
						  ", post_zip=?, city=?, address=?, phone=?, okato=?, okpo=?, ogrn=?, oktmo=? where id = ?";
	private final String PATH_file_data		= "list-banks.txt"; 

	@Override
	public String getTables()
	{
		return "jbt_banks";
	}

	@Override
	public String getFiles()
	{
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount()
	{
		// Counts only lines that parse into a valid Bank, not raw lines, so a file with a header
		// and 5 good lines gives "5".
		List<Bank> items = createBanksList();
		return String.valueOf(items.size());
	}
	
	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_banks");
		int record_cnt = -1;
		
		try
		{
			IDAO dao = connect.getDAO();
			java.sql.Connection connection = dao.getConnection();
			
			String sql = String.format(SELECT_count, table_name);
			
			java.sql.Statement stmt = connection. createStatement();
			try
			{
			
			ResultSet rset = stmt.executeQuery(sql);
			
			if(rset.next()) { record_cnt = rset.getInt(1); }
			
			rset.close();
			}
			finally { stmt.close(); }
		}
		catch(SQLException e) { System.err.println(ExceptionSQL + e.getMessage()); return null; }
		
		// A count left at -1 means no row was read and yields the text "null", while a
		// SQLException above returns a real null instead.
		return record_cnt >= 0 ? String.valueOf(record_cnt) : NULL;
	}
	
	/**
	 * Returns null for a line with fewer than nine fields, an id not above zero, or an empty full
	 * name, short name, BIK or correspondent account.
	 */
	private Bank createBank(String line)
	{
		Bank item = null;
		// SEPARATOR_7C is an escaped pipe regex, and split without a limit drops trailing empty
		// fields, so a line whose optional fields are blank yields fewer entries; that is why
		// fields 9 to 12 are read only when present.
		String[] data = line.split(SEPARATOR_7C);
		
		// fields 0..8 are always read below
		if(data.length >= 9)
		{
			item = new Bank();
			
			// An empty id becomes -1, which the validation below rejects.
			int id		= data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()): -1;
			String name_full= data[1].trim().length() > 0 ? data[1].trim() : null;
			String name_short= data[2].trim().length() > 0 ? data[2].trim() : null;
			String bik 	= data[3].trim().length() > 0 ? data[3].trim() : null;
			String korr	= data[4].trim().length() > 0 ? data[4].trim() : null;
			String okato 	= data[5].trim().length() > 0 ? data[5].trim() : null;
			String okpo 	= data[6].trim().length() > 0 ? data[6].trim() : null;
			String ogrn 	= data[7].trim().length() > 0 ? data[7].trim() : null;
			String oktmo 	= data[8].trim().length() > 0 ? data[8].trim() : null;
			// Optional fields become null both when missing and when blank; for example, a line
			// ending in zip and city gives those two values but a null address and phone.
			String zip 	= data.length > 9? data[9].trim().length() > 0 ? data[9].trim() : null : null;
			String city 	= data.length > 10? data[10].trim().length() > 0? data[10].trim() : null : null;
			String address	= data.length > 11? data[11].trim().length() > 0 ? data[11].trim() : null : null;
			String phone 	= data.length > 12? data[12].trim().length() > 0 ? data[12].trim() : null : null;
			
			if(id > 0 && name_full != null && name_full.length() > 0 && name_short != null && name_short.length() > 0
			&& bik != null && bik.length() > 0 && korr != null && korr.length() > 0)
			{
				item.setId	(id);
				item.setName_full(name_full);
				item.setName_short(name_short);
				item.setBik	(bik);
				item.setOkato	(okato);
				item.setOkpo	(okpo);
				item.setOgrn	(ogrn);
				item.setOktmo	(oktmo);
				item.setKorr_account(korr);
				item.setPost_zip(zip);
				item.setCity(city);
				item.setAddress(address);
				item.setPhone(phone);
			}
			else { item = null; }
		}
		
		return item;
	}
	
	/**
	 * The path is relative to the working directory, and a missing or empty file yields an empty
	 * list rather than null.
	 */
	public List<Bank> createBanksList()
	{
		List<Bank> items = new ArrayList<Bank>();
		String path = DIR_DATA + PATH_file_data;
		
		File file = new File(path);
		
		if(file.exists())
		{
			List<String> lines = readFileContent(file);
			
			if(lines != null && lines.size() > 0) // skip line 0 ( HEADER line )
			{
				for(int i = 1; i < lines.size(); ++i)
				{
					Bank item = createBank(lines.get(i));
					if(item != null)
					{
						items.add(item);
					}
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Returns false and prints the message on a SQLException, and dataInitialize turns that false
	 * into an exception that rolls back the whole run.
	 */
	private boolean insertBank(java.sql.Connection connection, Bank item, String tableName)
	{
		boolean result = false;
		
		try
		{
			String sql = String.format(INSERT_record, tableName);
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			
			try
			{
			pstmt.setInt(1, item.getId());
			pstmt.setString(2, item.getName_short());
			pstmt.setString(3, item.getName_full());
			pstmt.setString(4, item.getBik());
			pstmt.setString(5, item.getKorr_account());
			pstmt.setString(6, item.getPost_zip());
			pstmt.setString(7, item.getCity());
			pstmt.setString(8, item.getAddress());
			pstmt.setString(9, item.getPhone());
			pstmt.setString(10, item.getOkato());
			pstmt.setString(11, item.getOkpo());
			pstmt.setString(12, item.getOgrn());
			pstmt.setString(13, item.getOktmo());
			
			pstmt.executeUpdate();
			}
			finally { pstmt.close(); }
			result = true;
		}
		catch(SQLException e) { result = false; System.err.println(ExceptionSQL + e.getMessage()); }
		
		return result;
	}
	
	/**
	 * Matches the row by id only, and because the count from executeUpdate is not checked, an
	 * update that touches no row still returns true.
	 */
	private boolean updateBank(java.sql.Connection connection, Bank item, String tableName)
	{
		boolean result = false;
		
		try
		{
			String sql = String.format(UPDATE_record, tableName);
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			
			try
			{
			pstmt.setString(1, item.getName_short());
			pstmt.setString(2, item.getName_full());
			pstmt.setString(3, item.getBik());
			pstmt.setString(4, item.getKorr_account());
			pstmt.setString(5, item.getPost_zip());
			pstmt.setString(6, item.getCity());
			pstmt.setString(7, item.getAddress());
			pstmt.setString(8, item.getPhone());
			pstmt.setString(9, item.getOkato());
			pstmt.setString(10, item.getOkpo());
			pstmt.setString(11, item.getOgrn());
			pstmt.setString(12, item.getOktmo());
			
			pstmt.setInt(13, item.getId());
			
			pstmt.executeUpdate();
			}
			finally { pstmt.close(); }
			result = true;
		}
		catch(SQLException e) { result = false; System.err.println(ExceptionSQL + e.getMessage()); }
		
		return result;
	}
	
	@Override
	public String dataInitialize(Connect connect)
	{
		String result = null;
		
		List<Bank> items = createBanksList();
		IDAO dao = connect.getDAO();
		java.sql.Connection connection = dao.getConnection();
		
		// Holds the auto-commit mode so the finally block can restore it.
		boolean commit = true;
		
		int added = 0;
		int updated = 0;
		int deleted = 0;
		
		try
		{
			if(items.size() > 0)
			{
				String table_name = getTableName(connect, "jbt_banks");
				
				// Auto-commit is switched off so that every insert, update and delete commits or
				// rolls back together.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				
				// readIds returns an empty list when its query fails, and then every file item
				// takes the insert path.
				List<Integer> ids = readIds(connection, table_name); // in ascendent by "id" order
				
				for(int i = 0; i < items.size(); ++i)  // create, merge, delete Line items
				{
					Bank item = items.get(i);
					
					int idx = -1;
					
					// Linear search for the item's id, so the cost grows with file size times
					// table size.
					for(int j = 0; j < ids.size(); ++j)
					{
						if(ids.get(j).intValue() == item.getId())
						{ idx = j; break; }
					}
					
					// A failed update or insert throws with the item's index, and the catch below
					// rolls everything back and leaves the result null.
					if(idx >= 0) // update
					{
						if(updateBank(connection, item, table_name))
						{
							// remove(int) removes by index, not by value, so what is left in ids
							// after the loop are table ids absent from the file; a repeated id
							// later in the file no longer matches and takes the insert path.
							ids.remove(idx); updated++;
						}
						else { throw new SQLException(ERROR_row + i); }
					}
					else // insert
					{
						if(insertBank(connection, item, table_name))
						{
							added++;
						}
						else { throw new SQLException(ERROR_row + i); }
					}
				}
				
				if(ids.size() > 0) // delete
				{
					// Deletes leftover ids from highest to lowest, and a failed delete is only
					// logged, so the commit still goes ahead.
					for(int i = ids.size() - 1; i >= 0; --i)
					{
						if(deleteRecord(connection, ids.get(i), table_name)) { deleted++; }
						else
						{
							System.err.println(String.format(TRANS_failed, ids.get(i)));
						}
					}
				}
				
				connection.commit();
				// The result reads added/updated/deleted, so 2 new, 10 matched and 1 stale row
				// give "2/10/1"; it stays null for an empty file or a rolled-back run.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}
		catch(SQLException e)
		{
			System.err.println(ExceptionSQL + e.getMessage());
			
			try { connection.rollback(); }
			catch(SQLException e2) { }
		}
		finally
		{
			// Restores the saved auto-commit mode whether the run committed or rolled back.
			try { connection.setAutoCommit(commit); }
			catch(SQLException e) { }
		}
		
		return result;
	}
}
