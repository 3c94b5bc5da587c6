/*
 * Reads order-state rows (id, name, note) from a pipe-delimited text file under data.init and
 * brings one database table into line with them inside a single transaction. createOrderStatesList
 * skips the file's first line and parses each remaining line through createOrderState, dropping
 * any line without a positive id and a non-empty name. dataInitialize takes that list and reads
 * the ids already in the table. It then updates rows whose id matches, inserts the rest, and
 * deletes table ids that no file line matched. getFileLinesCount and getTableRecordsCount report
 * the parsed item count and the table's row count as strings.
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

import org.weldero.ca.shared.OrderState;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_order_states extends ModuleDAO_base
{
	/**
	 * String.format fills %s with the table name, and insertOrderState binds the three
	 * placeholders as id, name and note in that order.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	/**
	 * Parameters are bound as name, note and then id, so the id placeholder comes third.
	 */
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
	private final String PATH_file_data = "list-order-states.txt";
	
	@Override
	public String getTables()
	{
		return "jbt_order_states";
	}

	@Override
	public String getFiles()
	{
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount()
	{
		List<OrderState> items = createOrderStatesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_order_states");
		// -1 means no row was read, which makes the method return the text "null"; an SQLException
		// instead returns an actual null.
		int record_cnt = -1;

		try
		{
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();

			String sql = String.format("select count(id) from %s", table_name);
			Statement stmt = connection.createStatement();
			try
			{
				ResultSet rset = stmt.executeQuery(sql);

				if (rset.next())
					record_cnt = rset.getInt(1);

				rset.close();
			} finally
			{
				stmt.close();
			}

		} catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}

		if (record_cnt >= 0)
			return String.valueOf(record_cnt);
		else
			return "null";
	}

	private OrderState createOrderState(String line)
	{
		OrderState item = null;
		final String DELIMITER = "\\|";

		// The pipe is escaped because split takes a regular expression. "3 | Paid | by card" gives
		// id 3, name "Paid" and note "by card". Split drops trailing empty fields, so "3|Paid|"
		// yields a null note.
		String[] data = line.split(DELIMITER);

		if (data != null && data.length >= 2)
		{
			// A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not
			// caught here. An empty id becomes -1 and the line is rejected below.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = data.length > 2 ? (data[2].trim().length() > 0 ? data[2].trim() : null) : null;

			if (id > 0 && name != null && name.length() > 0)
			{
				item = new OrderState();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}

		return item;
	}

	public List<OrderState> createOrderStatesList()
	{
		List<OrderState> items = new ArrayList<OrderState>();

		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if (file.exists())
		{
			List<String> lines = readFileContent(file);

			// Index 0 is skipped, so the file's first line is never parsed as data.
			if (lines != null && lines.size() > 0)
				for (int i = 1; i < lines.size(); i++)
				{
					OrderState item = createOrderState(lines.get(i));
					if (item != null)
					{
						items.add(item);
					}
				}
		}

		return items;
	}

	private boolean insertOrderState(Connection connection, OrderState item, String tableName)
	{
		boolean result = false;

		try
		{
			String sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			try
			{
				pstmt.setInt(1, item.getId());
				pstmt.setString(2, item.getName());
				pstmt.setString(3, item.getNote());

				pstmt.executeUpdate();
			} finally
			{
				pstmt.close();
			}

			result = true;

		} catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		return result;
	}

	private boolean updateOrderState(Connection connection, OrderState item, String tableName)
	{
		boolean result = false;

		try
		{
			String sql = String.format(UPDATE_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			try
			{
				pstmt.setString(1, item.getName());
				pstmt.setString(2, item.getNote());
				pstmt.setInt(3, item.getId());

				pstmt.executeUpdate();
			} finally
			{
				pstmt.close();
			}

			result = true;

		} catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		return result;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		String result = null;

		List<OrderState> items = createOrderStatesList();

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Starts as true so that, when the list is empty, the finally block still calls
		// setAutoCommit(true).
		boolean commit = true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try
		{
			if (items.size() > 0)
			{
				String table_name = getTableName(connect, "jbt_order_states");

				try
				{
					// start transaction block
					commit = connection.getAutoCommit();
					connection.setAutoCommit(false);

					// Each id matched by a file item is removed after its update, so the ids left
					// at the end are those with no line in the file.
					List<Integer> ids = readIds(connection, table_name);

					for (int i = 0; i < items.size(); i++)
					{
						OrderState item = items.get(i);

						int idx = -1;
						// A linear search runs for every item, so the work grows with file lines
						// times table rows.
						for (int j = 0; j < ids.size(); j++)
							if (ids.get(j) == item.getId())
							{
								idx = j;
								break;
							}

						if (idx >= 0)
						{
							if (updateOrderState(connection, item, table_name))
							{
								// Because the id is removed here, a second file line with the same
								// id finds no match and goes to insert.
								ids.remove(idx);
								updated++;
							} else
								throw new SQLException("Error at row = " + i);
						} else if (insertOrderState(connection, item, table_name))
						{
							added++;
						} else
							throw new SQLException("Error at row = " + i);
					}

					// Example: table ids 1, 2, 5 and file ids 1, 2, 3 give two updates, one insert
					// of 3 and a delete of 5, so the result is "1/2/1". A failed delete is only
					// logged and does not stop the commit.
					if (ids.size() > 0)
					{
						for (int i = ids.size() - 1; i >= 0; i--)
							if (!deleteRecord(connection, ids.get(i), table_name))
								System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
							else
								deleted++;
					}

					// This is reached only if every update and insert succeeded, because any
					// failure throws and is rolled back below.
					connection.commit();

					// added/updated/deleted
					result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);

				} catch (SQLException e)
				{
					// After a rollback the result stays null, the same as for an empty file.
					System.err.println("ExceptionSQL : " + e.getMessage());
					try
					{
						connection.rollback();
					} catch (SQLException e1)
					{
					}
				}
			}

		} finally
		{
			try
			{
				// Puts back the auto-commit mode that was read before the transaction started.
				connection.setAutoCommit(commit);
			} catch (SQLException e1)
			{
			}
		}

		return result;
	}

}
