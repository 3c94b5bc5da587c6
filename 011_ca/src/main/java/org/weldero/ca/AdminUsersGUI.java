/*
 * Builds a Swing administration panel on top of CommonGUI with three grids: users, the roles of
 * the selected user, and the menu modules those roles open. Data loading starts when getPermission
 * receives a permission other than "forbidden", or when changeConnect first sees a live
 * connection; both routes reach btnFilterOn_onClick, which refills the users list and grid through
 * ModuleDAO. Clicking or key navigation in the users grid shows the note and calls
 * restoreUserRoles, which joins the role ids into a comma list and queries the menu modules with
 * it. Role edits from FormRoles, permission copying or role deletion only mark the UserItem as
 * changed, and recordSave writes it to the database. Row i of gridUsers stands for users.get(i),
 * and code that adds or removes a user changes both at the same index.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * The inherited fields permission, CONNECTED, resources, locale, cparams, pnlButtons, btnSave and
 * btnDelete are shared state that the methods below read and write.
 */
public class AdminUsersGUI extends CommonGUI {
  /**
   * Used only to read the start time when a permission arrives.
   */
  private AdminUsersActivator activator = null;
  // метки и элементы управления панелей
  private JLabel lblUsers = null;
  private JLabel lblNote = null;
  private JTextArea taNote = null;
  private JLabel lblRoles = null;
  private JLabel lblMenu = null;
  private JTextField tfFltrUser = null;
  private JButton btnUser_plus = null;
  private JButton btnUser_fltr = null;
  private JButton btnRole_plus = null;
  private JButton btnPermCopy = null;
  private JButton btnRole_del = null;
  // объекты доступа к данным
  private ModuleDAO mdao = null;
  // окно пользователя
  private FormUser formUser = null;
  private FormRoles formRoles = null;
  private FormUserRoleDB formUserRoleDB = null;
  // список пользователей
  private List<UserItem> users = null;
  // окно копирования прав доступа
  private FormPermissionsCopying permissionsCopy = null;
  // таблица
  private IGrid gridUsers = null;
  /**
   * Passed to setGridName and used as the key for looking up saved column widths in cparams.
   */
  private final String TABLE_nameU = "tblUsers";           // имя таблицы пользователей
  /**
   * colNamesU, colCaptionU, colAlignU, colClassU and COLUMN_widthU are parallel arrays with one
   * entry per column, so all of them must keep the same length.
   */
  private final String[] colNamesU = {"user", "login"};    // имена атрибутов
  private final String[] colCaptionU = {"ФИО", "Логин"};
  private final Integer[] colAlignU = {2, 2};
  private final Class<?>[] colClassU = {String.class, String.class};
  /**
   * Not final, because createGridUsers overwrites these defaults with saved widths: a saved value
   * of "400;150" turns {380, 120} into {400, 150}.
   */
  private int[] COLUMN_widthU = {380, 120};
  // таблица
  private IGrid gridRoles = null;
  /**
   * Roles grid: the role name and its access value, filled from RoleItem in the same order as the
   * user's role list.
   */
  private final String TABLE_nameR = "tblRoles";
  private final String[] colNamesR = {"role", "access"};
  private final String[] colCaptionR = {"Роль", "Доступ"};
  private final Integer[] colAlignR = {2, 2};
  private final Class<?>[] colClassR = {String.class, String.class};
  /**
   * Default widths, which createGridRoles replaces when a saved setting has exactly two entries.
   */
  private int[] COLUMN_widthR = {300, 100};
  // таблица
  private IGrid gridMenu = null;
  /**
   * Menu grid: unit, menu heading and module of each MenuModule returned for the selected roles.
   */
  private final String TABLE_nameM = "tblMenus";
  private final String[] colNamesM = {"unit", "heading", "module"};
  private final String[] colCaptionM = {"Раздел", "Заголовок", "Модуль"};
  private final Integer[] colAlignM = {2, 2, 2};
  private final Class<?>[] colClassM = {String.class, String.class, String.class};
  /**
   * Default widths, which createGridMenu replaces when a saved setting has exactly three entries.
   */
  private int[] COLUMN_widthM = {230, 280, 200};
  // сообщения
  private final String RSR_user_choise = "user.choise";
  // изображения
  private final String IMG_plus = "/images/plus.png";
  /**
   * Classpath image paths, loaded through getImage when the panels are built.
   */
  private final String IMG_delete = "/images/delete16.png";
  private final String IMG_filter_on = "/images/filter-on.png";
  private final String IMG_users = "/images/users.png";
  // ключи из локализации
  private final String RESOURCES_users = "users";
  /**
   * Resource bundle keys that changeLocale resolves into label and tooltip text.
   */
  private final String RESOURCES_roles = "roles";
  private final String RESOURCES_note  = "note";
  private final String RESOURCES_menu = "menu";
  private final String RESOURCES_copy = "role.copy";
  
  /**
   * Keeps the activator for later; all layout work is left to the createGUI methods.
   */
  public AdminUsersGUI (AdminUsersActivator activator, BundleContext context) {
    super (context);
    this.activator = activator;
  }
  
