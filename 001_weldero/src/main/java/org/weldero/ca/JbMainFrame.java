/*
 * Builds and runs the main window of a desktop application hosted in an OSGi framework: a tabbed
 * area whose first tab holds a two-level navigator (a table of menu sections and a 32×3 grid of
 * items), optionally a widget dashboard, and one closeable tab per started module. The navigator
 * is filled either from menu.xml through MenuUnit or from the database through ModuleDAO,
 * depending on a database setting read when the menu is built. Clicking a section reloads the item
 * grid; clicking an item makes sure the module jar exists locally and asks the activator to start
 * the bundle. A started module gets a tab only when its guimode is "jpanel", and only after
 * getContainer has appended the panel that createTabPanel then takes. The expected order is
 * constructor, createJFrame, then changeConnect, which reads roles and builds the main tab;
 * changeLocale re-titles the frame, menus and tabs, and closeTabsBundles tears the main tab down
 * again.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.weldero.ca.permition.PermissionNav;
import org.weldero.ca.shared.Company;
import org.weldero.ca.widgets.WidgetCommodity;
import org.weldero.ca.widgets.WidgetDAO;
import org.weldero.ca.widgets.WidgetDebts;
import org.weldero.ca.widgets.WidgetMoney;
import org.weldero.ca.widgets.WidgetTasks;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.jframe.JBFrame;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.menumain.IMenuDetailListener;
import org.weldero.widgets.menumain.IMenuUnitListener;
import org.weldero.widgets.menumain.ItemMenu;
import org.weldero.widgets.menumain.ItemModule;
import org.weldero.widgets.menumain.ItemUnit;
import org.weldero.widgets.menumain.MenuDetailRenderer;
import org.weldero.widgets.menumain.MenuLink;
import org.weldero.widgets.menumain.MenuUnit;
import org.weldero.widgets.menumain.MenuUnitRenderer;
import org.weldero.widgets.tabbedpane.IjbTabbedPane;
import org.weldero.widgets.tabbedpane.JbTabbedPane;
import org.weldero.widgets.tabbedpane.TabCloseablePanel;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Also acts as the callback target for the tab pane (tab closing), both menu renderers (section
 * and item clicks) and the label links under the section list.
 */
public class JbMainFrame extends JBFrame implements IjbTabbedPane, IMenuUnitListener, IMenuDetailListener, ILabelLinkListener {
	private JbMainActivator activator = null;
	private Locale locale = null;

	private JPanel pnlMain = null;			// панель навигации
	private JPanel pnlToolbar = null;		// панель кнопок быстрого вызова
	private JbTabbedPane tabsBundles = null;	// панель закладок запущенных модулей
	private List<JPanel> tabsPanels = null;		// список панелей закладок
	/**
	 * Always the first entry of tabsPanels and the first tab of tabsBundles, which is why the
	 * loops over module tabs start at index 1.
	 */
	private JPanel tabsMainPanel = null;		// панель закладки ГЛАВНАЯ
	private JPanel pnlMenuMain = null;			// панель выбора раздела
	private JPanel pnlMenuMainHead = null;		// панель списка разделов меню
	private JPanel pnlMenuMainDetail = null;	// панель списка пунктов выбранного раздела меню
	private JLabel lblUser = null;				// метка с кодом текущего пользователя
	private JPanel pnlMenuMainHead_n = null;	// панель с полем input user
	private JPanel pnlMenuMainHead_c = null;	// панель списка разделов меню
	private JPanel pnlMenuMainHead_b = null;	// панель с ссылками разворачивающимся вниз
	private LabelLink linkWidgets = null;
	private LabelLink linkCompany = null;
	private final String COMP_linkWidgets = "linkWidgets";
	private final String COMP_linkCompany = "linkCompany";
	
	/**
	 * Set from the "hide_currency" application setting only in widget mode; read by the widgets
	 * through showCurrency().
	 */
	private boolean SHOW_currency = true;
	private final String HIDE_CURRENCY = "hide_currency";
	/**
	 * Read while the main tab is built, so it has to be set before changeConnect to switch on the
	 * widget dashboard and the links under the section list.
	 */
	public boolean DEVELOPMENT_WIDGETS = false;
	private final int NAV_GRID_WIDTH = 1000;			// ширина рабочей области в DetailMenu (окружения)
	private final int NAV_GRID_HEIGHT = 600;			// высота рабочей области в DetailMenu (окружения)
	private final int NAV_WIDGET_WIDTH = 1400;			// ширина рабочей области виджетов в DetailMenu (окружения)
	/**
	 * Used for both the north and the south widget rows, so the two rows together ask for 890
	 * pixels inside a panel whose preferred height is NAV_GRID_HEIGHT.
	 */
	private int PNL_WIDGET_HEIGHT = 445;
	private JPanel pnlWidgets = null;
	private JPanel pnlWidgetNorth = null;
	private JPanel pnlWidgetSouth = null;
	private WidgetTasks w_tasks = null;
	private WidgetMoney w_money = null;
	private WidgetDebts w_debts = null;
	private WidgetCommodity w_commodity = null;
	private FormOrganization frmOrganization = null;;
	
	private JTable tableMenuMain = null;			// цифровая модель списка разделов меню
	private JTable tableMenuDetail = null;			// цифровая модель списка пунктов выбранного раздела меню
	private DefaultTableModel modelMain = null;
	private DefaultTableModel modelDetail = null;
	
	/**
	 * Filled only on the database path; row i of modelMain holds the link built from element i,
	 * and changeLocale relies on that pairing.
	 */
	private List<ItemUnit> itemUnits = null;		// список разделов меню из БД
	/**
	 * Replaced on each section click in database mode; stays null until a section is clicked, and
	 * getGuimode treats null as "no items loaded".
	 */
	private List<ItemMenu> itemMenus = null;		// список пунктов выбранного раздела меню из БД
	private MenuUnit menuUnit = null;
	private Color clrMenuMain = Color.LIGHT_GRAY;		// @param background color MAIN menu
	private Color clrMenuDetail = new Color(224, 224, 224);	// @param background color DETAIL menu
	private final int MENU_MAIN_WIDTH = 280;			// вертикальный размер ширины усеченной панели Main Menu
	private final int MENU_DETAIL_WIDTH = 840;			// вертикальный размер ширины усеченной панели Detail Menu

	private final String DIR_images = "configuration/resources/images/";

	// dao
	public ModuleDAO mdao = null;			// dao с методами утилит
	private WidgetDAO wdao = null;	// dao с методами виджетов

	private IDAO dao = null;				// dao с неявно вызываемыми методами
	/**
	 * For both permission lists, null or empty means every entry is treated as visible by the two
	 * visibility checks.
	 */
	private List<PermissionNav> permissionUnits = null;			// list of permission for menu main
	private List<PermissionNav> permissionNavs = null;			// list of permission for menu detail
	/**
	 * These three flags are set by readUserRoles after a connection is made and reset by
	 * disconnect.
	 */
	private Boolean protection_system = null;					// системный параметр: защита системы
	private Boolean isSuperUser = null;							// пользователь имеет ли права суперпользователя
	private Boolean menu_forbidden_lock = null;					// системный параметр: запрет запуска модуля
	private List<UserRole> userRoles = null;					// полный список назначенных ролей

	/**
	 * A regular expression matching one backslash, used with replaceAll so a Windows path like
	 * C:\app becomes C:/app.
	 */
	private final String BACK_DOUBLE_SLASH = "\\\\";
	private final String SLASH = "/";
	private String HELP_root = "file:///";
	private String HELP_http = "http";
	private final String HELP_directory = "/doc/";
	/**
	 * Made absolute in the constructor, for example "C:/app/modules/"; module jars are read from
	 * and written to this directory.
	 */
	private String DIR_bundles = "/modules/";
	private String HTML_SPACE = "%20";
	private String HELP_dir = null;
	private final String MAIN_index = "index.html";
	private final String EXT_html = ".html";
	private final String EXT_jar = ".jar";
	private final String BUNDLE_stub = "stub";
	private final String SEPARATOR = "SEPARATOR";
	private final String V_ELLIPSIS = "&nbsp;\u22EE&nbsp;";
	private final String ARIAL_UNICODE = "Arial Unicode MS";
	
	// menu attributes names
	private final String ATTRIB_menubar = "menubar";
	private final String ATTRIB_menu = "menu";
	private final String ATTRIB_menuitem = "menuitem";
	private final String ATTRIB_groupId = "groupId";
	private final String ATTRIB_artifactId = "artifactId";
	private final String ATTRIB_version = "version";
	private final String ATTRIB_guimode = "guimode";
	
