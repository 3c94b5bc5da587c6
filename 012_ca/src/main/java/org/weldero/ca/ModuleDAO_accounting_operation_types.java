/*
 * Loads accounting operation types from a pipe-separated text file under data.init/ and
 * synchronises the database table with it. Each usable file line becomes a BankOperationType, and
 * dataInitialize then walks that list inside one transaction. An item whose id already exists in
 * the table is updated, a new one is inserted, and table ids absent from the file are deleted
 * afterwards. The counting methods compare how many file lines parse against how many rows the
 * table holds.
 */
package org.weldero.ca;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.ca.shared.BankOperationType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_accounting_operation_types extends ModuleDAO_base
{
	/**
	 * In each of these SQL templates, %s is filled with the resolved table name by String.format,
	 * while the values are bound through ? parameters.
	 */
	private final String SELECT_IDS = "select id from %s order by id";

	private final String INSERT_type = "insert into %s (id, idx, type, name, recipient_id, debit, credit, active, user_create, date_create) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_type = "update %s set idx=?, type=?,name=?,recipient_id=?,debit=?,credit=?, active=?, user_update=?, date_update=? where id=?";
	private final String COUNT_types = "select count(id) from %s";

	/**
	 * Set by dataInitialize before any insert or update runs and written as user_create or
	 * user_update, so the private write methods depend on that call order.
	 */
	private String login = null;

	/**
	 * Resolved relative to data.init/ in the working directory by createBankOperationTypesList.
	 */
	private final String PATH_file_data = "accounting-operation-types.txt";

	@Override
	public String getTables()
	{
		return "jbt_accounting_operation_types";
	}

	@Override
	public String getFiles()
	{
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount()
	{
		// Counts only lines that parse into an item, not raw lines: a header plus ten lines with
		// one rejected gives "9".
		List<BankOperationType> items = createBankOperationTypesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_accounting_operation_types");
		int record_cnt = -1;

		try
		{
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();

			String sql = String.format(COUNT_types, table_name);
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
			// On SQL failure this returns Java null, but it returns the text "null" when the count
			// query yields no row.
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

	private BankOperationType createBankOperationType(String line)
	{
		BankOperationType item = null;

		// String.split drops trailing empty fields, so "5|1|2|Fee|7|8||" yields six fields and
		// takes the defaults for active and recipient_id.
		String[] data = line.split("\\|");
		// A line with fewer than six fields gives null and is skipped by the caller.
		if (data.length >= 6)
		{
			try
			{
				// fields: 0 id, 1 idx, 2 type, 3 name, 4 debit, 5 credit,
				// 6 active (0 - inactive), 7 recipient_id

				int id = data[0].trim().length() > 0 ? Integer
						.valueOf(data[0].trim()) : -1;
				// Empty idx or type fields are kept as -1 rather than rejecting the line.
				int idx = data[1].trim().length() > 0 ? Integer
						.valueOf(data[1].trim()) : -1;
				int type = data[2].trim().length() > 0 ? Integer
						.valueOf(data[2].trim()) : -1;
				String name = data[3].trim().length() > 0 ? data[3].trim()
						: null;
				String debit = data[4].trim().length() > 0 ? data[4].trim()
						: null;
				String credit = data[5].trim().length() > 0 ? data[5].trim()
						: null;
				// A missing or empty active field defaults to "0", meaning inactive, and a missing
				// recipient_id defaults to 1.
				String active = data.length > 6 && data[6].trim().length() > 0 ? data[6].trim()
						: "0";
				int recipient = data.length > 7 && data[7].trim().length() > 0 ? Integer
						.valueOf(data[7].trim()) : 1;

				// Only id and name are required: a negative id or an empty name leaves item null.
				if (id >= 0 && name != null)
				{
					item = new BankOperationType();
					item.setId(id);
					item.setIdx(idx);
					item.setType(type);
					item.setName(name);
					item.setDebit(debit);
					item.setCredit(credit);
					item.setRecipient(recipient);
					// Any value other than "0" counts as active, so "1" and "yes" both give true.
					item.setActive(active.equalsIgnoreCase("0") != true);
				}
			}
			catch (Exception e)
			{
				// A non-numeric number field throws NumberFormatException, which is printed
				// together with the offending line; the method then returns null.
				System.out.println(e.getMessage());
				System.out.println("\t" + line);
			}
		}
		return item;
	}

	public List<BankOperationType> createBankOperationTypesList()
	{
		List<BankOperationType> items = new ArrayList<BankOperationType>();

		// If the file does not exist, an empty list is returned, and dataInitialize then changes
		// nothing.
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists())
		{
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0)
			{
				// first line is a header
				for (int i = 1; i < lines.size(); i++)
				{
					BankOperationType item = createBankOperationType(lines
							.get(i));
					// Rejected lines are dropped silently here; the only trace is the message
					// printed by createBankOperationType.
					if (item != null)
					{
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	private boolean insertBankOperationType(Connection connection,
			BankOperationType item, String tableName)
	{
		boolean result = false;

		try
		{
			// The boolean is stored as 1 or 0 in the active column.
			int active = item.isActive() == true ? 1 : 0;

			String sql = String.format(INSERT_type, tableName);

			Date date_create = new Date();
			// The timestamp is taken for each row at the moment it is written, not once for the
			// whole batch.
			Timestamp tm = new Timestamp(date_create.getTime());

			PreparedStatement pstmt = connection.prepareStatement(sql);
			try
			{
				// Binding follows the INSERT_type column list, where recipient_id is fifth even
				// though the file carries it last.
				pstmt.setInt(1, item.getId());
				pstmt.setInt(2, item.getIdx());
				pstmt.setInt(3, item.getType());
				pstmt.setString(4, item.getName());
				pstmt.setInt(5, item.getRecipient());
				pstmt.setString(6, item.getDebit());
				pstmt.setString(7, item.getCredit());
				pstmt.setInt(8, active);
				pstmt.setString(9, login);
				pstmt.setTimestamp(10, tm);

				pstmt.executeUpdate();
			}
			finally
			{
				// The statement is closed even when executeUpdate throws; the SQLException still
				// reaches the outer catch and becomes false.
				pstmt.close();
			}
			result = true;
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}

	private boolean updateBankOperationType(Connection connection,
			BankOperationType item, String tableName)
	{
		boolean result = false;

		try
		{
			int active = item.isActive() == true ? 1 : 0;

			String sql = String.format(UPDATE_type, tableName);

			Date date_update = new Date();
			Timestamp tm = new Timestamp(date_update.getTime());

			PreparedStatement pstmt = connection.prepareStatement(sql);
			try
			{
				pstmt.setInt(1, item.getIdx());
				pstmt.setInt(2, item.getType());
				pstmt.setString(3, item.getName());
				pstmt.setInt(4, item.getRecipient());
				pstmt.setString(5, item.getDebit());
				pstmt.setString(6, item.getCredit());
				pstmt.setInt(7, active);
				pstmt.setString(8, login);
				pstmt.setTimestamp(9, tm);
				// The id is bound last because it is the WHERE key.
				pstmt.setInt(10, item.getId());

				pstmt.executeUpdate();
			}
			finally
			{
				pstmt.close();
			}
			result = true;
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}

	private List<Integer> readIDS(Connection connection, String tableName)
	{
		List<Integer> ids = new ArrayList<Integer>();

		try
		{
			String sql = String.format(SELECT_IDS, tableName);

			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);

			while (rset.next())
			{
				// Ids arrive in ascending order because of the order by in SELECT_IDS.
				ids.add(new Integer(rset.getInt("id")));
			}

			rset.close();
			stmt.close();
		}
		catch (SQLException e)
		{
			// On failure the ids read so far are returned, possibly none, after the error is
			// logged.
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return ids;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		String result = null;

		List<BankOperationType> items = createBankOperationTypesList();

		IDAO dao = connect.getDAO();
		login = dao.getConnect().getLogin();

		Connection connection = dao.getConnection();
		boolean commit = true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try
		{
			if (items.size() > 0)
			{
				String table_name = getTableName(connect,
						"jbt_accounting_operation_types");

				// The caller's auto-commit setting is saved here so finally can restore it;
				// turning auto-commit off makes all inserts, updates and deletes one transaction.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);

				// Each matched id is removed from this list, so whatever remains afterwards is the
				// set of rows that have no line in the file.
				List<Integer> ids = readIDS(connection, table_name);

				for (int i = 0; i < items.size(); i++)
				{
					BankOperationType item = items.get(i);

					int idx = -1;
					for (int j = 0; j < ids.size(); j++)
					{
						if (ids.get(j) == item.getId())
						{
							idx = j;
							break;
						}
					}
					if (idx >= 0)
					{
						boolean success = updateBankOperationType(connection,
								item, table_name);
						if (success == false)
						{
							// A failed write aborts the whole run: the catch below rolls back
							// every change made so far.
							throw new SQLException("Error at row = " + i);
						}
						ids.remove(idx);
						updated++;
					}
					else
					{
						boolean success = insertBankOperationType(connection,
								item, table_name);
						if (success == false)
						{
							throw new SQLException("Error at row = " + i);
						}
						added++;
					}
				}

				// Example: the table holds ids 1, 2 and 5 and the file holds 1, 2 and 4. Ids 1 and
				// 2 are updated, 4 is inserted and 5 is deleted, giving "1/2/1".
				if (ids.size() > 0)
				{
					// delete rest ids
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

				// The result string is "added/updated/deleted"; it stays null when the file gives
				// no items or the transaction fails.
				result = String.valueOf(added) + "/" + String.valueOf(updated)
						+ "/" + String.valueOf(deleted);
			}
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			try
			{
				connection.rollback();
			}
			catch (SQLException ex)
			{
			}
		}
		finally
		{
			try
			{
				// Restores the auto-commit mode that was saved before the transaction.
				connection.setAutoCommit(commit);
			}
			catch (SQLException ex)
			{
			}
		}

		return result;
	}

}
