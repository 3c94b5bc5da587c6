/*
 * Reads payment-document entries (id, name, note) from a pipe-delimited file under data.init and
 * synchronizes one database table with them in a single transaction. createPaymentDocsList ignores
 * the file's first line and turns each later line into a PaymentDoc through createPaymentDoc,
 * keeping only lines with a positive id and a non-empty name. dataInitialize fetches the table's
 * existing ids and updates matching rows. It then inserts rows for new ids and removes rows whose
 * ids the file no longer lists. getFileLinesCount and getTableRecordsCount give the parsed count
 * and the table's row count as strings.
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

import org.weldero.ca.shared.PaymentDoc;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_payment_doc extends ModuleDAO_base
{
	/**
	 * %s is replaced by the table name, and the placeholders receive id, name and note in that
	 * order.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
	/**
	 * The binding order is name, note, id, which matches the order of these placeholders.
	 */
	private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
	private final String PATH_file_data = "list-payment-doc.txt";
	
	@Override
	public String getTables()
	{
		return "jbt_payment_doc";
	}

	@Override
	public String getFiles()
	{
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount()
	{
		List<PaymentDoc> items = createPaymentDocsList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect)
	{
		String table_name = getTableName(connect, "jbt_payment_doc");
		// Stays -1 if the query returns no row, which leads to the string "null"; a failed query
		// returns a real null instead.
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

	private PaymentDoc createPaymentDoc(String line)
	{
		PaymentDoc item = null;
		final String DELIMITER = "\\|";

		// Split takes a regex, so the pipe must be escaped. "4|Invoice|" splits into two fields
		// because trailing empties are dropped, so the note becomes null.
		String[] data = line.split(DELIMITER);

		if (data != null && data.length >= 2)
		{
			// An empty id maps to -1 and fails the check below, while a non-numeric id throws
			// NumberFormatException out of this method.
			int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
			String name = data[1].trim().length() > 0 ? data[1].trim() : null;
			String note = data.length > 2 ? (data[2].trim().length() > 0 ? data[2].trim() : null) : null;

			if (id > 0 && name != null && name.length() > 0)
			{
				item = new PaymentDoc();
				item.setId(id);
				item.setName(name);
				item.setNote(note);
			}
		}

		return item;
	}

	public List<PaymentDoc> createPaymentDocsList()
	{
		List<PaymentDoc> items = new ArrayList<PaymentDoc>();

		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if (file.exists())
		{
			List<String> lines = readFileContent(file);

			// The loop starts at 1, so the file's first line is always left out.
			if (lines != null && lines.size() > 0)
				for (int i = 1; i < lines.size(); i++)
				{
					PaymentDoc item = createPaymentDoc(lines.get(i));
					if (item != null)
					{
						items.add(item);
					}
				}
		}

		return items;
	}

	private boolean insertPaymentDoc(Connection connection, PaymentDoc item, String tableName)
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

	private boolean updatePaymentDoc(Connection connection, PaymentDoc item, String tableName)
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

		List<PaymentDoc> items = createPaymentDocsList();

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		// Defaults to true, so an empty list still ends with auto-commit switched on in the
		// finally block.
		boolean commit = true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try
		{
			if (items.size() > 0)
			{
				String table_name = getTableName(connect, "jbt_payment_doc");

				try
				{
					// start transaction block
					commit = connection.getAutoCommit();
					connection.setAutoCommit(false);

					// Matched ids are removed from this list as they are updated, so the leftovers
					// are the rows the file no longer lists.
					List<Integer> ids = readIds(connection, table_name);

					for (int i = 0; i < items.size(); i++)
					{
						PaymentDoc item = items.get(i);

						int idx = -1;
						for (int j = 0; j < ids.size(); j++)
							if (ids.get(j) == item.getId())
							{
								idx = j;
								break;
							}

						if (idx >= 0)
						{
							if (updatePaymentDoc(connection, item, table_name))
							{
								// Once removed, the id cannot be matched again, so a duplicate id
								// later in the file takes the insert path.
								ids.remove(idx);
								updated++;
							} else
								throw new SQLException("Error at row = " + i);
						} else if (insertPaymentDoc(connection, item, table_name))
						{
							added++;
						} else
							throw new SQLException("Error at row = " + i);
					}

					// With table ids 1, 2, 5 and file ids 1, 2, 3, the run updates 1 and 2,
					// inserts 3 and deletes 5, giving "1/2/1". Delete failures are printed and
					// counted as nothing, and the transaction still commits.
					if (ids.size() > 0)
					{
						for (int i = ids.size() - 1; i >= 0; i--)
							if (!deleteRecord(connection, ids.get(i), table_name))
								System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
							else
								deleted++;
					}

					// Reached only when no update or insert failed, since each failure throws the
					// SQLException handled below.
					connection.commit();

					// added/updated/deleted
					result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);

				} catch (SQLException e)
				{
					// The rollback leaves the result null, so a failed run and an empty file both
					// return null.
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
				// Restores whatever auto-commit mode the connection had before.
				connection.setAutoCommit(commit);
			} catch (SQLException e1)
			{
			}
		}

		return result;
	}

}
