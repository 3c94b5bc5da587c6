/*
 * Loads the product catalogue from up to three pipe-delimited files in data.init into the products
 * table. dataInitialize first caches measure rows by label through readMeasures, then parses every
 * file line into a Product whose measure label is resolved to an id from that cache. The products
 * are then merged by id: existing ids are updated, new ids inserted and ids missing from the files
 * deleted, all in one transaction. The measure cache is shared instance state, so readMeasures
 * must run before parsing whenever resolved measure ids matter.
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

import org.weldero.ca.shared.Measure;
import org.weldero.ca.shared.Product;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * 
 * Загрузка Номенклатуры products.txt
 * 
 *
 */
public class ModuleDAO_products   extends ModuleDAO_base {
	
	/**
	 * Eight columns bound in the same order as the insert binds them; the update moves id to the
	 * last position, for its where clause.
	 */
	private final String INSERT_record = "INSERT INTO %s (id, pid, name, measure_id, vendor_code, vat_rate, treekey, okpd) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_record = "UPDATE %s set pid=?, name=?, measure_id=?, vendor_code=?, vat_rate=?, treekey=?, okpd=? where id=?";
	
	/**
	 * Cache of measure rows. It is filled by readMeasures and read by getMeasureID, and stays null
	 * until readMeasures has run once.
	 */
	private List<Measure> measures = null;
	/**
	 * Only measure rows matching this filter are cached, so a label belonging to any other row
	 * resolves to -1.
	 */
	private final String SELECT_measures = "select id, pid, name, label from %s where (id < 500) and (bid > 0) ";
	/**
	 * Several file names separated by semicolons; createProductsList splits and trims them and
	 * reads each from data.init/.
	 */
	private final String PATH_files_data = "products.txt; products.000001.txt; products.006700.txt";

	@Override
	public String getTables() {
		return "jbt_products";
	}

	@Override
	public String getFiles() {
		return PATH_files_data;
	}

	/**
	 * Читаем файлы данных и возвращаем список из элементов<br>
	 * Product.
	 * 
	 * @return List<Product> - Список номенклатуры
	 */
	private List<Product> createProductsList() {
		List<Product> items = new ArrayList<Product>();
		// Files are read in the listed order and a missing file is simply passed over, so items
		// from later files follow those of earlier ones.
		String[] files = PATH_files_data.split(";");
		for (int f = 0; f < files.length; f++) {
			String path = "data.init/" + files[f].trim();
			File file = new File(path);
			if (file.exists()) {
				List<String> lines = readFileContent(file);
				// Unlike the other loaders, this loop starts at index 0, so every line is parsed
				// and none is treated as a header.
				for (int i = 0; i < lines.size(); i++) {
					Product item = createProduct(lines.get(i));
					if (item != null) items.add(item);
				}
			}
		}
		return items;
	}
	
	@Override
	public String getFileLinesCount() {
		// createProductsList is called here without readMeasures, so measure ids on these items
		// may be -1 or left over from an earlier load; only the count is used.
		List<Product> accounts = createProductsList();
		return String.valueOf(accounts.size());
	}

