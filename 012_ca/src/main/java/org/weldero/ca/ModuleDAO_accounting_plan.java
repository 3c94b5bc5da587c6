/*
 * Synchronises the accounting plan table with data.init/accounts-plan.txt, optionally adding notes
 * from a second file. Each parsable plan line becomes an Account, and a note is attached when its
 * account number matches the first column of a notes line. Inside one transaction, existing ids
 * are updated, new ones are inserted, and table ids missing from the file are deleted.
 * getFileLinesCount and getTableRecordsCount let the caller compare the file with the table.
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

import org.weldero.ca.shared.Account;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_accounting_plan extends ModuleDAO_base
{

	/**
	 * The %s in each template is replaced by the resolved table name; the field values are bound
	 * as parameters.
	 */
	private final String UPDATE_record = "UPDATE %s set pid = ?, name = ?, account = ?, note = ?, type_ap = ?, curr = ?, url = ?, treekey = ? where id = ?";
	private final String INSERT_record = "INSERT INTO %s (id, pid, name, account, note, url, type_ap, curr, treekey) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final String SELECT_count = "select count(id) from %s";

	/**
	 * Notes are read only in dataInitialize, and only if this file exists.
	 */
	private final String PATH_acc_plan = "accounts-plan.txt";
	private final String PATH_acc_plan_notes = "accounts-plan-notes.txt";

	@Override
	public String getTables()
	{
		return "jbt_accounting_plan";
	}

	@Override
	public String getFiles()
	{
		return PATH_acc_plan + ", " + PATH_acc_plan_notes;
	}

	/**
	 * Unlike the operation-types file, no header line is skipped here: every line is parsed, and
	 * lines that fail are dropped.
	 */
	private List<Account> createAccountsList()
	{
		List<Account> accounts = new ArrayList<Account>();

		String path = "data.init/" + PATH_acc_plan;
		File file = new File(path);
		if (file.exists())
		{
			List<String> lines = readFileContent(file);
			for (int i = 0; i < lines.size(); i++)
			{
				Account account = createAccount(lines.get(i));
				if (account != null)
				{
					accounts.add(account);
				}
			}
		}
		return accounts;
	}

	@Override
	public String getFileLinesCount()
	{
		List<Account> accounts = createAccountsList();
		return String.valueOf(accounts.size());
	}

	private Account createAccount(String line)
	{
		Account item = null;

		// Example: "10|1|221|1.10|Cash|0|1" gives id 10, pid 1, account "221", treekey "1.10",
		// name "Cash", type_ap 0, curr 1 and no url.
		String[] data = line.split("\\|");
		// fields: 0 id, 1 pid, 2 account, 3 treekey, 4 name, 5 type_ap,
		// 6 curr, 7 url (optional)
		if (data.length >= 7)
		{
			try
			{
				int id = data[0].trim().length() > 0 ? Integer
						.valueOf(data[0].trim()) : null;
				int pid = data[1].trim().length() > 0 ? Integer
						.valueOf(data[1].trim()) : null;
				String account = data[2].trim().length() > 0 ? data[2].trim()
						: null;
				String treekey = data[3].trim().length() > 0 ? data[3].trim()
						: null;
				String name = data[4].trim().length() > 0 ? data[4].trim()
						: null;
				int type_ap = data[5].trim().length() > 0 ? Integer
						.valueOf(data[5].trim()) : null;
				int currency = data[6].trim().length() > 0 ? Integer
						.valueOf(data[6].trim()) : null;

				String url = null;
				if (data.length > 7)
				{
					url = data[7].trim().length() > 0 ? data[7].trim() : null;
				}

				// An Account is built only when id and pid are non-negative and a name is present.
				if (id >= 0 && pid >= 0 && name != null)
				{
					item = new Account();
					item.setId(new Integer(id));
					item.setPid(new Integer(pid));
					item.setName(name);
					item.setAccount(account);
					item.setType_ap(type_ap);
					item.setCurr(currency);
					item.setTreekey(treekey);
					item.setUrl(url);
				}
			}
			catch (Exception e)
			{
				// Parse failures are logged and the line is skipped through the null result.
				System.err.println(e.getMessage());
			}
		}
		return item;
	}

	private boolean insertItem(Connection connection, Account record,
			String tableName)
	{
		boolean result = false;

		try
		{
			String sql = String.format(INSERT_record, tableName);

			PreparedStatement pstmt = connection.prepareStatement(sql);
			// Binding follows the INSERT_record column order, so url comes before type_ap and curr
			// here.
			pstmt.setInt(1, record.getId());
			pstmt.setInt(2, record.getPid());
			pstmt.setString(3, record.getName());
			pstmt.setString(4, record.getAccount());
			pstmt.setString(5, record.getNote());
			pstmt.setString(6, record.getUrl());
			pstmt.setInt(7, record.getType_ap());
			pstmt.setInt(8, record.getCurr());
			pstmt.setString(9, record.getTreekey());

			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return result;
		}
		return result;
	}

	private boolean updateItem(Connection connection, Account record,
			String tableName)
	{
		boolean result = false;

		try
		{
			String sql = String.format(UPDATE_record, tableName);

			PreparedStatement pstmt = connection.prepareStatement(sql);

			pstmt.setInt(1, record.getPid());
			pstmt.setString(2, record.getName());
			pstmt.setString(3, record.getAccount());
			pstmt.setString(4, record.getNote());
			pstmt.setInt(5, record.getType_ap());
			pstmt.setInt(6, record.getCurr());
			pstmt.setString(7, record.getUrl());
			pstmt.setString(8, record.getTreekey());
			// The id is bound last as the WHERE key.
			pstmt.setInt(9, record.getId());

			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		return result;
	}

	/**
	 * Finds the notes line whose first column matches the account number, ignoring case, and
	 * returns the first match. Scanning starts at index 2, so the first two lines of the notes
	 * file are never matched. Null or empty notes give -1.
	 */
	private int getAccountNoteIDX(String account, List<String> notes)
	{
		int idx = -1;
		if (notes != null && notes.size() != 0)
		{
			for (int i = 2; i < notes.size(); i++)
			{
				String[] line = notes.get(i).split("\\|");
				if (line.length >= 1)
				{
					if (line[0].trim().equalsIgnoreCase(account))
					{
						idx = i;
						break;
					}
				}
			}
		}
		return idx;
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_accounting_plan");
		int record_cnt = -1;

		try
		{
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();

			String sql = String.format(SELECT_count, table_name);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);

			if (rset.next())
			{
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}

		if (record_cnt >= 0)
		{
			return String.valueOf(record_cnt);
		}
		else
		{
			return "null";
		}
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		String result = null;

		String table_name = getTableName(connect, "jbt_accounting_plan");
		List<Account> items = createAccountsList();

		// An empty plan list leaves the table untouched and returns null.
		if (items != null && items.size() > 0)
		{
			// notes stays null when the notes file is missing; getAccountNoteIDX then returns -1
			// and no account receives a note.
			List<String> notes = null;
			String path = "data.init/" + PATH_acc_plan_notes;
			File file = new File(path);
			if (file.exists())
			{
				notes = readFileContent(file);
			}

			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			boolean commit = true;

			int added = 0;
			int updated = 0;
			int deleted = 0;
			int idx = -1;

			try
			{
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);

				List<Integer> ids = readIds(connection, table_name);

				for (int i = 0; i < items.size(); i++)
				{
					Account item = items.get(i);

					int note_idx = getAccountNoteIDX(item.getAccount(), notes);
					if (note_idx >= 0)
					{
						// The note is the second column, taken untrimmed. The matched line is
						// removed, so each notes line is used at most once and later lookups scan
						// a shorter list.
						String[] data = notes.get(note_idx).split("\\|");
						if (data.length >= 2)
						{
							item.setNote(data[1]);
						}
						notes.remove(note_idx);
					}

					idx = -1;
					for (int j = 0; j < ids.size(); j++)
					{
						// The ids are compared as int values rather than as Integer references.
						if (ids.get(j).intValue() == item.getId().intValue())
						{
							idx = j;
							break;
						}
					}
					if (idx >= 0)
					{
						boolean success = updateItem(connection, item,
								table_name);
						if (success == false)
						{
							// A failed insert or update raises SQLException so the whole
							// transaction is rolled back.
							throw new SQLException("Error at row = " + i);
						}
						ids.remove(idx);
						updated++;
					}
					else
					{
						boolean success = insertItem(connection, item,
								table_name);
						if (success == false)
						{
							throw new SQLException("Error at row = " + i);
						}
						added++;
					}
				}

				if (ids.size() > 0)
				{
					// The remaining ids have no line in the plan file. They are deleted from the
					// end of the list, and a failed delete is only logged.
					for (int i = ids.size() - 1; i >= 0; i--)
					{
						boolean rc = deleteRecord(connection, ids.get(i),
								table_name);

						if (rc == false)
						{
							System.err
									.println(String
											.format("DELETE Transaction for id = %d FAILED",
													ids.get(i)));
						}
						else
						{
							deleted++;
						}
					}
				}

				connection.commit();
				// The result takes the form "added/updated/deleted", for example "3/40/1".
				result = String.valueOf(added) + "/" + String.valueOf(updated)
						+ "/" + String.valueOf(deleted);
			}
			catch (SQLException e)
			{
				// After a failure the changes are rolled back and the result stays null.
				System.err.println(e.getMessage());
				try
				{
					connection.rollback();
				}
				catch (SQLException ex)
				{
					System.err.println(ex.getMessage());
				}
			}
			finally
			{
				try
				{
					// Restores the caller's auto-commit mode even when the transaction failed.
					connection.setAutoCommit(commit);
				}
				catch (SQLException ex)
				{
				}
			}
		}
		return result;
	}
}
