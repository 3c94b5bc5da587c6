/*
 * Reads application settings, user privileges, menu structure and stored module files from a set
 * of jbt_ tables, through the connection that a Connect object holds, for Postgres or embedded
 * Derby. Each query gets its table names from getTableName, which uses the connection's provider,
 * database and schema, and formats them into a SQL template held in a constant. All settings
 * lookups go through readAppSettingsParams, which returns null when the table or row is missing or
 * an SQLException occurs, so each boolean reader chooses its own default. Menu loading runs a main
 * query, an optional role-based access query, and a title query, then merges them by menu id.
 * LANG_default is the only field that changes: setAppLanguageDefault writes it and the title
 * fallback in loadItemUnits and loadItemMenus reads it, so it must run first to affect titles.
 * Most methods print or swallow SQLExceptions and return a partial list, null, false or -1.
 */
package org.weldero.ca;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.weldero.ca.shared.Company;
import org.weldero.db.BaseDAO;
import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.widgets.menumain.ItemMenu;
import org.weldero.widgets.menumain.ItemModule;
import org.weldero.widgets.menumain.ItemUnit;

/**
 * Holds no per-call state apart from LANG_default; every other field is a final string used as a
 * column label, a table name or a SQL template.
 */
public class ModuleDAO extends BaseDAO {

	/**
	 * PARAM_ constants are column labels passed to ResultSet getters, so each must match a column
	 * name or alias in the templates below; for example, access is an alias produced by both
	 * SELECT_USER_ROLES and ROLE_modules.
	 */
	private final String PARAM_fullName = "fullName";

	private final String PARAM_run = "run";
	private final String PARAM_img_name = "image_name";
	private final String PARAM_img_file = "image_file";
	private final String PARAM_title = "title";
	private final String PARAM_lang = "lang";
	private final String PARAM_subtitle = "subtitle";
	private final String PARAM_linkable = "linkable";
	private final String PARAM_help = "help";
	private final String PARAM_separator = "separator";

	private final String PARAM_colNum = "colNum";
	private final String PARAM_rowNum = "rowNum";

	private final String PARAM_symbolicname = "symbolicname";

	private final String PARAM_module_name = "module_name";

	private final String PARAM_module_size = "module_size";
	private final String PARAM_module_date = "module_date";

	private final String PARAM_guimode = "guimode";

	private final String PARAM_url = "url";

	private final String PARAM_file_name = "file_name";

	private final String PARAM_access = "access";

	private final String PARAM_date_pwd = "date_pwd";

	private final String PARAM_menu_id = "menu_id";

	/**
	 * Compared, ignoring case, with the run column in isDynamicBundle.
	 */
	private final String MODE_DYNAMIC = "dynamic";

	/**
	 * Removed from a bundle name before it is looked up in module_name.
	 */
	private final String EXT_jar = ".jar";

	/**
	 * Key/value table: the name column holds one of the keys below and data holds its value as
	 * text.
	 */
	private final String TABLE_app_settings = "jbt_app_settings";

	/**
	 * Setting keys looked up by readAppSettingsParams; the boolean settings count as set only when
	 * the value equals "true", ignoring case.
	 */
	private final String PROTECTION_SYSTEM = "protection_system";
	private final String PASSWORD_CHANGE = "pwd_change_period";
	private final String MENU_FORBIDDEN_LOCK = "menu_forbidden_lock";
	private final String LANG_DEFAULT = "language_default";
	private final String MENU_LOCAL = "menu_local";
	private final String CHECK_DATETIME = "check_datetime";

	private final String SELECT_settings = "select name, data from %s where name = ?";

	/**
	 * Bare table names; they are always passed through getTableName before being formatted into a
	 * template.
	 */
	private final String TABLE_companies = "jbt_companies";

	private final String TABLE_menu_units = "jbt_admin_menu_units";
	private final String TABLE_menu_navs = "jbt_admin_menu_navs";
	private final String TABLE_menu_units_lang = "jbt_admin_menu_units_lang";
	private final String TABLE_menu_navs_lang = "jbt_admin_menu_navs_lang";
	private final String TABLE_modules_link = "jbt_admin_modules_link";
	private final String TABLE_modules = "jbt_admin_modules";
	private final String TABLE_modules_help = "jbt_admin_modules_help";

	private final String TABLE_admin_roles = "jbt_admin_roles";
	private final String TABLE_admin_roles_modules = "jbt_admin_roles_modules";

	private final String TABLE_admin_users = "jbt_admin_users";
	private final String TABLE_admin_users_roles = "jbt_admin_users_roles";

	/**
	 * Fallback language for menu titles, starting at "ru"; setAppLanguageDefault replaces it with
	 * the stored language_default value, when one exists.
	 */
	public String LANG_default = "ru";

	/**
	 * Only rows whose active column is the string '1' are returned.
	 */
	private final String SELECT_companies = "select id, name, fullName from %s where active='1' order by name";

	private final String SELECT_units = "select id, image_name, image_file, idx from %s order by idx";
	private final String SELECT_ulangs = "select id, title, lang from %s";

	private final String SELECT_DYNAMIC_BUNDLE = "select run from %s where module_name=?";
	/**
	 * The second placeholder receives LIKE_util, which carries its own quotes, so the pattern
	 * becomes part of the SQL text instead of being bound.
	 */
	private final String SELECT_START_BUNDLES = "select module_name, symbolicname from %s where run='start' and module_name like %s";

