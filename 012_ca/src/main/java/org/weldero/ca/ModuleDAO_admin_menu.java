/*
 * Keeps the admin menu tables in step with two pipe-separated text files under data.init.
 * createMenuUnitsList and createMenuNavsList parse those files into MenuUnit and MenuNav objects,
 * skipping each file's first line. dataInitialize then applies both lists inside one transaction:
 * a matching id means update, otherwise insert, and table ids missing from the file are deleted
 * afterwards. The language tables are emptied and refilled with the ru/en/de titles, and unit
 * images are stored as blobs. dataInitialize sets the account field before the unit statements
 * read it; the remaining methods report record counts and create the four tables.
 */
package org.weldero.ca;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.shared.MenuNav;
import org.weldero.ca.shared.MenuUnit;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * ModuleDAO_admin_menu.java
 * 
 *         Menu units and navigation dao
 *         they will be inited both from files line by line
 */
public class ModuleDAO_admin_menu extends ModuleDAO_base
{
	/**
	 * Postgres form of the unit insert; the second %s receives the quoted account, so the row's
	 * logins array holds that one login, while the Derby form below has no logins column at all.
	 */
	private final String INSERT_unit_pg  = "INSERT INTO %s (id, idx, image_name, logins) VALUES(?, ?, ?, ARRAY[%s])";
	private final String INSERT_unit_derby  = "INSERT INTO %s (id, idx, image_name) VALUES(?, ?, ?)";
	private final String INSERT_nav  = "INSERT INTO %s (id, pid, subtitle, linkable, help, separator, colNum, rowNum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The update resets image_file to null, and the blob is rewritten afterwards only when an
	 * image file is available, so a unit whose image is gone ends up with no stored image.
	 */
	private final String UPDATE_unit_pg  = "UPDATE %s set idx=?, image_name=?, image_file=null,logins = ARRAY[%s]  where id=?";
	private final String UPDATE_unit_derby  = "UPDATE %s set idx=?, image_name=?, image_file=null where id=?";
	private final String UPDATE_nav = "UPDATE %s set pid=?, subtitle=?, linkable=?, help=?, separator=?, colNum=?, rowNum=? where id=?";
	private final String UPDATE_blob  = "update %s set image_file=? where id=?";
	private final String INSERT_lang = "INSERT INTO %s (id, title, lang) VALUES(?, ?, ?)";
	/**
	 * Empties the whole language table (every file id is non-negative) so the ru/en/de rows can be
	 * inserted again without colliding on the (id, lang) key.
	 */
	private final String CLEAR_lang  = "DELETE from %s where id >= 0";

	private final String LANG_ru = "ru";
	private final String LANG_en = "en";
	private final String LANG_de = "de";
	/**
	 * As a regex this matches one backslash, so Windows separators in the canonical path become
	 * forward slashes before the image directory is appended.
	 */
	private final String BACK_DOUBLE_SLASH = "\\\\";
	private final String DIR_images = "/configuration/resources/images/";

	private final String PATH_inits = "admin-menu-units.txt";
	private final String PATH_navs = "admin-menu-navs.txt";
	
	/**
	 * Pattern that wraps the login in single quotes, giving an SQL string literal for the
	 * ARRAY[...] in the Postgres unit statements.
	 */
	private String ACCOUNTS = "'%s'";
	/**
	 * Set only by dataInitialize; insertMenuUnit and updateMenuUnit format it into their SQL, so
	 * they depend on that call having happened first.
	 */
	private String account = null;
	
	@Override
	public String getTables()
	{
		return "jbt_admin_menu_units";
	}

	@Override
	public String getFiles()
	{
		return PATH_inits + ", " + PATH_navs;
	}

	@Override
	public String getDataBaseTables()
	{
		return "jbt_admin_menu_units, jbt_admin_menu_navs";
	}