	/**
	 * The raw superuser flag from the database; isSuperUser is the effective flag, which is also
	 * true whenever system protection is off.
	 */
	private boolean isSuper = false;								// пользователь является ли суперпользователем
	/**
	 * Symbolic name of the bundle that changePassword starts.
	 */
	private final String BUNDLE_db_pwd_sn = "org.weldero.pwd.db-pwd";

	// permission values
	public static final String GUIMODE_jpanel = "jpanel";
	public static final String PERMISSION_forbidden = "forbidden";
	public static final String PERMISSION_granted = "granted";
	// props resources
	private final String RSC_startPage = "start.page";

	/**
	 * Compared ignoring case against the texts of the frame's system menu items.
	 */
	private final String[] MENUS_to_remove = {"Restore", "Minimize", "Maximize"};		// запрещенные системные кнопки
	private final String[] MENUS_to_rename = {"Close", "Закрыть"};						// переименовываемые системные кнопки в "Закрыть"

	/**
	 * Stays null unless readHelpPages finds at least one module jar with a matching HTML page in
	 * the doc directory.
	 */
	private String[] HELP_PAGES = null;
	/**
	 * Set from the database in createMenuUnits and decides, from then on, whether menu data,
	 * guimodes and lookups come from menu.xml or from the database.
	 */
	private boolean USE_MENU_LOCAL = false;					// метод заполнения списков меню из файла menu.xml
															// false - из БД
	public JbMainFrame(JbMainActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;

		// The current working directory, so the doc and modules directories are resolved relative
		// to where the application was launched.
		File file = new File(".");
		try {
			String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, SLASH);

			HELP_dir = dir + HELP_directory;
			DIR_bundles = dir + DIR_bundles;	// path to the bundles
			HELP_root += HELP_dir;
			readHelpPages();
			
		} catch (IOException e) {
		}