	private final String LIKE_util = "'util%'";

	private final String SELECT_guimode = "select guimode from %s where symbolicname = ?";

	private final String SELECT_bundle_params = "select module_name, heading, guimode from %s where symbolicName=?";

	/**
	 * Left joins keep nav rows that have no linked module or help entry; for those rows the module
	 * and help columns come back as SQL NULL. The parent id is formatted in with %d.
	 */
	private final String SELECT_navs = "select n.id, n.subtitle, n.linkable, n.help, n.separator, n.colNum, n.rowNum, m.symbolicname, m.module_name, m.guimode, h.file_name, h.url from %s n left join %s l on l.menu_id=n.id left join %s m on m.id=l.module_id left join %s h on h.menu_id=n.id where n.pid=%d";

	/**
	 * Returns title rows for every nav whose parent is the given pid, in one pass, ordered by id.
	 */
	private final String SELECT_nlangs = "select id, title, lang from %s where id in (select id from %s where pid = %d) order by id";

	private final String SELECT_blob = "select file from %s where id = ?";

	private final String SELECT_bundle = "select id, module_name, module_size, module_date from %s l, %s m where l.menu_id = ? and m.id = l.module_id";
	/**
	 * Newest module_date first, so the first row is the latest stored version of the symbolic
	 * name.
	 */
	private final String SELECT_bundle_ga = "select id, module_name, module_size, module_date from %s where symbolicname = ? order by module_date desc";
	private final String SELECT_bundle_id = "select id, module_name from %s where symbolicname = ?";
	/**
	 * Resolves a module and symbolic name to its menu title in one language, through the link
	 * table.
	 */
	private final String SELECT_menu_title = "select n.title from %s m, %s l, %s n where m.module_name = ? and m.symbolicname = ? and l.module_id = m.id and n.id = l.menu_id and n.lang = ?";

	/**
	 * Derby system procedure that sets the sqlAuthorization database property to true.
	 */
	private final String AUTHORIZATION_derby = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.sqlAuthorization', 'true')";

	/**
	 * Looks up the owner of a schema, which isSuperUserDerby compares with the login.
	 */
	private final String ROLE_SUPER_derby = "select AUTHORIZATIONID from SYS.SYSSCHEMAS where schemaname=?";
	/**
	 * Per-user role name; the login replaces %s, so the login "admin" gives RL_USR_admin.
	 */
	private final String ROLE_PREFIX = "RL_USR_%s";
	private final String SET_ROLE_DERBY = "SET ROLE %s";
	private final String SELECT_ROLE_derby = "select count(*) from sys.sysroles where roleid =? and grantee = ?";

	/**
	 * Reads the Postgres usesuper flag for one user name.
	 */
	private final String SUPER_pg = "select usesuper from pg_user where usename=?";

	/**
	 * Aliases role_id as id so readUserRoles can read id, name and access by label.
	 */
	private final String SELECT_USER_ROLES = "select ur.role_id as id, ro.name, ro.access from %s us, %s ur, %s ro where us.login=? and ur.pid=us.id and ro.id=ur.role_id";

	private final String SELECT_DATE_pwd = "select date_pwd from %s where login = ?";

	private final String SELECT_ROLE_MODULES = "select module_id as id from %s where pid=%d";

	/**
	 * Starts from the selected roles and left joins through role-module, module, link and nav
	 * tables, so a role with no modules still yields a row with a null menu_id. The role id list
	 * is formatted into the in (...) clause as text.
	 */
	private final String ROLE_modules = "select rl.name as role, rl.access, m.module_name as module, n.id as menu_id from %s rl left join %s rm on rm.pid = rl.id left join %s m on m.id = rm.module_id left join %s l on l.module_id = m.id left join %s n on n.id = l.menu_id"
			+ " where rl.id"
			+ " in (%s)";

	private final String DB_OBJECT_TBL = "table";

	/**
	 * Qualifies a bare table name by passing the connection's provider name, database and schema
	 * to getObjectName from the base class; the result is what goes into each SQL template.
	 */
	protected String getTableName(Connect connect, String tableName) {
		return getObjectName(connect.getProvider().name(), connect.getDatabase(), connect.getSchema(), tableName);
	}

	public boolean isAppSettings_exists(Connect connect) {
		return connect.getDAO().isObjectExist(connect, DB_OBJECT_TBL, TABLE_app_settings);
	}

	/**
	 * Returns the data value of the first row whose name equals param. The result is null when the
	 * settings table does not exist, when no row matches, or when an SQLException occurs; in the
	 * last case a message is printed.
	 */
	public String readAppSettingsParams(Connect connect, String param) {
		String data = null;
		try {
			if (isAppSettings_exists(connect)) {
				String tableName = getTableName(connect, TABLE_app_settings);
				String sql = String.format(SELECT_settings, tableName);
				IDAO dao = connect.getDAO();
				PreparedStatement st = dao.getConnection().prepareStatement(sql);
				st.setString(1, param);
				ResultSet rs = st.executeQuery();
				if (rs.next()) {
					data = rs.getString("data");
				}
				st.close();
				rs.close();
			}
		} catch (SQLException e) {
			System.out.println("readAppSettings '" + param + "' : SQLException - " + e.getMessage());
		}
		return data;
	}

