/*
 * Brings the money order types table in line with data.init/money-orders-types.txt. Each valid
 * line becomes a MoneyOrderType. Within one transaction, rows whose id exists are updated, new ids
 * are inserted, and table rows missing from the file are deleted. No id range is applied here.
 * dataInitialize must store the current login before insertMoneyOrderType and updateMoneyOrderType
 * run, because both write it along with the current time into the audit columns.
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

import org.weldero.ca.shared.MoneyOrderType;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_money_orders_types extends ModuleDAO_base {
	
		/**
		 * Set by dataInitialize from the connection and written as user_create or user_update. The
		 * helpers therefore see whatever login was last stored.
		 */
		private String login = null;

		/**
		 * No id filter is applied, so every table row absent from the file is deleted by
		 * dataInitialize.
		 */
		private final String SELECT_IDS = "select id from %s order by id";
		private final String INSERT_type = "insert into %s (id, idx, name, recipient_id, note, active, user_create, date_create) "
				+ "values (?, ?, ?, ?, ?, ?, ?, ?)";
		private final String UPDATE_type = "update %s set idx=?, name=?, recipient_id=?, note=?, active=?, user_update=?, date_update=? where id=?";
		private final String COUNT_types = "select count(id) from %s";
		
		@Override
		public String getTables() {
			return "jbt_money_orders_types";
		}

		private final String PATH_file_data = "money-orders-types.txt";

		@Override
		public String getFiles() {
			return PATH_file_data;
		}

		@Override
		public String getFileLinesCount() {
			List<MoneyOrderType> items = createMoneyOrderTypesList();
			return String.valueOf(items.size());
		}

		@Override
		public String getTableRecordsCount(Connect connect) {
			String table_name = getTableName(connect, "jbt_money_orders_types");
			int record_cnt = -1;
			try {
				IDAO dao = connect.getDAO();
				Connection connection = dao.getConnection();
				String sql = String.format(COUNT_types, table_name);
				Statement stmt = connection.createStatement();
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
			if (record_cnt >= 0)
				return String.valueOf(record_cnt);
			else
				return "null";
		}

		// Line format: id|idx|name|active|recipient|note
		private MoneyOrderType createMoneyOrderType(String line) {
				MoneyOrderType item = null;
				// Without a limit, split drops trailing empty fields. For example, "3|1|Cash|1||"
				// yields 4 parts and is skipped, while a blank note alone still leaves 5 parts.
				String[] data = line.split("\\|");
				if (data.length >= 5) {
					try {
						int id = data[0].trim().length() > 0 ? Integer.valueOf(data[0].trim()) : -1;
						// Blank fields fall back to defaults: idx 0, active "0", recipient 0, and
						// the text "0" for note.
						int idx = data[1].trim().length() > 0 ? Integer.valueOf(data[1].trim()) : 0;
						String name = data[2].trim().length() > 0 ? data[2].trim() : null;
						String active = data[3].trim().length() > 0 ? data[3].trim() : "0";
						int recipient = data[4].trim().length() > 0 ? Integer.valueOf(data[4].trim()) : 0;
						String note = data.length > 5 && data[5].trim().length() > 0 ? data[5].trim() : "0";
						// Lines with no id or no name produce no item.
						if (id >= 0 && name != null) {
							item = new MoneyOrderType();
							item.setId(id);
							item.setIdx(idx);
							item.setName(name);
							item.setRecipient(recipient);
							item.setNote(note);
							// Only "0" means inactive; any other non-blank text, such as "1" or
							// "yes", means active.
							item.setActive(!active.equalsIgnoreCase("0"));
						}
					}
					catch (Exception e) {
						System.out.println(e.getMessage());
						System.out.println("\t" + line);
					}
				}
				return item;
		}

		public List<MoneyOrderType> createMoneyOrderTypesList() {
			List<MoneyOrderType> items = new ArrayList<MoneyOrderType>();
			String path = "data.init/" + PATH_file_data;
			File file = new File(path);
			if (file.exists()) {
				List<String> lines = readFileContent(file);
				if (lines != null && lines.size() > 0) {
					// the first line is a header
					for (int i = 1; i < lines.size(); i++) {
						MoneyOrderType item = createMoneyOrderType(lines.get(i));
						if (item != null) {
							items.add(item);
						}
					}
				}
			}
			return items;
		}

		private boolean insertMoneyOrderType(Connection connection, MoneyOrderType item, String tableName) {
			boolean result = false;		
			try {
				int active = item.isActive() ? 1 : 0;
				// The creation time is taken at insert, so rows inserted in one run carry slightly
				// different stamps.
				Date date_create = new Date();
				Timestamp tm = new Timestamp(date_create.getTime());
				String sql = String.format(INSERT_type, tableName);
				PreparedStatement pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1, item.getId());
				pstmt.setInt(2, item.getIdx());
				pstmt.setString(3, item.getName());
				pstmt.setInt(4, item.getRecipient());
				pstmt.setString(5, item.getNote());
				pstmt.setInt(6, active);
				pstmt.setString(7, this.login);
				pstmt.setTimestamp(8, tm);

				pstmt.executeUpdate();
				pstmt.close();
				result = true;
			} 
			catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				result = false;
			}
			return result;
		}

		private boolean updateMoneyOrderType(Connection connection, MoneyOrderType item, String tableName) {
				boolean result = false;
				try {
					int active = item.isActive() ? 1 : 0;
					// Only the update columns are written, so user_create and date_create keep
					// their original values.
					String sql = String.format(UPDATE_type, tableName);
					Date date_update = new Date();
					Timestamp tm = new Timestamp(date_update.getTime());
					PreparedStatement pstmt = connection.prepareStatement(sql);
					pstmt.setInt(1, item.getIdx());
					pstmt.setString(2, item.getName());
					pstmt.setInt(3, item.getRecipient());
					pstmt.setString(4, item.getNote());
					pstmt.setInt(5, active);
					pstmt.setString(6, this.login);
					pstmt.setTimestamp(7, tm);
					pstmt.setInt(8, item.getId());
					pstmt.executeUpdate();
					pstmt.close();
					result = true;
				} 
				catch (SQLException e) {
					System.err.println("ExceptionSQL : " + e.getMessage());
					result = false;
				}
				return result;
		}

		private List<Integer> readIDS(Connection connection, String tableName) {
			List<Integer> ids = new ArrayList<Integer>();
			try {
				String sql = String.format(SELECT_IDS, tableName);
				Statement stmt = connection.createStatement();
				ResultSet rset = stmt.executeQuery(sql);
				while (rset.next()) {
					// On failure the partial list is returned, so unmatched items are treated as
					// new and inserted.
					ids.add(new Integer(rset.getInt("id")));
				}
				rset.close();
				stmt.close();
			} 
			catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
			}
			return ids;
		}

		@Override
		public String dataInitialize(Connect connect) {
			String result = null;		
			List<MoneyOrderType> items = createMoneyOrderTypesList();
			IDAO dao = connect.getDAO();
			// Must happen before any insert or update, since those bind this.login.
			this.login = dao.getConnect().getLogin();
			Connection connection = dao.getConnection();

			// null means auto-commit was never read or changed, so the finally block leaves the
			// mode untouched.
			Boolean commit = null;
			try {
				int i, j;
				int idx;
				int added = 0;
				int updated = 0;
				int deleted = 0;
				if (items.size() > 0) {
					String table_name =  getTableName(connect, "jbt_money_orders_types");
					commit = connection.getAutoCommit();
					connection.setAutoCommit(false);
					List<Integer> ids = readIDS(connection, table_name);
					for (i = 0; i < items.size(); i++) {
						MoneyOrderType item = items.get(i);
						idx = -1;
						for (j = 0; j < ids.size(); j++) {
							// The Integer is unboxed for the comparison, so ids are compared by
							// value.
							if (ids.get(j) == item.getId()) {
								idx = j;
								break;
							}
						}
						if (idx >= 0) {
							if (updateMoneyOrderType(connection, item, table_name)) {
								ids.remove(idx);
								updated++;
							}
							else {
								// Throwing sends control to the catch, which rolls back every
								// earlier update and insert of this run.
								throw new SQLException("Error at row = " + i);
							}
						}
						else {			
							if (insertMoneyOrderType(connection, item, table_name)) {
								added++;
							}
							else {
								throw new SQLException("Error at row = " + i);
							}
						}
					}
					//.. Delete non-valid ids
					if (ids.size() > 0) {
						// Deleting from the end removes only the leftover ids. A failed delete is
						// logged but does not stop the commit.
						for (j = ids.size() - 1; j >= 0; j--) {
							if (!deleteRecord(connection, ids.get(j), table_name)) {
								System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(j)));
							}
							else {
								deleted++;
							}
						}
					}
					connection.commit();
					// For example, 2 new lines, 5 matched ids and 1 leftover row give "2/5/1".
					result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
				}
			} 
			catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				try {
					// After a rollback, result stays null.
					connection.rollback();
				} 
				catch (SQLException e1) {
				}
			} 
			finally {
				try {
					if (commit != null)
						connection.setAutoCommit(commit);
				} catch (SQLException e) {
				}
			}
			return result;
		}

}