	/**
	 * Подготовка справочника мер измерений
	 */
	private void readMeasures(Connect connect) {
		// Reuses the list on later calls, so each load starts from a fresh set of measures.
		if (measures == null) 	measures = new ArrayList<Measure>();
		else 					measures.clear();
		String tableMeasures = getTableName(connect, "jbt_measures");
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format(SELECT_measures, tableMeasures);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			while (rset.next()) {
				Measure measure = new Measure();
				measure.setId(rset.getInt("id"));
				measure.setPid(rset.getInt("pid"));
				measure.setName(rset.getString("name"));
				measure.setLabel(rset.getString("label"));
				measures.add(measure);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e){
			// If the query fails part way, the rows read so far stay in the cache and the error is
			// only logged.
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
	}

	/**
	 * Берем id позиции справочника мер из кэша, или в противном случае - минус единицу
	 * 
	 * @param measure - метка единицы измерения
	 * @return id позиции справочника мер
	 */
	private int getMeasureID(String measure) {
		int id = -1;
		if ((measures != null) && (measures.size() > 0)) {
			for (int i = 0; i < measures.size(); i++) {
				// Labels match case-insensitively and the first match wins, so "KG" finds a row
				// labelled "kg".
				if ((measures.get(i).getLabel() != null) && (measures.get(i).getLabel().equalsIgnoreCase(measure))) {
					id = measures.get(i).getId();
					break;
				}
			}
		}
		// Stays -1 when the cache is empty or no label matches.
		return id;
	}

	private Product createProduct(String line) {
		Product item = null;
		String[] data = line.split("\\|");
		// A line needs eight parts; because split drops trailing empty strings, a line whose last
		// field is blank yields fewer than eight parts and is skipped.
		if (data.length >= 8) {
			try {
				// A blank id or pid becomes 0, which still passes the id >= 0 check below.
				int id = (data[0].trim().length() > 0) ? Integer.valueOf(data[0].trim()) : 0;
				int pid = (data[1].trim().length() > 0) ? Integer.valueOf(data[1].trim()) : 0;
				String name = (data[2].trim().length() > 0) ? data[2].trim() : null;
				int vendor_code = (data[3].trim().length() > 0) ? Integer.valueOf(data[3].trim()) : 0;
				String measure = (data[4].trim().length() > 0) ? data[4].trim() : null;
				String vat_rate = (data[5].trim().length() > 0) ? data[5].trim() : null;
				String treekey = (data[6].trim().length() > 0) ? data[6].trim() : null;
				String okpd = (data[7].trim().length() > 0) ? data[7].trim() : null;
				if ((id >= 0) && (pid >= 0) && (name.length() > 0)) {
					item = new Product();
					item.setId(id);
					item.setPid(pid);
					item.setName(name);
					item.setVendor_code(vendor_code);
					item.setVat_rate(vat_rate);
					item.setTreekey(treekey);
					item.setOkpd(okpd);
					// With a blank measure field, setMeasure_id is never called; an unknown label
					// stores -1.
					if (measure != null) item.setMeasure_id(getMeasureID(measure));
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
		return item;
	}

	private boolean insertProduct(Connection connection, Product item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(INSERT_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getPid());
			pstmt.setString(3, item.getName());
			pstmt.setInt(4, item.getMeasure_id());
			pstmt.setInt(5, item.getVendor_code());
			pstmt.setString(6, item.getVat_rate());
			pstmt.setString(7, item.getTreekey());
			pstmt.setString(8, item.getOkpd());

			pstmt.executeUpdate();
			pstmt.close();
			result = true;

		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
		return result;
	}

	private boolean updateProduct(Connection connection, Product item, String tableName) {
		boolean result = false;
		try {
			String sql = String.format(UPDATE_record, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getPid());
			pstmt.setString(2, item.getName());
			pstmt.setInt(3, item.getMeasure_id());
			pstmt.setInt(4, item.getVendor_code());
			pstmt.setString(5, item.getVat_rate());
			pstmt.setString(6, item.getTreekey());
			pstmt.setString(7, item.getOkpd());
			pstmt.setInt(8, item.getId());

			pstmt.executeUpdate();
			pstmt.close();
			result = true;

		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}
		return result;
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		String table_name = getTableName(connect, "jbt_products");
		int record_cnt = -1;
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			String sql = String.format("select count(id) from %s", table_name);
			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			if (rset.next()) {
				record_cnt = rset.getInt(1);
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.err.println("ExceptionSQL : " + e.getMessage());
			return null;
		}
		// Unlike the other loaders, this one returns a real null rather than the string "null"
		// when no count is read.
		return (record_cnt >= 0) ? String.valueOf(record_cnt) : null;
	}

	@Override
	public String dataInitialize(Connect connect) {
		String result = null;
		String table_name = getTableName(connect, "jbt_products");
		// The measure cache must be filled before createProductsList, because createProduct
		// resolves measure labels through it.
		readMeasures(connect);
		List<Product> items = createProductsList();
		// With no parsed products, no connection is touched and the method returns null.
		if (items != null && items.size() > 0) {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			boolean commit = true;

			int added = 0, updated = 0, deleted = 0;
			try {
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// Ids left in this list after the merge loop are the rows to delete.
				List<Integer> ids = readIds(connection, table_name);
				for (int i = 0; i < items.size(); i++) {
					Product item = items.get(i);
					int idx = -1;
					for (int j = 0; j < ids.size(); j++) {
						if (ids.get(j) == item.getId()) {
							idx = j;
							break;
						}
					}
					if (idx >= 0) {
						if (updateProduct(connection, item, table_name)) {
							// Removes by index, so the remaining ids are exactly the table rows
							// the files no longer contain.
							ids.remove(idx);
							updated++;
						} else
							throw new SQLException("Error at row = " + i);
					} else {
						if (insertProduct(connection, item, table_name))
							added++;
						else
							throw new SQLException("Error at row = " + i);
					}
				}
				if (ids.size() > 0) {
					for (int i = ids.size() - 1; i >= 0; i--) {
						// A failed delete is only logged and the transaction still commits.
						if (!deleteRecord(connection, ids.get(i), table_name))
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", ids.get(i)));
						else
							deleted++;
					}
				}
				connection.commit();
				// Result format is added/updated/deleted, e.g. "10/250/3".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			} catch (SQLException e) {
				System.err.println("ExceptionSQL : " + e.getMessage());
				try {
					// Reached when an insert or update fails; the rollback discards the whole load
					// and result stays null.
					connection.rollback();
				} catch (SQLException e1) {
				}
			} finally {
				try {
					// Restores the auto-commit mode saved before the transaction.
					connection.setAutoCommit(commit);
				} catch (SQLException e1) {
				}
			}
		}
		return result;
	}

} // END of class ModuleDAO_products
