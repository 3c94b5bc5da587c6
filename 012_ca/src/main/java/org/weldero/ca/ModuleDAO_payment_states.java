/*
 * Synchronises the payment-state table with a pipe-delimited text file in the data.init directory.
 * createPaymentStatesList parses the file into PaymentState objects. dataInitialize then compares
 * them with the ids already in the table: matching ids are updated, new ids are inserted and ids
 * absent from the file are deleted, all inside one transaction. getFileLinesCount and
 * getTableRecordsCount report the two sides of that comparison as strings.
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

import org.weldero.ca.shared.PaymentState;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_payment_states extends ModuleDAO_base {
		
		/**
		 * Both templates get the resolved table name through String.format before binding; the
		 * update binds id last, as the third parameter, while the insert binds it first.
		 */
		private final String INSERT_record = "INSERT INTO %s (id, name, note) VALUES(?, ?, ?)";
		private final String UPDATE_record = "UPDATE %s set name = ?, note = ? where id = ?";
		/**
		 * Bare file name: getFiles reports it as is, while createPaymentStatesList prefixes it
		 * with data.init/ to form the path it reads.
		 */
		private final String PATH_file_data = "list-payment-states.txt";
		
		@Override
		public String getTables() {
			return "jbt_payment_states";
		}

		@Override
		public String getFiles() {
			return PATH_file_data;
		}

		@Override
		public String getFileLinesCount() {
			// Counts parsed records, not raw lines, so the header line and any rejected line are
			// left out.
			List<PaymentState> items = createPaymentStatesList();
			return String.valueOf(items.size());
		}

		@Override
		public String getTableRecordsCount(Connect connect) {
			String table_name = getTableName(connect, "jbt_payment_states");
			int record_cnt = -1;
			try {
				IDAO dao = connect.getDAO();
				Connection connection = dao.getConnection();
				String sql = String.format("select count(id) from %s", table_name);
				try (Statement stmt = connection.createStatement();
						ResultSet rset = stmt.executeQuery(sql)) {
					if (rset.next()) {
						record_cnt = rset.getInt(1);
					}
				}
			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				return null;
			}
			// A query that returns no row leaves record_cnt at -1 and yields the string "null",
			// whereas an SQL error returns a real null.
			return (record_cnt >= 0) ? String.valueOf(record_cnt) : "null";
		}

		private PaymentState createPaymentState(String line) {
			PaymentState item = null;
			// split drops trailing empty strings, so "3|Paid|" gives two parts and a null note,
			// while "|Paid" gives id -1 and is rejected below.
			String[] data = line.split("\\|");
			if (data.length >= 2) {
				int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()) : -1;
				String name = (data[1].trim().length() > 0) ? data[1].trim() : null;
				String note = (data.length > 2) ? ((data[2].trim().length() > 0) ? data[2].trim() : null) : null;
				// Only lines with a positive id and a non-empty name become records; any other
				// line returns null and is skipped by the caller.
				if ((id > 0) && (name != null) && (name.length() > 0)) {
					item = new PaymentState();
					item.setId(id);
					item.setName(name);
					item.setNote(note);
				}
			}
			return item;
		}

		public List<PaymentState> createPaymentStatesList() {
			List<PaymentState> items = new ArrayList<PaymentState>();
			String path = "data.init/" + PATH_file_data;
			File file = new File(path);
			if (file.exists()) {
				List<String> lines = readFileContent(file);
				// The loop starts at index 1, so the first line of the file is always treated as a
				// header and ignored.
				if ((lines != null) && (lines.size() > 0))
					for (int i = 1; i < lines.size(); i++) {
						PaymentState item = createPaymentState(lines.get(i));
						if (item != null)
							items.add(item);
					}
			}
			return items;
		}

		private boolean insertPaymentState(Connection connection, PaymentState item, String tableName) {
			boolean result = false;
			try {
				String sql = String.format(INSERT_record, tableName);
				try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
					pstmt.setInt(1, item.getId());
					pstmt.setString(2, item.getName());
					pstmt.setString(3, item.getNote());

					pstmt.executeUpdate();
				}
				result = true;

			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				return false;
			}
			return result;
		}

		private boolean updatePaymentState(Connection connection, PaymentState item, String tableName) {
			boolean result = false;
			try {
				String sql = String.format(UPDATE_record, tableName);
				try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
					pstmt.setString(1, item.getName());
					pstmt.setString(2, item.getNote());
					pstmt.setInt(3, item.getId());

					pstmt.executeUpdate();
				}
				result = true;

			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				return false;
			}
			return result;
		}

		@Override
		public String dataInitialize(Connect connect) {
			String result = null;
			List<PaymentState> items = createPaymentStatesList();
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			boolean commit = true;

			int added = 0, updated = 0, deleted = 0;
			try {
				// An empty or missing file leaves the table untouched and the method returns null,
				// because the delete pass only runs inside this branch.
				if (items.size() > 0) {
					String table_name = getTableName(connect, "jbt_payment_states");
					commit = connection.getAutoCommit();
					connection.setAutoCommit(false);
					List<Integer> ids = readIds(connection, table_name);
					for (int i = 0; i < items.size(); i++) {
						PaymentState item = items.get(i);
						int idx = -1;
						for (int j = 0; j < ids.size(); j++) {
							if (ids.get(j) == item.getId()) { idx = j; break; }
						}
						if (idx >= 0) {
							if (updatePaymentState(connection, item, table_name)) {
								// remove(int) removes by position, not by value; after the loop,
								// ids holds only the table ids that did not appear in the file.
								ids.remove(idx); updated++;
							} else throw new SQLException("Error at row = " + i);
						} else {
							if (insertPaymentState(connection, item, table_name)) added++;
							else throw new SQLException("Error at row = " + i);
						}
					}
					if (ids.size() > 0) {
						for (int i = ids.size() - 1; i >= 0; i--) {
							// A failed delete is only logged; it neither aborts nor rolls back the
							// transaction.
							if (!deleteRecord(connection, ids.get(i), table_name))
								System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
								else deleted++;							
						}
					}
					connection.commit();
					// Counts are reported as added/updated/deleted, e.g. "2/5/1" for two inserts,
					// five updates and one delete.
					result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
				}
			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				try {
					// Reached when an insert or update fails; the rollback undoes the earlier
					// changes of this run and result stays null.
					connection.rollback();
				} catch (SQLException e1) { }
			} finally {
				try {
					// Restores the caller's auto-commit setting; commit keeps its initial true if
					// the file was empty and getAutoCommit was never read.
					connection.setAutoCommit(commit);
				} catch (SQLException e1) { }
			}
			return result;
		}

	}// END of class ModuleDAO_payment_states
