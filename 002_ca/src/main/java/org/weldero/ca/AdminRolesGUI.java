/*
 * Builds and drives a Swing administration form for access roles: a filterable role grid on the
 * left, the menu modules of the selected role in the centre, and on the right three lists of
 * database objects those modules use, above Save and Delete buttons. Data comes from a lazily
 * created ModuleDAO over a connection obtained from DAOImpl; getPermission or changeConnect starts
 * loading, which reads settings and the module catalogue and then fills the role grid through
 * reloadData. Selecting a role loads its modules on demand, redraws the module grid and derives
 * the object lists from the comma-joined module ids. The roles list is kept index-aligned with the
 * role grid rows, and the permission string decides which buttons are enabled and whether data is
 * read. Child forms are created on demand and dropped by their close methods, so the next open
 * builds a fresh one.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.weldero.ca.shared.SeparatorVertical;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * Extends CommonGUI, from which pnlTitle, pnlWork, pnlButtons, btnSave, btnDelete, btnHelp,
 * resources, locale, cparams, permission and CONNECTED are inherited and used below.
 */
public class AdminRolesGUI extends CommonGUI {
	private AdminRolesActivator activator;
	private CommonPanel parent;
	private JLabel lblRoles;
	private JLabel lblMenus;
	private JLabel lblDataBase;
	private JLabel lblNote;
	private JButton btnRole_plus;
	private JButton btnRole_sched;
	private JButton btnRole_objects;
	private JButton btnRole_db;
	private JButton btnMenu_plus;
	private JButton btnMenu_del;
	/**
	 * Roles shown in the role grid, in the same order as its rows; every selected row index read
	 * from the grid is used directly as an index here, so the list and the grid must always change
	 * together.
	 */
	private List<RoleItem> roles;
	/**
	 * Full catalogue of menu modules in the current language; it is re-read before the module
	 * picker opens and each entry is marked there with whether the selected role already has it.
	 */
	private List<MenuModule> menuModules;
	/**
	 * Modules of the role being edited; createRoleItem puts this reference into the item that gets
	 * saved, and selectMenuModule replaces it whenever the module set changes.
	 */
	private List<MenuModule> selectedMM;
	/*Content*/
	private JLabel lblTrans;
	private JLabel lblReads;
	private JLabel lblProcs;
	private JList<String> lsTrans;
	private JList<String> lsReads;
	private JList<String> lsProcs;
	private JTextArea taNote;
	/**
	 * Back the three object lists; drawObjectsDB fills them and clearDataBaseObjects empties them,
	 * so each holds only the objects derived for the module set currently shown.
	 */
	private DefaultListModel<String> dlmTrans;
	private DefaultListModel<String> dlmReads;
	private DefaultListModel<String> dlmProcs;
	
	/**
	 * Child forms are created on first open and set back to null by their close methods; while one
	 * stays open it is reused and keeps the arguments it was built with.
	 */
	private FormRole formRole;
	private FormModules formModules;	
	private FormObjects formObjects;
	private FormRoleDB formRoleDB;
	/**
	 * Row last selected by a single click, or -1 for none; used to redraw that row from roles when
	 * a different row is clicked.
	 */
	private int prevRoleRow;
	
	private JTextField tfFilter;
	private JButton btnFilter_on;
	private JButton btnFilter_off;
	
	/**
	 * Log window for the selected role; a new one is made on each open and closeUserLog hides and
	 * drops it.
	 */
	private UserTransLog userTransLog;
	private ModuleDAO mdao;
	/**
	 * Objects read for the modules currently shown; handed to the add and update calls on save,
	 * and set back to null when the role or the module set changes.
	 */
	private RoleDbObjects roleDbObjects;
	
	//Grids
	private IGrid     gridRole;
	/**
	 * Grid name, also the key under which saved column widths for this table are looked up in
	 * cparams.
	 */
	private final String TABLE_nameR = "tblRoles";
	private final String [] colNamesR = new String [] {
		  "name", "access"
	};
	private final String [] colCaptionR = new String[] {
	   "Наименование",
	   "Доступ"
	};
	private final Integer[] colAlignR = new Integer[] {
		  2, 2
	};
	private final Class<?>[] colClassR = new Class<?>[] { 
		  String.class, String.class
	};	
	/**
	 * Default column widths; createGridRole may overwrite them with saved values before they are
	 * applied.
	 */
	private int [] COLUMN_widthR = new int [] {330,120};	
	
	private IGrid          gridMenu;
	private final String TABLE_nameM = "tblMenus";
	private final String [] colNamesM = new String [] {
		  "module", "heading", "unit"
	};
	private final String [] colCaptionM = new String[] {
	   "Модуль",
	   "Заголовок",
	   "Раздел",
	};
	private final Integer[] colAlignM = new Integer[] {
		  2, 2, 2
	};
	private final Class<?>[] colClassM = new Class<?>[] { 
		  String.class, String.class, String.class
	};
	/**
	 * Default widths of the module grid; createGridMenu may overwrite them with saved values.
	 */
	private int [] COLUMN_widthM = new int [] { 200, 280, 230 };

	//Адреса для доступа к ресурсам
	private final String RSR_roles          = "roles";
	/**
	 * Resource bundle keys for the captions set in changeLocale and for the message shown when no
	 * role is selected.
	 */
	private final String RSR_menu_modules   = "menu.modules";
	private final String RSR_db_objects     = "db.objects";
	private final String RSR_table_trans    = "table.trans";
	private final String RSR_table_reads    = "table.reads";
	private final String RSR_routines       = "routines";
	private final String RSR_role_choise    = "role.choise";
	private final String RSR_note           = "note";
	/**
	 * Permission and role access value that unlocks full editing and the read/write split of
	 * object lists; always compared ignoring case.
	 */
	private final String ACCESS_granted     = "granted";

