/*
 * Reads and edits the admin menu data behind a module picker: menu units and their per-language
 * titles, navigation items under a parent with the module each one links to, and the modules that
 * can be linked. Every query runs on the one Connection held by the Connect's IDAO, and table
 * names pass through getTableName before being formatted into the SQL text. readAppSetting may
 * replace LANG_default, the fallback language used when titles are merged, so it should run before
 * loadMenuNavs or loadMenuUnits if a stored default is to apply. The three link writers each run
 * one statement in a manual transaction and then restore the connection's earlier auto-commit
 * mode.
 */
package org.weldero.ca;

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
  private final String SELECT_units = "select id, image_name, idx from %s order by idx";
  private final String SELECT_ulangs = "select id, title, lang from %s";
  /**
   * The left join keeps navigation items that have no link row; for them mid is SQL NULL, which
   * getInt reads as 0.
   */
  private final String SELECT_navs = "select n.id, n.subtitle, n.linkable, n.separator, n.help, n.colNum, n.rowNum, l.module_id as mid from %s n left join %s l on l.menu_id=n.id where n.pid=%d";
  /**
   * Returns every language row for the items under one parent, so an item with titles in three
   * languages gives three rows with the same id.
   */
  private final String SELECT_nlangs = "select id, title, lang from %s where id in (select id from %s where pid = %d) order by id";
  /**
   * The third placeholder takes the text from createCondition, and only modules whose run column
   * is 'dynamic' are listed; a module linked to several menu items comes back once per link row
   * because of the left join.
   */
  private final String MODULE_MENU = "select m.id, m.module_name as name, symbolicName, unit,l.menu_id as mid from %s m left join %s l on l.module_id=m.id where (run = 'dynamic') %s order by unit, name";
  private final String SELECT_MODULE = "select module_name as name, symbolicName, unit from %s where id = %d";
  /**
   * The link table pairs a module_id with a menu_id; each of these three statements binds the
   * module id as parameter 1 and the menu id as parameter 2.
   */
  private final String ADD_MODULE_MENU = "insert into %s (module_id, menu_id) VALUES (?, ?)";
  private final String UPD_MODULE_MENU = "update %s set module_id=? where menu_id=?";
  private final String DEL_MODULE_MENU = "delete from %s where module_id=? and menu_id=?";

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
  private final String PARAM_symbolic = "symbolicName";
  private final String PARAM_unit = "unit";

  private final String PARAM_mid = "mid";

  /**
   * Fallback language for titles, starting as "ru" and overwritten by readAppSetting when a stored
   * default is found.
   */
  public String LANG_default = "ru";
  private final String LANG_DEFAULT = "language_default";
  /**
   * The setting name is formatted straight into the query as a quoted literal.
   */
  private final String SELECT_settings = "select id, name, data from %s where name='%s'";

  private final String AND = " and (";
  private final String OR = " or ";
  private final String LIKE_name = "(module_name like ?)";
  private final String LIKE_unit = "(unit like ?)";
  private final String LIKE_symbolic = "(symbolicName like ?)";

  /**
   * Any non-null filter yields a clause with three placeholders, so loadModuleMenus must bind
   * exactly three values in this order; for filter "abc" the result is " and ((module_name like ?)
   * or (unit like ?) or (symbolicName like ?))".
   */
  private String createCondition(String filter) {
    String condition = "";

    if (filter != null) {
      condition = AND + LIKE_name + OR + LIKE_unit + OR + LIKE_symbolic + ")";
    }

    return condition;
  }

  private final String DB_OBJECT_TBL = "table";

  /**
   * Tells the caller whether the module link table exists, using the same IDAO object check as the
   * other table tests.
   */
  public boolean isTable_object_exists(Connect connect) {
    return isTable_exists(connect, "jbt_admin_modules_link");
  }

  /**
   * Asks the IDAO whether an object of kind "table" exists under the given name.
   */
  private boolean isTable_exists(Connect connect, String table_name) {
    IDAO dao = connect.getDAO();
    return dao.isObjectExist(connect, DB_OBJECT_TBL, table_name);
  }

  /**
   * Does nothing unless the settings table exists; otherwise takes the data column of the row
   * named language_default. With no such row, or on an SQL error, LANG_default keeps its earlier
   * value.
   */
  public void readAppSetting(Connect connect) {
    if (isTable_exists(connect, "jbt_app_settings")) {
      String tableName = getTableName(connect, "jbt_app_settings");
      String sql = String.format(SELECT_settings, tableName, LANG_DEFAULT);

      try {
        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
          // Only the first matching row is used, even if the name occurs more than once.
          if (rs.next()) {
            LANG_default = rs.getString("data");
          }
        }
      } catch (SQLException ex) {
      }
    }
  }

  /**
   * Builds MenuNav objects that carry only id, title and lang, for merging into full items later;
   * an SQL error ends reading and returns whatever was collected.
   */
  private List<MenuNav> loadMenuNavLangs(Connection connection, int pid, String navs, String langs) {
    List<MenuNav> list = new ArrayList<MenuNav>();
    String sql = String.format(SELECT_nlangs, langs, navs, pid);

    try {
      try (Statement st = connection.createStatement();
          ResultSet rs = st.executeQuery(sql)) {
        while (rs.next()) {
          MenuNav record = new MenuNav();
          record.setId(rs.getInt("id"));
          record.setTitle(rs.getString(PARAM_title));
          record.setLang(rs.getString(PARAM_lang));
          list.add(record);
        }
      }
    } catch (SQLException ex) {
    }

    return list;
  }

  /**
   * Unlike loadMenuNavs, this overload does not check that the connection is open or that the
   * tables exist before querying.
   */
  public List<MenuNav> loadMenuNavLangs(Connect connect, int pid) {
    String navs = getTableName(connect, "jbt_admin_menu_navs");
    String langs = getTableName(connect, "jbt_admin_menu_navs_lang");

    IDAO dao = connect.getDAO();
    Connection connection = dao.getConnection();

    return loadMenuNavLangs(connection, pid, navs, langs);
  }

  /**
   * Returns null when the connection is missing or closed or the navs table is absent; otherwise
   * reads the items under pid first, then reads their titles in a second query and merges them by
   * id.
   */
  public List<MenuNav> loadMenuNavs(Connect connect, int pid, String lang) {
    if (connect != null && connect.isConnected() && isTable_exists(connect, "jbt_admin_menu_navs")) {
      List<MenuNav> list = new ArrayList<MenuNav>();

      String navs = getTableName(connect, "jbt_admin_menu_navs");
      String langs = getTableName(connect, "jbt_admin_menu_navs_lang");
      String links = getTableName(connect, "jbt_admin_modules_link");

      String sql = String.format(SELECT_navs, navs, links, pid);

      try {
        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
          while (rs.next()) {
            MenuNav record = new MenuNav();
            record.setId(rs.getInt("id"));
            // Flags are stored as integers, and only the value 1 counts as true.
            record.setSubtitle((rs.getInt(PARAM_subtitle) == 1) ? true : false);
            record.setLinkable((rs.getInt(PARAM_linkable) == 1) ? true : false);
            record.setHelp((rs.getInt(PARAM_help) == 1) ? true : false);
            record.setSeparator((rs.getInt(PARAM_separator) == 1) ? true : false);
            record.setColNum(rs.getInt(PARAM_colNum));
            record.setRowNum(rs.getInt(PARAM_rowNum));

            record.setMid(rs.getInt(PARAM_mid));

            list.add(record);
          }
        }

        // The title query is skipped when the parent has no items.
        if (list.size() > 0) {
          List<MenuNav> lngs = loadMenuNavLangs(connection, pid, navs, langs);

          if (lngs.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
              MenuNav item = list.get(i);

              // Separators are left without a title.
              if (!item.isSeparator()) {
                String title = null;

                // Picks a title per item: a row in the requested language wins and ends the
                // search; otherwise the first row for the id is kept unless a later row is in
                // LANG_default. Example with lang "fr", default "ru", rows (5,en,A) then (5,ru,B):
                // A is taken first, then B replaces it; with lang "en" the loop stops at A. An
                // item with no rows gets a null title.
                for (int l = 0; l < lngs.size(); l++) {
                  MenuNav lng = lngs.get(l);

                  if (item.getId() == lng.getId()) {
                    // lang must not be null, since equalsIgnoreCase is called on it.
                    if (lang.equalsIgnoreCase(lng.getLang())) {
                      title = lng.getTitle();
                      break;
                    } else if (title == null || lng.getLang().equalsIgnoreCase(LANG_default)) {
                      title = lng.getTitle();
                    }
                  }
                }

                item.setTitle(title);
              }
            }
          }
        }
      } catch (SQLException ex) {
      }

      return list;
    }

    return null;
  }

  /**
   * Returns null when not connected; units come back ordered by idx, and titles are merged with
   * the same language rule as loadMenuNavs.
   */
  public List<MenuUnit> loadMenuUnits(Connect connect, String lang) {
    if (connect != null && connect.isConnected()) {
      List<MenuUnit> list = new ArrayList<MenuUnit>();

      String units = getTableName(connect, "jbt_admin_menu_units");
      String tbl_lang = getTableName(connect, "jbt_admin_menu_units_lang");

      String sql = String.format(SELECT_units, units);

      try {
        IDAO dao = connect.getDAO();
        Connection connection = dao.getConnection();
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery(sql)) {
          while (rs.next()) {
            MenuUnit record = new MenuUnit();
            record.setId(rs.getInt("id"));
            record.setImage_name(rs.getString(PARAM_img_name));
            record.setIdx(rs.getInt(PARAM_idx));
            list.add(record);
          }
        }

        if (list.size() > 0) {
          // Reads the titles of every unit in one query, not only those in the list.
          List<MenuUnit> langs = readMenuUnitTitles(connection, tbl_lang);

          if (langs.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
              MenuUnit item = list.get(i);
              String title = null;

              for (int l = 0; l < langs.size(); l++) {
                MenuUnit lng = langs.get(l);

                if (item.getId() == lng.getId()) {
                  if (lang.equalsIgnoreCase(lng.getLang())) {
                    title = lng.getTitle();
                    break;
                  } else if (title == null || lng.getLang().equalsIgnoreCase(LANG_default)) {
                    title = lng.getTitle();
                  }
                }
              }

              item.setTitle(title);
            }
          }
        }
      } catch (SQLException ex) {
      }

      return list;
    }

    return null;
  }

  /**
   * Resolves the units language table and reads all its rows on the Connect's connection.
   */
  public List<MenuUnit> readMenuUnitTitles(Connect connect) {
    String tbl_lang = getTableName(connect, "jbt_admin_menu_units_lang");

    IDAO dao = connect.getDAO();
    Connection connection = dao.getConnection();

    return readMenuUnitTitles(connection, tbl_lang);
  }

  /**
   * Fills MenuUnit objects with only id, title and lang; an SQL error returns the rows read so
   * far.
   */
  private List<MenuUnit> readMenuUnitTitles(Connection connection, String tableName) {
    List<MenuUnit> list = new ArrayList<MenuUnit>();
    String sql = String.format(SELECT_ulangs, tableName);

    try {
      try (Statement st = connection.createStatement();
          ResultSet rs = st.executeQuery(sql)) {
        while (rs.next()) {
          MenuUnit item = new MenuUnit();
          item.setId(rs.getInt("id"));
          item.setTitle(rs.getString(PARAM_title));
          item.setLang(rs.getString(PARAM_lang));

          list.add(item);
        }
      }
    } catch (SQLException ex) {
    }

    return list;
  }

  /**
   * Returns null when not connected or when no module has this id; a found module is always marked
   * used, without consulting the link table. An SQL error is kept in exceptionText and printed.
   */
  public ModuleMenu readModuleMenu(Connect connect, int module_id) {
    if (connect != null && connect.isConnected()) {
      ModuleMenu item = null;

      String modules = getTableName(connect, "jbt_admin_modules");

      String sql = String.format(SELECT_MODULE, modules, module_id);

      try {
        IDAO dao = connect.getDAO();
        try (Statement st = dao.getConnection().createStatement();
            ResultSet rs = st.executeQuery(sql)) {
          if (rs.next()) {
            item = new ModuleMenu();
            // The id is copied from the argument because the query does not select it.
            item.setId(module_id);
            item.setName(rs.getString("name"));
            item.setSymbolic(rs.getString(PARAM_symbolic));
            item.setUnit(rs.getString(PARAM_unit));
            item.setUsed(true);
          }
        }
      } catch (SQLException ex) {
        exceptionText = ex.getMessage();
        System.err.println("SQLException : " + ex.getMessage());
      }

      return item;
    }

    return null;
  }

  /**
   * Returns null when not connected; a null filter lists every dynamic module, and any other
   * filter keeps those whose name, unit or symbolic name contain it.
   */
  public List<ModuleMenu> loadModuleMenus(Connect connect, String filter) {
    if (connect != null && connect.isConnected()) {
      List<ModuleMenu> list = new ArrayList<ModuleMenu>();

      String modules = getTableName(connect, "jbt_admin_modules");
      String links = getTableName(connect, "jbt_admin_modules_link");

      String condition = createCondition(filter);

      String sql = String.format(MODULE_MENU, modules, links, condition);

      try {
        IDAO dao = connect.getDAO();
        try (PreparedStatement st = dao.getConnection().prepareStatement(sql)) {
          if (filter != null) {
            // The filter is wrapped in % for a substring match, and any % or _ inside it also act
            // as LIKE wildcards.
            String templ = "%" + filter + "%";
            st.setString(1, templ);
            st.setString(2, templ);
            st.setString(3, templ);
          }

          try (ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
              ModuleMenu record = new ModuleMenu();
              record.setId(rs.getInt("id"));
              record.setName(rs.getString("name"));
              record.setSymbolic(rs.getString(PARAM_symbolic));
              record.setUnit(rs.getString(PARAM_unit));
              // A module counts as used when a link row exists; the NULL mid of an unlinked module
              // reads as 0.
              record.setUsed(rs.getInt(PARAM_mid) > 0);
              list.add(record);
            }
          }
        }
      } catch (SQLException ex) {
      }

      return list;
    }

    return null;
  }

  /**
   * Inserts a link from module record.getMid() to menu item record.getId(); returns true only
   * after the commit succeeds.
   */
  public boolean addModuleMenu(Connect connect, MenuNav record) {
    IDAO dao = connect.getDAO();
    Connection connection = dao.getConnection();

    boolean result = false;
    boolean commit = true;

    String links = getTableName(connect, "jbt_admin_modules_link");

    try {
      // The earlier auto-commit mode is saved so the finally block can restore it; if reading it
      // fails, commit stays true.
      commit = connection.getAutoCommit();
      connection.setAutoCommit(false);

      String sql = String.format(ADD_MODULE_MENU, links);
      try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
        pstmt.setInt(1, record.getMid());
        pstmt.setInt(2, record.getId());
        pstmt.executeUpdate();
      }

      connection.commit();
      result = true;
    } catch (SQLException ex) {
      exceptionText = ex.getMessage();
      System.err.println("SQLException : " + ex.getMessage());

      try {
        // A failed rollback is ignored, and the method still returns false.
        connection.rollback();
      } catch (SQLException e) {}
    } finally {
      try {
        connection.setAutoCommit(commit);
      } catch (SQLException e) {}
    }

    return result;
  }

  /**
   * Points every link row of menu item record.getId() at module record.getMid(); the update count
   * is not checked, so true is returned even when no row matched.
   */
  public boolean updateModuleMenu(Connect connect, MenuNav record) {
    IDAO dao = connect.getDAO();
    Connection connection = dao.getConnection();

    boolean result = false;
    boolean commit = true;

    String links = getTableName(connect, "jbt_admin_modules_link");

    try {
      commit = connection.getAutoCommit();
      connection.setAutoCommit(false);

      String sql = String.format(UPD_MODULE_MENU, links);
      try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
        pstmt.setInt(1, record.getMid());
        pstmt.setInt(2, record.getId());
        pstmt.executeUpdate();
      }

      connection.commit();
      result = true;
    } catch (SQLException ex) {
      exceptionText = ex.getMessage();
      System.err.println("SQLException : " + ex.getMessage());

      try {
        connection.rollback();
      } catch (SQLException e) {}
    } finally {
      try {
        connection.setAutoCommit(commit);
      } catch (SQLException e) {}
    }

    return result;
  }

  /**
   * Removes only the link row whose module id and menu id both match the record.
   */
  public boolean deleteModuleMenu(Connect connect, MenuNav record) {
    boolean result = false;
    boolean commit = true;

    IDAO dao = connect.getDAO();
    Connection connection = dao.getConnection();

    String links = getTableName(connect, "jbt_admin_modules_link");

    try {
      commit = connection.getAutoCommit();
      connection.setAutoCommit(false);

      String sql = String.format(DEL_MODULE_MENU, links);
      try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
        pstmt.setInt(1, record.getMid());
        pstmt.setInt(2, record.getId());
        pstmt.executeUpdate();
      }

      connection.commit();
      result = true;
    } catch (SQLException ex) {
      exceptionText = ex.getMessage();
      System.err.println("SQLException : " + ex.getMessage());

      try {
        connection.rollback();
      } catch (SQLException e) {}
    } finally {
      try {
        connection.setAutoCommit(commit);
      } catch (SQLException e) {}
    }

    return result;
  }
}