	// here: protection_system
	public boolean readProtectionSystemParam(Connect connect) {
		// A missing setting means false, and any value other than "true" in any case is also
		// false; "TRUE" gives true, "yes" gives false.
		String protection_system = readAppSettingsParams(connect, PROTECTION_SYSTEM);
		if (protection_system == null)
			return false;
		return Boolean.TRUE.toString().equalsIgnoreCase(protection_system);
	}

	// here: menu_forbidden_lock
	public boolean readMenuForbiddenLockParam(Connect connect) {
		String param = readAppSettingsParams(connect, MENU_FORBIDDEN_LOCK);
		if (param == null)
			return false;
		return Boolean.TRUE.toString().equalsIgnoreCase(param);
	}

	public void setAppLanguageDefault(Connect connect) {
		// Only a stored value overwrites LANG_default, so with no row the previous value ("ru" at
		// first) stays.
		String def = readAppSettingsParams(connect, LANG_DEFAULT);
		if (def != null) {
			LANG_default = def;
		}
	}

	// here: menu_local
	public boolean readAppMenuLocal(Connect connect) {
		// Unlike the other flags, a missing setting means true; once a value is stored it must be
		// "true" in some case to stay true, so "false" or "1" gives false.
		String menu_local = readAppSettingsParams(connect, MENU_LOCAL);
		if (menu_local == null)
			return true;
		return Boolean.TRUE.toString().equalsIgnoreCase(menu_local);
	}

	/**
	 * Picks the check by backend; a connection that is neither Postgres nor Derby is never a
	 * superuser.
	 */
	public boolean isSuperUser(Connect connect) {
		boolean result = false;
		IDAO dao = connect.getDAO();
		if (dao.isPostgres())
			result = isSuperUserPostgres(connect);
		else if (dao.isDerby())
			result = isSuperUserDerby(connect);
		return result;
	}