	public @Override String getFileLinesCount()
	{
		// Counts parsed records rather than raw lines: the first line of each file and any
		// rejected line are left out, so 11 lines with one bad line give 9.
		List<MenuUnit> items = createMenuUnitsList();
		List<MenuNav> navs = createMenuNavsList();
		return String.valueOf(items.size() + navs.size());
	}

	/**
	 * Returns 0 on any SQL error, for example when the navs table does not exist, so the caller's
	 * sum still works.
	 */
	public int getNavsRecordsCount(Connection connection, String table_name)
	{
		int record_cnt = 0;
	   	ResultSet 		rset = null; 		// resultset objects
	   	Statement 		stmt = null;
	   	
		try 
		{
			String sql = String.format("select count(id) from %s", table_name);
			stmt = connection.createStatement();
			rset = stmt.executeQuery(sql);
			if (rset.next())
				record_cnt = rset.getInt(1);
			rset.close();
			stmt.close();
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			try { if (stmt != null) stmt.close(); } catch (SQLException e1) { }
			return 0;
		}
		
		return record_cnt;
	}

	public @Override String getTableRecordsCount(Connect connect)
	{
		// -1 marks "units table not found"; it stays -1 when the table is absent and then the
		// method returns an empty string, while an SQL error returns null.
		int				record_cnt = -1;
		IDAO			dao = connect.getDAO();
		Connection		connection = dao.getConnection();
		if (isObject_exists(connect, "table", "jbt_admin_menu_units"))
		{
			String table_units  = getTableName(connect, "jbt_admin_menu_units");
	   		ResultSet 		rset = null; 		// resultset objects
	   		Statement 		stmt = null;

			try 
			{
				String sql = String.format("select count(id) from %s", table_units);
				stmt = connection.createStatement();
				rset = stmt.executeQuery(sql);
				if (rset.next())
					record_cnt = rset.getInt(1);
				rset.close();
				stmt.close();
			}
			catch (SQLException e)
			{
				System.err.println("ExceptionSQL : " + e.getMessage());
				return null;
			}
		}
		
		if (record_cnt >= 0)
		{
			String table_navs  = getTableName(connect, "jbt_admin_menu_navs");
			int navs_count = getNavsRecordsCount(connection, table_navs);
			// The reported figure is units plus navs, matching getFileLinesCount so the two can be
			// compared, e.g. 12 units and 30 navs give "42".
			return String.valueOf(record_cnt + navs_count);
		}
		return "";
	}

	private MenuUnit createMenuUnit(String line)
	{
		MenuUnit item = null;
		// String.split drops trailing empty fields, so a line such as "7|2||A|B|" yields only five
		// parts and is rejected by the length check below.
		String[] data = line.split("\\|"); 					// pipe separated fields
		if (data.length >= 6)
		{
			// A non-numeric id or idx throws NumberFormatException out of this method and out of
			// the list builder that calls it.
			int id = Integer.valueOf(data[0].trim());
			int idx = Integer.valueOf(data[1].trim());
			String icon_name = (data[2].trim().length() > 0) ? data[2].trim() : null;
			String title_ru =  (data[3].trim().length() > 0) ? data[3].trim() : null;
			String title_en =  (data[4].trim().length() > 0) ? data[4].trim() : null;
			String title_de =  (data[5].trim().length() > 0) ? data[5].trim() : null;
			// All three titles are required for a unit, so "7|2|home.png|A|B|C" becomes id 7, idx
			// 2, image home.png, while "7|2||A||C" gives null; the icon alone may be empty.
			if (id >= 0 && idx >= 0 && title_ru != null && title_en != null && title_de != null)
			{
				item = new MenuUnit();
				item.setId(id);
				item.setIdx(idx);
				item.setTitle_ru(title_ru);
				item.setTitle_en(title_en);
				item.setTitle_de(title_de);
				item.setImage_name(icon_name);
			}
		}	
		return item;
	}

