/*
 * Loads accounting entries from a pipe-separated init file and synchronizes a table with them,
 * besides reporting the file's usable entry count and the table's row count. createAccountsList
 * parses the file through createAccountingEntry. dataInitialize then updates rows whose id is
 * already in the table, inserts the rest and deletes table ids the file lacks, all in one
 * transaction. Table names pass through getTableName with the base name jbt_accounting_entries.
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

import org.weldero.ca.shared.AccountingEntry;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * Расширение класса инициализации значений в таблице проводок
 * 
 */
public class ModuleDAO_accounting_entries extends ModuleDAO_base {
	/** шаблон запроса для изменения существующей строки в таблице данных */
	private final String UPDATE_record = "UPDATE %s set debit = ?, credit = ?, reason = ?, note = ? where id = ?";
	/** шаблон запроса для вставки новой строки в таблицу данных */
	private final String INSERT_record = "INSERT INTO %s (id, debit, credit, reason, note) VALUES(?, ?, ?, ?, ?)";

	/** имя файла данных */
	private final String PATH_file_data = "accounting-entries.txt";

	@Override
	public String getTables() {
		return "jbt_accounting_entries";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	/**
	 * создание списка элементов таблицы
	 * 
	 * @return список (AccountingEntry)
	 */
	private List<AccountingEntry> createAccountsList() {
		// новый пустой список проводок
		List<AccountingEntry> accounts = new ArrayList<AccountingEntry>();
		// The path is relative to the working directory; a missing file gives an empty list, which
		// makes dataInitialize return null without touching the table.
		String path = "data.init/" + PATH_file_data;
		
		// проверка файла данных
		File file = new File(path);
		// если файл существует - можно продолжать
		if (file.exists()) {
			// читаем файл в список строк
			List<String> lines = readFileContent(file);
			// цикл по списку строк
			for (int i = 2; i < lines.size() ; i++) {
				// создаем проводку из строки файла
				AccountingEntry account = createAccountingEntry(lines.get(i));
				// если результат не пустой - добавляем
				// в список accounts
				if (account != null) {
					accounts.add(account);
				}
			}				
		}
		// Parsing starts at index 2, so the first two lines never become entries; lines that fail
		// to parse are dropped.
		return accounts;
	}
	
	/** строки в файле инициализации для дальнейшей загрузки в БД */
	@Override
	public String getFileLinesCount() {
		List<AccountingEntry> accounts = createAccountsList();
		// Counts only lines that parse into entries, not raw lines.
		return String.valueOf(accounts.size());
	}
	
	private AccountingEntry createAccountingEntry(String line) {
		AccountingEntry item = null;
		// split drops trailing empty strings, so a line ending with an empty note, such as
		// 7|41|60|pay|, yields four parts and is skipped.
		String[] data = line.split("\\|");

		if (data.length >= 5) {
			try {
				// An empty id makes the conditional unbox null into int, which throws and is
				// caught below, so that line yields null; a non-numeric id fails the same way.
				int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : null;
				String debit = data[1].trim().length() > 0 ? data[1].trim() : null;
				String credit = data[2].trim().length() > 0 ? data[2].trim() : null;
				String reason = data[3].trim().length() > 0 ? data[3].trim() : null;
				String note = data[4].trim().length() > 0 ? data[4].trim() : null;
				
				// Example: 7|41|60|pay|memo gives id 7, debit 41, credit 60, reason pay and note
				// memo; an empty reason or note becomes null, but an empty debit or credit rejects
				// the line.
				if (id >= 0 && debit != null && credit != null) {
					item = new AccountingEntry();
					item.setId(id);
					item.setDebit(debit);
					item.setCredit(credit);
					item.setReason(reason);
					item.setNote(note);
				}
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
		}
		return item;
	}

	private boolean insertItem(Connection connection, AccountingEntry record, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(INSERT_record, tableName);
			pstmt = connection.prepareStatement(sql);
	
			pstmt.setInt(1, record.getId());
			pstmt.setString(2, record.getDebit());
			pstmt.setString(3, record.getCredit());
			pstmt.setString(4, record.getReason());
			pstmt.setString(5, record.getNote());

			pstmt.executeUpdate();
			
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		} finally {
			closeQuietly(pstmt);
		}

		return result;
	}
	
	private boolean updateItem(Connection connection, AccountingEntry record, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		try {
			String sql = String.format(UPDATE_record, tableName);
			pstmt = connection.prepareStatement(sql);
			
			// In UPDATE_record the id is the last parameter, after the four data columns.
			pstmt.setString(1, record.getDebit());
			pstmt.setString(2, record.getCredit());
			pstmt.setString(3, record.getReason());
			pstmt.setString(4, record.getNote());
			pstmt.setInt(5, record.getId());
	
			pstmt.executeUpdate();
			
			// Any SQLException leaves the result false, which dataInitialize turns into a
			// rollback.
			result = true;
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		} finally {
			closeQuietly(pstmt);
		}
		
		return result;
	}
	
	/** количество строк в таблице  с учетом суффикса */
	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_accounting_entries");

		int record_cnt = -1;
		Statement stmt = null;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			
			String sql = String.format("select count(id) from %s", table_name);
			stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			// A query failure returns null, while the string "null" is returned when no row comes
			// back.
			return null;
		} finally {
			closeQuietly(stmt);
		}

		return record_cnt >= 0 ? String.valueOf(record_cnt) : "null";
	}

	/** инициализация файла-таблицы проводок файлом-заполнителем */
	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		String table_name = getTableName(connect, "jbt_accounting_entries");

		List<AccountingEntry> items = createAccountsList();
		
		// With no parsed entries nothing is synchronized and null is returned.
		if (items == null || items.size() <= 0) {
			return result;
		}
		
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			// The connection's auto-commit setting is saved here and restored in finally, so the
			// connection is left in its previous mode.
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			
			List<Integer> ids = readIds(connection, table_name);
			for (int i = 0; i < items.size(); i++) {
				AccountingEntry item = items.get(i);
				
				int idx = -1;
				for (int j = 0; j < ids.size(); j++) {
					// Compares the boxed id with an int, which unboxes it, so the match is by
					// value.
					if (ids.get(j) != item.getId()) {
						continue;
					}
					idx = j;
					break;
				}
				
				boolean processed = false;
				if (idx >= 0) {
					processed = updateItem(connection, item, table_name);
					if (!processed) {
						throw new SQLException("Error at row = " + i);
					}
					// Removing the matched id by position leaves in ids only the table rows the
					// file does not contain.
					ids.remove(idx);
					updated++;
				}
				else {
					processed = insertItem(connection, item, table_name);
					if (!processed) {
						throw new SQLException("Error at row = " + i);
					}
					added++;
				}
			}
			
			if (ids.size() > 0) {
				// Failed deletes are only logged and left out of the count; they do not roll back
				// the inserts and updates.
				for (int i = ids.size() - 1; i >= 0; i--) {
					boolean processed = deleteRecord(connection, ids.get(i), table_name);
					if (!processed) {
						System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
					}
					else {
						deleted++;
					}
					
				}
			}
			
			connection.commit();
			
			// The result is added/updated/deleted; file ids 1,2,3 against table ids 2,3,9 give
			// 1/2/1.
			result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				// A failed insert or update rolls back every change from this call, and the method
				// returns null.
				connection.rollback();
			} catch (SQLException ignored) {
			}
		} finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException ignored) {
			}
		}
		
		return result;
	}

}