	/**
	 * On Derby, a user counts as a superuser when it owns the connection's schema.
	 */
	private boolean isSuperUserDerby(Connect connect) {
		boolean result = false;
		IDAO dao = connect.getDAO();
		String sql = ROLE_SUPER_derby;
		String login = null;
		try {
			PreparedStatement st = dao.getConnection().prepareStatement(sql);
			// Derby stores unquoted schema names in upper case, so the schema is upper-cased
			// before the match.
			st.setString(1, connect.getSchema().toUpperCase());
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				login = rs.getString(1);
			}
			rs.close();
			st.close();
			// No schema row leaves login null and gives false; otherwise the names are compared
			// ignoring case. Any SQLException also leaves the result false.
			result = (login == null ? false : connect.getLogin().toLowerCase().equalsIgnoreCase(login.toLowerCase()));
		} catch (SQLException e){
			
		}
		return result;
	}

	private boolean isSuperUserPostgres(Connect connect) {
		boolean result = false;
		IDAO dao = connect.getDAO();
		String sql = SUPER_pg;
		try {
			PreparedStatement st = dao.getConnection().prepareStatement(sql);
			// Postgres stores unquoted role names in lower case, hence the lower-cased login; with
			// no pg_user row the result stays false.
			st.setString(1, connect.getLogin().toLowerCase());
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				result = rs.getBoolean(1);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {

		}
		return result;
	}

	/**
	 * Decides whether the current login must change its password. No user row or a null date_pwd
	 * gives true; otherwise pwd_change_period gives a number of months, and the password is due
	 * once its date is older than that. SQLException gives false.
	 */
	public boolean mustBePwdChanged(Connect connect) {
		boolean result = false;
		try {
			IDAO dao = connect.getDAO();
			String users = getTableName(connect, TABLE_admin_users);
			String sql = String.format(SELECT_DATE_pwd, users);
			PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, connect.getLogin());
			ResultSet rset = pstmt.executeQuery();
			Date date = null;
			if (rset.next()) {
				Timestamp tm = rset.getTimestamp(PARAM_date_pwd);
				if (tm != null) {
					date = new Date(tm.getTime());
				}
			}
			pstmt.close();
			rset.close();
			if (date == null) {
				result = true;
			} else {
				String pwd_change = readAppSettingsParams(connect, PASSWORD_CHANGE);
				// A missing period or "0" turns expiry off.
				if (pwd_change == null || pwd_change.equalsIgnoreCase("0")) {
					result = false;
				} else {
					int mm = 0;
					try {
						// A non-numeric period such as "abc" is ignored and leaves mm at 0, which
						// also turns expiry off; negative values do the same through the mm > 0
						// test.
						mm = Integer.valueOf(pwd_change);
					} catch (NumberFormatException e) {

					}
					if (mm > 0) {
						result = isPasswordDateUp(date, mm);
					} else {
						result = false;
					}
				}
			}
		} catch (SQLException e) {

		}
		return result;
	}

	/**
	 * True only when check_datetime is stored as "true" in any case; missing or any other value
	 * gives false.
	 */
	public boolean mustBeModuleParamsChecked(Connect connect) {
		String data = readAppSettingsParams(connect, CHECK_DATETIME);
		return (data != null ? data.equalsIgnoreCase(Boolean.TRUE.toString()) : false);
	}

	/**
	 * Returns true when the password date falls strictly before today minus mm months. Both
	 * calendars are cut to midnight, so time of day is ignored, and a password set exactly mm
	 * months ago to the day is not yet due. Calendar.add clamps the day, so one month back from
	 * the 31st lands on the last day of a 30-day month.
	 */
	private boolean isPasswordDateUp(Date date, int mm) {
		boolean result = false;
		Calendar calendarD = Calendar.getInstance();
		Calendar calendarT = Calendar.getInstance();
		calendarD.setTime(date);
		calendarT.setTime(new Date());
		calendarT.add(Calendar.MONTH, mm * -1);
		calendarD.set(Calendar.HOUR_OF_DAY, 0);
		calendarD.set(Calendar.MINUTE, 0);
		calendarD.set(Calendar.SECOND, 0);
		calendarD.set(Calendar.MILLISECOND, 0);
		calendarT.set(Calendar.HOUR_OF_DAY, 0);
		calendarT.set(Calendar.MINUTE, 0);
		calendarT.set(Calendar.SECOND, 0);
		calendarT.set(Calendar.MILLISECOND, 0);
		result = calendarD.before(calendarT);
		return result;
	}

	/**
	 * Read db table to determine the type of a bundle <br>
	 * True if run = dynamic
	 * 
	 * @param bundleName module_name, optionally with the .jar extension
	 */
	protected boolean isDynamicBundle(Connect connect, String bundleName) {
		boolean result = false;
		if (connect != null && connect.isConnected()) {
			IDAO dao = connect.getDAO();
			boolean exists = dao.isObjectExist(connect, ICommon.ObjectType.Table.name(), TABLE_modules);
			if (exists) {
				// Cuts at the first ".jar", so "util-x-1.0.jar" becomes "util-x-1.0"; idx > 0
				// means a name that starts with ".jar" is used whole.
				int idx = bundleName.indexOf(EXT_jar);
				String name = (idx > 0 ? bundleName.substring(0, idx) : bundleName);
				String modules = getTableName(connect, TABLE_modules);
				String sql = String.format(SELECT_DYNAMIC_BUNDLE, modules, name);
				try {
					PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
					pstmt.setString(1, name);
					ResultSet rset = pstmt.executeQuery();
					if (rset.next()) {
						// Only the first matching row decides, and only a run value of "dynamic"
						// in any case counts.
						result = rset.getString(PARAM_run).equalsIgnoreCase(MODE_DYNAMIC);
					}
					rset.close();
					pstmt.close();
				} catch (SQLException e) {
					System.out.println("isDynamicBundle : " + e.getMessage());
				}
			}
			// A missing modules table or an SQL error gives false here, the same as a null or
			// disconnected connect below.
			return result;
		}
		return false;
	}

	/**
	 * Returns module_name and symbolicname pairs for modules whose run is 'start' and whose name
	 * begins with util. A null or disconnected connect gives null; a missing table or an SQL error
	 * gives an empty or partial list, so callers can tell the cases apart.
	 */
	public List<ModuleItem> readStartUtilites(Connect connect) {
		List<ModuleItem> list = new ArrayList<ModuleItem>();
		if (connect != null && connect.isConnected()) {
			IDAO dao = connect.getDAO();
			boolean exists = dao.isObjectExist(connect, ICommon.ObjectType.Table.name(), TABLE_modules);
			if (exists) {
				String modules = getTableName(connect, TABLE_modules);
				String sql = String.format(SELECT_START_BUNDLES, modules, LIKE_util);
				try {
					Statement stmt = dao.getConnection().createStatement();
					ResultSet rset = stmt.executeQuery(sql);
					while (rset.next()) {
						ModuleItem item = new ModuleItem(rset.getString(1), rset.getString(2));
						list.add(item);
					}
					rset.close();
					stmt.close();
				} catch (SQLException e) {
					System.out.println("readStartUtilites : " + e.getMessage());
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Reads every title row, with one ItemUnit for each id and language pair; an SQL error returns
	 * whatever was read before it.
	 */
	private List<ItemUnit> readMenuUnitTitles(Connection connection, String tableName) {
		List<ItemUnit> list = new ArrayList<ItemUnit>();
		String sql = String.format(SELECT_ulangs, tableName);
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				ItemUnit item = new ItemUnit();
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
	 * Loads menu units in idx order with their decoded icons, then attaches each unit's title for
	 * lang through the same language fallback that loadItemMenus uses. lang must not be null once
	 * titles are merged. Returns null when not connected.
	 */
	public List<ItemUnit> loadItemUnits(Connect connect, String lang) {
		if (connect != null && connect.isConnected()) {
			List<ItemUnit> list = new ArrayList<ItemUnit>();
			String units = getTableName(connect, TABLE_menu_units);
			String tbl_lang = getTableName(connect, TABLE_menu_units_lang);
			String sql = String.format(SELECT_units, units);
			try {
				IDAO dao = connect.getDAO();
				Connection connection = dao.getConnection();
				Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery(sql);
				while (rs.next()) {
					ItemUnit record = new ItemUnit();
					record.setId(rs.getInt("id"));
					record.setImage_name(rs.getString(PARAM_img_name));
					// BufferedImage
					byte[] bytes = rs.getBytes(PARAM_img_file);
					if (bytes != null && bytes.length > 0) {
						try {
							ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
							BufferedImage image = ImageIO.read(bais);
							record.setImage(image);
						} catch (IOException e) {
							System.out.println(e.getMessage());
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
					}
					list.add(record);
				}
				st.close();
				rs.close();
				// Titles are only looked up when at least one unit was found.
				if (list.size() > 0) {
					List<ItemUnit> langs = readMenuUnitTitles(connection, tbl_lang);
					if (langs.size() > 0) {
						// selected
						for (int i = 0; i < list.size(); i++) {
							ItemUnit item = list.get(i);
							String title = null;
							for (int l = 0; l < langs.size(); l++) {
								ItemUnit lng = langs.get(l);
								if (item.getId() == lng.getId()) {
									if (lang.equalsIgnoreCase(lng.getLang())) {
										title = lng.getTitle();
										break;
									}
									if (title == null) {
										title = lng.getTitle();
									} else {
										// only langs.get(0) || default lang
										if (lng.getLang().equalsIgnoreCase(LANG_default)) {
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
				System.out.println(e.getMessage());
			}
			return list;
		}
		return null;
	}

	private List<ItemMenu> loadItemMenuLangs(Connection connection, int pid, String navs, String langs) {
		List<ItemMenu> list = new ArrayList<ItemMenu>();
		String sql = String.format(SELECT_nlangs, langs, navs, pid);
		try {
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				ItemMenu record = new ItemMenu();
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
	 * Returns the first title found for the module and symbolic name in lang, or null when none
	 * matches or an SQL error occurs. It does not check that connect is connected.
	 */
	public String selectMenuItemTitle(Connect connect, String module, String symbolic, String lang) {
		String title = null;

		String modules = getTableName(connect, TABLE_modules);
		String links = getTableName(connect, TABLE_modules_link);
		String navs = getTableName(connect, TABLE_menu_navs_lang);

		String sql = String.format(SELECT_menu_title, modules, links, navs);

		try {
			IDAO dao = connect.getDAO();
			Connection connection = dao.getConnection();
			PreparedStatement st = connection.prepareStatement(sql);
			st.setString(1, module);
			st.setString(2, symbolic);
			st.setString(3, lang);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				title = rs.getString(1);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {

		}
		return title;
	}

	/**
	 * Loads the child menu items of pid, sets access on each, and sets the title in lang. Every
	 * item starts with the caller's access; when that is "forbidden", items linked to one of the
	 * user's roles take that role's access instead. Returns null when not connected.
	 */
	public List<ItemMenu> loadItemMenus(Connect connect, int pid, String lang, String access, List<UserRole> roles) {
		if (connect != null && connect.isConnected()) {
			List<ItemMenu> list = new ArrayList<ItemMenu>();
			String navs = getTableName(connect, TABLE_menu_navs);
			String links = getTableName(connect, TABLE_modules_link);
			String modules = getTableName(connect, TABLE_modules);
			String langs = getTableName(connect, TABLE_menu_navs_lang);
			String helps = getTableName(connect, TABLE_modules_help);
			// Argument order must follow the placeholders in SELECT_navs: navs, links, modules,
			// helps, then pid.
			String sql = String.format(SELECT_navs, navs, links, modules, helps, pid);
			try {
				IDAO dao = connect.getDAO();

				Connection connection = dao.getConnection();
				Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery(sql);
				while (rs.next()) {
					ItemMenu record = new ItemMenu();
					record.setId(rs.getInt("id"));
					// Flags are stored as integers where 1 means true; a SQL NULL is read by
					// getInt as 0, so it means false.
					record.setSubtitle(rs.getInt(PARAM_subtitle) == 1);
					record.setLinkable(rs.getInt(PARAM_linkable) == 1);
					record.setHelp(rs.getInt(PARAM_help) == 1);
					record.setSeparator(rs.getInt(PARAM_separator) == 1);
					record.setColNum(rs.getInt(PARAM_colNum));
					record.setRowNum(rs.getInt(PARAM_rowNum));
					record.setGuimode(rs.getString(PARAM_guimode));
					record.setUrl(rs.getString(PARAM_url));
					record.setAccess(access);
					// A help item with no url falls back to the help entry's file name.
					if (record.getUrl() == null && record.isHelp()) {
						record.setUrl(rs.getString(PARAM_file_name));
					}
					// Both values are null for a nav with no linked module, in which case
					// extractGAV sets nothing.
					String symbolicname = rs.getString(PARAM_symbolicname);
					String module_name = rs.getString(PARAM_module_name);
					extractGAV(record, symbolicname, module_name);
					list.add(record);
				}
				st.close();
				rs.close();
				if (list.size() > 0) {
					// forbidden
					if (access.equalsIgnoreCase("forbidden")) {
						// Builds a comma-separated id list, for example roles 3 and 7 give "3,7";
						// roles must not be null on this path.
						String role_ids = "";
						for (int i = 0; i < roles.size(); i++) {
							if (i > 0)
								role_ids += ",";
							role_ids += String.valueOf(roles.get(i).getId());
						}
						List<ItemMenu> availableMenuItems = loadMenuItems(connect, role_ids);
						if (availableMenuItems != null && availableMenuItems.size() > 0) {
							// Separators are skipped; for other items the first row with the same
							// menu id wins, so when two roles grant one menu, the order of rows
							// from the query decides the access.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).isSeparator())
									continue;
								for (int j = 0; j < availableMenuItems.size(); j++) {
									if (list.get(i).getId() == availableMenuItems.get(j).getId()) {
										list.get(i).setAccess(availableMenuItems.get(j).getAccess());
										break;
									}
								}
							}
						}
					}
					// langs
					List<ItemMenu> lngs = loadItemMenuLangs(connection, pid, navs, langs);
					if (lngs.size() > 0) {
						// selected
						for (int i = 0; i < list.size(); i++) {
							ItemMenu item = list.get(i);
							if (item.isSeparator())
								continue;
							String title = null;
							for (int l = 0; l < lngs.size(); l++) {
								ItemMenu lng = lngs.get(l);
								if (item.getId() == lng.getId()) {
									if (lang.equalsIgnoreCase(lng.getLang())) {
										title = lng.getTitle();
										break;
									}
									if (title == null) {
										title = lng.getTitle();
									} else {
										// only langs.get(0) || default lang
										if (lng.getLang().equalsIgnoreCase(LANG_default)) {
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
				System.out.println("loadItemMenus.SQLException : " + e.getMessage());
			}
			return list;
		}
		return null;
	}

	/**
	 * Returns one ItemMenu for each role-to-menu row, holding only the menu id and the role's
	 * access; a role with no linked menu yields id 0, because getInt reads NULL as 0. role_ids is
	 * placed into the SQL as text, so it must be a comma-separated list of integers.
	 */
	public List<ItemMenu> loadMenuItems(Connect connect, String role_ids) {
		List<ItemMenu> list = new ArrayList<ItemMenu>();
		String roles = getTableName(connect, TABLE_admin_roles);
		String rmodules = getTableName(connect, TABLE_admin_roles_modules);
		String modules = getTableName(connect, TABLE_modules);
		String links = getTableName(connect, TABLE_modules_link);
		String navs = getTableName(connect, TABLE_menu_navs);
		String sql = String.format(ROLE_modules, roles, rmodules, modules, links, navs, role_ids);
		try {
			IDAO dao = connect.getDAO();
			Statement st = dao.getConnection().createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				ItemMenu record = new ItemMenu();
				record.setId(rs.getInt(PARAM_menu_id));
				record.setAccess(rs.getString(PARAM_access));
				list.add(record);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {

		}
		return list;
	}

	/**
	 * Splits a dotted symbolic name into group and artifact at the last dot, and takes the version
	 * from module_name after the artifact and one separator character. Example: "org.weldero.util"
	 * with "util-1.2.0" gives group "org.weldero", artifact "util" and version "1.2.0". A
	 * module_name of exactly "util", or one not starting with the artifact, leaves version null. A
	 * null, empty or dot-free symbolic name sets nothing.
	 */
	private void extractGAV(ItemMenu item, String symbolicname, String module_name) {
		int idx = (symbolicname != null && symbolicname.length() > 0 ? symbolicname.lastIndexOf(".") : 0);
		String groupId = null;
		String artifactId = null;
		String version = null;
		if (idx > 0) {
			groupId = symbolicname.substring(0, idx);
			artifactId = symbolicname.substring(idx + 1);
			idx = module_name.indexOf(artifactId);
			if (idx == 0) {
				if (module_name.length() > artifactId.length()) {
					version = module_name.substring(artifactId.length() + 1);
				}
			}
			item.setGroupId(groupId);
			item.setArtifactId(artifactId);
			item.setVersion(version);
		}
	}

	/************************ uploadModule ********************************************/

	public File uploadModule(Connect connect, int file_id, String file_path, long last_modified) {
		File file = null;

		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		String tableName = getTableName(connect, TABLE_modules);

		PreparedStatement pstmt = null;
		try {

			String sql = String.format(SELECT_blob, tableName);

			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, file_id);
			ResultSet rset = pstmt.executeQuery();

			if (connect.getProvider() == ICommon.Provider.Postgres) {
				if (rset.next()) {
					file = new File(file_path);
					byte[] bytea = rset.getBytes(1);
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(bytea);
					} finally {
						fos.close();
					}
					file.setLastModified(last_modified);
				}
				rset.close();
				pstmt.close();
			} else if (connect.getProvider() == ICommon.Provider.DerbyEmbedded) {
				Blob blob = null;
				if (rset.next()) {
					blob = rset.getBlob(1);
				}
				rset.close();
				pstmt.close();
				if (blob != null) {
					file = new File(file_path);
					InputStream is = blob.getBinaryStream();
					FileOutputStream fos = new FileOutputStream(file);
					int length = -1;
					byte[] buf = new byte[1024];
					while ((length = is.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
					is.close();
					fos.flush();
					fos.close();
					file.setLastModified(last_modified);
				} else {
					System.out.println("blob == null");
				}
			}
		} catch (IOException e) {
			System.out.println("IOException.readBlob : " + e.getMessage());
			file = null;
		} catch (SQLException e) {
			System.out.println("SQLException.readBlob : ");
			file = null;
		}
		return file;
	}

	/************************ uploadModule ********************************************/

	public ItemModule loadModuleItem(Connect connect, String sn) {
		if (connect != null && connect.isConnected()) {
			ItemModule item = null;
			String modules = getTableName(connect, TABLE_modules);
			String sql = String.format(SELECT_bundle_ga, modules);
			try {
				IDAO dao = connect.getDAO();
				PreparedStatement stmt = dao.getConnection().prepareStatement(sql);
				stmt.setString(1, sn);
				ResultSet rset = stmt.executeQuery();
				if (rset.next()) {
					item = new ItemModule();
					item.setId(rset.getInt("id"));
					item.setName(rset.getString(PARAM_module_name));
					item.setSize(rset.getLong(PARAM_module_size));
					item.setDate(rset.getLong(PARAM_module_date));
				}
				stmt.close();
				rset.close();
			} catch (SQLException e) {
				System.out.println("" + e.getMessage());
			}
			return item;
		}
		return null;
	}

	/**
	 * Finds the module linked to a menu id through the link table and returns the first match, or
	 * null; SQL errors are swallowed.
	 */
	public ItemModule loadModuleItem(Connect connect, int menu_id) {
		if (connect != null && connect.isConnected()) {
			ItemModule item = null;
			String modules = getTableName(connect, TABLE_modules);
			String links = getTableName(connect, TABLE_modules_link);
			String sql = String.format(SELECT_bundle, links, modules);
			try {
				IDAO dao = connect.getDAO();
				PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
				pstmt.setInt(1, menu_id);
				ResultSet rset = pstmt.executeQuery();
				if (rset.next()) {
					item = new ItemModule();
					item.setId(rset.getInt("id"));
					item.setName(rset.getString(PARAM_module_name));
					item.setSize(rset.getLong(PARAM_module_size));
					item.setDate(rset.getLong(PARAM_module_date));
				}
				pstmt.close();
				rset.close();
			} catch (SQLException e) {
			}
			return item;
		}
		return null;
	}

	/**
	 * Only acts on embedded Derby, where it sets the sqlAuthorization database property to true;
	 * failures are ignored.
	 */
	public void setDatabaseProperty(Connect connect) {
		if (connect.getProvider() != ICommon.Provider.DerbyEmbedded) {
			return;
		}
		try {
			IDAO dao = connect.getDAO();
			Statement stmt = dao.getConnection().createStatement();
			stmt.executeUpdate(AUTHORIZATION_derby);
			stmt.close();
		} catch (SQLException e) {

		}
	}

	/**
	 * Dispatches by backend; a backend that is neither Derby nor Postgres gives false.
	 */
	private boolean isRoleExists(Connect connect, Connection connection, String roleName, String userName) {
		boolean result = false;
		if (connect.getDAO().isDerby()) {
			result = isRoleExistsDerby(connection, roleName, userName);
		} else if (connect.getDAO().isPostgres()) {
			result = isRoleExistsPostgres(connection, roleName, userName);
		}
		return result;
	}

	private boolean isRoleExistsDerby(Connection connection, String roleName, String userName) {
		boolean result = false;
		try {
			String sql = SELECT_ROLE_derby;
			PreparedStatement stmt = connection.prepareStatement(sql);
			stmt.setString(1, roleName);
			stmt.setString(2, userName);
			ResultSet rset = stmt.executeQuery();
			if (rset.next()) {
				// The count query always returns one row, so a role exists for the user when the
				// count is above zero.
				result = rset.getInt(1) > 0;
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			System.out.println("setDatabaseProperty.SQLException : " + e.getMessage());
		}
		return result;
	}

	private boolean isRoleExistsPostgres(Connection connection, String roleName, String userName) {
		return false;
	}

	/**
	 * On Derby, activates the per-user role for the current session if it has been granted to the
	 * login. Derby stores the role and the grantee in upper case, so both are upper-cased, and the
	 * login "admin" gives RL_USR_ADMIN. On other backends the role name is built but nothing else
	 * happens.
	 */
	public void setRoleOnAppRun(Connect connect) {
		try {
			IDAO dao = connect.getDAO();
			String roleName = String.format(ROLE_PREFIX, dao.getConnect().getLogin());
			if (dao.isDerby()) {
				roleName = String.format(ROLE_PREFIX, dao.getConnect().getLogin().toUpperCase());
			}
			boolean isExists = false;
			if (dao.isDerby()) {
				isExists = isRoleExists(connect, dao.getConnection(), roleName, dao.getConnect().getLogin().toUpperCase());
				if (isExists) {
					// The role name is formatted into SET ROLE as text, since an identifier cannot
					// be bound as a parameter.
					String sql = String.format(SET_ROLE_DERBY, roleName);
					Statement stmt = dao.getConnection().createStatement();
					stmt.executeUpdate(sql);
					stmt.close();
				}
			}
		} catch (SQLException e) {
			System.out.println("setDatabaseProperty.SQLException : " + e.getMessage());
		}
	}

	/**
	 * Returns the guimode of the first module row with this symbolic name, or null when no row
	 * matches or an SQL error occurs.
	 */
	public String getGuimode(Connect connect, String symbolic) {
		String guimode = null;
		try {
			IDAO dao = connect.getDAO();
			String modules = getTableName(connect, TABLE_modules);
			String sql = String.format(SELECT_guimode, modules);
			PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, symbolic);
			ResultSet rset = pstmt.executeQuery();
			if (rset.next()) {
				guimode = rset.getString(1);
			}
			pstmt.close();
			rset.close();
		} catch (SQLException e) {
			System.out.println("getGuimode.SQLException : " + e.getMessage());
		}
		return guimode;
	}

	/**
	 * @param symbolic
	 * @return result = version + ";" + guimode + ";" + heading;
	 */
	public String getBundleParams(Connect connect, String symbolic) {
		String name = null;
		String guimode = null;
		String heading = null;
		try {
			IDAO dao = connect.getDAO();
			String modules = getTableName(connect, TABLE_modules);
			String sql = String.format(SELECT_bundle_params, modules);
			PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, symbolic);
			ResultSet rset = pstmt.executeQuery();
			if (rset.next()) {
				name = rset.getString(1);
				heading = rset.getString(2);
				guimode = rset.getString(3);
			}
			pstmt.close();
			rset.close();
		} catch (SQLException e) {
			System.out.println("getGuimode.SQLException : " + e.getMessage());
		}
		String result = null;
		if (name != null) {
			// The version is the text after the last hyphen, so "util-report-1.0.3" gives "1.0.3";
			// a name with no hyphen is used whole. Null guimode or heading values appear as the
			// text "null" in the joined string.
			String[] tmp = name.split("-");
			String version = tmp[tmp.length - 1];
			result = version + ";" + guimode + ";" + heading;
		}
		return result;
	}

	/**
	 * Returns the id of the first module row with the symbolic name, or -1 when none exists or an
	 * SQL error occurs.
	 */
	public int getModuleID(Connect connect, String symbolic, String version) {
		int id = -1;
		try {
			IDAO dao = connect.getDAO();
			String modules = getTableName(connect, TABLE_modules);
			String sql = String.format(SELECT_bundle_id, modules);
			PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, symbolic);
			ResultSet rset = pstmt.executeQuery();
			if (rset.next()) {
				id = rset.getInt("id");
				String name = rset.getString(PARAM_module_name);
				if (version != null && name.endsWith(version)) {

				}
			}
			pstmt.close();
			rset.close();
		} catch (SQLException e) {
			System.out.println("getModuleID.SQLException : " + e.getMessage());
		}
		return id;
	}

	/**
	 * Returns the module ids granted to one role; modules must already be the qualified
	 * roles-modules table name, and role_id is formatted in with %d.
	 */
	public List<Integer> readRoleModules(Connection connection, String modules, int role_id) {
		List<Integer> mids = new ArrayList<Integer>();
		String sql = String.format(SELECT_ROLE_MODULES, modules, role_id);
		try {

			Statement stmt = connection.createStatement();
			ResultSet rset = stmt.executeQuery(sql);
			while (rset.next()) {
				int id = rset.getInt("id");
				mids.add(id);
			}
			stmt.close();
			rset.close();

		} catch (SQLException e) {
			System.out.println("readRoleModules.SQLException : " + e.getMessage());
		}
		return mids;
	}

	/**
	 * Loads the login's roles and fills each one with its module ids. This runs one extra query
	 * per role on the same connection while the outer result set is still open. An SQL error
	 * returns the roles read so far.
	 */
	public List<UserRole> readUserRoles(Connect connect) {
		List<UserRole> roles = new ArrayList<UserRole>();

		try {
			IDAO dao = connect.getDAO();

			String tusers = getTableName(connect, TABLE_admin_users);
			String rusers = getTableName(connect, TABLE_admin_users_roles);

			String troles = getTableName(connect, TABLE_admin_roles);

			// Despite its name, this holds the role-to-module table that readRoleModules queries.
			String modules = getTableName(connect, TABLE_admin_roles_modules);

			String sql = String.format(SELECT_USER_ROLES, tusers, rusers, troles);

			PreparedStatement pstmt = dao.getConnection().prepareStatement(sql);
			pstmt.setString(1, connect.getLogin());
			ResultSet rset = pstmt.executeQuery();
			while (rset.next()) {
				int id = rset.getInt("id");
				String name = rset.getString("name");
				String access = rset.getString(PARAM_access);
				UserRole urole = new UserRole();
				urole.setId(id);
				urole.setName(name);
				urole.setAccess(access);
				urole.setModules(readRoleModules(dao.getConnection(), modules, urole.getId()));
				roles.add(urole);
			}
			pstmt.close();
			rset.close();
		} catch (SQLException e) {
			System.out.println("readUserRoles : " + e.getMessage());
		}
		return roles;
	}

	/**
	 * Returns the active companies sorted by name; an SQL error goes to stderr and returns the
	 * rows read so far.
	 */
	public List<Company> loadCompanies(Connect connect) {
		List<Company> list = new ArrayList<Company>();
		String tableName = getTableName(connect, TABLE_companies);
		String sql = String.format(SELECT_companies, tableName);
		try {
			IDAO dao = connect.getDAO();
			Statement st = dao.getConnection().createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				Company record = new Company();
				record.setId(rs.getInt("id"));
				record.setName(rs.getString("name"));
				record.setFullName(rs.getString(PARAM_fullName));
				list.add(record);
			}
			st.close();
			rs.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
		}
		return list;
	}

}