	private MenuNav createMenuNav(String line)
	{
		MenuNav item = null;
		String[] data = line.split("\\|");
		// Eight numeric fields plus at least the ru title are needed; because split drops trailing
		// empties, the en and de titles are optional and stay null when absent, e.g.
		// "5|2|0|1|0|0|1|3|A" has no en or de title.
		if (data.length >= 9)
		{
			int id  = Integer.valueOf(data[0].trim());
			int pid = Integer.valueOf(data[1].trim());
			int		subtitle = Integer.valueOf(data[2].trim());
			int		linkable = Integer.valueOf(data[3].trim());
			int		help = Integer.valueOf(data[4].trim());
			int		separator = Integer.valueOf(data[5].trim());
			int		colnum = Integer.valueOf(data[6].trim());
			int		rownum = Integer.valueOf(data[7].trim());
			String title_ru = (data.length > 8 && data[8].trim().length() > 0) ? data[8].trim() : null;
			String title_en = (data.length > 9 && data[9].trim().length() > 0) ? data[9].trim() : null;
			String title_de = (data.length > 10 && data[10].trim().length() > 0) ? data[10].trim() : null;

			// Only id and pid are checked; the other six integers are stored as given, including
			// negatives.
			if (id >= 0 && pid >= 0)
			{
				item = new MenuNav();
				item.setId(id);
				item.setPid(pid);
				item.setSubtitle(subtitle);
				item.setLinkable(linkable);
				item.setHelp(help);
				item.setSeparator(separator);
				item.setColNum(colnum);
				item.setRowNum(rownum);
				item.setTitle_ru(title_ru);
				item.setTitle_en(title_en);
				item.setTitle_de(title_de);
			}
		}
		return item;
	}

	private File getResourceFile(String dir, String fname)
	{
		File file = null;
		// Plain concatenation, so dir must already end with a slash, which DIR_images does.
		String path = dir + fname;
		file = new File(path);	

		return file;
	}

	public List<MenuUnit> createMenuUnitsList()
	{
		List<MenuUnit> items = new ArrayList<MenuUnit>();
		// Relative path, resolved against the process working directory, as is the image directory
		// below.
		String path = "data.init/" + PATH_inits;
		File file = new File(path);	
		if (file.exists())
		{
			List<String>		lines = readFileContent(file);
			if (lines != null && lines.size() > 0)
			{
				String DIR_IMAGES = null;
				try {
					file = new File(".");
					String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");	
					DIR_IMAGES = dir + DIR_images;
				} catch (IOException e) {
				}
				// Index 0 is skipped, so the file's first line never becomes a unit.
				for (int i = 1; i < lines.size(); i++)
				{
					MenuUnit item = createMenuUnit(lines.get(i));
					if (item != null)
					{
						// The File is attached even when it does not exist; writeBlob checks
						// existence later.
						item.setImage_file(getResourceFile(DIR_IMAGES, item.getImage_name()));
						items.add(item);
					}
				}
			}
		}

		return items;
	}

	private List<MenuNav> createMenuNavsList()
	{
		List<MenuNav> items = new ArrayList<MenuNav>();
		String path = "data.init/" + PATH_navs;
		File file = new File(path);	
		if (file.exists())
		{
			List<String>		lines = readFileContent(file);
			if (lines != null && lines.size() > 0)
			{
				// Same layout as the units file: the first line is skipped and unparsable lines
				// are dropped silently.
				for (int i = 1; i < lines.size(); i++)
				{
					MenuNav item = createMenuNav(lines.get(i));
					if (item != null)
						items.add(item);
				}
			}
		}

		return items;
	}


