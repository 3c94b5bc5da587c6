/*
 * Data access for an admin menu of two levels. Units are top-level entries with an image and an
 * order index, and navs are child entries linked to a unit through pid. Each level has a language
 * table with one title per id and language. Readers load rows and then pick one title per row for
 * the requested language, falling back to LANG_default; readAppSetting can replace that default
 * from the settings table. Writers resolve table names through getTableName, switch the shared
 * connection to manual commit, and commit or roll back the row and its title together. Failures
 * are recorded in exceptionText.
 */
package org.weldero.ca;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO extends CommonDAO {

	/**
	 * Query templates. Each %s receives a table name from getTableName. Values marked with ? are
	 * bound on a PreparedStatement, while %d values are formatted straight into the SQL text.
	 */
	private final String SELECT_units = "select id, image_name, idx from %s order by idx";
	private final String INSERT_unit = "insert into %s (id, idx, image_name) values (?,?,?)";
	private final String UPDATE_unit = "update %s set idx=?, image_name=? where id=?";
	private final String UPDATE_unit_idx = "update %s set idx=? where id=?";
	private final String SELECT_ulangs = "select id, title, lang from %s";
	private final String SELECT_lang = "select title from %s where id=? and lang=?";
	private final String INSERT_lang = "INSERT INTO %s (id, title, lang) VALUES(?, ?, ?)";
	private final String UPDATE_lang = "UPDATE %s set title=? where id=? and lang=?";
	/**
	 * Fetches the navs whose pid equals the formatted unit id. The four flag columns hold 1 or 0,
	 * and position is stored as a column and row pair.
	 */
	private final String SELECT_navs = "select id, subtitle, linkable, help, separator, colNum, rowNum from %s where pid=%d";
	/**
	 * The subquery limits language rows to the navs under one pid, so a single query returns every
	 * title the nav loader needs.
	 */
	private final String SELECT_nlangs = "select id, title, lang from %s where id in (select id from %s where pid = %d) order by id";
	private final String UPDATE_nav_pos = "update %s set rowNum=?, colNum=? where id=?";
	private final String INSERT_nav = "INSERT INTO %s (id, pid, subtitle, linkable, help, separator, colNum, rowNum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_nav = "UPDATE %s set pid=?, subtitle=?, linkable=?, help=?, separator=?, colNum=?, rowNum=? where id=?";
	private final String CHILDREN_COUNT = "select count(*) from %s where pid=%d";
	private final String DELETE_item = "DELETE from %s where id=%d";
	private final String DELETE_help = "delete from %s where menu_id=%d";
	private final String UPDATE_blob = "update %s set image_file=? where id=?";
	/**
	 * Replaces a unit's whole logins array with a PostgreSQL ARRAY literal whose element list
	 * comes from wrapLogins.
	 */
	private final String UPDATE_unit_access = "update %s set logins = ARRAY[%s] where id = %d";

	/**
	 * Column names that the readers pass to ResultSet getters.
	 */
	private final String PARAM_img_name = "image_name";
	private final String PARAM_idx = "idx";
	private final String PARAM_title = "title";
	private final String PARAM_lang = "lang";

	private final String PARAM_subtitle = "subtitle";
	private final String PARAM_linkable = "linkable";
	private final String PARAM_help = "help";
	private final String PARAM_separator = "separator";
	private final String PARAM_colNum = "colNum";
	private final String PARAM_rowNum = "rowNum";
	private final String APOSTROPH = "'";

	/**
	 * Fallback language for title selection, "ru" until readAppSetting finds a stored value. It is
	 * public and shared by every load on this instance.
	 */
	public String LANG_default = "ru";
	/**
	 * Value of the settings row's name column that holds the default language.
	 */
	private final String LANG_DEFAULT = "language_default";
	private final String SELECT_settings = "select id, name, data from %s where name='%s'";
	/**
	 * Object kind passed to IDAO.isObjectExist when checking for a table.
	 */
	private final String DB_OBJECT_TBL = "table";

	public ModuleDAO() {
		super();
	}

	/**
	 * Checks the unit table under its unprefixed name, so the answer does not pass through
	 * getTableName.
	 */
	public boolean areMenuTable_exists(Connect connect) {
		String table_name = "jbt_admin_menu_units";
		return isTable_exists(connect, table_name);
	}

	private boolean isTable_exists(Connect connect, String table_name) {
		IDAO dao = connect.getDAO();
		return dao.isObjectExist(connect, DB_OBJECT_TBL, table_name);
	}

	/**
	 * Changes LANG_default only when the settings table exists and has a language_default row. A
	 * missing table, a missing row or an SQLException leaves the current value in place.
	 */
	public void readAppSetting(Connect connect) {
		String table_name = "jbt_app_settings";
		if(isTable_exists(connect, table_name)) {
			// Existence is tested on the raw name, but the query runs against the name that
			// getTableName returns.
			table_name = getTableName(connect, table_name);
			String sql = String.format(SELECT_settings, table_name, LANG_DEFAULT);
			try {
				IDAO dao = connect.getDAO();
				Connection connection = dao.getConnection();
				Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery(sql);
				if(rs.next()) {
					LANG_default = rs.getString("data");
				}
				st.close();
				rs.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Returns every title row of every nav under pid, in id order. If the query fails, the rows
	 * read so far are returned, and none are returned if it fails at the start. Only id, title and
	 * lang are filled on each MenuNav.
	 */
	private List<MenuNav> loadMenuNavLangs(Connection connection, int pid, String navs, String langs) {
		List<MenuNav> list = new ArrayList<>();
		String sql = String.format(SELECT_nlangs, langs, navs, pid);
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				MenuNav record = new MenuNav();
				record.setId(rs.getInt("id"));
				record.setTitle(rs.getString(PARAM_title));
				record.setLang(rs.getString(PARAM_lang));
				list.add(record);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {
		}
		return list;
	}

	/**
	 * Public entry point that resolves both nav table names and reuses the DAO's connection.
	 */
	public List<MenuNav> loadMenuNavLangs(Connect connect, int pid) {
		String navs = getTableName(connect, "jbt_admin_menu_navs");
		String langs = getTableName(connect, "jbt_admin_menu_navs_lang");
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		return loadMenuNavLangs(connection, pid, navs, langs);
	}

	/**
	 * Returns null when there is no live connection. Otherwise it returns the navs under pid with
	 * their flags and positions, and titles are attached afterwards by a second query. An
	 * SQLException ends the method silently and returns whatever was collected.
	 */
	public List<MenuNav> loadMenuNavs(Connect connect, int pid, String lang) {
		if(connect==null || !connect.isConnected()) return null;
		List<MenuNav> list = new ArrayList<>();

		String navs = getTableName(connect, "jbt_admin_menu_navs");
		String langs = getTableName(connect, "jbt_admin_menu_navs_lang");

		String sql = String.format(SELECT_navs, navs, pid);
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();

			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				MenuNav record = new MenuNav();
				record.setId(rs.getInt("id"));
				// Flags are read as ints, and only the value 1 counts as true.
				record.setSubtitle(rs.getInt(PARAM_subtitle) == 1);
				record.setLinkable(rs.getInt(PARAM_linkable) == 1);
				record.setHelp(rs.getInt(PARAM_help) == 1);
				record.setSeparator(rs.getInt(PARAM_separator) == 1);
				record.setColNum(rs.getInt(PARAM_colNum));
				record.setRowNum(rs.getInt(PARAM_rowNum));
				list.add(record);
			}
			st.close();
			rs.close();
			// The title query is skipped when there are no navs, and titles stay unset when no
			// language rows exist.
			if(list.size()>0) {
				List<MenuNav> lngs = loadMenuNavLangs(connection, pid, navs, langs);
				if(lngs.size()>0) {
					for(int i=0; i<list.size(); i++) {
						MenuNav item = list.get(i);
						// Separators carry no title, and their title field is left untouched.
						if(item.isSeparator()) continue;
						String title = null;
						// Picks the requested language first, then LANG_default, then the first
						// row found. With lang "en", LANG_default "ru" and rows de "A", ru "B", en
						// "C", the title goes A, then B, then C and the loop breaks. Without the
						// en row the result is "B", and with only de and fr rows it stays "A".
						for(int j=0; j<lngs.size(); j++) {
							MenuNav lng = lngs.get(j);
							if(item.getId()==lng.getId()) {
								if(lang.equalsIgnoreCase(lng.getLang())) {
									title = lng.getTitle();
									break;
								}else {
									if(title==null || lng.getLang().equalsIgnoreCase(LANG_default)) {
										title = lng.getTitle();
									}
								}
							}
						}
						item.setTitle(title);
					}
				}
			}
		} catch (SQLException e) {

		}
		return list;
	}


	/**
	 * Upsert of a single title. It inserts when no title row exists for id and lang (a failed
	 * lookup also gives null), and updates otherwise. It returns the insert or update result.
	 */
	private boolean saveMenuTitleLang(Connection connection, String tbl_lang, int id, String title, String lang) {
		boolean result = false;
		//test if exists
		String label = readMenuLangTitle(connection, tbl_lang, id, lang);
		if(label==null) {
			result = addMenuLangTitle(connection, tbl_lang, id, title, lang);
		}else {
			result = updateMenuLangTitle(connection, tbl_lang, id, title, lang);
		}
		return result;
	}

	/**
	 * Inserts a nav and, unless it is a separator, its title, both inside one transaction. On
	 * success the new id is set on the item and the item is returned. After a rollback the method
	 * returns null.
	 */
	public MenuNav addMenuNav(Connect connect, MenuNav item, String lang) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
		String menu_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
		try {
			// The previous auto-commit mode is saved so that finally can restore it on the shared
			// connection.
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			// The new id is max(id) + 1, and coalesce turns an empty table into 0, so the first
			// nav gets id 1. With a current max of 7 the new nav gets 8.
			String sql = String.format("select coalesce(max(id),0) as id from %s", menu_navs);
			int id = getID(connection, sql);
			id = id + 1;
			int subtitle = item.isSubtitle() ? 1 : 0;
			int linkable = item.isLinkable() ? 1 : 0;
			int help = item.isHelp() ? 1 : 0;
			int separator = item.isSeparator() ? 1 : 0;
			sql = String.format(INSERT_nav, menu_navs);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setInt(2, item.getPid());
			pstmt.setInt(3, subtitle);
			pstmt.setInt(4, linkable);
			pstmt.setInt(5, help);
			pstmt.setInt(6, separator);
			pstmt.setInt(7, item.getColNum());
			pstmt.setInt(8, item.getRowNum());
			pstmt.executeUpdate();
			pstmt.close();
			// Separators skip the title write, so they commit with only the nav row.
			boolean isTitled = true;
			if(!item.isSeparator()) {
				isTitled = saveMenuTitleLang(connection, menu_lang, id, item.getTitle(), lang);
			}
			if(isTitled) {
				connection.commit();
				item.setId(id);
			}else {
				// A failed title write is turned into an exception so that the catch block rolls
				// back the nav insert as well.
				throw new SQLException("Adding transaction failed");
			}
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
				// If the rollback itself throws, control falls through and the item is returned
				// with its id unchanged.
				return null;
			} catch (SQLException e1) {
			}
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return item;
	}

	/**
	 * Overwrites every nav column except id and writes the title for lang. When the nav has become
	 * a separator, its language rows are deleted instead. Returns true only after a commit.
	 */
	public boolean updateMenuNav(Connect connect, MenuNav item, String lang) {
		boolean result = false;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
		String menu_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			int subtitle = item.isSubtitle() ? 1 : 0;
			int linkable = item.isLinkable() ? 1 : 0;
			int help = item.isHelp() ? 1 : 0;
			int separator = item.isSeparator() ? 1 : 0;
			// UPDATE_nav puts id last, so bind index 8 is the where clause.
			String sql = String.format(UPDATE_nav, menu_navs);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getPid());
			pstmt.setInt(2, subtitle);
			pstmt.setInt(3, linkable);
			pstmt.setInt(4, help);
			pstmt.setInt(5, separator);
			pstmt.setInt(6, item.getColNum());
			pstmt.setInt(7, item.getRowNum());
			pstmt.setInt(8, item.getId());
			pstmt.executeUpdate();
			pstmt.close();
			boolean isTitled = true;
			if(!item.isSeparator()) {
				isTitled = saveMenuTitleLang(connection, menu_lang, item.getId(), item.getTitle(), lang);
			}else {
				// Separators carry no title, so the existing language rows of this id are removed.
				deleteMenuNavTitle(connect, connection, item, menu_lang);
			}
			if(isTitled) {
				connection.commit();
				result = true;
			}else {
				throw new SQLException("Adding transaction failed");
			}
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
			// The return happens inside catch, and finally still restores auto-commit first.
			return false;
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Deletes every language row of the nav through dao.execSQL and then commits the given
	 * connection. On an SQLException it records the message and rolls back. The boolean that
	 * execSQL returns is not checked here.
	 */
	private void deleteMenuNavTitle(Connect connect, Connection connection, MenuNav record, String menu_navs_lang) {
		IDAO dao = connect.getDAO();
		String sql = "";
		try {
			sql = String.format(DELETE_item, menu_navs_lang, record.getId());
			dao.execSQL(sql);
			connection.commit();
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
		}
	}

	/**
	 * Removes a nav together with its dependent rows in one transaction. It returns true only
	 * after a commit, and on any failure returns false after a rollback.
	 */
	public boolean deleteMenuNav(Connect connect, MenuNav record) {
		boolean result = false;
		boolean commit = true;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
		String menu_navs_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
		String helps = getTableName(connect, "jbt_admin_modules_help");
		String sql = "";
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			// Help rows are keyed by menu_id and are deleted only for navs flagged as help.
			if(record.isHelp()) {
				sql = String.format(DELETE_help, helps, record.getId());
				// execSQL reports failure by returning false. Turning that into an SQLException
				// carrying the DAO's text sends control to the rollback.
				if(!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());
			}
			// Language rows are removed before the nav row itself.
			sql = String.format(DELETE_item, menu_navs_lang, record.getId());
			if(!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());
			sql = String.format(DELETE_item, menu_navs, record.getId());
			if(!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());
			connection.commit();
			result = true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Writes only rowNum and colNum for one nav id, in its own committed transaction. Returns
	 * false after a rollback on failure.
	 */
	public boolean updateMenuNavPos(Connect connect, MenuNav record) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		boolean result = false;
		String navs = getTableName(connect, "jbt_admin_menu_navs");
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			String sql = String.format(UPDATE_nav_pos, navs);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			// UPDATE_nav_pos sets rowNum before colNum, so the bind order is the reverse of the
			// column pair elsewhere.
			pstmt.setInt(1, record.getRowNum());
			pstmt.setInt(2, record.getColNum());
			pstmt.setInt(3, record.getId());
			pstmt.executeUpdate();

			connection.commit();
			result = true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
			return false;
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Returns null when there is no live connection. Otherwise it returns the units in idx order,
	 * each given one title by the same preference as loadMenuNavs: the requested lang, then
	 * LANG_default, then the first row found. The language query reads the whole unit language
	 * table rather than a filtered set.
	 */
	public List<MenuUnit> loadMenuUnits(Connect connect, String lang) {
		if(connect==null || !connect.isConnected()) return null;
		List<MenuUnit> list = new ArrayList<>();

		String units = getTableName(connect, "jbt_admin_menu_units");
		String tbl_lang = getTableName(connect, "jbt_admin_menu_units_lang");

		String sql = String.format(SELECT_units, units);
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();

			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				MenuUnit record = new MenuUnit();
				record.setId(rs.getInt("id"));
				record.setImage_name(rs.getString(PARAM_img_name));
				record.setIdx(rs.getInt(PARAM_idx));
				list.add(record);
			}
			st.close();
			rs.close();
			if(list.size()>0) {
				// Loaded only when at least one unit exists. With no language rows at all, every
				// title stays unset.
				List<MenuUnit> langs = readMenuUnitTitles(connection, tbl_lang);
				if(langs.size()>0) {
					for(int i=0; i<list.size(); i++) {
						MenuUnit item = list.get(i);
						String title = null;
						for(int j=0; j<langs.size(); j++) {
							MenuUnit lng = langs.get(j);
							if(item.getId()==lng.getId()) {
								if(lang.equalsIgnoreCase(lng.getLang())) {
									title = lng.getTitle();
									break;
								}else {
									if(title==null || lng.getLang().equalsIgnoreCase(LANG_default)) {
										title = lng.getTitle();
									}
								}
							}
						}
						item.setTitle(title);
					}
				}
			}
		} catch (SQLException e) {

		}
		return list;
	}

	/**
	 * Public form of the title reader over the DAO's connection. It returns one MenuUnit per
	 * language row, holding only id, title and lang.
	 */
	public List<MenuUnit> readMenuUnitTitles(Connect connect) {
		String tbl_lang = getTableName(connect, "jbt_admin_menu_units_lang");
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();

		return readMenuUnitTitles(connection, tbl_lang);
	}

	/**
	 * Returns the rows read before any SQLException, which is an empty list if the query fails at
	 * once.
	 */
	private List<MenuUnit> readMenuUnitTitles(Connection connection, String tableName) {
		List<MenuUnit> list = new ArrayList<>();
		String sql = String.format(SELECT_ulangs, tableName);
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while(rs.next()) {
				MenuUnit item = new MenuUnit();
				item.setId(rs.getInt("id"));
				item.setTitle(rs.getString(PARAM_title));
				item.setLang(rs.getString(PARAM_lang));
				list.add(item);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {
		}
		return list;
	}

	/**
	 * Returns null both when no row matches id and lang and when the query fails.
	 * saveMenuTitleLang reads either case as a request to insert.
	 */
	private String readMenuLangTitle(Connection connection, String tableName, int id, String lang) {
		String sql = String.format(SELECT_lang, tableName);
		String title = null;
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			ps.setInt(1, id);
			ps.setString(2, lang);
			ResultSet rs = ps.executeQuery();
			if(rs.next()) {
				title = rs.getString(PARAM_title);
			}
			ps.close();
			rs.close();
		} catch(SQLException e) {

		}
		return title;
	}

	/**
	 * True once the insert has executed, and false on any SQLException.
	 */
	private boolean addMenuLangTitle(Connection connection, String tableName, int id, String title, String lang) {
		boolean result = false;
		try {
			String sql = String.format(INSERT_lang, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setString(2, title);
			pstmt.setString(3, lang);
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * True once the update has executed, even when no row matched.
	 */
	private boolean updateMenuLangTitle(Connection connection, String tableName, int id, String title, String lang) {
		boolean result = false;
		try {
			String sql = String.format(UPDATE_lang, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, title);
			pstmt.setInt(2, id);
			pstmt.setString(3, lang);
			pstmt.executeUpdate();
			pstmt.close();
			result = true;
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * Streams the file into the image_file column of row id, and does nothing when file is null.
	 * File and SQL errors are ignored, so the caller's transaction carries on with the image
	 * unchanged. Statement and stream are closed in finally even after a failure.
	 */
	private void writeBlob(Connection connection, String tableName, File file, int id) {
		if(file==null) return;
		PreparedStatement ps = null;
		FileInputStream is = null;
		try {
			String sql = String.format(UPDATE_blob, tableName);
			is = new FileInputStream(file);
			ps = connection.prepareStatement(sql);
			ps.setBinaryStream(1, is, (int) file.length());
			ps.setInt(2, id);
			ps.executeUpdate();
			ps.close();
		} catch (FileNotFoundException | SQLException e) {
		} catch (Exception e) {
		} finally {
			try {
				if(ps != null) ps.close();
			} catch (SQLException e) {
			}
			try {
				if(is != null) is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Inserts a unit with its image, its title and, on PostgreSQL, an access list holding only the
	 * current login, all in one transaction. Returns the record with its new id, or null after a
	 * rollback.
	 */
	public MenuUnit addMenuUnit(Connect connect, MenuUnit record, String lang) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		String menu_units = getTableName(connect, "jbt_admin_menu_units");
		String menu_lang = getTableName(connect, "jbt_admin_menu_units_lang");
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			// Same id rule as navs: the table's max id plus one, starting at 1.
			String sql = String.format("select coalesce(max(id),0) as id from %s", menu_units);
			int id = getID(connection, sql);
			id = id + 1;
			sql = String.format(INSERT_unit, menu_units);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setInt(2, record.getIdx());
			pstmt.setString(3, record.getImage_name());
			pstmt.executeUpdate();
			// The id is set before the blob write because writeBlob looks the row up by
			// record.getId().
			record.setId(id);
			writeBlob(connection, menu_units, record.getFile(), record.getId());
			boolean isTitled = saveMenuTitleLang(connection, menu_lang, id, record.getTitle(), lang);
			List<String> logins = new ArrayList<>();
			logins.add(connect.getLogin());
			boolean isAccess;
			// The && skips updateUnitLogins when the title failed. On databases other than
			// PostgreSQL the access step always counts as done.
			isAccess = isTitled && updateUnitLogins(connect, id, logins);
			if(isTitled && isAccess) {
				connection.commit();
			}else {
				throw new SQLException("Adding transaction failed");
			}
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
				return null;
			} catch (SQLException e1) {
			}
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return record;
	}

	/**
	 * Rewrites idx and image name and saves the title for lang. The stored image changes only when
	 * record.getFile() is not null, because writeBlob returns early on null.
	 */
	public MenuUnit updateMenuUnit(Connect connect, MenuUnit record, String lang) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		String menu_units = getTableName(connect, "jbt_admin_menu_units");
		String menu_lang = getTableName(connect, "jbt_admin_menu_units_lang");
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			String sql = String.format(UPDATE_unit, menu_units);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getIdx());
			pstmt.setString(2, record.getImage_name());
			pstmt.setInt(3, record.getId());
			pstmt.executeUpdate();
			writeBlob(connection, menu_units, record.getFile(), record.getId());
			boolean isTitled = saveMenuTitleLang(connection, menu_lang, record.getId(), record.getTitle(), lang);
			// Commits only when the title is saved and rolls back otherwise. The record is
			// returned either way unless an SQLException was rolled back.
			if(isTitled) {
				connection.commit();
			}else {
				connection.rollback();
			}
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
				return null;
			} catch (SQLException e1) {
			}
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return record;
	}

	/**
	 * Updates only the sort index of one unit in its own committed transaction. Returns false
	 * after a rollback.
	 */
	public boolean updateMenuUnitIDX(Connect connect, MenuUnit record) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean commit = true;
		boolean result = false;
		String menu_units = getTableName(connect, "jbt_admin_menu_units");
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			String sql = String.format(UPDATE_unit_idx, menu_units);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getIdx());
			pstmt.setInt(2, record.getId());
			pstmt.executeUpdate();

			connection.commit();
			result = true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
			return false;
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Counts navs whose pid equals the unit id. It returns 0 both for a unit without navs and when
	 * the query fails, and a failure also sets exceptionText.
	 */
	public int getMenuUnitChildrenCount(Connect connect, MenuUnit record) {
		int count = 0;
		String menu_navs = getTableName(connect, "jbt_admin_menu_navs");
		String sql = String.format(CHILDREN_COUNT, menu_navs, record.getId());
		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			if(rs.next()) {
				count = rs.getInt(1);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
		}
		return count;
	}

	/**
	 * Deletes a unit's language rows and then the unit row in one transaction. Navs that point to
	 * the unit through pid are not touched here. Returns true only after a commit.
	 */
	public boolean deleteMenuUnit(Connect connect, MenuUnit record) {
		boolean result = false;
		boolean commit = true;
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String menu_units = getTableName(connect, "jbt_admin_menu_units");
		String menu_units_lang = getTableName(connect, "jbt_admin_menu_units_lang");
		String sql = "";
		try {
			commit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			sql = String.format(DELETE_item, menu_units_lang, record.getId());
			if(!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());
			sql = String.format(DELETE_item, menu_units, record.getId());
			if(!dao.execSQL(sql)) throw new SQLException(dao.getExceptionText());
			connection.commit();
			result = true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage());
			try {
				connection.rollback();
			} catch (SQLException e1) {
			}
		}finally {
			try {
				connection.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Builds the comma-separated element list for UPDATE_unit_access. For ["ann", "o'neil"] it
	 * produces 'ann','o''neil', and an empty list gives an empty string.
	 */
	private String wrapLogins(List<String> list) {
		String logins = "";
		for(String login : list) {
			if(!logins.isEmpty()) {
				logins += ",";
			}
			// quotes inside a login are doubled so the SQL literal stays intact
			logins += APOSTROPH + String.valueOf(login).replace(APOSTROPH, APOSTROPH + APOSTROPH) + APOSTROPH;
		}
		return logins;
	}

	/**
	 * On PostgreSQL it replaces the unit's logins array with the given list and returns execSQL's
	 * result. On any other database it writes nothing and returns true.
	 */
	private boolean updateUnitLogins(Connect connect, int unit_id, List<String> list) {
		if(connect.getDAO().isPostgres()) {
			IDAO dao = connect.getDAO();
			String units = getTableName(connect, "jbt_admin_menu_units");
			String logins = wrapLogins(list);
			String sql = String.format(UPDATE_unit_access, units, logins, unit_id);
			return dao.execSQL(sql);
		}else {
			return true;
		}
	}

}
