/*
 * Loads cash-flow structure records from a pipe-separated file and brings the cash-flow table into
 * line with them. createCashFlowStructList parses every line through createCashFlowStruct, keeping
 * those that pass its checks. dataInitialize then works inside one transaction: it updates rows
 * whose ids occur in the file, inserts the others and deletes rows whose ids are absent.
 * getFileLinesCount and getTableRecordsCount report the file side and the table side so the two
 * can be compared.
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

import org.weldero.ca.shared.CashFlowStruct;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_cash_flow_struct extends ModuleDAO_base
{
	/**
	 * There are nine placeholders in column order, which insertItem binds as id, pid, code, name,
	 * debit, credit, algo, treekey and note.
	 */
	private final String INSERT_record	= "insert into %s (id, pid, code, name, debit, credit, algo, treekey, note) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The row is matched on id alone, as dataInitialize chooses an update by id, and its pid is set too.
	 */
	private final String UPDATE_record	= "UPDATE %s set code=?, name=?, debit=?, credit=?, algo=?, treekey=?, note=?, pid=? where id=?";
	/**
	 * Same text as the base class constant that it hides.
	 */
	private final String SELECT_count	= "select count(id) from %s";
	private final String PATH_cash_flow_struct = "cash-flow-struct.txt";
	
	@Override
	public String getTables()
	{
		return "jbt_cash_flow_struct";
	}
	
	@Override
	public String getFiles()
	{
		return PATH_cash_flow_struct;
	}
	
	private List<CashFlowStruct> createCashFlowStructList()
	{
		List<CashFlowStruct> items = new ArrayList<CashFlowStruct>();
		String path = DIR_DATA + PATH_cash_flow_struct;
		
		File file = new File(path);
		
		if(file.exists())
		{
			List<String> lines = readFileContent(file);
			
			for(int i = 0; i < lines.size(); ++i)
			{
				CashFlowStruct account = createCashFlowStruct(lines.get(i));
				if(account != null)
				{
					items.add(account);
				}
			}
		}
		
		return items;
	}
	
	@Override
	public String getFileLinesCount()
	{
		List<CashFlowStruct> accounts = createCashFlowStructList();
		return String.valueOf(accounts.size());
	}
	
	/**
	 * Returns null for a line with under nine fields, a negative id or pid, an empty name or
	 * treekey, or a number that fails to parse.
	 */
	private CashFlowStruct createCashFlowStruct(String line)
	{
		CashFlowStruct record = null;
		String[] data = line.split(SEPARATOR_7C, -1);
		
		// Nine fields are required. Trailing empty fields are kept, so a line whose note is
		// blank, such as one ending in "|", still has 9 entries.
		if(data.length > 8)
		{
			try
			{
				// A blank id, pid or code becomes 0, so a line with an empty id is still accepted
				// with id 0, while a non-number throws NumberFormatException and is caught below.
				int id		= data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()): 0;
				int pid		= data[1].trim().length() > 0 ? Integer.valueOf(data[1].trim()): 0;
				int code	= data[2].trim().length() > 0 ? Integer.valueOf(data[2].trim()): 0;
				// The file's field order is id, pid, code, debit, credit, algo, treekey, name,
				// note, and blank text fields become null.
				String debit	= data[3].trim().length() > 0 ? data[3].trim() : null;
				String credit	= data[4].trim().length() > 0 ? data[4].trim() : null;
				String algo	= data[5].trim().length() > 0 ? data[5].trim() : null;
				String treekey	= data[6].trim().length() > 0 ? data[6].trim() : null;
				String name 	= data[7].trim().length() > 0 ? data[7].trim() : null;
				String note 	= data[8].trim().length() > 0 ? data[8].trim() : null;
				
				if(id >= 0 && pid >= 0 && name != null && treekey != null)
				{
					record = new CashFlowStruct();
					
					record.setId(id);
					record.setPid(pid);
					record.setCode(code);
					record.setName(name);
					record.setDebit(debit);
					record.setCredit(credit);
					record.setAlgo(algo);
					record.setTreekey(treekey);
					record.setNote(note);
				}
				
			}
			catch(Exception e) { System.err.println(e.getMessage()); }
		}
		
		return record;
	}
	
	/**
	 * Returns false and prints the message on a SQLException, after which dataInitialize aborts
	 * and rolls back.
	 */
	private boolean insertItem(java.sql.Connection connection, CashFlowStruct record, String tableName)
	{
		boolean result = false;
		
		try
		{
			String sql = String.format(INSERT_record, tableName);
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			
			pstmt.setInt(1, record.getId());
			pstmt.setInt(2, record.getPid());
			pstmt.setInt(3, record.getCode());
			pstmt.setString(4, record.getName());
			pstmt.setString(5, record.getDebit());
			pstmt.setString(6, record.getCredit());
			pstmt.setString(7, record.getAlgo());
			pstmt.setString(8, record.getTreekey());
			pstmt.setString(9, record.getNote());
			
			try { pstmt.executeUpdate(); } finally { pstmt.close(); }
			result = true;
		}
		catch(SQLException e) { result = false; System.err.println(ExceptionSQL + e.getMessage()); }
		
		return result;
	}
	
	/**
	 * Binds the columns in the order of UPDATE_record with id last as parameter 9, and since the
	 * row count is not checked, an id with no matching row still returns true.
	 */
	private boolean updateItem(java.sql.Connection connection, CashFlowStruct record, String tableName)
	{
		boolean result = false;
		
		try
		{
			String sql = String.format(UPDATE_record, tableName);
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			
			pstmt.setInt(1, record.getCode());
			pstmt.setString(2, record.getName());
			pstmt.setString(3, record.getDebit());
			pstmt.setString(4, record.getCredit());
			pstmt.setString(5, record.getAlgo());
			pstmt.setString(6, record.getTreekey());
			pstmt.setString(7, record.getNote());
			pstmt.setInt(8, record.getPid());
			pstmt.setInt(9, record.getId());
			
			try { pstmt.executeUpdate(); } finally { pstmt.close(); }
			result = true;
		}
		catch(SQLException e) { result = false; System.err.println(ExceptionSQL + e.getMessage()); }
		
		return result;
	}
	
	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_cash_flow_struct");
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
		
		// A count left at -1 returns the text "null", while a SQLException returns a real null.
		return record_cnt >= 0 ? String.valueOf(record_cnt) : NULL;
	}
	
	@Override
	public String dataInitialize(Connect connect)
	{
		String result = null;
		
		// The table name is resolved before the file is read, and an empty file returns null
		// without touching the connection or its auto-commit mode.
		String cash_flows = getTableName(connect, "jbt_cash_flow_struct");
		List<CashFlowStruct> items = createCashFlowStructList();
		
		if(items != null && items.size() > 0)
		{
			IDAO dao = connect.getDAO();
			java.sql.Connection connection = dao.getConnection();
			
			boolean commit = true;
			
			int added = 0;
			int updated = 0;
			int deleted = 0;
			
			try
			{
				// Auto-commit is saved and turned off so that the whole merge commits or rolls
				// back as one.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				
				List<Integer> ids = readIds(connection, cash_flows); // in ascendent by "ID" order
				
				for(int i = 0; i < items.size(); ++i)  // create, merge, delete Line items
				{
					CashFlowStruct item = items.get(i);
					
					int idx = -1;
					
					// Linear search of the ascending ids for the item's id.
					for(int j = 0; j < ids.size(); ++j)
					{
						if(ids.get(j).intValue() == item.getId())
						{ idx = j; break; }
					}
					
					// A failed update or insert throws with the item's index, giving for example
					// "Error at row = 4" for the fifth item, and everything is rolled back.
					if(idx >= 0) // update
					{
						if(updateItem(connection, item, cash_flows))
						{
							// remove(int) drops the entry by index, so leftovers after the loop
							// are table ids missing from the file, and a repeated file id takes
							// the insert path.
							ids.remove(idx); updated++;
						}
						else { throw new SQLException(ERROR_row + i); }
					}
					else // insert
					{
						if(insertItem(connection, item, cash_flows))
						{
							added++;
						}
						else { throw new SQLException(ERROR_row + i); }
					}
				}
				
				if(ids.size() > 0) // delete
				{
					// Stale ids are deleted highest first, and a failed delete is logged with its
					// id while the commit still goes ahead.
					for(int i = ids.size() - 1; i >= 0; --i)
					{
						if(deleteRecord(connection, ids.get(i), cash_flows)) { deleted++; }
						else
						{
							System.err.println(String.format(TRANS_failed, ids.get(i)));
						}
					}
				}
				
				connection.commit();
				// The result reads added/updated/deleted, for example "5/40/0", and a rollback
				// leaves it null.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
			catch(SQLException e)
			{
				System.err.println(e.getMessage());
				
				try { connection.rollback(); }
				catch(SQLException e2) { System.err.println(e2.getMessage()); }
			}
			finally
			{
				// Restores the auto-commit mode saved before the merge.
				try { connection.setAutoCommit(commit); }
				catch(SQLException e) { }
			}
		}
		
		return result;
	}
}