		// изменение фона для ToolTipText
		UIManager.put("ToolTip.background", new Color(224, 255, 160));
		UIManager.put("ToolTip.border", new LineBorder(Color.LIGHT_GRAY, 1));

	}	

	@Override
	public void createJFrame(ActionListener menuListener, ActionListener toolbarListener) {
		super.createJFrame(menuListener, toolbarListener);
		IResources resources = new ResourcesImpl();
		locale = resources.getLocale();
		createGUI();
		changeLocale(locale);
		removeMinMaxClose(jframe);	// удаление системных кнопок
		jframe.repaint();

		jframe.setVisible(true);
		
	}

	/**
	 * Recursively remove the system menu items Restore/Minimize/Maximize
	 * and rename the Close item.
	 * @param comp - component to scan 
	 * 
	 */
	public void removeMinMaxClose(Component comp) {
		if (comp instanceof Container) {
			Component comps[] = ((Container) comp).getComponents();
			int y = comps.length;
			for (int x = 0; x < y; x++) { 
				removeMinMaxClose(comps[x]);
			}
		}

		// JMenu extends AbstractButton, so the outer check only narrows the inner one; other
		// buttons are left untouched.
		if (comp instanceof AbstractButton) {
			if (comp instanceof JMenu) {
			JMenu menu = (JMenu) comp;
			if (menu.getItemCount() > 0) {
				// Iterates from the last item down so that removing an item does not shift the
				// indices still to be visited.
				for (int j = menu.getItemCount() - 1; j >= 0; j--) {

					if (menu.getItem(j) != null) {
						// Case-insensitive match, so "restore" and "RESTORE" are removed as well;
						// any other text is kept as it is unless it is "Close".
						if (menu.getItem(j).getText().equalsIgnoreCase(MENUS_to_remove[0])
								|| menu.getItem(j).getText().equalsIgnoreCase(MENUS_to_remove[1])
								|| menu.getItem(j).getText().equalsIgnoreCase(MENUS_to_remove[2])) {
							menu.remove(j);
						
						} else {
							if (menu.getItem(j).getText().equalsIgnoreCase(MENUS_to_rename[0])) {
								menu.getItem(j).setText(MENUS_to_rename[1]);
							}
						}
					} else {
						// JMenu.getItem returns null for entries that are not menu items, such as
						// separators, so these are removed too.
						menu.remove(j);
					}
				}
			}
			}
		} 
	
	}

	/**
	 *  заполнение GUI навигаторами
	 */
	private void createGUI() {
		pnlMain = new JPanel(new BorderLayout());
	}

	/**
	 * Runs from changeConnect after a successful connection; builds the tab pane with the main tab
	 * first, then the navigator, the user label and, in widget mode, the dashboard and its links.
	 */
	private void createTabsMainPanel() {
		createMenu(activator.getMenuListener());

		tabsBundles = new JbTabbedPane(this);		// панель закладок с запущенными модулями
		tabsBundles.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabsMainPanel = new JPanel(new BorderLayout());
		tabsPanels = new ArrayList<JPanel>();
		tabsPanels.add(tabsMainPanel);
		// Falls back to the key text itself as the tab title when the resource bundle has no
		// "start.page" entry.
		String START_PAGE = RSC_startPage;
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
		if (resources != null) {
			if (resources.containsKey(RSC_startPage)) {
				START_PAGE = resources.getString(RSC_startPage);
			}
		}
		// Added before any module tab, which keeps it at index 0 and the first entry of tabsPanels
		// in step with tab 0.
		tabsBundles.addTab(tabsMainPanel, START_PAGE, false);
		pnlToolbar = new JPanel();
		pnlToolbar.setPreferredSize(new Dimension(1000, 24));

		pnlMain.add(tabsBundles, BorderLayout.CENTER);
		pnlMain.add(pnlToolbar, BorderLayout.NORTH);

		pnlDesk.add(pnlMain, BorderLayout.CENTER);

		// Must run before the user label is added, because it creates pnlMenuMainHead_n, which
		// receives the label.
		createTabMainPanel();
		
		// поле input user
		lblUser = new JLabel("", JLabel.RIGHT);
		lblUser.setForeground(Color.GRAY);
		lblUser.setPreferredSize(new Dimension(180, 20));
		Font font = lblUser.getFont();
		lblUser.setFont(new Font(font.getName(), Font.BOLD, font.getSize()-1));
		pnlMenuMainHead_n.add(lblUser, BorderLayout.CENTER);

		if (DEVELOPMENT_WIDGETS) {
			// Only the text "false" (any case) shows currency: a missing settings table, a missing
			// value or "true" all leave SHOW_currency false.
			String data = mdao.isAppSettings_exists(getConnect()) ? mdao.readAppSettingsParams(getConnect(), HIDE_CURRENCY) : null;
			SHOW_currency = data != null ? data.equalsIgnoreCase(Boolean.FALSE.toString()) : false;
			createPanelWidgets();
			// The dashboard starts out visible in place of the item grid; onMenuUnitClick swaps
			// them back and openPanelWidgets swaps them again.
			tableMenuDetail.setVisible(false);
			pnlWidgets.setVisible(true);
			pnlMenuMainDetail.add(pnlWidgets, BorderLayout.WEST);
			// The component names passed here are the keys onLabelLinkClick compares against.
			linkWidgets = new LabelLink(this, COMP_linkWidgets, "Панель виджетов", null, 140);
			linkWidgets.setName(LabelLink.class.getName());
			linkCompany = new LabelLink(this, COMP_linkCompany, V_ELLIPSIS, null, 40);
			linkCompany.setFont(new Font(ARIAL_UNICODE, Font.BOLD, linkCompany.getFont().getSize() + 1));
			linkCompany.setPreferredSize(new Dimension(24, 24));
			pnlMenuMainHead_b.add(linkWidgets, BorderLayout.WEST);
			pnlMenuMainHead_b.add(linkCompany, BorderLayout.EAST);
			
		}

		pnlMain.doLayout();
		pnlMain.repaint();
	
	}

	@Override
	public void onLabelLinkClick(String componentName) {
		if (componentName.equals(COMP_linkWidgets)) {
			openPanelWidgets();
		} else if (componentName.equals(COMP_linkCompany)) {
			if (frmOrganization != null) {
				return;
			}
			frmOrganization = new FormOrganization(this);
			frmOrganization.setVisible(true);
		}
		
	}
	
	public Locale getLocale() {
		return locale;
	}

	// create List<Organization> and send to FormOrganization
	public List<Company> readOrganization() {
		return mdao.loadCompanies(getConnect());
	}
	
	public void chooseOrganization(Company org) {
		closeFormOrganization();
	}


	public void closeFormOrganization() {
		if (frmOrganization != null) {
			frmOrganization.setVisible(false);
			frmOrganization = null;
		}
	}
	
	/**
	 * Lays out four widgets in a 2×2 grid: money and debts on top, commodity and tasks below, each
	 * 1400 / 2 - 6 = 694 pixels wide and PNL_WIDGET_HEIGHT high.
	 */
	private void createPanelWidgets() {
		pnlWidgets = new JPanel(new BorderLayout());
		pnlWidgets.setPreferredSize(new Dimension(NAV_WIDGET_WIDTH, NAV_GRID_HEIGHT));
		pnlWidgets.setBackground(clrMenuDetail);

		pnlWidgetNorth = new JPanel(new BorderLayout());
		pnlWidgetSouth = new JPanel(new BorderLayout());
		pnlWidgetNorth.setPreferredSize(new Dimension(NAV_WIDGET_WIDTH, PNL_WIDGET_HEIGHT));
		pnlWidgetSouth.setPreferredSize(new Dimension(NAV_WIDGET_WIDTH, PNL_WIDGET_HEIGHT));
		pnlWidgets.add(pnlWidgetNorth, BorderLayout.NORTH);
		pnlWidgets.add(pnlWidgetSouth, BorderLayout.SOUTH);
		
		int w_width = NAV_WIDGET_WIDTH / 2 - 6;
		w_tasks = new WidgetTasks(this, w_width, PNL_WIDGET_HEIGHT);
		w_money = new WidgetMoney(this, w_width, PNL_WIDGET_HEIGHT);
		w_debts = new WidgetDebts(this, w_width, PNL_WIDGET_HEIGHT);
		w_commodity = new WidgetCommodity(this, w_width, PNL_WIDGET_HEIGHT);
		pnlWidgetNorth.add(w_money, BorderLayout.WEST);
		pnlWidgetNorth.add(w_debts, BorderLayout.EAST);
		pnlWidgetSouth.add(w_commodity, BorderLayout.WEST);
		pnlWidgetSouth.add(w_tasks, BorderLayout.EAST);

	}

	/**
	 * Clearing the selected section and firing a data change makes the section renderer redraw
	 * with no section highlighted.
	 */
	private void openPanelWidgets() {
		tableMenuDetail.setVisible(false);
		pnlWidgets.setVisible(true);
		menuUnit.setSelectedMainMenu(null);
		modelMain.fireTableDataChanged();

	}

	/**
	 * Two columns, an icon and a MenuLink; the MenuLink renderer is given this frame and is also
	 * registered as the table's mouse listener, so it can both paint rows and handle clicks on
	 * them.
	 */
	private void createPanelUnits() {
		modelMain = new DefaultTableModel(new String[] { "", "" }, 0) {

			private static final long serialVersionUID = 1L;

			// Declaring ImageIcon lets JTable's default renderer draw column 0 as an image instead
			// of as text.
			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return ImageIcon.class;
				case 1:
					return MenuLink.class;
				default:
					return super.getColumnClass(column);
				}
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

		};

		tableMenuMain = new JTable(modelMain);
		tableMenuMain.setPreferredSize(new Dimension(360, 480));
		tableMenuMain.setShowGrid(false);
		tableMenuMain.setTableHeader(null);
		tableMenuMain.setBackground(Color.lightGray);
		tableMenuMain.setRowHeight(32);

		MenuUnitRenderer mainRenderer = new MenuUnitRenderer(this, true);
		tableMenuMain.setDefaultRenderer(MenuLink.class, mainRenderer);
		tableMenuMain.addMouseListener(mainRenderer);
		tableMenuMain.addMouseMotionListener(mainRenderer);

		TableColumnModel columnModel = tableMenuMain.getColumnModel();
		int colwidth = 0;
		// Column widths 30 and 330 add up to the table's preferred width of 360.
		for (int col = 0; col < columnModel.getColumnCount(); col++) {
			colwidth = 0;
			if (col == 0)
				colwidth = 30;
			else if (col == 1)
				colwidth = 330;

			columnModel.getColumn(col).setPreferredWidth(colwidth);
			columnModel.getColumn(col).setWidth(colwidth);

		}

		tableMenuMain.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Case-insensitive match on both the menu item name and the symbolic name; the first matching
	 * entry decides, and with no match or no list the item is visible.
	 */
	public boolean isMenuNavVisible(String menuitem, String symbolicName) {
		boolean visible = true;
		if (permissionNavs != null && permissionNavs.size() > 0) {
			for (int i = 0; i < permissionNavs.size(); i++) {
				if (permissionNavs.get(i).getMenu_item().equalsIgnoreCase(menuitem)
					&& permissionNavs.get(i).getSymbolicName().equalsIgnoreCase(symbolicName)) {
					
					visible = permissionNavs.get(i).isVisible();
					break;
				}
			}
		}
	
		return visible;
	}
	
	/**
	 * A section is hidden only when its first matching permission entry equals "forbidden"; any
	 * other permission text keeps it visible.
	 */
	private boolean isMenuUnitVisible(String unit) {
		boolean visible = true;
		if (permissionUnits != null && permissionUnits.size() > 0) {
			for (int i = 0; i < permissionUnits.size(); i++) {
				if (unit.equalsIgnoreCase(permissionUnits.get(i).getMenu_item())) {
					visible = !permissionUnits.get(i).getPermission().equalsIgnoreCase(PERMISSION_forbidden);
					break;
				}
			}
		}
	
		return visible;
	}

	/**
	 * Fills the section table and prepares the item grid; on the database path it also starts the
	 * configured utilities that the framework does not know yet.
	 */
	private void createMenuUnits() {
		USE_MENU_LOCAL = mdao.readAppMenuLocal(getConnect());

		// MenuUnit is created on both paths because the database path also stores its section
		// links in it for selection tracking.
		menuUnit = new MenuUnit(this, context);
		if (USE_MENU_LOCAL) {
			List<MenuLink> menuLinks = menuUnit.getMainMenuLinks();
			for (int i = 0; i < menuLinks.size(); i++) {
				if (isMenuUnitVisible(menuLinks.get(i).getName())) {
					MenuLink lnk = menuLinks.get(i);
					ImageIcon icon = lnk.getImage_name() != null ? getImage(DIR_images + lnk.getImage_name()) : null;
					modelMain.addRow(new Object[] { icon, lnk });
				}
			}
		
		} else {
			// On the database path every loaded section is shown; isMenuUnitVisible is applied
			// only to sections from menu.xml.
			mdao.setAppLanguageDefault(getConnect());
			itemUnits = mdao.loadItemUnits(getConnect(), locale.getLanguage());
			List<MenuLink> unitLinks = new ArrayList<MenuLink>(); 
			for (int i = 0; i < itemUnits.size(); i++)  {
				ItemUnit unit = itemUnits.get(i);
				MenuLink link = new MenuLink();
				link.setId(unit.getId());
				link.setText(unit.getTitle());
				link.setImage(unit.getImage());
				link.setImage_name(unit.getImage_name());

				ImageIcon icon = new ImageIcon(unit.getImage());
				
				modelMain.addRow(new Object[] { icon, link });
				unitLinks.add(link);
			
			}
			
			// заполнение MAX количеством пустых строк в DetailMenu
			menuUnit.setMainMenuLinks(unitLinks);
			// onMenuUnitClick writes items straight into cells by their row and column numbers, so
			// the rows must exist beforehand; item positions must stay within rows 0 to 31 and
			// columns 0 to 2.
			for (int r = 0; r < 32; r++) {
				Object[] obj = { null, null, null };
				modelDetail.addRow(obj);
			}
			
			// auto start utilites
			List<ModuleItem> modules = mdao.readStartUtilites(getConnect());
			if (modules != null && modules.size() > 0) {
				for (ModuleItem item : modules) {
					if (!isModuleStarted(item)) {
						// The jar file name is the module name plus ".jar", for example "foo"
						// becomes "foo.jar", which the activator then starts.
						String fname = item.getModule_name() + EXT_jar;
						activator.startUtil(fname);
					}
				}
			}

		}

	}

	// проверка, запущен ли уже данный модуль
	private boolean isModuleStarted(ModuleItem item) {
		// Any bundle known to the framework with the same symbolic name (case ignored) counts,
		// whatever its state.
		boolean bool = false;
		Bundle[] bundles = context.getBundles();
		for (Bundle bndl : bundles) {
			bool = bndl.getSymbolicName().equalsIgnoreCase(item.getModule_sn());
			if (bool) {				// модуль уже запущен - выход из цикла
				break;
			}
		}
		
		return bool;
	}

	private void createPanelNavigation() {
		// All three columns hold MenuLink cells so the single detail renderer paints every cell of
		// the grid.
		modelDetail = new DefaultTableModel(new String[] { "", "", "" }, 0) {

			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return MenuLink.class;
				case 1:
					return MenuLink.class;
				case 2:
					return MenuLink.class;
				default:
					return super.getColumnClass(column);
				}
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		tableMenuDetail = new JTable(modelDetail);
		tableMenuDetail.setPreferredSize(new Dimension(NAV_GRID_WIDTH, NAV_GRID_HEIGHT));
		tableMenuDetail.setShowGrid(false);
		tableMenuDetail.setTableHeader(null);
		tableMenuDetail.setBackground(clrMenuDetail);
		tableMenuDetail.setRowHeight(24);

		MenuDetailRenderer detailRenderer = new MenuDetailRenderer(this);
		tableMenuDetail.setDefaultRenderer(MenuLink.class, detailRenderer);
		tableMenuDetail.addMouseListener(detailRenderer);
		tableMenuDetail.addMouseMotionListener(detailRenderer);

	}

	/**
	 * Builds the main tab's layout: section list on the left, item grid in the centre; widget mode
	 * uses smaller top padding and adds the link strip under the section list.
	 */
	private void createTabMainPanel() {
		Border raisedetched = null;
		Border raisedetch = null;
		if (!DEVELOPMENT_WIDGETS) {
			raisedetched = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(2, 5, 10, 4));
			raisedetch = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(30, 20, 4, 4));
		} else {
			raisedetched = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(1, 5, 10, 4));
			raisedetch = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10, 20, 4, 4));
		}
		pnlMenuMain = new JPanel(new BorderLayout());
		tabsMainPanel.add(pnlMenuMain, BorderLayout.CENTER);
		pnlMenuMainHead = new JPanel(new BorderLayout());
		pnlMenuMainDetail = new JPanel(new BorderLayout());
		pnlMenuMainHead.setBackground(clrMenuMain);
		pnlMenuMainDetail.setBackground(clrMenuDetail);
		pnlMenuMainHead.setPreferredSize(new Dimension(MENU_MAIN_WIDTH, 360));
		pnlMenuMainDetail.setPreferredSize(new Dimension(MENU_DETAIL_WIDTH, 360));
		pnlMenuMainHead.setBorder(raisedetched);
		pnlMenuMainDetail.setBorder(raisedetch);

		pnlMenuMain.add(pnlMenuMainHead, BorderLayout.WEST);
		pnlMenuMain.add(pnlMenuMainDetail, BorderLayout.CENTER);

		// Both table models must exist before createMenuUnits, which fills them.
		createPanelUnits();

		createPanelNavigation();

		pnlMenuMainHead_n = new JPanel(new BorderLayout());
		pnlMenuMainHead_c = new JPanel(new BorderLayout());
		pnlMenuMainHead_b = new JPanel(new BorderLayout());
		Border raisedWidgets  = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(3, 8, 3, 3));
		pnlMenuMainHead_b.setBorder(raisedWidgets);
		pnlMenuMainHead_n.setPreferredSize(new Dimension(MENU_MAIN_WIDTH, 22));
		pnlMenuMainHead_b.setPreferredSize(new Dimension(MENU_MAIN_WIDTH, 32));
		pnlMenuMainHead_n.setBorder(BorderFactory.createEmptyBorder(2, 20, 2, 6));
		pnlMenuMainHead_c.setBorder(BorderFactory.createEmptyBorder(2, 15, 4, 4));
		pnlMenuMainHead_n.setBackground(clrMenuMain);
		pnlMenuMainHead_c.setBackground(clrMenuMain);
		pnlMenuMainHead_b.setBackground(clrMenuDetail);

		if (DEVELOPMENT_WIDGETS) {
			pnlMenuMainHead.add(pnlMenuMainHead_n, BorderLayout.NORTH);
			pnlMenuMainHead.add(pnlMenuMainHead_c, BorderLayout.CENTER);
			pnlMenuMainHead.add(pnlMenuMainHead_b, BorderLayout.SOUTH);
			pnlMenuMainHead_c.add(tableMenuMain, BorderLayout.NORTH);
		} else {
			pnlMenuMainHead.add(pnlMenuMainHead_n, BorderLayout.NORTH);
			pnlMenuMainHead.add(pnlMenuMainHead_c, BorderLayout.CENTER);
			pnlMenuMainHead_c.add(tableMenuMain, BorderLayout.NORTH);
		}
		pnlMenuMainDetail.add(tableMenuDetail, BorderLayout.WEST);
		
		// заполнение списков меню разделов и пунктов из файла menu.xml или из БД
		createMenuUnits();

		// Restores the default cursor whenever the pointer enters the main tab's panel.
		tabsMainPanel.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				tabsMainPanel.setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

		});

	}

	// ImageIcon в tableMenuMain
	private ImageIcon getImage(String path) {
		ImageIcon image = null;
		IResources resources = new ResourcesImpl();
		image = resources.getImageIcon(path);
		return image;
	}

	// reading doc/*.html files
	private void readHelpPages() {
		File file = new File(HELP_dir);
		List<String> pages = new ArrayList<String>();
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().toLowerCase().endsWith(EXT_html)) {
					pages.add(files[i].getName());
				}
			}
		}
	
		if (pages.size() > 0) {
			List<String> helps = new ArrayList<String>();
			File dir_bundles = new File(DIR_bundles);
			if (dir_bundles.exists() && dir_bundles.isDirectory()) {
				int idx = 0;
				String name;
				File[] bundles = dir_bundles.listFiles();
				for (int i = 0; i < bundles.length; i++) {
					name = null;
					idx = bundles[i].getName().lastIndexOf("-");
					// Names with no dash, or whose only dash is the first character, yield no base
					// name and are skipped.
					if (idx > 0) {
						name =  bundles[i].getName().substring(0, idx);
					}
					if (name != null) {
						for (int j = 0; j < pages.size(); j++) {
							if (pages.get(j).equalsIgnoreCase(name+EXT_html)) {
								helps.add(name);
								break;
							}
						}
					}
				}
			}
			if (helps.size() > 0) {
				HELP_PAGES = new String[helps.size()];
				for (int i = 0; i < helps.size(); i++) {
					HELP_PAGES[i] = helps.get(i);
				}
			}
		}
	
	}

	private void openHelpBrowser(String page) {
		// A null page opens index.html, a page starting with "http" is used as given, and any
		// other page is resolved against the doc directory.
		String url = page == null ? HELP_root + MAIN_index: page != null && page.startsWith(HELP_http) ? page : HELP_root + page;
		if (url.indexOf(" ") > 0) {
			url = url.replace(" ", HTML_SPACE);
		}
		try {
			URI uri = new URI(url); 
			Desktop desktop = Desktop.getDesktop(); 
			desktop.browse(uri);
		} catch (Exception e) {
			
		}

	}

	/**
	 * Get the count of module panels, excluding the main panel
	 */
	public int getButtonLinksCount() {
		// Subtracts one for the main panel, so with only the main tab open this returns 0.
		return tabsPanels.size() - 1;
	}

	// create groupId-artifactId-version from Bundle
	private String getBundleGAV(Bundle bundle) {
		// Returns null for a null bundle; otherwise symbolic name and version joined by a dash,
		// such as "org.x.foo-1.2.0".
		String gav = null;
		if (bundle != null) {
			gav = bundle.getSymbolicName() + "-" + bundle.getVersion().toString();
		}
	
		return gav;
	}

	// create groupId-artifactId-version from menu.xml
	private String createMenuItemGAV(String groupId, String artifactId, String version) {
		// Same shape as getBundleGAV, so groupId "org.x", artifactId "foo" and version "1.2.0"
		// give "org.x.foo-1.2.0" and the two can be compared.
		return groupId + "." + artifactId + "-" + version;
	}

	/**
	 * Depth-first search through menuitem elements for the first whose groupId, artifactId and
	 * version match the bundle; a non-matching item's own children are searched before its next
	 * sibling.
	 */
	private String extractMenuNode(NodeList list, Bundle bundle) {
		String guimd = null;
	
		String gav1 = getBundleGAV(bundle);
		Node child = null;
		for (int j = 0; j < list.getLength(); j++) {

			if (list.item(j).getNodeName().equalsIgnoreCase(ATTRIB_menuitem)) {
				child = list.item(j);
				NamedNodeMap nnm = child.getAttributes();
				String groupId = null, artifactId = null, version = null, guimode = null;
				String gav2 = null;
				if (nnm != null && nnm.getLength() > 0) {
					for (int a = 0; a < nnm.getLength(); a++) {
						if (nnm.item(a).getNodeName().equalsIgnoreCase(ATTRIB_groupId)) {
							groupId = nnm.item(a).getNodeValue();
						
						} else if (nnm.item(a).getNodeName().equalsIgnoreCase(ATTRIB_artifactId)) {
							artifactId = nnm.item(a).getNodeValue();
						
						} else if (nnm.item(a).getNodeName().equalsIgnoreCase(ATTRIB_version)) {
							version = nnm.item(a).getNodeValue();
						
						} else if (nnm.item(a).getNodeName().equalsIgnoreCase(ATTRIB_guimode)) {
							guimode = nnm.item(a).getNodeValue();
						
						}
					}

					gav2 = createMenuItemGAV(groupId, artifactId, version);
					// Case-insensitive comparison; an item missing an attribute builds a key
					// containing "null" and so never matches a real bundle.
					if (gav1.equalsIgnoreCase(gav2)) {
						guimd = guimode;
					}
				}

				if (guimd == null && child.hasChildNodes()) {
					guimd = extractMenuNode(child.getChildNodes(), bundle);
				}

				if (guimd != null) {
					return guimd;
				}
			}
		}
	
		return guimd;
	}

	/**
	 * Looks only at "menu" elements directly under each menubar and hands their children to
	 * extractMenuNode; returns null when no document is available or nothing matches.
	 */
	private String getGuiModeOnMenu(IResources resources, Bundle bundle)  {
		String guimd = null;
	
		Document doc = resources.readMenuStructure();
		NodeList root = null;
		if (doc != null) {
			root  = doc.getElementsByTagName("menubar");
		}
		if (root != null) {
			Node menubar = null;
			Node child = null;
			for (int i = 0; i < root.getLength(); i++) {
				menubar = root.item(i);
				if (menubar.hasChildNodes()) {
					NodeList children = menubar.getChildNodes();
					for (int j = 0; j < children.getLength(); j++) {
						child = children.item(j);
	
						// Element nodes have a null node value in DOM, so this skips the
						// whitespace text nodes between elements.
						if (child.getNodeValue() == null) {
							if (child.getNodeName().equalsIgnoreCase(ATTRIB_menu) && child.hasChildNodes()) {
								guimd = extractMenuNode(child.getChildNodes(), bundle);
								if (guimd != null) {
									break;
								}
							}
						}
					}
	
					if (guimd != null) {
						return guimd;
					}
				}
			}
		}
	
		return guimd;
	
	}

	private String getGuiMode(Bundle bundle) {
		IResources resources = new ResourcesImpl();
		// extract guimode from menu.xml
		return getGuiModeOnMenu(resources, bundle);
	
	}

	/**
	 * Each call appends a new panel; createTabPanel later takes the last one, so a container
	 * request must come before the matching createTabPanel call.
	 */
	public Container getContainer() {
		JPanel container = new JPanel(new BorderLayout());
		tabsPanels.add(container);
		return container;
	}

	/**
	 * Finds the first linkable item of the currently loaded section whose artifactId and title
	 * both match (case ignored); null if none matches or no section is loaded.
	 */
	private String getGuimode(String menuName, String menuText) {
		String guimode = null;
		ItemMenu item;
	
		// Until a section of the main menu is clicked no items are loaded; the caller then reads
		// the guimode from the DB record.
		for (int i = 0; itemMenus != null && i < itemMenus.size(); i++) {
			item = itemMenus.get(i);
			if (item.isLinkable() && item.getArtifactId() != null) {
				if (item.getArtifactId().equalsIgnoreCase(menuName) && item.getTitle().equalsIgnoreCase(menuText)) {
					guimode = item.getGuimode();
					break;
				}
			}
		}
	
		return guimode;
	}

	/**
	 * Create the next tabbed pane. 
	 * @param menuName - menu name of the bundle
	 * @param menuText - title bundle on local language
	 * @param bundle - Bundle object from context
	 */
	public void createTabPanel(String menuName, String menuText, Bundle bundle) {
		String guimode = null;
	
		if (USE_MENU_LOCAL) {
			guimode = getGuiMode(bundle);
			if (guimode == null) {
				Node node = menuUnit.getNodeMenu(menuName);
				if (node != null) {
					NamedNodeMap attrib = node.getAttributes();
					if (attrib.getNamedItem(ATTRIB_guimode) != null) {
						guimode = attrib.getNamedItem(ATTRIB_guimode).getNodeValue();
					}
				}
			}
		} else {
			guimode = getGuimode(menuName, menuText);
		}
		// reading guimode of the bundle from the DB
		if (guimode == null) {
			guimode = mdao.getGuimode(getConnect(), bundle.getSymbolicName());
		}
	
		// Only "jpanel" bundles get a tab; any other or null guimode leaves the container panel
		// unused in tabsPanels.
		if (GUIMODE_jpanel.equalsIgnoreCase(guimode)) {

			String gav = getBundleGAV(bundle);
		
			try {		// короткая пауза перед добавлением закладки
				Thread.sleep(50);
	
			} catch (Exception e) {
			}
	
			JPanel panel = tabsPanels.get(tabsPanels.size()-1);
			// The tab stores the bundle's coordinates, which activateBundle and tabPanelClose
			// later use to find it.
			tabsBundles.addTab(panel, menuName, menuText, gav, true);
	
		}
	}

	/**
	 * Activate tabPanel 
	 * @param bundle - Bundle object from context 
	 */
	public void activateBundle(Bundle bundle) {
		String gav = getBundleGAV(bundle);
		TabCloseablePanel tab;
	
		for (int i = 1; i < tabsBundles.getTabCount(); i++) {
			tab = (TabCloseablePanel) tabsBundles.getTabComponentAt(i);
			if (tab.getGav().equalsIgnoreCase(gav)) {
				tabsBundles.setSelectedIndex(i);
				break;
			}
		}
	}

	@Override
	public void tabPanelClose(int idx) {
		String gav = tabsBundles.getGav(idx);
	
		if (gav != null) {
			activator.bundleStop(gav);
			tabsBundles.remove(tabsBundles.getComponentAt(idx));
			tabsPanels.remove(idx);
		}
	}

	/**
	 * Create bundle path and uploading module if it not exists
	 * @param sn - symbolicName 
	 */
	private void checkBundleExisting(String sn, String version) {
		ItemModule module = mdao.loadModuleItem(getConnect(), sn);

		if (module != null) {
			String module_path = DIR_bundles + module.getName() + EXT_jar;
			File file = new File(module_path);
			if (!file.exists()) {
				uploadModule(module.getId(), module_path, module.getDate());
			}
		}
	}

	/**
	 * Start bundle by JMenuItem ActionListener
	 * @param ga - groupId+artifactId 
	 */
	public void startBundle(String ga, String version) {
		
		checkBundleExisting(ga, version);
	
		JMenuItem item = null;
		
		if (jframe.getJMenuBar() != null) {
			JMenuBar mb = jframe.getJMenuBar();
			JMenu menu = null;
			loop:	for (int i = 0; i < mb.getMenuCount(); i++) {
				try {
					menu = mb.getMenu(i);
					if (menu != null && menu.getItemCount() > 0) {
						JMenuItem mi = null;
						for (int j = 0; j < menu.getItemCount(); j++) {
							mi = menu.getItem(j);
							if (mi != null && mi.getActionCommand().startsWith(ga)) {
								item = mi;
								break loop;
							}
						}
					}
				} catch (Exception e) {
					// An exception while reading one menu is printed and the search moves on to
					// the next menu.
					System.out.println("startBundle : " + e.getMessage());
				}
			}
		}
	
		if (item != null && item.getActionListeners() != null) {
			ActionEvent evt = new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand());
			for (ActionListener listener : item.getActionListeners()) {
				listener.actionPerformed(evt);
			}
		}

		else {
			startBundleProgrammatically(ga, version);
		
		}

	}

	/**
	 * Read MainFrame title in resourses of the app
	 * @param resources from this class 
	 * @return title of the MainFrame
	 */
	private String readAppTitle(IResources resources) {
		String app_title = null;
		if (resources != null) {
			Properties resources_outer = null;
			
			resources_outer = resources.getBundleResources(context.getBundle().getSymbolicName());
			if (resources_outer.containsKey("title")) {
				app_title = resources_outer.getProperty("title");
			}
		}
		
		return app_title;
		
	}

	/**
	 * Changing locale of the MainFrame and all user applications
	 * @param locale - Object with locale 
	 */
	public void changeLocale(Locale locale) {
		IResources resources = new ResourcesImpl();
	
		if (locale != null) {
			this.locale = locale;
			String app_title = readAppTitle(resources);

			ResourceBundle resources_incl = ResourceBundle.getBundle("properties/props", locale);

			// A title from the bundle's resources wins over the one in the built-in
			// properties/props file.
			if (app_title != null) {		// если app_title считан из resources
				jframe.setTitle(app_title);
			
			} else {						// взять из this props resources
				if (resources_incl != null && resources_incl.containsKey("title")) {
					jframe.setTitle(resources_incl.getString("title"));
				}
			}

			if (tabsBundles != null) {
				if (resources_incl.containsKey(RSC_startPage)) {
					tabsBundles.setTabTitle(0, resources_incl.getString(RSC_startPage));
				}
			}
		}

		// Module tab titles are looked up in this frame bundle's properties by each tab's name;
		// tabs without a key keep their current title.
		if (resources != null && (menuService != null || tbService != null)) {
			Properties props = resources.getBundleResources(context.getBundle().getSymbolicName());
			
			if (menuService != null) {
				menuService.changeLocale(props);
			}
			if (tbService != null) {
				tbService.changeLocale(props);
			}
			if (props != null && tabsBundles != null) {
				TabCloseablePanel tab;
				for (int i = 1; i < tabsBundles.getTabCount(); i++) {
					tab = (TabCloseablePanel) tabsBundles.getTabComponentAt(i);
					if (props.containsKey(tab.getTabName())) {
						tab.setTabTitle(props.getProperty(tab.getTabName()));
					}
				}
			}
		}

		if (USE_MENU_LOCAL) {
			if (menuUnit != null) {

				menuUnit.changeLocale();

				List<MenuLink> menuLinks = menuUnit.getMainMenuLinks();
				for (int i = 0; i < menuLinks.size(); i++) {
					// Column 1 of each row is overwritten with the re-localised link, relying on
					// the rows having been added in the same order as the main menu links.
					modelMain.setValueAt(menuLinks.get(i), i, 1);
				}
				
				// заполнение списка detailmenu новыми локализованными значениями
				if (menuUnit.getSelectedMainMenu() != null) {
					onMenuUnitClick(menuUnit.getSelectedMainMenu());
				}
			
			}
			
		} else {
			if (itemUnits != null) {
				// Titles are matched by section id, so a reordered result still updates the right
				// section; a section missing from the reload keeps its old title.
				List<ItemUnit> units = mdao.loadItemUnits(getConnect(), locale.getLanguage());
				ItemUnit item;
				for (int i = 0; i < itemUnits.size(); i++) {
					item = itemUnits.get(i);
					for (int l = 0; l < units.size(); l++) {
						if (item.getId() == units.get(l).getId()) {
							item.setTitle(units.get(l).getTitle());
							break;
						}
					}
					// Updates the MenuLink object already held in row i, which holds only because
					// createMenuUnits added one row per section in list order.
					MenuLink link = (MenuLink) modelMain.getValueAt(i, 1);
					link.setText(item.getTitle());
					modelMain.fireTableCellUpdated(i, 1);
				}
				
				if (menuUnit.getSelectedMainMenu() != null) {
					// Re-selecting the current section reloads its items in the new language.
					onMenuUnitClick(menuUnit.getSelectedMainMenu());
				}

				// автоматическое обновление названий всех модулей на языке Locale 
				if (tabsBundles != null && tabsBundles.getTabCount() > 1) {
					for (int i = 1; i < tabsBundles.getTabCount(); i++) {
						String module_name = tabsBundles.getTabName(i);
						String module_gav = tabsBundles.getGav(i);
						boolean found = false;
						for (int j = 0; j < itemMenus.size(); j++) {
							ItemMenu im = itemMenus.get(j);
							if (!im.isSeparator() && !im.isSubtitle()) {		// исключая разделители и заголовки
								String gav = im.getGroupId() + "." + im.getArtifactId() + "-" + im.getVersion(); 
								if (gav.equalsIgnoreCase(module_gav)) {
									tabsBundles.setTabTitle(i, im.getTitle());
									found = true;							// названия найдено в текущем списке
									break;
								}
							}
						}

						if (!found) {		// title not found in the current list
							// Recovers the coordinates from the stored key: for "org.x.foo-1.2"
							// and name "foo", idx is 6, so groupId is "org.x", version is "1.2"
							// and the lookup uses "org.x.foo" and "foo-1.2".
							int idx = module_gav.indexOf(module_name);
							if (idx > 0) {
								String groupId = module_gav.substring(0, idx - 1);
								String artifactId = module_name;
								String version = module_gav.substring(idx + module_name.length() + 1);
								String symbolic = groupId + "." + artifactId;
								String name = module_name + "-" + version;
								String title = mdao.selectMenuItemTitle(getConnect(), name, symbolic, locale.getLanguage());
								if (title != null) {
									tabsBundles.setTabTitle(i, title);	// modification title
								}
							} else {
								// When the tab name is not found after the first character of the
								// key, the title is requested asynchronously and applied later by
								// getTitleResponse.
								activator.sendTitleRequest(module_name, locale.getLanguage());		// получение title выполняется в методе getTitleResponse()
							}
						}
					}
				}
			}
		}

	}

	public void getTitleResponse(String symbolicName, String title) {
		TabCloseablePanel tab;
		// Updates only the first module tab whose name matches, case ignored.
		for (int i = 1; i < tabsBundles.getTabCount(); i++) {
			tab = (TabCloseablePanel) tabsBundles.getTabComponentAt(i);
			if (tab.getTabName().equalsIgnoreCase(symbolicName)) {
				tab.setTabTitle(title);
				break;
			}
		}
	}

	public Connect getConnect() {
		// Returns null until changeConnect has created the DAO.
		if (dao == null) {
			return null;
		}
	
		return dao.getConnect();
	}

	private void createModuleDAO() {
		if (mdao == null) {
			mdao = new ModuleDAO();
		}
	}

	/**
	 * Change the Database connection and rebuild the main panel. 
	 */
	public void changeConnect() {
		dao = new DAOImpl();
		createModuleDAO();

		Connect connect = dao.getConnect();

		if (connect != null && connect.isConnected()) {
			mdao.setDatabaseProperty(connect);
			mdao.setRoleOnAppRun(connect);
			readUserRoles();
			if (!isSuper) {
				// Only non-superusers may be asked to change their password.
				changePassword();
			}

			createTabsMainPanel();
		}

		mdao.isDynamicBundle(connect, BUNDLE_stub);

		if (lblUser != null) {
			lblUser.setText(getConnect().getLogin());
		}
	
	}

	/**
	 * Drops every privilege flag and sets the lock, so items marked forbidden can no longer be
	 * started, then closes the database connection if one exists.
	 */
	public void disconnect() {
		protection_system = false;
		isSuper = false;
		isSuperUser = false;
		menu_forbidden_lock = true;		// запрет запуска модулей
	
		if (getConnect() != null && getConnect().getDAO() != null) {
			getConnect().getDAO().disconnect();
		}
	}


	/**
	 * Starts the password-change bundle only when the database says the password must be changed;
	 * a failure to start is ignored.
	 */
	private void changePassword() {
		if (!mdao.mustBePwdChanged(getConnect())) {
			return;
		}

		String version = activator.getBundleVersion(BUNDLE_db_pwd_sn);
		Bundle bundle = activator.getBundle(BUNDLE_db_pwd_sn, version);
		try {
			bundle.start();
			
		} catch (BundleException e) {
		}
	}

	/**
	 * Finds the menu link for groupId.artifactId and starts it; if none is found, it falls back to
	 * parameters stored in the database for that name.
	 */
	public void startBundleProgrammatically(String ga, String version) {
		MenuLink menuLnk = null;
	
		// In local mode the version argument is not checked; sections are searched along with one
		// level of submenus, and the first match ends the search.
		if (USE_MENU_LOCAL) {
			MenuLink mlink;
			Node nd;
			for (int i = 0; i < menuUnit.getMainMenuLinks().size(); i++) {
				mlink = menuUnit.getMainMenuLinks().get(i);
				nd = menuUnit.getNodeMenu(mlink.getName());
				List<MenuLink> menuLinks = menuUnit.convertMenuLinks(nd.getChildNodes());
				
				for (int j = 0; j < menuLinks.size(); j++) {
					if (menuLinks.get(j).getGroupId() != null) {
						String symbolicName = menuLinks.get(j).getGroupId() + "." + menuLinks.get(j).getArtifactId();
						if (ga.equalsIgnoreCase(symbolicName)) {
							menuLnk = menuLinks.get(j);
							break;
						}
					
					} else {					// submenu has been detected
						nd = menuUnit.getNodeMenu(menuLinks.get(j).getName());
						if (nd != null && nd.getChildNodes().getLength() > 0) {
							List<MenuLink> mls2 = menuUnit.convertMenuLinks(nd.getChildNodes());
							for (int g = 0; g < mls2.size(); g++) {
								if (mls2.get(g).getGroupId() != null) {
									String symbolicName = mls2.get(g).getGroupId() + "." + mls2.get(g).getArtifactId();
									if (ga.equalsIgnoreCase(symbolicName)) {
										menuLnk = mls2.get(g);
										break;
									}
								}
							}
						}  // submenu
						
						if (menuLnk != null) {
							break;
						}
						
					}
				}
			
				if (menuLnk != null) {
					break;
				}

			}

		} else {
			MenuLink lnk;
			for (int r = 0; r < modelDetail.getRowCount(); r++) {
				for (int c = 0; c < modelDetail.getColumnCount(); c++) {
					lnk = (MenuLink) modelDetail.getValueAt(r, c);
					if (lnk != null && lnk.isLinkable() && lnk.getGroupId() != null) {
						String symbolicName = lnk.getGroupId() + "." + lnk.getArtifactId();
						// A null version matches any version of the module; otherwise the link's
						// version must be equal, case ignored.
						if (ga.equalsIgnoreCase(symbolicName) && version == null) {
							menuLnk = lnk;
							break;

						} else {
							if (ga.equalsIgnoreCase(symbolicName) && version != null && version.equalsIgnoreCase(lnk.getVersion())) {
								menuLnk = lnk;
								break;
							}
						}
					}
				}
			}
		
		}
	
		// check params
		checkBundleParams(ga);		// reading DB and compare fields date and size
	
		if (menuLnk != null) {
			activator.startBundle(menuLnk.getName(),
									menuLnk.getText(),
									ga,
									menuLnk.getVersion(),
									menuLnk.getGuimode());
		
		} else {
			String tmp = mdao.getBundleParams(getConnect(), ga);
	
			if (tmp != null) {
				// The stored value is split on ";" as version, guimode and heading, for example
				// "1.0;jpanel;Foo"; fewer than three parts start nothing.
				String[] params = tmp.split(";");
				if (params.length >= 3) {
					String ver = params[0];
					String guimode = params[1];
					String heading = params[2];
					activator.startBundle(ga, heading, ga, ver, guimode);
	
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					
					// The heading used to start the module is the raw name, so a localised title
					// is requested right after.
					activator.sendTitleRequest(ga, locale.getLanguage());
				}
			}
		
		}

	}

	/**
	 * Checking module size and last modified date of the bundle
	 * @param module - ItemModule object from DB 
	 * @param file - path to file saveing on local module directory
	 * @return if module exists on local directory and size and date is identical - <b>TRUE</b> 
	 */
	private boolean checkBundleParams(ItemModule module, File file) {
	
		boolean bool = true;
	
		if (mdao.mustBeModuleParamsChecked(getConnect()) && file != null) {
	
			bool = module.getDate() == file.lastModified() && module.getSize() == file.length();
		
		}

		return bool;
	}

	/**
	 * Used before a programmatic start: when checks are on and a local jar differs from the
	 * database record, the jar is downloaded again over it.
	 */
	private void checkBundleParams(String sn) {
		boolean bool = true;
	
		if (mdao.mustBeModuleParamsChecked(getConnect())) {
		
			ItemModule module = mdao.loadModuleItem(getConnect(), sn);
			if (module != null) {
				String module_path = DIR_bundles + module.getName() + EXT_jar;
				File file = new File(module_path);
				if (file.exists()) {
					bool = (module.getDate() == file.lastModified()) && (module.getSize() == file.length());
				}
	
			}
			if (!bool) { // forced loading module from the DB
				String module_path = DIR_bundles + module.getName() + EXT_jar;
				mdao.uploadModule(getConnect(), module.getId(), module_path, module.getDate());
			}
	
		}
	
	}

	/**
	 * Redrawing the item list of the selected menu section
	 * @param mlink - selected menu section 
	 */
	@Override
	public void onMenuUnitClick(MenuLink mlink) {
		if (DEVELOPMENT_WIDGETS) {
			pnlWidgets.setVisible(false);
			tableMenuDetail.setVisible(true);
		}
	
		menuUnit.setSelectedMainMenu(mlink);
		modelMain.fireTableDataChanged();

		if (USE_MENU_LOCAL) {
			Node node = menuUnit.getNodeMenuMain(mlink.getName());
			if (node != null && node.hasChildNodes()) {
				// Local mode rebuilds all rows, so the grid can have any number of rows; database
				// mode keeps the fixed 32 rows and clears them instead.
				for (int j = modelDetail.getRowCount() - 1; j >= 0; j--) {
					modelDetail.removeRow(j);
				}
	
				Object[][] data = menuUnit.createMenuDetail(node.getChildNodes());
				for (int d = 0; d < data.length; d++) {
					modelDetail.addRow(data[d]);
				}
			}
		
		} else {
			if (itemUnits != null) {
				ItemMenu item;
				MenuLink link;
				for (int r = 0; r < 32; r++) {
					for (int c = 0; c < 3; c++) {
						modelDetail.setValueAt(null, r, c);
					}
				}
	
				// Items are loaded with "granted" access when protection is off or the user is a
				// superuser, and with "forbidden" otherwise.
				String access = PERMISSION_forbidden;
				if (!protection_system || isSuperUser) {
					access = PERMISSION_granted;
				}
				itemMenus = mdao.loadItemMenus(getConnect(), mlink.getId(), locale.getLanguage(), access, userRoles);
	
				if (itemMenus != null) {
					for (int i = 0; i < itemMenus.size(); i++) {
						item = itemMenus.get(i);
						int row = item.getRowNum();
						int col = item.getColNum();
	
						link = new MenuLink();
						link.setId(item.getId());
						link.setText(item.getTitle());
						link.setTitle(item.isSubtitle());
						link.setGroupId(item.getGroupId());
						link.setArtifactId(item.getArtifactId());
						link.setVersion(item.getVersion());
						link.setGuimode(item.getGuimode());
						// A forbidden item is drawn disabled and can't be launched, whatever its
						// linkable flag says.
						link.setEnabled(!item.getAccess().equalsIgnoreCase(PERMISSION_forbidden));
						link.setLinkable(item.isLinkable() && !item.getAccess().equalsIgnoreCase(PERMISSION_forbidden));
	
						// A help item stays clickable even when it is not linkable, provided
						// access is not forbidden.
						if (item.getUrl() != null && item.isHelp() && !item.getAccess().equalsIgnoreCase(PERMISSION_forbidden)) {
							link.setHelp(item.getUrl());
							link.setLinkable(true);			// since we can click on the help link
						}
	
						if (item.isSeparator()) {
							link.setName(SEPARATOR);
						} else {
							link.setName(item.getArtifactId());
						}
	
						// With the lock on, a disabled item loses its link; with the lock off it
						// stays linkable even though it is drawn disabled.
						if (!link.isEnabled() && menu_forbidden_lock) {
							link.setLinkable(false); // clear the possibility of launch
						
						}
	
						modelDetail.setValueAt(link, row, col);
	
					}
	
				}
	
			}
		
		}
	
	}

	/**
	 * Downloads the jar only when no file exists at that path; an existing file is never replaced
	 * here.
	 */
	private void uploadModule(int module_id, String module_path, long last_modified) {
	
		File file_local = new File(module_path);
		if (!file_local.exists()) {
			file_local = mdao.uploadModule(getConnect(), module_id, module_path, last_modified);
		}
	
	}

	/**
	 * Start bundle according to the selected button, or the output buttons on the browser
	 * @param mlink - active bundle 
	 */
	@Override
	public void onMenuDetailClick(MenuLink mlink) {
		
		ItemModule module = null;
		String module_path = null;
	
		if (!USE_MENU_LOCAL) {
		
			if (mlink != null && mlink.isEnabled()) {
	
				// check module for exists and uploading it if it non exists
				module = mdao.loadModuleItem(getConnect(), mlink.getId());
				if (module != null) {
					module_path = DIR_bundles + module.getName() + EXT_jar;
					uploadModule(module.getId(), module_path, module.getDate());
				}
			}
	
		}

		// запрет запуска модуля
		if (!mlink.isEnabled() && menu_forbidden_lock) {
			return;
		}
	
		String symbolicName = (mlink.getGroupId() != null && mlink.getArtifactId() != null)
								 ? mlink.getGroupId() + "." + mlink.getArtifactId() : null;
		// Installed bundles are tried first, then a dynamically loaded one with the same name and
		// version.
		Bundle bundle = symbolicName != null ? activator.getBundle(symbolicName, mlink.getVersion()) : null;
	
		if (bundle == null && symbolicName != null) {
			bundle = activator.getDynamicBundle(symbolicName, mlink.getVersion());
		
		}
	
		if (symbolicName != null && bundle != null) {
			if (!USE_MENU_LOCAL) {
			
				// In database mode a bundle starts only when the item has a database module record
				// and is enabled; a jar whose date or size differs is downloaded again first.
				if (module != null && mlink.isEnabled()) {
					File file_local = new File(module_path);
					if (file_local.exists() && !checkBundleParams(module, file_local)) {
						mdao.uploadModule(getConnect(), module.getId(), module_path, module.getDate());
					
					}
					activator.startBundle(mlink.getName(),
											mlink.getText(),
											symbolicName,
											mlink.getVersion(),
											mlink.getGuimode());
				}
			
			} else {
				activator.startBundle(mlink.getName(),
										mlink.getText(),
										symbolicName,
										mlink.getVersion(),
										mlink.getGuimode());
			
			}
		
		} else {					// open helplink in external browser app
			// Items with no bundle, such as help links, open in the system browser when enabled.
			if (mlink.getHelp() != null && mlink.isEnabled()) {
				openHelpBrowser(mlink.getHelp());
			}
		}
	
	}

	/**
	 * Splits at the last dot, so "org.x.foo" becomes groupId "org.x" and artifactId "foo"; the
	 * name must contain a dot.
	 */
	private void sendPermitionResponse(String symbolicName, String permition) {
		int pos = symbolicName.lastIndexOf(".");
		String groupId = symbolicName.substring(0, pos);
		String artifactId = symbolicName.substring(pos + 1);
	
		activator.sendPermitionResponse(groupId, artifactId, permition);

	}

	/**
	 * Read protection parameters and user roles
	 */
	private void readUserRoles() {
		protection_system = mdao.readProtectionSystemParam(getConnect());
		isSuper = mdao.isSuperUser(getConnect());
		isSuperUser = !protection_system ? true : isSuper;
	
		menu_forbidden_lock = mdao.readMenuForbiddenLockParam(getConnect());
		// A superuser never has the lock; for anyone else the database value is kept.
		menu_forbidden_lock = menu_forbidden_lock && isSuperUser ? false : menu_forbidden_lock;
	
		if (protection_system && !isSuperUser) {
			userRoles = mdao.readUserRoles(getConnect());
			
		}

	}

	/**
	 * Starts with "forbidden" and takes the access of each role that lists the module id; the
	 * search stops as soon as the access is "granted".
	 */
	private void sendModuleAccess(String symbolicName, int module_id) {
		int pos = symbolicName.lastIndexOf(".");
		String groupId = symbolicName.substring(0, pos);
		String artifactId = symbolicName.substring(pos + 1);
		String access = PERMISSION_forbidden;
		
		roles: for (int i = 0; i < userRoles.size(); i++) {
			for (int j = 0; j < userRoles.get(i).getModules().size(); j++) {
				if (userRoles.get(i).getModules().get(j).intValue() == module_id) {
					access = userRoles.get(i).getAccess();
				}
				
				if (access.equalsIgnoreCase(PERMISSION_granted)) {
					break roles;
				}
			}
		}
		
		activator.sendPermitionResponse(groupId, artifactId, access);
	}

	/**
	 * Sending response on access to the module by name
	 * @param symbolicName - groupId+"."+artifactId 
	 * @param version
	 */
	public void getPermitionRequest(String symbolicName, String version) {
		if (protection_system && !isSuperUser) {
			int module_id = mdao.getModuleID(getConnect(), symbolicName, version);
			if (userRoles.size() > 0) {
				sendModuleAccess(symbolicName, module_id);
			
			} else {
				if (permissionNavs == null) {
					return;
				}
				PermissionNav permissionNav;
				boolean exists = false;
			
				for (int i = 0; i < permissionNavs.size(); i++) {
					permissionNav = permissionNavs.get(i);
					if (permissionNav.getSymbolicName().equalsIgnoreCase(symbolicName)) {
						exists = true;
						activator.sendPermitionResponse(permissionNav.getGroupId(), permissionNav.getArtifactId(), permissionNav.getPermission());
					break;
					}
				}
				
				if (!exists) {			// resetting access while connecting to non-existent module
					sendPermitionResponse(symbolicName, PERMISSION_forbidden);
				}
			}
		} else {
			sendPermitionResponse(symbolicName, PERMISSION_granted);
		
		}

	}

	/**
	 * Sending response on access to the module by name
	 * @param symbolicName - groupId+"."+artifactId 
	 */
	public void getPermitionRequest(String symbolicName) {
		getPermitionRequest(symbolicName, null);
	
	}

	/**
	 * Read accounts summa
	 * @param company_id - company code 
	 * @param date - date 
	 * @param accounts - list of accounts
	 * @param currency_code - currency code
	 * @return accounts summa
	 */
	public AccountSumma getAccountSumma(int company_id, Date date, String accounts, int currency_code) {
		// Created on first use and reused for later calls.
		if (wdao == null) {
			wdao = new WidgetDAO();
		}
		return wdao.getAccountSumma(getConnect(), company_id, date, accounts, currency_code);
	
	}

	public boolean showCurrency() {
		return SHOW_currency;
	}

	/**
	 * Works from the last tab down, so if a close removes its tab the indices still to be visited
	 * are not affected; tabs that can't be closed are skipped.
	 */
	public void closeTabPanes() {
		if (tabsBundles == null) {
			return;
		}
		
		TabCloseablePanel tab;
		for (int i = tabsBundles.getTabCount()-1; i >= 0; i--) {
			tab = (TabCloseablePanel) tabsBundles.getTabComponentAt(i);
			if (tab != null && tab.isCloseable()) {
				tab.closeButtonClick();
			}
		}
	}
	
	/**
	 * Undoes what createTabsMainPanel built: closes the module tabs, empties the tab pane and
	 * panels, drops the widgets and cached menu and permission data, and detaches the root panel
	 * so a later changeConnect can rebuild it.
	 */
	public void closeTabsBundles() {
		closeTabPanes();
		if (tabsBundles != null) {
			for (int i = 0; i < tabsBundles.getTabCount(); i++) {
				tabsBundles.remove(i);
			}
			tabsPanels.clear();
			pnlMain.remove(tabsBundles);
		}

		pnlMain.remove(pnlToolbar);
		for (int i = 0; i < pnlMain.getComponentCount(); i++) {
			pnlMain.remove(pnlMain.getComponent(i));
		}
		
		if (pnlWidgets != null) {
			JPanel pnl;
			// Each widget row is emptied from its last child down before the row itself is
			// removed.
			for (int i = pnlWidgets.getComponentCount()-1; i >= 0; i--) {
				pnl = (JPanel) pnlWidgets.getComponent(i);
				for (int j = pnl.getComponentCount()-1; j >= 0; j--) {
					pnl.remove(pnl.getComponent(j));
				}
				pnlWidgets.remove(pnl);
			}
			pnlWidgets = null;
		}
		
		if (itemUnits != null) {
			itemUnits.clear();
			itemUnits = null;
		}

		if (itemMenus != null) {
			itemMenus.clear();
			itemMenus = null;
		}

		if (userRoles != null) {
			userRoles.clear();
			userRoles = null;
		}

		if (permissionUnits != null) {
			permissionUnits.clear();
			permissionUnits = null;
		}
		
		if (permissionNavs != null) {
			permissionNavs.clear();
			permissionNavs = null;
		}

		pnlDesk.remove(pnlMain);
		tabsBundles = null;
		pnlToolbar = null;
		
		pnlMain.doLayout();
		pnlMain.repaint();

	}

}