	//Адреса изображений
	private final String IMG_filter_off = "/images/filter-off.png";
	private final String IMG_filter_on = "/images/filter-on.png";
	private final String IMG_plus       = "/images/plus.png";
	private final String IMG_delete     = "/images/delete16.png";
	private final String IMG_schedule   = "/images/schedule.png";
	private final String IMG_database   = "/images/database.png";	
	private final String IMG_layout6    = "/images/layout-6.png";
	
	/**
	 * Only stores the activator and sets every field to its empty state; the widgets are built
	 * later by the createGUI methods, and prevRoleRow starts at -1 meaning no earlier row.
	 */
	public AdminRolesGUI(AdminRolesActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;
		parent = null;
		lblRoles = null;
		lblMenus = null;
		lblDataBase = null;
		lblNote = null;
		btnRole_plus = null;
		btnRole_sched = null;
		btnRole_objects = null;
		btnRole_db = null;
		btnMenu_plus = null;
		btnMenu_del = null;
		roles = null;
		menuModules = null;
		selectedMM = null;
		lblTrans = null;
		lblReads = null;
		lblProcs = null;
		lsTrans = null;
		lsReads = null;
		lsProcs = null;
		taNote = null;
		dlmTrans = null;
		dlmReads = null;
		dlmProcs = null;
		formRole = null;
		formModules = null;
		formObjects = null;
		formRoleDB = null;
		prevRoleRow = -1;
		tfFilter = null;
		btnFilter_on = null;
		btnFilter_off = null;
		userTransLog = null;
		mdao = null;
		roleDbObjects = null;
		gridRole = null;
		gridMenu = null;
	}

	/**
	 * After the base class draws the title bar, the filter field, filter buttons and help button
	 * are laid out in a grey centred flow panel placed on the east side of the title.
	 */
	@Override
	protected void createGUI() {
		//Рисуем элементы для работы с БД в заголовке формы
		super.createGUI();
		
		//Рисуем элементы управления в заголовке
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		
		createToolbar(flow);
		pnlTitle.add(flow, BorderLayout.EAST);
	}

