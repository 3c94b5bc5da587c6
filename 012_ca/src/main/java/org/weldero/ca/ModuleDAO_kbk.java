/*
 * Reloads a budget classification code table from data.init/list-kbk.txt by replacing its contents
 * rather than matching ids. Lines after the header are parsed into BudgetClassificationCode
 * objects. In one transaction, every row with id >= 0 is deleted and each parsed item is inserted
 * with the connection's login and the current time. Any insert failure rolls back the whole run,
 * deletion included, so the table keeps its previous rows. dataInitialize sets the login field
 * before the insert helper reads it.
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

import org.weldero.ca.shared.BudgetClassificationCode;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_kbk extends ModuleDAO_base {
	private final String					INSERT_kbk	= "insert into %s (id, pid, code, account, descr, active, user_create, date_create) values (?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Rows with a negative id fall outside this condition and survive a reload.
	 */
	private final String					DELETE_all	= "delete from %s where id >= 0";
	private final String					COUNT_kbk	= "select count(id) from %s";
	
	private String							login = null;
	private final String					PATH_file_data = "list-kbk.txt";

	public ModuleDAO_kbk() {
		super();
	}

	@Override
	public String getTables() {
		return "jbt_kbk";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}
	
	@Override
	public String getFileLinesCount() {
		List<BudgetClassificationCode> items = createBudgetClassificationCodesList();
		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_kbk");
		int record_cnt = -1;
		// Declared outside the try so the finally block can close it when the query throws.
		Statement stmt = null;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format(COUNT_kbk, table_name);
			stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			} 
			rset.close();
			stmt.close();
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		finally {
			if (stmt != null)
				try { stmt.close(); } catch (SQLException e) {}
		}

		if (record_cnt >= 0)
			return String.valueOf(record_cnt);
		// The literal string "null" means the query returned no row; a SQL error returns a real
		// null.
		return "null";
	}
	
	private BudgetClassificationCode createBudgetClassificationCode(String line) {
		BudgetClassificationCode item = null;
		String[] data = line.split("\\|");
		// Six fields are required, in the order id, pid, code, account, active, descr. For example
		// "12|3|100|40101|1|Taxes" yields id 12, pid 3 and active true. split drops trailing empty
		// fields, so "12|3|100|40101|1|" has five fields and is rejected.
		if (data.length >= 6) {
			try {
				int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()).intValue() : -1;
				int pid = (data[1].trim().length() > 0) ? Integer.valueOf(data[1].trim()).intValue() : -1;
				String code = (data[2].trim().length() > 0) ? data[2].trim() : null;
				String account = (data[3].trim().length() > 0) ? data[3].trim() : null;
				// Only the exact text 1 makes a code active; an empty field or any other value,
				// such as "true", gives false.
				boolean active = (data[4].trim().length() > 0) ? data[4].trim().equalsIgnoreCase("1") ? true : false : false;
				String descr = (data[5].trim().length() > 0) ? data[5].trim() : null;
				// Both id and pid must be at least 0, so an empty pid (-1) drops the line; number
				// format errors are printed and also yield null.
				if (id >= 0 && pid >= 0 && code != null) {
					item = new BudgetClassificationCode();
					item.setId(id);
					item.setPid(pid);
					item.setCode(code);
					item.setAccount(account);
					item.setActive(active);
					item.setDescr(descr);
				} 
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
				System.out.println("\t" + line);
			}
		}
		return item;
	}
	
	public List<BudgetClassificationCode> createBudgetClassificationCodesList() {
		List<BudgetClassificationCode> items = new ArrayList<BudgetClassificationCode>();
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);
		if (file.exists()) {
			List<String> lines = readFileContent(file);
			if (lines != null && lines.size() > 0) {
				// The first line is skipped as a header.
				for (int i = 1; i < lines.size(); i++) {
					BudgetClassificationCode item = createBudgetClassificationCode(lines.get(i));
					if (item != null)
						items.add(item);
				}
			}
		}
		
		return items;
	}
	
	private boolean insertBudgetClassificationCode(Connection connection, BudgetClassificationCode item, String tableName) {
		boolean result = false;
		PreparedStatement pstmt = null;
		try {
			int active = (item.isActive()) ? 1 : 0;
			String sql = String.format(INSERT_kbk, tableName);
			
			Date date_create = new Date();
			Timestamp tm = new Timestamp(date_create.getTime());

			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getPid());
			pstmt.setString(3, item.getCode());
			pstmt.setString(4, item.getAccount());
			pstmt.setString(5, item.getDescr());
			pstmt.setInt(6, active);
			pstmt.setString(7, login);
			pstmt.setTimestamp(8, tm);
			pstmt.executeUpdate();

			result = true;
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			result = false;
		}
		finally {
			if (pstmt != null)
				try { pstmt.close(); } catch (SQLException e) {}
		}
		return result;
	}
	
	private void deleteAllRecords(Connection connection, String tableName) {
		try {
			String sql = String.format(DELETE_all, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			// Errors are only printed, so a failed delete does not stop the inserts that follow.
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		List<BudgetClassificationCode> items = createBudgetClassificationCodesList();
		IDAO dao = connect.getDAO();
		login = dao.getConnect().getLogin();
		Connection connection = dao.getConnection();
		
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		try {
			if (items.size() > 0) {
				String table_name = getTableName(connect, "jbt_kbk");
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// The deletion runs after auto-commit is switched off, so it belongs to the same
				// transaction as the inserts and is undone by a rollback.
				deleteAllRecords(connection, table_name);
				
				for (int i = 0; i < items.size(); i++) {
					BudgetClassificationCode item = items.get(i);
					if (insertBudgetClassificationCode(connection, item, table_name)) {
						added++;
					} else {
						// insert is mandatory
		                throw new SQLException("Error at row = " + i);
					}
				}
				connection.commit();
				// updated and deleted never change here, so the result always reads like "57/0/0".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}
		catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			try {
				connection.rollback(); 
			} catch (SQLException e1) {}
		}
		finally {
			//restore Autocommit state
            try {
				// When the file yields no items, commit keeps its initial true, so the connection
				// is left in auto-commit mode whatever its earlier state.
				connection.setAutoCommit(commit);
			} catch (SQLException e) {}
		}
		
		return result;
	}
}