	private void writeBlob(Connection connection, String tableName, File file, int id)
	{
		// Only an existing file is read; the exceptions below are swallowed, so a failed image
		// write never fails the surrounding insert or update.
		if (file == null || file.exists())
		{
		   	PreparedStatement 	ps = null;
		   	FileInputStream 	is = null;
			try {
				String sql = String.format(UPDATE_blob, tableName);
				is = new FileInputStream(file);
				ps = connection.prepareStatement(sql);
				// The length is cast to int, which is the form setBinaryStream takes here.
				ps.setBinaryStream(1, is, (int) file.length());
				ps.setInt(2, id);
				ps.executeUpdate();
				ps.close();
			} catch (FileNotFoundException | SQLException e) {
			} catch (Exception e) {
			} finally {
				// Runs on every path; closing a statement already closed in the try block has no
				// effect under JDBC.
				try { if (ps != null) ps.close(); } catch (SQLException e) { }
				try { if (is != null) is.close(); } catch (IOException e) { }
			}
		}
	}

	private boolean insertMenuUnit(Connect connect, Connection connection, MenuUnit item, String tableName)
	{
		boolean result = false;
	   	PreparedStatement 	pstmt;
	   	
		try 
		{
			// The database type picks the template; only the Postgres variant fills the logins
			// array from account.
			String sql = connect.getDAO().isPostgres() ? String.format(INSERT_unit_pg,  tableName, account) : String.format(INSERT_unit_derby,  tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getIdx());
			pstmt.setString(3, item.getImage_name());
			pstmt.executeUpdate();
			pstmt.close();
			// The blob is attempted whenever an image name was given in the file.
			if (item.getImage_name() != null)
				writeBlob(connection, tableName, item.getImage_file(), item.getId());
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		result = true;
		return result;
	}

	/**
	 * Writes only the numeric columns; titles go to the separate navs language table through
	 * insertMenuLang.
	 */
	private boolean insertMenuNav(Connection connection, MenuNav item, String tableName)
	{
		boolean result = false;
	   	PreparedStatement 	pstmt;
	   	
		try 
		{
			String sql = String.format(INSERT_nav,  tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getId());
			pstmt.setInt(2, item.getPid());
			pstmt.setInt(3, item.getSubtitle());
			pstmt.setInt(4, item.getLinkable());
			pstmt.setInt(5, item.getHelp());
			pstmt.setInt(6, item.getSeparator());
			pstmt.setInt(7, item.getColNum());
			pstmt.setInt(8, item.getRowNum());
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		result = true;
		return result;
	}

	private boolean updateMenuNav(Connection connection, MenuNav item, String tableName)
	{
		boolean result = false;
	   	PreparedStatement 	pstmt;
	   	
		try 
		{
			String sql = String.format(UPDATE_nav,  tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getPid());
			pstmt.setInt(2, item.getSubtitle());
			pstmt.setInt(3, item.getLinkable());
			pstmt.setInt(4, item.getHelp());
			pstmt.setInt(5, item.getSeparator());
			pstmt.setInt(6, item.getColNum());
			pstmt.setInt(7, item.getRowNum());
			pstmt.setInt(8, item.getId());
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e)
		{
			// Unlike the other writers this one prints nothing, so a failing nav update is
			// reported only by the "Error at row" exception in dataInitialize.
			return false;
		}

		result = true;
		return result;
	}

	private void insertMenuLang(Connection connection, int id, String title, String lang, String tableName)
	{
	   	PreparedStatement 	pstmt;
		try 
		{
			String sql = String.format(INSERT_lang,  tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setString(2, title);
			pstmt.setString(3, lang);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e)
		{
			// Errors are only printed, so a missing title row does not stop dataInitialize.
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
	}

	private void clearMenuLang(Connection connection, String tableName)
	{
	   	PreparedStatement pstmt;
		try 
		{
			String sql = String.format(CLEAR_lang, tableName);
			pstmt = connection.prepareStatement(sql);
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
		}
	}

	private boolean updateMenuUnit(Connect connect, Connection connection, MenuUnit item, String tableName)
	{
		boolean result = false;
	   	PreparedStatement 	pstmt;
	   	
		try 
		{
			// The Derby template has a single %s, so the extra account argument is ignored by
			// String.format.
			String sql = connect.getDAO().isPostgres() ? String.format(UPDATE_unit_pg,  tableName, account) : String.format(UPDATE_unit_derby,  tableName, account);
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, item.getIdx());
			pstmt.setString(2, item.getImage_name());
			pstmt.setInt(3, item.getId());
			pstmt.executeUpdate();
			pstmt.close();
			// The UPDATE has just set image_file to null, so the image is restored only through
			// this call.
			if (item.getImage_file() != null)
				writeBlob(connection, tableName, item.getImage_file(), item.getId());
		}
		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());
			return false;
		}

		result = true;
		return result;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
		String				result = null;
		IDAO				dao = connect.getDAO();
		String				login = connect.getLogin();
		// quotes are doubled since the login goes into an SQL array literal
		account = String.format(ACCOUNTS,  (login != null) ? login.replace("'", "''") : login);
		Connection			connection = dao.getConnection();
		String 				tbl_units = getTableName(connect, "jbt_admin_menu_units");
		String 				tbl_ulang = getTableName(connect, "jbt_admin_menu_units_lang");
		String 				tbl_navs = getTableName(connect, "jbt_admin_menu_navs");
		String 				tbl_nlang = getTableName(connect, "jbt_admin_menu_navs_lang");
		
		List<MenuUnit> units = createMenuUnitsList();
		List<MenuNav>  navs  = createMenuNavsList();
		boolean commit = true;
		int added = 0;
		int updated = 0;
		int deleted = 0;
		List<Integer>		ids =  null;

		try 
		{
			if (units.size() > 0)
			{
				// The caller's auto-commit setting is saved so the finally block can restore it;
				// all unit and nav changes share one transaction.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				// first units initialization
				ids = readIds(connection, tbl_units);
				// populate ru/en/de lang data
				clearMenuLang(connection, tbl_ulang);

				for (int i = 0; i < units.size(); i++)
				{
					MenuUnit item = units.get(i);
					int     idx = -1;
					for (int j = 0; j < ids.size(); j++)
					{
						// Linear search per record; idx is the list position, needed because
						// ids.remove(int) removes by index, not by value.
						if ((int) ids.get(j) == item.getId())
						{
							idx = j;
							break;
						}
					}
					if (idx >= 0)
					{
						if (!updateMenuUnit(connect, connection, item, tbl_units))
							throw new java.sql.SQLException("Error at row = " + i);
						// Removing the matched id keeps it out of the delete pass below.
						ids.remove(idx);
						updated++;
					}
					else
					{
						if (!insertMenuUnit(connect, connection, item, tbl_units))
							throw new java.sql.SQLException("Error at row = " + i);
						added++;
					}
					if (item.getTitle_ru() != null)
						insertMenuLang(connection, item.getId(), item.getTitle_ru(), LANG_ru, tbl_ulang);
					if (item.getTitle_en() != null)
						insertMenuLang(connection, item.getId(), item.getTitle_en(), LANG_en, tbl_ulang);
					if (item.getTitle_de() != null)
						insertMenuLang(connection, item.getId(), item.getTitle_de(), LANG_de, tbl_ulang);
				}
				// remaining records should be deleted
				if (ids.size() > 0)
				{
					// Deletion failures are printed and skipped, so they neither roll back the
					// transaction nor count in the deleted total.
					for (int i = ids.size() - 1; i >= 0; i--)
					{
						if (!deleteRecord(connection, (int) ids.get(i), tbl_units))
						{
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", (int) ids.get(i)));
							continue;
						}
						deleted++;
					}
				}
	
				// after that nav items should be inited
				ids = readIds(connection, tbl_navs);
				// populate ru/en/de lang data
				clearMenuLang(connection, tbl_nlang);
				// Runs only inside the units branch, so when the units file yields no records the
				// navs are not processed either and null is returned.
				for (int i = 0; i < navs.size(); i++)
				{
					MenuNav nav = navs.get(i);
					int     idx = -1;
					for (int j = 0; j < ids.size(); j++)
					{
						if ((int) ids.get(j) == nav.getId())
						{
							idx = j;
							break;
						}
					}
					if (idx >= 0)
					{
						if (!updateMenuNav(connection, nav, tbl_navs))
							throw new java.sql.SQLException("Error at row = " + i);
						ids.remove(idx);
						updated++;
					}
					else
					{
						if (!insertMenuNav(connection, nav, tbl_navs))
							throw new java.sql.SQLException("Error at row = " + i);
						added++;
					}
					if (nav.getTitle_ru() != null)
						insertMenuLang(connection, nav.getId(), nav.getTitle_ru(), LANG_ru, tbl_nlang);
					if (nav.getTitle_en() != null)
						insertMenuLang(connection, nav.getId(), nav.getTitle_en(), LANG_en, tbl_nlang);
					if (nav.getTitle_de() != null)
						insertMenuLang(connection, nav.getId(), nav.getTitle_de(), LANG_de, tbl_nlang);
				}
				// remaining records should be deleted
				if (ids.size() > 0)
				{
					for (int i = ids.size() - 1; i >= 0; i--)
					{
						if (!deleteRecord(connection, (int) ids.get(i), tbl_navs))
						{
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", (int) ids.get(i)));
							continue;
						}
						deleted++;
					}
				}
				
				
				connection.commit();
				// Totals cover units and navs together, e.g. 2 units inserted, 8 navs updated and
				// 1 unit deleted give "2/8/1".
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}

		catch (SQLException e)
		{
			System.err.println("ExceptionSQL : " + e.getMessage());

			try {
				// Undoes every change made since auto-commit was turned off, including the cleared
				// language tables; result stays null.
				connection.rollback();
			} catch (SQLException e1) {
			}
			
		} finally
		{
			try {
				// Also runs when nothing was done; commit is then still true, so auto-commit ends
				// up on.
				connection.setAutoCommit(commit);
			} catch (SQLException e1) {
			}
		}

		return result;
	}

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_menu_units =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"idx int not null, " +
			"image_name varchar(128), " +
			"image_file bytea, " +
			"logins varchar(32)[], " +
			"PRIMARY KEY (id)" +
			") %s";
	/**
	 * The key (id, lang) allows one title per language for each unit id, which is why the table is
	 * cleared before titles are reinserted.
	 */
	private final String CREATE_admin_menu_units_lang =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"title varchar(128), " +
			"lang varchar(8) not null, " +
			"PRIMARY KEY (id, lang)" +
			") %s";
	/**
	 * Holds only layout numbers; the file's titles live in the navs language table below.
	 */
	private final String CREATE_admin_menu_navs =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"pid int not null, " +
			"subtitle int, " +
			"linkable int, " +
			"help int, " +
			"separator int, " +
			"colNum int, " +
			"rowNum int, " +
			"PRIMARY KEY (id)" +
			") %s";
	/**
	 * Same shape as the units language table, keyed by nav id and language.
	 */
	private final String CREATE_admin_menu_navs_lang =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"title varchar(128), " +
			"lang varchar(8) not null, " +
			"PRIMARY KEY (id, lang)" +
			") %s";

	@Override
	public String getObjects_names(String obj_name)
	{
		// The argument is ignored; the same four names are always returned, separated by
		// semicolons.
		return "jbt_admin_menu_units; jbt_admin_menu_units_lang; jbt_admin_menu_navs; jbt_admin_menu_navs_lang";
	}

	/**
	 * The later tables are created only when the earlier ones were.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		return createTable(connect, CREATE_admin_menu_units, "jbt_admin_menu_units")
			&& createTable(connect, CREATE_admin_menu_units_lang, "jbt_admin_menu_units_lang")
			&& createTable(connect, CREATE_admin_menu_navs, "jbt_admin_menu_navs")
			&& createTable(connect, CREATE_admin_menu_navs_lang, "jbt_admin_menu_navs_lang");
	}
}