	/**
	 * Builds Save and Delete in a one-row grid wrapped in a right-aligned flow panel, which is
	 * what is returned; captions fall back to the bare keys when no resource bundle is loaded, and
	 * the html span sets normal font weight on the button text.
	 */
	@Override
	protected JPanel createButtonsPanel() {
		// Панель с кнопками управления формой
	    pnlButtons = new JPanel(new GridLayout(1, 1, HGAP, 0));
		// Разместить панель с кнопками сразу за рабочей областью формы
	    JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    flow.add(pnlButtons);
	    
		String caption;
		if(resources != null)
			caption = resources.getString("btnSave");
		else
			caption = "btnSave";
		btnSave = new JButton("<html><span style=\"font-weight:normal\">"+caption);
		
		if(resources != null)
			caption = resources.getString("btnDelete");
		else
			caption = "btnDelete";
		btnDelete = new JButton("<html><span style=\"font-weight:normal\">"+caption);
		
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordSave();
			}
		});
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordDelete();
			}
		});
		
		pnlButtons.add(btnSave);
		pnlButtons.add(btnDelete);
		
		return flow;
	}

	/**
	 * Assembles the work area; both grids must exist before the panels that embed them, and
	 * changeLocale is called only after every label and button exists, because it reads and sets
	 * all of them once btnSave is non-null.
	 */
	@Override
	public void createGUI(JPanel panel) {

		panel.setLayout(new BorderLayout());
		super.createGUI(panel);
		createGridRole();
		createGridMenu();
		
		//Панель для работы с ролями
		Border border = BorderFactory.createEtchedBorder();
		border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8), border);
		JPanel pnlRole = new JPanel(new BorderLayout());
		JPanel pnlMenu = new JPanel(new BorderLayout());
		JPanel pnlRec  = new JPanel(new BorderLayout());

		pnlRole.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnlMenu.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnlRec.setBorder(border);

		pnlRole.setPreferredSize(new Dimension(450, 240));
		pnlMenu.setPreferredSize(new Dimension(600, 240));
		pnlRec.setPreferredSize(new Dimension(480, 240));

		createPanelRole(pnlRole);
		createPanelMenu(pnlMenu);
		createPanelRecord(pnlRec);

		changeLocale(locale);
		
        // These start disabled until setButtonsEnabled applies the permission; the add-role and
        // log buttons are left enabled here.
        btnSave.setEnabled(false);
        btnDelete.setEnabled(false);
        btnRole_objects.setEnabled(false);
        btnRole_db.setEnabled(false);
        btnMenu_plus.setEnabled(false);
        btnMenu_del.setEnabled(false);
        btnFilter_on.setEnabled(false);
        		
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(pnlRole, BorderLayout.WEST);
		pnlWork.add(pnlMenu, BorderLayout.CENTER);
		pnlWork.add(pnlRec, BorderLayout.EAST);
	}

	/**
	 * Filter, clear-filter and help controls for the title bar; the help button opens help for
	 * this bundle.
	 */
	@Override
	protected void createToolbar(JPanel flow) {
		ImageIcon icon_help     = getImage("/images/help16.png");
		ImageIcon icon_filter_on = getImage(IMG_filter_on);
		ImageIcon icon_filter_off = getImage(IMG_filter_off);
		//Рисуем элементы управления в заголовке
		tfFilter = new JTextField(16);
		btnFilter_on = new JButton(icon_filter_on);
		btnFilter_off = new JButton(icon_filter_off);
		btnHelp = new JButton(icon_help);
		
		Dimension dim = new Dimension(28, 28);
		btnFilter_on.setPreferredSize(dim);
		btnFilter_off.setPreferredSize(dim);
		btnHelp.setPreferredSize(dim);
		tfFilter.setPreferredSize(new Dimension(120, 28));
		
		// Enabled later by reloadData, and only while a non-blank filter is in effect.
		btnFilter_off.setEnabled(false);
		
		//Рисуем вертикальную полосу-разделитель
		SeparatorVertical vertical = new SeparatorVertical(new Color(216, 216, 216));
		
		flow.add(tfFilter);
		flow.add(btnFilter_on);
		flow.add(btnFilter_off);
		flow.add(vertical);
		flow.add(btnHelp);
		
		//Turn on buttons
		btnFilter_on.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				btnFilterOn_onClick();
			}
		});
		btnFilter_off.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				btnFilterOff_onClick();
			}
		});
		
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openHelpBrowser(context.getBundle());
			}
		});
		
		//Подключение событий:
		tfFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing Enter in the filter field applies the filter exactly like the filter
				// button.
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					btnFilterOn_onClick();
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	}

	/**
	 * Builds the two-column role grid, applies saved or default widths and alignment, and wires
	 * clicks and key releases to the detail panels.
	 */
	private void createGridRole() {
		gridRole = new Grid(colClassR, colNamesR, colCaptionR);
		gridRole.setGridName(TABLE_nameR);
		
		// Saved widths arrive as one semicolon-separated string, e.g. "300;150" gives widths 300
		// and 150; they are used only when the count matches the column count, and a non-numeric
		// entry ends the loop, leaving the entries before it already replaced.
		if(cparams != null && cparams.size() > 0){
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_nameR);
			if(cp != null){
				String columns = cp.getColumns();
				String [] cols = columns.split(";");
				
				if(gridRole.getTable().getColumnCount() == cols.length){
					try {
						for(int i=0; i<cols.length; i++){
							COLUMN_widthR[i] = Integer.valueOf(cols[i]);
						}
					}catch ( Exception e1) { }					
				}
			}
		}

		gridRole.setColumnsAlign(colAlignR);
		gridRole.setReorderingAllowed(false);
		gridRole.setColumnsWidth(COLUMN_widthR);
		gridRole.drawTableHeaderRaised();
		gridRole.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// RoleRenderer is given this form and draws every String cell of the role grid.
		RoleRenderer renderer = new RoleRenderer(this);
		gridRole.setDefaultRenderer(String.class, renderer);
		
		gridRole.getTable().addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {			
				// Any click on a row shows that role's note, modules and objects; a double click
				// also opens the role form for it.
				int row = gridRole.getTable().getSelectedRow();
				if(row >= 0){					
					showRole(roles.get(row));					
					if (event.getClickCount() == 2) 
						openFormRole(roles.get(row));					
					else{
						// When a different row is clicked, the previous row's cells are redrawn
						// from its RoleItem in roles and the clicked row is selected again, so the
						// selection stays on the new row after the update.
						if (prevRoleRow >= 0 && prevRoleRow != row) {
							restoreRole(prevRoleRow);
							gridRole.getTable().getSelectionModel().setSelectionInterval(row, row);
						}
						prevRoleRow = row;
					}	
				}
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}
			@Override
			public void mouseExited(MouseEvent event) {
			}
			@Override
			public void mousePressed(MouseEvent event) {
			}
			@Override
			public void mouseReleased(MouseEvent event) {
			}
		});
		
		gridRole.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing any key, e.g. an arrow that moved the selection, refreshes the detail
				// panels for the selected row; unlike a click it leaves prevRoleRow unchanged.
				int row = gridRole.getTable().getSelectedRow();
				if(row >= 0)					
					showRole(roles.get(row));
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});		
	}

	/**
	 * Builds the three-column module grid with the same saved-width rules as the role grid; it
	 * gets no listeners here, and deleteModule reads its selected row.
	 */
	private void createGridMenu() {
		gridMenu = new Grid(colClassM, colNamesM, colCaptionM);
		gridMenu.setGridName(TABLE_nameM);
		
		if(cparams != null && cparams.size() > 0){
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_nameM);
			if(cp != null){
				String columns = cp.getColumns();
				String [] cols = columns.split(";");
				
				if(gridMenu.getTable().getColumnCount() == cols.length){
					try {
						for(int i=0; i<cols.length; i++){
							COLUMN_widthM[i] = Integer.valueOf(cols[i]);
						}
					}catch (Exception e) { }
				}
			}
		}

		gridMenu.setColumnsAlign(colAlignM);
		gridMenu.setReorderingAllowed(false);
		gridMenu.setColumnsWidth(COLUMN_widthM);
		gridMenu.drawTableHeaderRaised();
		gridMenu.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}
	
	/**
	 * Returns the role behind a grid row; the row must lie within roles.
	 */
	public RoleItem getRoleItem(int row){
		return roles.get(row);
	}

	/**
	 * Role panel: a subtitle with the add, log and database-role buttons above the role grid, and
	 * the note editor below it; the note text is what createRoleItem saves.
	 */
	private void createPanelRole(JPanel pnl) {
		lblRoles  = new JLabel("");
		lblNote  = new JLabel("");
		lblRoles.setForeground(CommonGUI.COLOR_SUBTITLE);
		lblRoles.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
		Font font = lblRoles.getFont();
		lblRoles.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		
		lblNote.setForeground(CommonGUI.COLOR_SUBTITLE);
		lblNote.setPreferredSize(new Dimension(400, 40));
		lblNote.setBorder(BorderFactory.createEmptyBorder(2,6,2,0));
		lblNote.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+1));
		
		taNote = new JTextArea(2, 24);
		taNote.setLineWrap(true);
		taNote.setWrapStyleWord(true);
		taNote.setMargin(new Insets(3,3,3,3));
		
		JPanel pnlNote = new JPanel(new BorderLayout());
		pnlNote.setPreferredSize(new Dimension(400, 160));
		pnlNote.add(lblNote, BorderLayout.NORTH);
		pnlNote.add(new JScrollPane(taNote), BorderLayout.CENTER);

		ImageIcon icon_plus = getImage(IMG_plus);
		ImageIcon icon_sched = getImage(IMG_schedule);
		ImageIcon icon_db = getImage(IMG_database);

		btnRole_plus = new JButton(icon_plus);
		btnRole_sched = new JButton(icon_sched);
		btnRole_db = new JButton(icon_db);
		
		Dimension dim = new Dimension(22, 20);
		btnRole_plus.setPreferredSize(dim);
		btnRole_sched.setPreferredSize(dim);
		btnRole_db.setPreferredSize(dim);

		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2,6,5,4));
		
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnRole_plus);
		pnlButtons.add(btnRole_sched);
		pnlButtons.add(btnRole_db);
		
		pnlSubtitle.add(lblRoles, BorderLayout.WEST);
		pnlSubtitle.add(pnlButtons, BorderLayout.EAST);
		
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(gridRole.asWidget(), BorderLayout.CENTER);
		pnl.add(pnlNote, BorderLayout.SOUTH);

		btnRole_plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the role form with no role; if a form is already open it is shown as it
				// is.
				openFormRole(null);
			}
		});

		btnRole_sched.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openUserLog();				
			}
		});
		
		btnRole_db.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openFormRoleDB();
			}
		});
	}

	/**
	 * Module panel: subtitle with add and delete buttons above the module grid of the selected
	 * role.
	 */
	private void createPanelMenu(JPanel pnl) {
		lblMenus  = new JLabel("");
		lblMenus.setForeground(CommonGUI.COLOR_SUBTITLE);
		lblMenus.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
		Font font = lblMenus.getFont();
		lblMenus.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		
		ImageIcon icon_plus = getImage(IMG_plus);
		ImageIcon icon_delete = getImage(IMG_delete);

		btnMenu_plus = new JButton(icon_plus);
		btnMenu_del = new JButton(icon_delete);
		Dimension dim = new Dimension(22, 20);
		btnMenu_plus.setPreferredSize(dim);
		btnMenu_del.setPreferredSize(dim);

		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2,6,5,4));
		
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnMenu_plus);
		pnlButtons.add(btnMenu_del);
		
		pnlSubtitle.add(lblMenus, BorderLayout.WEST);
		pnlSubtitle.add(pnlButtons, BorderLayout.EAST);
		
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(gridMenu.asWidget(), BorderLayout.CENTER);

		btnMenu_plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openFormMenuModules();
			}
		});

		// Passes the selected module-grid row, or -1 when none is selected, which deleteModule
		// ignores.
		btnMenu_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = gridMenu.getTable().getSelectedRow();
				deleteModule(row);				
			}
		});		
	}

	/**
	 * Right-hand panel: the three object lists with their labels stacked in one GridBag column,
	 * with the Save/Delete panel from createButtonsPanel at the bottom.
	 */
	private void createPanelRecord(JPanel pnlRec) {
		lblDataBase  = new JLabel("");
		lblTrans  = new JLabel("");
		lblReads  = new JLabel("");
		lblProcs  = new JLabel("");
		
		ImageIcon icon_db = getImage(IMG_layout6);
		btnRole_objects = new JButton(icon_db);
		Dimension dim = new Dimension(22, 20);
		btnRole_objects.setPreferredSize(dim);

		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(0,6,0,4));
		
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnRole_objects);
		
		pnlSubtitle.add(lblDataBase, BorderLayout.WEST);
		pnlSubtitle.add(pnlButtons, BorderLayout.EAST);

		// Списки объектов БД: изменяемые таблицы, читаемые таблицы, процедуры
		dlmTrans = new DefaultListModel<String>();
		dlmReads = new DefaultListModel<String>();
		dlmProcs = new DefaultListModel<String>();

		lsTrans  = new JList<String>(dlmTrans);
		lsReads  = new JList<String>(dlmReads);
		lsProcs  = new JList<String>(dlmProcs);
		
		lsTrans.setCellRenderer(new ListCellRenderer());
		lsReads.setCellRenderer(new ListCellRenderer());
		lsProcs.setCellRenderer(new ListCellRenderer());
		
		// Scroll List
		JScrollPane scrollerTrans = new JScrollPane(lsTrans);
		JScrollPane scrollerReads = new JScrollPane(lsReads);
		JScrollPane scrollerProcs = new JScrollPane(lsProcs);

		scrollerTrans.setPreferredSize(new Dimension(250, 220));
		scrollerReads.setPreferredSize(new Dimension(250, 300));
		scrollerProcs.setPreferredSize(new Dimension(250, 100));

		// The lists cannot take focus, so keyboard focus never moves into them.
		lsTrans.setFocusable(false);
		lsReads.setFocusable(false);
		lsProcs.setFocusable(false);
		
		// Define Layout
		lblDataBase.setForeground(CommonGUI.COLOR_SUBTITLE);
		lblDataBase.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		Font font = lblDataBase.getFont();
		lblDataBase.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		
	    GridBagLayout layout = new GridBagLayout();
	    JPanel pnl = new JPanel(layout);
	    pnl.setLayout(layout);
	    pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 0.2;
	    constraints.insets = new Insets(3,8,3,8);
	    constraints.ipady = 5;

	    // All components share column 0; gridy and gridheight set the rows each one covers, e.g.
	    // the changed-tables list spans rows 2 to 11 and the read-tables list rows 13 to 26.
	    constraints.gridy = 0; constraints.gridx = 0; 
	    pnl.add(pnlSubtitle, constraints);
	    
	    constraints.gridy = 1;
	    pnl.add(lblTrans, constraints);
	    
	    constraints.gridy = 2; constraints.gridheight = 10;
	    pnl.add(scrollerTrans, constraints);

	    constraints.gridy = 12;constraints.gridheight = 1;
	    pnl.add(lblReads, constraints);
	    
	    constraints.gridy = 13; constraints.gridheight = 14;
	    pnl.add(scrollerReads, constraints);
	    
	    constraints.gridy = 27; constraints.gridheight = 1;
	    pnl.add(lblProcs, constraints);

	    constraints.gridy = 32; constraints.gridheight = 5;
	    pnl.add(scrollerProcs, constraints);
	    
	    pnlRec.add(pnl, BorderLayout.NORTH);
	    // btnSave and btnDelete are created inside createButtonsPanel, so they exist only from
	    // this point on.
	    pnlRec.add(createButtonsPanel(), BorderLayout.SOUTH);

		btnRole_objects.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openFormObjects();
			}
		});		
	}

	/**
	 * The base class switches locale first; labels and button captions are then re-read from
	 * resources, which must be loaded here, and both grids receive the bundle converted to
	 * Properties through setLocale.
	 */
	@Override
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		//Проверка на инициализацию элементов управления
		if(btnSave == null)
			return;
		
		btnSave.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btnSave"));
		btnDelete.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btnDelete"));
		
		lblRoles.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_roles));
		lblMenus.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_menu_modules));
		lblDataBase.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_db_objects));		
		lblTrans.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_table_trans));
		lblReads.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_table_reads));		
		lblProcs.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_routines));
		lblNote.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_note));

		Properties props = convertResourceBundleToProperties(resources);
		gridRole.setLocale(props);
		gridMenu.setLocale(props);
	}

	/**
	 * Applying the filter just reloads the role list, which reads the trimmed text of the filter
	 * field.
	 */
	private void btnFilterOn_onClick() {
		reloadData();
	}

	/**
	 * The field is emptied before reloading, so reloadData sees no filter and keeps this button
	 * disabled.
	 */
	private void btnFilterOff_onClick() {
		btnFilter_off.setEnabled(false);
		tfFilter.setText("");
		reloadData();
	}

	/**
	 * A new DAOImpl is created on every call, and the connection it reports is passed to each DAO
	 * call below.
	 */
	private Connect getConnect() {
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}
	
	/**
	 * Loads only on the first live connection: once loadData has set CONNECTED, later connection
	 * changes cause no reload.
	 */
	public void changeConnect() {
		//Установка нового соединения с БД
		Connect connect = getConnect();
		if(connect != null && connect.isConnected() && !CONNECTED)
			loadData(connect);
	}
	/**
	 * The DAO is created once and reused for every later call.
	 */
	private void createModuleDAO(){
		if(mdao == null)
			mdao = new ModuleDAO();		
	}

	//Загрузить список ролей согласно фильтру
	private void reloadData() {
		// Clears the module grid, object lists and selection before roles is replaced, so no stale
		// row index points into the new list. A blank or whitespace-only filter becomes null,
		// meaning no filter, and the clear-filter button is enabled only when a filter is in
		// effect.
		gridMenu.addRecords(new Object[0][0]);
		clearDataBaseObjects();
		gridRole.getTable().getSelectionModel().clearSelection();
		String filter = tfFilter.getText().trim().length() > 0 ? tfFilter.getText().trim() : null;
		btnFilter_off.setEnabled(filter != null);
		
		// Under the forbidden permission roles is not re-read, so the grid shows the previous
		// list, or nothing if none was ever loaded.
		if(!permission.equalsIgnoreCase("forbidden"))
			roles = mdao.loadRoleItems(getConnect(), filter);
	
		Object [][] data = (roles != null) ? mdao.roles2Objects(roles) : new Object[0][0];
		gridRole.addRecords(data);
	}

	//Загрузить значения настроек из таблицы приложения
	private void loadData(Connect connect){
		// CONNECTED is set before any reading, which is what stops changeConnect from loading
		// again; settings and the module catalogue are read only when permitted, while reloadData
		// runs in both cases.
		CONNECTED = true;
		
		//Создаем DAO для работы с таблицами системы ролей
		createModuleDAO();
		
		if(!permission.equalsIgnoreCase("forbidden")){
			//Загружаем настройки приложения
		    mdao.readAppSetting(getConnect());
			// Загруджаем список модулей
		    menuModules = mdao.loadMenuModules(getConnect(), locale.getLanguage());
		}
		//Загрузить роли
		reloadData();		
	}
	
	/**
	 * The parent must be an AdminRolesPanel when a save fails, because recordSave casts it to
	 * reach the activator's log.
	 */
	public void setParent(CommonPanel parent) {
		this.parent = parent;
	}

	/**
	 * Loads only when DAOImpl reports a live connection. If the roles table is missing, the
	 * permission is lowered to forbidden and the buttons disabled before loading, so the role grid
	 * stays empty unless roles were already loaded.
	 */
	public void loadData(long start_time) {
		//Загрузить данные
		Connect connect = new DAOImpl().getConnect();
		if(connect != null && connect.isConnected()){
			createModuleDAO();
			
			if(!mdao.isTable_admin_roles_exists(connect)){
				permission = "forbidden";
				setButtonsEnabled(permission);
			}
			loadData(connect);
		}
	}
	
	/**
	 * "granted" enables every listed button; any other value except "forbidden" still allows
	 * adding roles and adding or deleting modules but not saving, deleting, the object and
	 * database forms or filtering; "forbidden" disables all of them. The log button is left as it
	 * is.
	 */
	private void setButtonsEnabled(String permission){
		btnSave.setEnabled(permission.equalsIgnoreCase(ACCESS_granted));
		btnDelete.setEnabled(permission.equalsIgnoreCase(ACCESS_granted));
		btnRole_plus.setEnabled(!permission.equalsIgnoreCase("forbidden"));
		btnRole_objects.setEnabled(permission.equalsIgnoreCase(ACCESS_granted));
		btnRole_db.setEnabled(permission.equalsIgnoreCase(ACCESS_granted));
		btnMenu_plus.setEnabled(!permission.equalsIgnoreCase("forbidden"));
		btnMenu_del.setEnabled(!permission.equalsIgnoreCase("forbidden"));
		btnFilter_on.setEnabled(permission.equalsIgnoreCase(ACCESS_granted));
	}

	/**
	 * Entry point for the permission: stores it, applies it to the buttons and, unless forbidden,
	 * loads data with the activator's start time.
	 */
	public void getPermission(String permission) {
		this.permission = permission;
		setButtonsEnabled(permission);
		if(!permission.equalsIgnoreCase("forbidden"))
			loadData(activator.getStartTime());
	}

	/**
	 * Hides the log window and drops it, so the next open builds a new one.
	 */
	public void closeUserLog() {
		if(userTransLog != null){
			userTransLog.setVisible(false);
			userTransLog = null;
		}
	}

	//Просмотреть лог взаимодействия с формами для выбранной роли
	private void openUserLog() {
		// A new log window is made on each call; it shows data only when a role row is selected
		// and otherwise opens empty.
		RoleItem item = (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;		
		userTransLog = new UserTransLog();
		userTransLog.setParent(this);

		if(item != null)
			userTransLog.showData(item);
		
		userTransLog.setVisible(true);
	}

	//Создаем новый элемент данных
	private RoleItem createRoleItem() {
		// Builds the item to save from the selected row's name and access cells, the trimmed note
		// text and selectedMM; a row must be selected, and the caller sets the id.
		int row = gridRole.getTable().getSelectedRow();
		RoleItem item = new RoleItem();
		item.setName((String) gridRole.getTable().getModel().getValueAt(row, 0));
		item.setAccess((String) gridRole.getTable().getModel().getValueAt(row, 1));
		item.setNote(taNote.getText().trim());
		item.setModules(selectedMM);
		return item;
	}

	//Сохранить текущую роль
	@Override
	public void recordSave() {
		// Does nothing without a selection. An id below 1 marks a role not yet stored, so it is
		// inserted; on success the id, creator and creation date set by addRoleItem, the note and
		// the modules are copied back into the RoleItem held in roles and its changed mark is
		// cleared. Otherwise the stored role is updated from the old and new items. Failures show
		// the DAO's exception text.
		RoleItem role =  (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;
		if(role == null)
			return;
		RoleItem roleItem = createRoleItem();
		roleItem.setId(role.getId());
		
		if(role.getId() < 1){
			//Добавляем запись
			if(mdao.addRoleItem(getConnect(), roleItem, roleItem.getModules(), roleDbObjects)){
				role.setId(roleItem.getId());
				role.setUser_create(roleItem.getUser_create());
				role.setDate_create(roleItem.getDate_create());
				role.setNote(roleItem.getNote());
				role.setModules(selectedMM);
				role.setChanged(false);
				setSelectedUserItemChanged(false);

				String title = "saving";
				String text  = "saved";
				if(resources != null){
					title = resources.getString(title);
					text  = resources.getString(text);
				}
				dialogMessage(null, 1, title, text);
			}else{
				String title = "error";
				String text  = mdao.getExceptionText();
				((AdminRolesPanel)this.parent).getActivator().logMessage(5, text);

				dialogMessage(null, 0, title, text);
			}
		}else{
			//Обновляем запись
			if(mdao.updateRoleItem(getConnect(), role, roleItem, roleItem.getModules(), roleDbObjects)){
				role.setNote(roleItem.getNote());
				role.setChanged(false);
				setSelectedUserItemChanged(false);
				
				String title = "updating";
				String text  = "updated";
				if(resources != null){
					title = resources.getString(title);
					text  = resources.getString(text);
				}
				dialogMessage(null, 1, title, text);
			}else{
				String title = "error";
				String text  = mdao.getExceptionText();
				((AdminRolesPanel)this.parent).getActivator().logMessage(5, text);

				dialogMessage(null, 0, title, text);
			}
		}
	}

	//Удалить роль
	@Override
	public void recordDelete() {
		// After confirmation, a stored role (id above 0) is removed locally only if the database
		// delete succeeds, while an unsaved role is just removed from roles and the grid. Either
		// way the module grid and object lists are cleared and prevRoleRow reset because later
		// rows shift up; the note box is cleared after any confirmed attempt, including a failed
		// delete.
		int row = gridRole.getTable().getSelectedRow();
		if(row < 0)
			return;

		if(confirmDelete()){
			RoleItem roleItem = roles.get(row);
			if(roleItem.getId() > 0){
				if(mdao.deleteRoleItem(getConnect(), roleItem)){
					roles.remove(row);
					gridRole.delRecord(row);
					gridMenu.addRecords(new Object[0][0]);
					clearDataBaseObjects();
					prevRoleRow = -1;
				}else{
					String title = "error";
					String text  = mdao.getExceptionText();
					dialogMessage(null, 0, title, text);
				}
			}else{
				roles.remove(row);
				gridRole.delRecord(row);
				gridMenu.addRecords(new Object[0][0]);
				clearDataBaseObjects();
				prevRoleRow = -1;
			}
			taNote.setText("");
		}
	}

	//Добавить ранее созданную роль в головную табличную часть
	public void addRoleItem(RoleItem item) {
		// Drops any cached object lists, then sets the name to the case Derby or PostgreSQL fold
		// unquoted identifiers to, e.g. "Clerk" becomes "CLERK" on Derby and "clerk" on
		// PostgreSQL.
		if(roleDbObjects != null){
			roleDbObjects.getOtrans().clear();
			roleDbObjects.getOreads().clear();
			roleDbObjects.getOprocs().clear();
		}
		roleDbObjects = null;
		
		if(getConnect().getDAO().isDerby())
			item.setName(item.getName().toUpperCase());
		else if(getConnect().getDAO().isPostgres())
			item.setName(item.getName().toLowerCase());
		
		// The role goes to index 0 of both roles and the grid, keeping them aligned, and is
		// selected; the role form is closed and the module and object views are cleared for it.
		// prevRoleRow is not adjusted for the shifted rows.
		gridRole.getTable().getSelectionModel().clearSelection();
		closeFormRole();
		item.setChanged(false);
		roles.add(0, item);		
		Object [] object = mdao.role2Objects(item);
		gridRole.addRecord(0, object);
		gridRole.getTable().getSelectionModel().setSelectionInterval(0, 0);
		taNote.setText(item.getNote());
		gridMenu.addRecords(new Object[0][0]);
		clearDataBaseObjects();
		roleDbObjects = null;
	}

	//Заменить элемент в головной табличной части
	public void updateRoleItem(RoleItem item, String access) {
		// Rewrites the selected grid row from the edited item, using the same name-case rule as
		// addRoleItem, and closes the role form; the RoleItem stored in roles at that row is not
		// replaced here.
		int row = gridRole.getTable().getSelectedRow();
		if(getConnect().getDAO().isDerby())
			item.setName(item.getName().toUpperCase());
		else if(getConnect().getDAO().isPostgres())
			item.setName(item.getName().toLowerCase());

		Object [] object = mdao.role2Objects(item);
		gridRole.updateRecord(row, object);
		gridRole.getTable().getSelectionModel().setSelectionInterval(row, row);
		taNote.setText(item.getNote());
		closeFormRole();
		
		RoleItem roleItem = roles.get(row);
		// Object lists are rebuilt only when the given access matches, ignoring case, the access
		// of the stored role and that role has modules; ids are joined as in selectMenuModule, and
		// the granted flag comes from the edited item.
		boolean access_changed = access.equalsIgnoreCase(roleItem.getAccess());
		
		if(access_changed && roleItem.getModules() != null && roleItem.getModules().size() > 0){
			String mm_idx = "";
			
			for(int i=0; i<roleItem.getModules().size(); i++){
				if(i > 0)
					mm_idx += ",";
				mm_idx += String.valueOf(roleItem.getModules().get(i).getModule_id());
			}
			roleDbObjects = mdao.readRoleDbObjects(getConnect(), mm_idx);			
			clearDataBaseObjects();
			drawObjectsDB(mm_idx, item.getAccess().equalsIgnoreCase(ACCESS_granted));			
		}
	}

	/**
	 * Redraws one grid row from the RoleItem in roles at the same index.
	 */
	private void restoreRole(int idx) {
		RoleItem item = roles.get(idx);
		Object [] object = mdao.role2Objects(item);
		gridRole.updateRecord(idx, object);		
	}

	/**
	 * Modules are read from the database only when the role has none cached, e.g. on its first
	 * selection, and then kept on the RoleItem; selectMenuModule then redraws the module grid and
	 * object lists.
	 */
	private void showRole(RoleItem roleItem) {
		if(roleItem != null)
			taNote.setText(roleItem.getNote());
		else
			taNote.setText("");

		if(roleItem.getModules() == null || roleItem.getModules().size() == 0){
			List<MenuModule> list = mdao.loadRoleMenuModules(getConnect(), locale.getLanguage(), roleItem.getId());
			roleItem.setModules(list);
		}		
		selectedMM = roleItem.getModules();
	    selectMenuModule(roleItem, roleItem.getModules(), false);
	}

	/**
	 * Builds the role form only when none is open; an open form keeps the role it was built with.
	 */
	private void openFormRole(RoleItem roleItem) {
		if(formRole == null)
			formRole = new FormRole(this, roleItem);
		formRole.setVisible(true);
	}

	public void closeFormRole() {
		if(formRole != null)
			formRole.setVisible(false);
		formRole = null;
	}
	
	/**
	 * The form gets the selected role, or null, together with the objects last read for the
	 * current modules.
	 */
	private void openFormObjects() {
		if(formObjects == null)
			formObjects = new FormObjects(this);		
		
		RoleItem role = (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;
		formObjects.showRole(role, roleDbObjects);
		formObjects.setVisible(true);
	}

	public void closeFormObjects(){
		if(formObjects != null)
			formObjects.setVisible(false);
		formObjects = null;		
	}
	
	/**
	 * For a selected role the database is queried by role name; with no selection the form
	 * receives null for both arguments.
	 */
	private void openFormRoleDB() {
		if(formRoleDB == null)
			formRoleDB = new FormRoleDB(this);		
		
		RoleItem role = (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;
		List<RoleDB> rdbs = (role != null) ? mdao.getRoleDB(getConnect(), role.getName()) : null;
		formRoleDB.showRoleDB(role, rdbs);
		formRoleDB.setVisible(true);
	}

	public void closeFormRoleDB(){
		if(formRoleDB != null)
			formRoleDB.setVisible(false);
		formRoleDB = null;
	}
	
	private void openFormMenuModules() {
		int row = gridRole.getTable().getSelectedRow();
		// Modules can be assigned only to a selected role; otherwise an error dialog shows the
		// role.choise text and the picker is not opened.
		if(row < 0){
			String title = "error";
			String text  = RSR_role_choise;
			if(resources != null){
				title = resources.getString(title);
				text  = resources.getString(text);
			}
			JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);			
			return;
		}
		
		RoleItem role = (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;
		if(formModules == null)
			formModules = new FormModules(this, role);
		// The catalogue is re-read each time the picker opens, so newly added modules appear;
		// under forbidden the last loaded catalogue is reused.
		if(!permission.equalsIgnoreCase("forbidden"))
			menuModules = mdao.loadMenuModules(getConnect(), locale.getLanguage());

		//Установить выбранные модули
		if(role.getModules() != null && role.getModules().size() > 0){
			for(int i=0; i<menuModules.size(); i++){
				menuModules.get(i).setChoosed(0);
				
				for(int j=0; j<role.getModules().size(); j++){
					if(menuModules.get(i).getModule_id() == role.getModules().get(j).getModule_id()){
						menuModules.get(i).setChoosed(1);
						break;
					}
				}				
			}
		}else{
			for(int i=0; i<menuModules.size(); i++)
				menuModules.get(i).setChoosed(0);
		}
		
		//Сортировка модулей
		if(menuModules != null && menuModules.size() > 0){
	        // Sorted in place with MenuModuleComparator before drawing, so the shared menuModules
	        // list keeps that order.
	        Collections.sort(menuModules, new MenuModuleComparator());
		}

		formModules.drawData(menuModules);
		formModules.setVisible(true);
	}

	public void closeFormMenu(){
		if(formModules != null)
			formModules.setVisible(false);
		formModules = null;
		
	}
	
	/**
	 * Sorts the given list in place with StringComparator and adds the lower-cased object names at
	 * positions 0 onwards; callers clear the model first so it holds only these names.
	 */
	private void string2List(DefaultListModel<String> dlm, List<ObjectDB> list){
		StringComparator sc = new StringComparator();
		Collections.sort(list, sc);
		
		for(int i=0; i<list.size(); i++){
			dlm.add(i, list.get(i).getObj_name().toLowerCase());
		}		
	}
	
	/**
	 * Re-reads objects for the comma-separated module ids. For a role whose access is not granted,
	 * each changed-table entry missing from the read tables (matched by id, ignoring case) is
	 * appended there and the changed list emptied, e.g. changed {A,B} and read {B,C} give read
	 * {B,C,A}. For granted access, read entries also in the changed list are removed, walking
	 * backwards so removals do not shift unvisited indices: read {B,C}, changed {A,B} gives read
	 * {C}.
	 */
	private void drawObjectsDB(String mm_idx, boolean granted){
		roleDbObjects = mdao.readRoleDbObjects(getConnect(), mm_idx);
		
		if(!granted){
			
			for(int i=0; i<roleDbObjects.getOtrans().size(); i++){
				boolean present = false;
				
				for(int j=0; j<roleDbObjects.getOreads().size(); j++){
					if(roleDbObjects.getOreads().get(j).getObj_id().equalsIgnoreCase(roleDbObjects.getOtrans().get(i).getObj_id())){
						present = true;
						break;
					}					
				}
				if(!present)
					roleDbObjects.getOreads().add(roleDbObjects.getOtrans().get(i));
			}
			roleDbObjects.getOtrans().clear();
		}else{
			for(int i=roleDbObjects.getOreads().size()-1; i>=0; i--){
				boolean present = false;
				
				for(int j=0; j<roleDbObjects.getOtrans().size(); j++){
					if(roleDbObjects.getOreads().get(i).getObj_id().equalsIgnoreCase(roleDbObjects.getOtrans().get(j).getObj_id())){
						present = true;
						break;
					}					
				}
				
				if(present)
					roleDbObjects.getOreads().remove(i);				
			}			
		}
		
		// Each model receives sorted, lower-cased names; the changed list is drawn only when
		// non-empty, which is always the case for roles without granted access.
		if(roleDbObjects != null){
			
			if(roleDbObjects.getOtrans() != null && roleDbObjects.getOtrans().size() > 0)
				string2List(dlmTrans, roleDbObjects.getOtrans());
			
			if(roleDbObjects.getOreads() != null)
				string2List(dlmReads, roleDbObjects.getOreads());
			
			if(roleDbObjects.getOprocs() != null)
				string2List(dlmProcs, roleDbObjects.getOprocs());
		}				
	}
	
	//Выбор меню модулей
	public void selectMenuModule(RoleItem roleItem, List<MenuModule> selected, boolean changed) {
		// Drops cached objects and makes selected the current module set. A non-empty set fills
		// the module grid and joins its ids for drawObjectsDB, e.g. ids 4, 9 and 12 give "4,9,12",
		// and then roleItem must not be null; an empty or null set just clears both views. The row
		// is marked changed only when roleItem already is, and the module form is closed in every
		// case.
		roleDbObjects = null;
		selectedMM = selected;
		
		if(selected != null && selected.size() > 0){
			Object[][] objects = mdao.menuModules2Objects(selected);
			gridMenu.addRecords(objects);
			clearDataBaseObjects();
			
			String mm_idx = "";
			for(int i=0; i<selected.size(); i++){
				if(i > 0)
					mm_idx += ",";
				mm_idx += String.valueOf(selected.get(i).getModule_id());
			}
			drawObjectsDB(mm_idx, roleItem.getAccess().equalsIgnoreCase(ACCESS_granted));			
		}else{
			gridMenu.addRecords(new Object[0][0]);
			clearDataBaseObjects();
		}
		
		if(roleItem != null && roleItem.isChanged())
			setSelectedUserItemChanged(roleItem.isChanged());

		closeFormMenu();
	}

	//Отметить выбранную роль как измененную и перерисовать ее строку
	private void setSelectedUserItemChanged(boolean mode) {
		// Sets the changed mark on the role at the selected row and redraws that row, reselecting
		// it afterwards; a row must be selected.
		int row = gridRole.getTable().getSelectedRow();
		RoleItem role = roles.get(row);
		role.setChanged(mode);
		Object [] object = mdao.role2Objects(role);
		gridRole.updateRecord(row, object);
		gridRole.getTable().getSelectionModel().setSelectionInterval(row, row);
	}
	
	/**
	 * Empties all three object list models.
	 */
	private void clearDataBaseObjects(){
		dlmTrans.clear();
		dlmReads.clear();
		dlmProcs.clear();
	}

	//Удалить модуль, который расположен в исходной строке
	private void deleteModule(int idx) {
		// idx is used as an index into role.getModules(), the list the module grid was drawn from;
		// -1 or an index beyond that list is ignored. After removal, selectMenuModule redraws the
		// grid and objects, the role is marked changed, and when modules remain the object lists
		// are cleared and drawn again from the remaining ids.
		RoleItem role =  (gridRole.getTable().getSelectedRow() >= 0) ? roles.get(gridRole.getTable().getSelectedRow()) : null;
		if(role == null)
			return;

		if(idx >= 0 && role.getModules() != null && role.getModules().size() > idx){
			role.getModules().remove(idx);
			selectMenuModule(role, role.getModules(), true);
			role.setChanged(true);
			setSelectedUserItemChanged(true);
			
			if(role.getModules().size() > 0){
				//Перерисовать дерево объектов БД
				clearDataBaseObjects();			
				String mm_idx = "";
				for(int i=0; i<role.getModules().size(); i++){
					if(i > 0)
						mm_idx += ",";
					mm_idx += String.valueOf(role.getModules().get(i).getModule_id());
				}
				drawObjectsDB(mm_idx, role.getAccess().equalsIgnoreCase(ACCESS_granted));
			}
		}		
	}
}