  /**
   * Puts the toolbar, filled by createToolbar, on the right side of the inherited title panel.
   */
  @Override
  protected void createGUI () {
    super.createGUI ();
    // Создадим панель инструментов в заголовке
    JPanel flow = new JPanel (new FlowLayout (FlowLayout.CENTER));
    flow.setBackground (new Color (0xd8, 0xd8, 0xd8));
    flow.setBorder (BorderFactory.createEmptyBorder(3, 2, 0, 2));
    // The toolbar goes into a centered FlowLayout panel with a light grey background, so it sits
    // apart from the title text.
    createToolbar (flow);
    pnlTitle.add (flow, BorderLayout.EAST);
  }

  /**
   * Builds the Save and Delete buttons and wraps them in a right-aligned panel, which
   * createPanelMenus places under the menu grid.
   */
  @Override
  protected JPanel createButtonsPanel () {
    // A GridLayout with one row and a nonzero row count ignores the column count, so the two
    // buttons share one row at equal width.
    pnlButtons = new JPanel (new GridLayout (1, 1, HGAP, 0));
    JPanel flow = new JPanel (new FlowLayout(FlowLayout.RIGHT));
    flow.add (pnlButtons);
    // When no bundle is loaded, the resource key itself becomes the caption, so the button still
    // shows text.
    String caption;
    if (resources != null)
      caption = resources.getString ("btnSave");
    else
      caption = "btnSave";
    // The "<html>" prefix makes the button render its text as HTML; changeLocale later sets the
    // same markup with the localized caption.
    btnSave   = new JButton ("<html><span style=\"font-weight:normal\">" + caption);
    if (resources != null)
      caption = resources.getString ("btnDelete");
    else
      caption = "btnDelete";
    btnDelete = new JButton ("<html><span style=\"font-weight:normal\">" + caption);
    // слушатели событий
    btnSave.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        recordSave ();
      }
    });
    btnDelete.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        recordDelete ();
      }
    });
    pnlButtons.add (btnSave);
    pnlButtons.add (btnDelete);
    // Returns the wrapper rather than pnlButtons, so the caller gets the right-aligned panel.
    return flow;
  }

  /**
   * Builds the work area; the order matters because each createPanel method embeds a grid created
   * just before it.
   */
  @Override
  public void createGUI (JPanel panel) {
    panel.setLayout (new BorderLayout ());
    super.createGUI (panel);
    // создание таблиц
    createGridUsers ();
    createGridRoles ();
    createGridMenu ();
    // создадим панель для размещения элементов управления
    JPanel pnlUsers = new JPanel (new BorderLayout ());
    JPanel pnlRoles = new JPanel (new BorderLayout ());
    JPanel pnlMenus = new JPanel (new BorderLayout ());
    pnlUsers.setBorder (BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pnlRoles.setBorder (BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pnlMenus.setBorder (BorderFactory.createEmptyBorder(8, 8, 8, 8));
    // Preferred sizes of 500, 400 and 800 pixels set the starting widths of the west, center and
    // east areas.
    pnlUsers.setPreferredSize(new Dimension(500, 240));
    pnlRoles.setPreferredSize(new Dimension(400, 240));
    pnlMenus.setPreferredSize(new Dimension(800, 240));
    // Users
    createPanelUsers (pnlUsers);
    // Roles
    createPanelRoles (pnlRoles);
    // Menu
    createPanelMenus (pnlMenus);
    // локализация
    changeLocale (locale);
    // кнопки
    btnUser_plus.setEnabled (false);
    // changeLocale has already run by this point, after createPanelMenus created btnSave, so its
    // early return does not fire; every action button starts disabled until setButtonsEnabled
    // applies the permission.
    btnPermCopy.setEnabled (false);
    btnRole_plus.setEnabled (false);
    btnRole_del.setEnabled  (false);
    btnUser_fltr.setEnabled (false);
    // объединим панели в рабочую область
    pnlWork.setLayout (new BorderLayout());
    pnlWork.add (pnlUsers, BorderLayout.WEST);
    pnlWork.add (pnlRoles, BorderLayout.CENTER);
    pnlWork.add (pnlMenus, BorderLayout.EAST);
  }

  //----------------------------------------------------------------------------
  private void createPanelUsers (JPanel pnl) {
    // Builds the users area: a bold header with add, copy and filter controls, the users grid, and
    // a wrapped note area below it.
    lblUsers = new JLabel (""); lblNote = new JLabel ("");
    lblUsers.setForeground (COLOR_SUBTITLE);
    lblUsers.setBorder (BorderFactory.createEmptyBorder(2, 8, 2, 0));
    Font font = lblUsers.getFont ();
    // The header font is the label's default face in bold, two points larger; the note label below
    // uses one point larger.
    lblUsers.setFont (new Font (font.getName (), Font.BOLD, font.getSize () + 2));
    lblNote.setForeground (COLOR_SUBTITLE);
    lblNote.setPreferredSize (new Dimension (400, 40));
    lblNote.setBorder (BorderFactory.createEmptyBorder(2, 6, 2, 0));
    lblNote.setFont (new Font (font.getName(), Font.BOLD, font.getSize () + 1));
    // создадим кнопки таблицы и панель фильтров
    tfFltrUser = new JTextField (12);
    // Two rows by 24 columns with word wrapping, scrolled; the selection handlers fill it with the
    // selected user's note.
    taNote = new JTextArea (2, 24); taNote.setLineWrap (true); taNote.setWrapStyleWord (true);
    taNote.setMargin (new Insets (3, 3, 3, 3));
    JPanel pnlNote = new JPanel (new BorderLayout ());
    pnlNote.setPreferredSize (new Dimension (400, 160));
    pnlNote.add (lblNote, BorderLayout.NORTH);
    pnlNote.add (new JScrollPane (taNote), BorderLayout.CENTER);
    // создадим кнопки
    ImageIcon icon_plus = getImage (IMG_plus);
    ImageIcon fltr_on = getImage (IMG_filter_on);
    ImageIcon img_users = getImage (IMG_users);
    btnUser_plus = new JButton (icon_plus); btnUser_fltr = new JButton (fltr_on);
    btnPermCopy = new JButton (img_users);
    // All three icon buttons share one small 22 by 20 size.
    Dimension dim = new Dimension (22, 20);
    btnUser_plus.setPreferredSize (dim); btnUser_fltr.setPreferredSize (dim);
    btnPermCopy.setPreferredSize (dim);
    JPanel pnlSubtitle = new JPanel (new BorderLayout ());
    pnlSubtitle.setBorder (BorderFactory.createEmptyBorder(2, 6, 5, 8));
    // This local pnlButtons hides the inherited field of the same name, so the Save/Delete panel
    // is not replaced.
    JPanel pnlButtons = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    pnlButtons.add (btnUser_plus); pnlButtons.add (btnPermCopy);
    pnlButtons.add (tfFltrUser); pnlButtons.add (btnUser_fltr);
    pnlSubtitle.add (lblUsers, BorderLayout.WEST);
    pnlSubtitle.add (pnlButtons, BorderLayout.EAST);
    pnl.add (pnlSubtitle, BorderLayout.NORTH);
    // gridUsers must already exist here, which is why createGUI calls createGridUsers first.
    pnl.add (gridUsers.asWidget (), BorderLayout.CENTER);
    pnl.add (pnlNote, BorderLayout.SOUTH);

    // Passing null asks openFormUser for a new user, which also loads the list of individuals.
    btnUser_plus.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        openFormUser (null);
      }
    });
    btnPermCopy.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        openFormPermCopy ();
      }
    });
    btnUser_fltr.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        btnFilterOn_onClick ();
      }
    });
    // Pressing Enter in the filter field runs the same reload as the filter button, on key
    // release.
    tfFltrUser.addKeyListener (new KeyListener () {
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode () == KeyEvent.VK_ENTER)
          btnFilterOn_onClick ();
      }
      public void keyTyped(KeyEvent e) {}
    });
  }
  
  /**
   * Creates the users grid, restores saved column widths when the stored count matches, and wires
   * the selection handlers.
   */
  private void createGridUsers () {
    gridUsers = new Grid (colClassU, colNamesU, colCaptionU);
    gridUsers.setGridName (TABLE_nameU);
    // cparams holds saved component settings; when it is null or empty, the default widths stay.
    if (cparams != null && cparams.size () > 0) { // параметры таблицы получены
      // параметры колонок таблицы
      ComponentParams cp = extractComponentParams (JTable.class.getSimpleName (), TABLE_nameU);
      if (cp != null) {
        String columns = cp.getColumns ();
        String[] cols = columns.split (";");
        // Saved widths apply only when their count matches the columns: "300;100;50" against two
        // columns is ignored as a whole.
        if (gridUsers.getTable ().getColumnCount () == cols.length) {
          // восстановить ширину колонок
          try {
            // A parse failure stops the loop, and entries already parsed stay: "400;x" gives {400,
            // 120}.
            for (int i = 0; i < cols.length; i++)
              COLUMN_widthU[i] = Integer.valueOf (cols[i]);
          } catch (Exception e) {}
        }
      }
    }
    // рендерер для цвета строк таблицы
    UserRenderer renderer = new UserRenderer (this);
    // A single renderer is used for both columns, since both are declared as String.
    gridUsers.setDefaultRenderer (String.class, renderer);
    gridUsers.setColumnsAlign (colAlignU);
    gridUsers.setReorderingAllowed (false); // перестановка колонок запрещена
    gridUsers.setColumnsWidth (COLUMN_widthU);
    gridUsers.drawTableHeaderRaised ();
    // Dragging a column border resizes only the next column, so the table's total width stays the
    // same.
    gridUsers.getTable ().setAutoResizeMode (JTable.AUTO_RESIZE_NEXT_COLUMN);
    // слушатели событий
    gridUsers.getTable ().addMouseListener (new MouseListener () {
      // A single click shows the note and roles of the clicked row; a double click then also opens
      // that user for editing; the row index reads users directly.
      public void mouseClicked(MouseEvent event) {
        int row = gridUsers.getTable ().getSelectedRow ();
        if (row >= 0) {
          taNote.setText (users.get(row).getNote ());
          restoreUserRoles ();
        }
        if (row >= 0) {
          if (event.getClickCount () == 2)
            openFormUser (users.get(row));
        }
      }
      public void mouseEntered(MouseEvent event) {}
      public void mouseExited(MouseEvent event) {}
      public void mousePressed(MouseEvent event) {}
      public void mouseReleased(MouseEvent event) {}
    });
    gridUsers.getTable ().addKeyListener (new KeyListener () {
      public void keyPressed(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      // Any key release, arrow keys included, reloads the note and roles of whichever row is
      // selected afterwards.
      public void keyReleased(KeyEvent e) {
        int row = gridUsers.getTable ().getSelectedRow ();
        if (row >= 0) {
          taNote.setText (users.get(row).getNote ());
          restoreUserRoles ();
        }
      }
    });
  }

  /**
   * Returns null for a missing or empty list or a negative row; callers must pass a row below
   * users.size().
   */
  public UserItem getUserItem (int row) {
    return (users != null && users.size () > 0 && row >= 0) ? users.get(row) : null;
  }
  //----------------------------------------------------------------------------
  private void createPanelRoles (JPanel pnl) {
    // Builds the roles area: a header with add and delete buttons over the roles grid.
    lblRoles = new JLabel ("");
    lblRoles.setForeground (COLOR_SUBTITLE);
    lblRoles.setBorder (BorderFactory.createEmptyBorder(2, 8, 2, 0));
    Font font = lblRoles.getFont ();
    lblRoles.setFont (new Font (font.getName (), Font.BOLD, font.getSize () + 2));
    // создадим кнопки таблицы
    ImageIcon icon_plus = getImage (IMG_plus);
    ImageIcon icon_delete = getImage (IMG_delete);
    btnRole_plus = new JButton (icon_plus); btnRole_del = new JButton (icon_delete);
    Dimension dim = new Dimension (22, 20);
    btnRole_plus.setPreferredSize (dim); btnRole_del.setPreferredSize (dim);
    JPanel pnlSubtitle = new JPanel (new BorderLayout ());
    pnlSubtitle.setBorder (BorderFactory.createEmptyBorder(2, 6, 5, 8));
    JPanel pnlButtons = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    pnlButtons.add (btnRole_plus); pnlButtons.add (btnRole_del);
    pnlSubtitle.add (lblRoles, BorderLayout.WEST);
    pnlSubtitle.add (pnlButtons, BorderLayout.EAST);
    pnl.add (pnlSubtitle, BorderLayout.NORTH);
    pnl.add (gridRoles.asWidget (), BorderLayout.CENTER);
    
    btnRole_plus.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        openFormRoles ();
      }
    });
    // The selected row of gridRoles is used as an index into the selected user's role list; this
    // holds because the roles grid is filled in list order.
    btnRole_del.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        int row = gridRoles.getTable ().getSelectedRow ();
        if (row >= 0) 
          deleteRoleItem (row);
      }
    });
  }
  
  /**
   * Same setup as the users grid, with saved width restoring, but with the default renderer and no
   * listeners.
   */
  private void createGridRoles () {
    gridRoles = new Grid (colClassR, colNamesR, colCaptionR);
    gridRoles.setGridName (TABLE_nameR);
    if (cparams != null && cparams.size () > 0) { // параметры таблицы получены
      // параметры колонок таблицы
      ComponentParams cp = extractComponentParams (JTable.class.getSimpleName (), TABLE_nameR);
      if (cp != null) {
        String columns = cp.getColumns ();
        String[] cols = columns.split (";");
        if (gridRoles.getTable ().getColumnCount () == cols.length) {
          // восстановить ширину колонок
          try {
            for (int i = 0; i < cols.length; i++)
              COLUMN_widthR[i] = Integer.valueOf (cols[i]);
          } catch (Exception e) {}
        }
      }
    }
    gridRoles.setColumnsAlign (colAlignR);
    gridRoles.setReorderingAllowed (false); // перестановка колонок запрещена
    gridRoles.setColumnsWidth (COLUMN_widthR);
    gridRoles.drawTableHeaderRaised ();
    gridRoles.getTable ().setAutoResizeMode (JTable.AUTO_RESIZE_NEXT_COLUMN);
  }
  //----------------------------------------------------------------------------
  private void createGridMenu () {
    // Same setup as the roles grid, for the three menu columns.
    gridMenu = new Grid (colClassM, colNamesM, colCaptionM);
    gridMenu.setGridName (TABLE_nameM);
    if (cparams != null && cparams.size () > 0) { // параметры таблицы получены
      // параметры колонок таблицы
      ComponentParams cp = extractComponentParams (JTable.class.getSimpleName (), TABLE_nameM);
      if (cp != null) {
        String columns = cp.getColumns ();
        String[] cols = columns.split (";");
        if (gridMenu.getTable ().getColumnCount () == cols.length) {
          // восстановить ширину колонок
          try {
            for (int i = 0; i < cols.length; i++)
              COLUMN_widthM[i] = Integer.valueOf (cols[i]);
          } catch (Exception e) {}
        }
      }
    }
    gridMenu.setColumnsAlign (colAlignM);
    gridMenu.setReorderingAllowed (false); // перестановка колонок запрещена
    gridMenu.setColumnsWidth (COLUMN_widthM);
    gridMenu.drawTableHeaderRaised ();
    gridMenu.getTable ().setAutoResizeMode (JTable.AUTO_RESIZE_NEXT_COLUMN);
  }

  /**
   * Builds the menu area; its header button panel stays empty, and the Save/Delete panel goes at
   * the bottom.
   */
  private void createPanelMenus (JPanel pnl) {
    lblMenu = new JLabel ("");
    lblMenu.setForeground (COLOR_SUBTITLE);
    lblMenu.setBorder (BorderFactory.createEmptyBorder(2, 8, 2, 0));
    Font font = lblMenu.getFont ();
    lblMenu.setFont (new Font (font.getName (), Font.BOLD, font.getSize () + 2));
    // создадим панель заголовка
    JPanel pnlSubtitle = new JPanel (new BorderLayout ());
    pnlSubtitle.setBorder (BorderFactory.createEmptyBorder(2, 6, 5, 8));
    JPanel pnlButtons = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    pnlSubtitle.add (lblMenu, BorderLayout.WEST);
    pnlSubtitle.add (pnlButtons, BorderLayout.EAST);
    pnl.add (pnlSubtitle, BorderLayout.NORTH);
    pnl.add (gridMenu.asWidget (), BorderLayout.CENTER);
    // createButtonsPanel creates btnSave and btnDelete only at this point, which changeLocale and
    // setButtonsEnabled depend on.
    pnl.add (createButtonsPanel (), BorderLayout.SOUTH);
  }

  /**
   * Reloads the bundle for the new locale and rewrites button, header, tooltip and grid column
   * captions.
   */
  @Override
  public void changeLocale (Locale locale) {
    super.changeLocale (locale);
    // Returns early while the widgets are not yet built, for example during super.createGUI, so
    // the calls below find no null labels.
    if (btnSave == null) return;
    resources = ResourceBundle.getBundle("properties/props", locale);
    if (resources == null)
      return;
    // кнопки
    btnSave.setText ("<html><span style=\"font-weight:normal\">" + resources.getString ("btnSave"));
    btnDelete.setText ("<html><span style=\"font-weight:normal\">" + resources.getString ("btnDelete"));
    // заголовки
    lblUsers.setText ("<html><span style=font-weight:bold\\>" + resources.getString (RESOURCES_users));
    lblRoles.setText ("<html><span style=font-weight:bold\\>" + resources.getString (RESOURCES_roles));
    lblMenu.setText ("<html><span style=font-weight:bold\\>" + resources.getString (RESOURCES_menu));
    lblNote.setText ("<html><span style=font-weight:bold\\>" + resources.getString (RESOURCES_note));
    // подсказки
    btnPermCopy.setToolTipText (resources.getString (RESOURCES_copy));
    // заголовки таблиц
    Properties props = convertResourceBundleToProperties (resources);
    gridUsers.setLocale (props);
    gridRoles.setLocale (props);
    gridMenu.setLocale (props);
  }
  //----------------------------------------------------------------------------
  private Connect getConnect () {
    IDAO dao = new DAOImpl ();
    return dao.getConnect ();
  }

  /**
   * Loads data only on the first change to a live connection; loadData sets CONNECTED, so later
   * calls do nothing.
   */
  public void changeConnect() {
    Connect connect = getConnect ();
    // подключение к БД только установили
    if (connect != null && connect.isConnected () && !CONNECTED) 
      loadData (connect);
  }
  
  /**
   * Creates the DAO lazily, once; btnFilterOn_onClick and the role methods rely on it being set.
   */
  private void createModuleDAO () {
    if (mdao == null)
      mdao = new ModuleDAO ();
  }
  
  /**
   * Turns users into grid rows of {full name, login} in column order; users must not be null.
   */
  private Object[][] userItems2Objects () {
    Object[][] objects = new Object[users.size ()][2];
    for (int i = 0; i < users.size (); i++) {
      UserItem record = users.get(i);
      for (int j = 0; j < 2; j++) {
        switch (j) {
        case 0: objects[i][0] = record.getFullName (); break;
        case 1: objects[i][1] = record.getLogin ();    break;
        }
      }
    }
    return objects;
  }
    
  /**
   * Reloads users with the filter text: blank or spaces-only text gives null, and " ivan " is sent
   * as "ivan".
   */
  private void btnFilterOn_onClick() {
    // выгрузка пользователей с учётом фильтра
    if (users != null) users.clear();
    String filter = tfFltrUser.getText ().trim ().length () == 0 ? null : tfFltrUser.getText ().trim ();
    int row = gridUsers.getTable ().getSelectedRow ();
    // When a row is selected, the role and menu grids are emptied and the selection is dropped, so
    // they no longer show the old row after the list changes.
    if (row >= 0) {
      // обнулим роли
      gridRoles.addRecords (new Object[0][0]);
      // обнулим меню
      gridMenu.addRecords (new Object[0][0]);
      gridUsers.getTable ().clearSelection ();
    }
    // permission must be set before this runs; with "forbidden" the list stays cleared and the
    // grid is emptied.
    if (! permission.equalsIgnoreCase ("forbidden")) 
      users = mdao.loadUserItems (getConnect (), filter);
    // наполним данными
    Object[][] data = new Object[0][0];
    // A null or empty result gives an empty grid instead of calling userItems2Objects.
    if (users != null && users.size () > 0)  
      data = userItems2Objects ();
    gridUsers.addRecords (data);
  }
  
  // загрузка данных
  private void loadData (Connect connect) {
    // Setting CONNECTED first keeps changeConnect from starting a second load.
    CONNECTED = true;
    btnFilterOn_onClick ();
  }

  /**
   * Creates the DAO and, when the admin user tables are missing, forces "forbidden" and disables
   * the buttons; the load still runs and so shows an empty grid.
   */
  public void loadData (long start_time) {
    Connect connect = (new DAOImpl ()).getConnect ();
    if (connect != null && connect.isConnected ()) {
      createModuleDAO ();
      // в БД не существуют таблицы
      if (! mdao.isTable_admin_users_exists (connect)) {
        permission = "forbidden";
        // отключим кнопки
        setButtonsEnabled (permission);
      }
      loadData (connect);
    }
  }
  // получение прав доступа
  public void getPermission(String permission) {
    this.permission = permission;
    // настроим доступность кнопок
    setButtonsEnabled (permission);
    if (! permission.equalsIgnoreCase ("forbidden"))
      loadData (activator.getStartTime ());
  }

  /**
   * "granted" enables all seven buttons; any other value except "forbidden" enables only the
   * filter; "forbidden" disables them all.
   */
  private void setButtonsEnabled (String permission) {
    btnUser_plus.setEnabled (permission.equalsIgnoreCase ("granted"));
    btnPermCopy.setEnabled (permission.equalsIgnoreCase ("granted"));
    btnRole_plus.setEnabled (permission.equalsIgnoreCase ("granted"));
    btnRole_del.setEnabled  (permission.equalsIgnoreCase ("granted"));
    btnUser_fltr.setEnabled (! permission.equalsIgnoreCase ("forbidden"));
    btnSave.setEnabled (permission.equalsIgnoreCase ("granted"));
    btnDelete.setEnabled (permission.equalsIgnoreCase ("granted"));
  }
  
  /**
   * A null item means a new user, so the individuals list is loaded for the form; an existing item
   * is passed without a list.
   */
  private void openFormUser (UserItem userItem) {
    List<UserItem> users = userItem == null ? mdao.loadIndividuals (getConnect()) : null;
    // An open form is reused as it is, so the arguments of a second call are ignored until
    // closeFormUser clears the field.
    if (formUser == null)
      formUser = new FormUser (this, userItem, users);
    formUser.setVisible (true);
  }

  /**
   * Hides the form and drops the reference, so the next openFormUser builds a new one.
   */
  public void closeFormUser () {
    if (formUser != null)
      formUser.setVisible (false);
    formUser = null;
  }
  
  // окно копирования прав доступа
  private void openFormPermCopy () {
    int row = gridUsers.getTable ().getSelectedRow ();
    UserItem userItem = row >= 0 ? users.get(row) : null;
    if (permissionsCopy == null)
      permissionsCopy = new FormPermissionsCopying (this, userItem, users);
    permissionsCopy.setVisible (true);
  }

  // закрытие окна копирования прав доступа
  public void closeFormUsersAccess () {
    if (permissionsCopy != null)
      permissionsCopy.setVisible (false);
    permissionsCopy = null;
  }

  // назначить выбранному пользователю роли пользователя proto
  public void setUserRoles (UserItem proto) {
    UserItem item = getSelectedUserItem ();
    // спрячем окно копирования прав доступа
    closeFormUsersAccess ();
    if (item != null) {
      List<RoleItem> roles = readUserRoles (proto);
      item.setRoles (roles);
      item.setChanged (true);
      // setSelectedUserItemChanged rewrites the grid row through updateUserItem, which also closes
      // any open user form.
      setSelectedUserItemChanged (true); // изменное состояние элемента таблицы users
      // назначенные роли и "разрешенные" модули показать пользователю
      gridRoles.addRecords (new Object[0][0]);
      gridMenu.addRecords (new Object[0][0]);
      if (roles != null && roles.size () > 0) {
        String role_ids = "";
        Object[][] data = new Object[roles.size()][2];
        for (int i = 0; i < roles.size (); i++) {
          data[i][0] = roles.get(i).getName ();
          data[i][1] = roles.get(i).getAccess ();
          // The ids are joined with commas: roles with ids 3 and 7 give "3,7" for showMenuModules.
          if (i > 0) role_ids += ",";
          role_ids += String.valueOf (roles.get(i).getId ());
        }
        gridRoles.addRecords (data);
        showMenuModules (role_ids);
      }
    }
  }
  
  /**
   * Needs a selected user, otherwise shows a localized error; it then draws all roles from the
   * database against the user's current roles.
   */
  private void openFormRoles () {
    int row = gridUsers.getTable ().getSelectedRow ();
    if (row < 0) {
      String title = "error";
      String text = RSR_user_choise;
      if (resources != null) {
        title = resources.getString (title);
        text = resources.getString (text);
      }
      JOptionPane.showMessageDialog (null, text, title, JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (formRoles == null)
      formRoles = new FormRoles (this);
    List<RoleItem> roles = mdao.loadRoleItems (getConnect ());
    UserItem user = getSelectedUserItem ();
    if (user != null)
      formRoles.drawRole (roles, user.getRoles ());
    formRoles.setVisible (true);
  }

  // закрытие окна ролей
  public void closeFormRoles () {
    if (formRoles != null)
      formRoles.setVisible (false);
    formRoles = null;
  }

  // удаление одной роли из списка
  private void deleteRoleItem (int idx) {
    UserItem item = getSelectedUserItem ();
    if (item != null) {
      if (item.getRoles ().size () > 0 && idx >= 0) {
        item.getRoles ().remove (idx);
        item.setChanged (true);
        setSelectedUserItemChanged (true); // изменное состояние элемента таблицы users
        // назначенные роли показать пользователю
        showUserRoles ();
      }
    }
  }
    
  /**
   * Returns null when no row is selected; otherwise uses the selected row as an index into users.
   */
  private UserItem getSelectedUserItem () {
    UserItem item = null;
    int row = gridUsers.getTable ().getSelectedRow ();
    if (row >= 0)
      item = users.get(row);
    return item;
  }

  /**
   * Returns the item's cached role list when it is non-empty, and otherwise the roles stored in
   * the database; item must not be null.
   */
  public List<RoleItem> readUserRoles (UserItem item) {
    List<RoleItem> roles = null;
    if (item.getRoles () != null && item.getRoles ().size () != 0)
      roles = item.getRoles ();
    else
      roles = mdao.loadUserRoleItems (getConnect (), item.getId ());
    return roles;
  }
  
  /**
   * Runs on selection: a user marked changed, or one with no cached roles, gets its roles reloaded
   * from the database, and the changed flag is cleared, so unsaved role edits are replaced by the
   * stored roles.
   */
  private void restoreUserRoles () {
    // обнулим роли
    gridRoles.addRecords (new Object[0][0]);
    // обнулим меню
    gridMenu.addRecords (new Object[0][0]);
    UserItem user = getSelectedUserItem ();
    if (user == null) return;
    if (user.isChanged () || user.getRoles () == null || user.getRoles ().size () == 0) 
      user.setRoles (mdao.loadUserRoleItems (getConnect (), user.getId ()));
    if (user.isChanged ()) {
      user.setChanged (false);
      // Refreshes the grid row for the cleared flag; the call also closes any open user form.
      updateUserItem (user);
    }
    if (user.getRoles () != null && user.getRoles ().size () > 0) {
      // заполним таблицу Roles
      String role_ids = "";
      Object[][] data = new Object[user.getRoles ().size ()][2];
      for (int i = 0; i < user.getRoles ().size (); i++) {
        data[i][0] = user.getRoles ().get(i).getName ();
        data[i][1] = user.getRoles ().get(i).getAccess ();
        if (i > 0) role_ids += ",";
        role_ids += String.valueOf (user.getRoles ().get(i).getId ());
      }
      gridRoles.addRecords (data);
      // покажем "разрешенные" модули
      showMenuModules (role_ids);
    }
  }

  /**
   * Like restoreUserRoles, but keeps roles already in memory and leaves the changed flag alone, so
   * it is used right after in-memory edits.
   */
  private void showUserRoles () {
    // обнулим роли
    gridRoles.addRecords (new Object[0][0]);
    // обнулим меню
    gridMenu.addRecords (new Object[0][0]);
    UserItem user = getSelectedUserItem ();
    if (user == null) return;
    if (user.getRoles () == null || user.getRoles ().size () == 0) 
      user.setRoles (mdao.loadUserRoleItems (getConnect (), user.getId ()));
    if (user.getRoles () != null && user.getRoles ().size () > 0) {
      // заполним таблицу Roles
      String role_ids = "";
      Object[][] data = new Object[user.getRoles ().size ()][2];
      for (int i = 0; i < user.getRoles ().size (); i++) {
        data[i][0] = user.getRoles ().get(i).getName ();
        data[i][1] = user.getRoles ().get(i).getAccess ();
        if (i > 0) role_ids += ",";
        role_ids += String.valueOf (user.getRoles ().get(i).getId ());
      }
      gridRoles.addRecords (data);
      // покажем "разрешенные" модули
      showMenuModules (role_ids);
    }
  }
  
  /**
   * A null id list empties the menu grid; otherwise modules are loaded for the locale's language
   * and the given role ids.
   */
  private void showMenuModules (String role_ids) {
    if (role_ids == null) {
      gridMenu.addRecords (new Object[0][0]);
      return;
    }
    List<MenuModule> list = mdao.loadMenuModules (getConnect (), locale.getLanguage (), role_ids);
    // A null result leaves the grid as it is; the callers have already emptied it.
    if (list != null) {
      Object[][] data = new Object[list.size ()][3];
      for (int i = 0; i < list.size (); i++) {
        data[i][0] = list.get(i).getUnit ();
        data[i][1] = list.get(i).getMenu ();
        data[i][2] = list.get(i).getModule ();
      }
      gridMenu.addRecords (data);
    }
  }
  // отработка выбранных ролей
  public void selectRoleItems (List<RoleItem> roles, boolean changed) {
    UserItem item = getSelectedUserItem ();
    if (item != null) {
      item.setRoles (roles); // назначить
      item.setChanged (changed); // с последующим сохранением
      setSelectedUserItemChanged (changed); // изменное состояние элемента таблицы users
      // назначенные роли показать пользователю
      showUserRoles ();
    }
    closeFormRoles ();
  }

  // закрытие окна ролей БД
  public void closeFormRoleDB () {
    if (formUserRoleDB != null)
      formUserRoleDB.setVisible (false);
    formUserRoleDB = null;
  }
  
  // добавление пользователя
  public void addUserItem (UserItem user) {
    if (user != null) {
      if (users == null) users = new ArrayList<UserItem>();
      users.add (0, user);
      Object[] obj = new Object[2];
      obj[0] = user.getFullName ();
      obj[1] = user.getLogin ();
      taNote.setText (user.getNote ());
      gridUsers.addRecord (0, obj);
      gridUsers.getTable ().getSelectionModel ().clearSelection ();
      gridUsers.getTable ().getSelectionModel ().setSelectionInterval (0, 0);
      // роли показать пользователю
      showUserRoles ();
    }
    // The user form is closed even when user is null.
    closeFormUser ();
  }
  
  // обновление строки пользователя в таблице
  public void updateUserItem (UserItem user) {
    Object[] obj = new Object[2];
    obj[0] = user.getFullName ();
    obj[1] = user.getLogin ();
    taNote.setText (user.getNote ());
    int row = gridUsers.getTable ().getSelectedRow ();
    gridUsers.updateRecord (row, obj);
    // Selects the same row again after the update.
    gridUsers.getTable ().getSelectionModel ().setSelectionInterval (row, row);
    closeFormUser ();
  }
  
  // выбранная строка из таблицы пользователей помечается как "изменeнная"
  private void setSelectedUserItemChanged (boolean mode) {
    int row = gridUsers.getTable ().getSelectedRow ();
    UserItem user = users.get(row);
    user.setChanged (mode);
    updateUserItem (user);
  }
  
  // показ диалогового окна с сообщением пользователю
  private void showMessage (int msgIcon, String ttl, String txt) {
    // текст сообщения
    String title = ttl; String text = txt;
    if (resources != null) {
      // текст для сообщения 
      title = resources.getString (title);
      text  = resources.getString (text);
    }
    dialogMessage (null, msgIcon, title, text);
  }
  
  // обработка кнопки save
  @Override
  public void recordSave () {
    if (gridUsers.getTable ().getSelectedRow () == -1) return;
    int row = gridUsers.getTable ().getSelectedRow ();
    UserItem user = users.get(row);
    if (user.getId () < 1) { // если НЕ существует в таблице users
      if (mdao.addUserItem (getConnect (), user) != null) { // добавить
        setSelectedUserItemChanged (false);
        showMessage (JOptionPane.INFORMATION_MESSAGE, "saving", "saved");
      } else { // отказ, как при удалении: текст ошибки
        // On failure the DAO's exception text is shown with an unlocalized "error" title.
        dialogMessage (null, JOptionPane.ERROR_MESSAGE, "error", mdao.getExceptionText ());
      }
    } else { // иначе - обновить
      // ищем назначенные пользователю роли
      List<RoleItem> roles = mdao.loadUserRoleItems (getConnect(), user.getId());
      // редактировать
      if (mdao.updateUserItem (getConnect (), user, roles) != null) {
        setSelectedUserItemChanged (false);
        showMessage (JOptionPane.INFORMATION_MESSAGE, "updating", "updated");
      } else { // отказ: текст ошибки
        dialogMessage (null, JOptionPane.ERROR_MESSAGE, "error", mdao.getExceptionText ());
      }
    }
  }
  
  // обработка кнопки delete
  @Override
  public void recordDelete () {
    int row = gridUsers.getTable ().getSelectedRow ();
    if (row < 0) return;
    if (confirmDelete ()) { // соглашение получено от пользователя
      UserItem user = users.get(row);
      // если удаляем НЕ новый элемент таблицы
      if (user.getId () != 0 && ! mdao.deleteUserItem (getConnect (), user)) {
        String title = "error";
        String text = mdao.getExceptionText ();
        dialogMessage (null, JOptionPane.ERROR_MESSAGE, title, text);
      } else {
        // удаляем пользователя из списка
        users.remove (row); gridUsers.delRecord (row);
        // обнулим роли
        gridRoles.addRecords (new Object[0][0]);
        // обнулим меню
        gridMenu.addRecords (new Object[0][0]);
        // обнулим поле примечание
        taNote.setText ("");
        // отобразим сообщение
        showMessage (JOptionPane.INFORMATION_MESSAGE, "deleting", "deleted");
      }
    }
  }
}
