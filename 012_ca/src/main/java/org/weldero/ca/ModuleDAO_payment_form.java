/*
 * Loads payment-form entries (id, name, note) from a pipe-delimited file under data.init and makes
 * one database table match them within a single transaction. createPaymentFormsList drops the
 * file's first line and parses the others with createPaymentForm, keeping only entries that have a
 * positive id and a non-empty name. dataInitialize compares the parsed ids with the ids read from
 * the table. Matching ids are updated, unmatched file entries are inserted, and table ids left
 * unmatched are deleted. getFileLinesCount and getTableRecordsCount return the parsed count and
 * the table's row count as text.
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

import org.weldero.ca.shared.PaymentForm;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_payment_form extends ModuleDAO_base
{
	/**
	 * The table name replaces %s via String.format, and the placeholders are bound as id, name and
	 * note.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	/**
	 * The id placeholder is last here, so updatePaymentForm binds name first, note second and id
	 * third.
	 */
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
	private final String PATH_file_data = "list-payment-form.txt";
	
	@Override
	public String getTables()
	{
		return "jbt_payment_form";
	}

	@Override
	public String getFiles()
	{
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount()
	{
		List<PaymentForm> items = createPaymentFormsList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_payment_form");
		// If the count query yields no row this stays -1 and the text "null" is returned; an
		// SQLException returns a genuine null.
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

	private PaymentForm createPaymentForm(String line)
	{
		PaymentForm item = null;
		final String DELIMITER = "\\|";

		// The delimiter is a regex, hence the escaped pipe. "2 | Cash" produces two fields, so the
		// note is null and the item keeps id 2 and name "Cash".
		String[] data = line.split(DELIMITER);

		if (data != null && data.length >= 2)
		{
			// A blank id becomes -1 and is rejected, while text that is not a number makes
			// Integer.valueOf throw NumberFormatException to the caller.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = data.length > 2 ? (data[2].trim().length() > 0 ? data[2].trim() : null) : null;

			if (id > 0 && name != null && name.length() > 0)
			{
				item = new PaymentForm();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}

		return item;
	}

	public List<PaymentForm> createPaymentFormsList()
	{
		List<PaymentForm> items = new ArrayList<PaymentForm>();

		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if (file.exists())
		{
			List<String> lines = readFileContent(file);

			// Starting from index 1 treats the file's first line as a non-data line that is never
			// parsed.
			if (lines != null && lines.size() > 0)
				for (int i = 1; i < lines.size(); i++)
				{
					PaymentForm item = createPaymentForm(lines.get(i));
					if (item != null)
					{
						items.add(item);
					}
				}
		}

		return items;
	}

	private boolean insertPaymentForm(Connection connection, PaymentForm item, String tableName)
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

	private boolean updatePaymentForm(Connection connection, PaymentForm item, String tableName)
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

		List<PaymentForm> items = createPaymentFormsList();

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Left at true if the list is empty, so the finally block then switches auto-commit on.
		boolean commit = true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try
		{
			if (items.size() > 0)
			{
				String table_name = getTableName(connect, "jbt_payment_form");

				try
				{
					// start transaction block
					commit = connection.getAutoCommit();
					connection.setAutoCommit(false);

					// Every id matched by an update is taken out of this list, so after the loop
					// it holds only ids that are absent from the file.
					List<Integer> ids = readIds(connection, table_name);

					for (int i = 0; i < items.size(); i++)
					{
						PaymentForm item = items.get(i);

						int idx = -1;
						for (int j = 0; j < ids.size(); j++)
							if (ids.get(j) == item.getId())
							{
								idx = j;
								break;
							}

						if (idx >= 0)
						{
							if (updatePaymentForm(connection, item, table_name))
							{
								// After removal, a repeated id further down the file no longer
								// matches and is sent to insert.
								ids.remove(idx);
								updated++;
							} else
								throw new SQLException("Error at row = " + i);
						} else if (insertPaymentForm(connection, item, table_name))
						{
							added++;
						} else
							throw new SQLException("Error at row = " + i);
					}

					// Example: table ids 1, 2, 5 and file ids 1, 2, 3 produce updates of 1 and 2,
					// an insert of 3 and a delete of 5, so the result is "1/2/1". A delete that
					// fails is only logged and the commit still happens.
					if (ids.size() > 0)
					{
						for (int i = ids.size() - 1; i >= 0; i--)
							if (!deleteRecord(connection, ids.get(i), table_name))
								System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
							else
								deleted++;
					}

					// Reached only if all updates and inserts succeeded; any single failure throws
					// and leads to the rollback below.
					connection.commit();

					// added/updated/deleted
					result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);

				} catch (SQLException e)
				{
					// The result stays null after a rollback, just as it does when the file yields
					// no items.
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
				// Sets auto-commit back to the value it had before the transaction block.
				connection.setAutoCommit(commit);
			} catch (SQLException e1)
			{
			}
		}

		return result;
	}

}
