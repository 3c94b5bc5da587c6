/*
 * Builds and runs a Swing admin screen that sets, for each module, which database tables, views
 * and routines it may use and whether it is an administrator module. The left grid lists the
 * modules loaded through ModuleDAO, and the list `modules` holds them at the same index as their
 * grid row. Selecting a row fills the record form on the right. Chooser dialogs call back into
 * chooseDbTables or chooseDbRoutines to refill the form's lists. recordSave, and a double-click on
 * the admin column, write the module back by insert or update. Nothing loads until getPermission
 * or changeConnect leads through loadData to reloadData, which needs the DAO that loadData
 * creates.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.weldero.ca.shared.SeparatorVertical;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Param;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * Fields such as pnlTitle, pnlButtons, btnSave, resources, cparams, splitDesk, pnlWork,
 * permission, CONNECTED and locale are not declared here, so they come from CommonGUI or its
 * ancestors.
 */
public class AdminModulesDbGUI extends CommonGUI {
	// ---- Main Constructor ----
	public AdminModulesDbGUI(AdminModulesDbActivator activator, BundleContext context) {
		super(context);
		// The three chooser-result lists are created here, so chooser callbacks can clear them
		// even before any module is shown.
		moduleTrans = new ArrayList<ObjectDB>();
		moduleReads = new ArrayList<ObjectDB>();
		moduleProcs = new ArrayList<ObjectDB>();

		this.activator = activator;
	}

	// ---- Private Constants ----
	private final int IDX_TRANS = 1;
	private final int IDX_READS = 2;
	/**
	 * These quote a semicolon list for readRoutines in showModuleItem: "3;7" becomes "'3','7'".
	 */
	private final String APOSTROPHE = "'";
	private final String APOSTROPHE_SPLIT = "','";
	/**
	 * The round brackets wrap the argument-type signature built in getRoutineParams.
	 */
	private final String BRACKET_ROUND_L = "(";
	private final String BRACKET_ROUND_R = ")";
	/**
	 * These type labels go on ObjectDB entries made from tables and views; routines carry the type
	 * the database reports instead.
	 */
	private final String OBJECT_TABLE = "Table";
	private final String OBJECT_VIEW = "View";
	/**
	 * This is both the grid's name and the key used to find its saved column widths in cparams.
	 */
	private final String TABLE_name = "tblModules";

	// ---- Private Variables ----
	private AdminModulesDbActivator activator = null;
	private JLabel lblSubtitle = null;
	private JLabel lblName = null;
	private JLabel lblTrans = null;
	private JLabel lblRead = null;
	private JLabel lblMethods = null;
	private JTextField tfName = null;
	private JList<String> lsTrans = null;
	private JList<String> lsReads = null;
	private JList<String> lsProcs = null;
	private JCheckBox chkAdmin = null;
	/**
	 * These are the routines behind the procs list, in the same order. On save they are the only
	 * source of the routine ids (rids), and each procs edit must keep them in step.
	 */
	private ObjectDB[] selectedRoutines = null;
	private DefaultListModel<String> dlmTrans = null;
	private DefaultListModel<String> dlmReads = null;
	private DefaultListModel<String> dlmProcs = null;
	private JTextField tfFilter = null;
	private ChooseDbTables chooserDbTables = null;
	private ChooseDbRoutines chooserRoutines = null;
	private JButton btnFilter_on = null;
	private JButton btnFilter_off = null;
	private JButton btnTrans = null;
	private JButton btnTrans_del = null;
	private JButton btnSelect = null;
	private JButton btnSelect_del = null;
	private JButton btnProc = null;
	private JButton btnProc_del = null;
	/**
	 * Entry i is the module shown in grid row i; the list is null while disconnected. Every row
	 * lookup in the listeners and in save depends on this alignment.
	 */
	private List<ModuleObj> modules = null;
	/**
	 * These lists are filled by the chooser callbacks with the objects last picked for each list.
	 */
	private List<ObjectDB> moduleTrans = null;
	private List<ObjectDB> moduleReads = null;
	private List<ObjectDB> moduleProcs = null;
	/**
	 * Created lazily by createModuleDAO from loadData; reloadData and showModuleItem need it to be
	 * set.
	 */
	private ModuleDAO mdao = null;
	private IGrid grid = null;

	// ---- Translated Constants ----
	private final String[] colNames = {"idx", "name", "unit", "admin", "trans", "select", "methods"}; 
	private final String[] colCaption = {"№", "Наименование", "Радел", "Администратор", "Табл. транзакции", "Табл. чтения", "Методы"};
	private final Integer[] colAlign = {SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT};
	private final Class<?>[] colClass = {String.class, String.class, String.class, Boolean.class, String.class, String.class, String.class};
	/**
	 * These default widths are overwritten in createGrid when saved column settings with exactly
	 * seven numbers exist.
	 */
	private final int[] COLUMN_width = {60, 300, 190, 110, 310, 250, 200};
	private final int COLUMN_admin = 3;

	// ---- RESOURCE Constants ----
	private final String RSR_name = "name";
	private final String RSR_trans = "trans";
	private final String RSR_reads = "reads";
	private final String RSR_procs = "procs";
	private final String RSR_admin = "admin";
	private final String RSR_module_sys = "module.sys";
	
	// ---- IMAGE Constants ----
	private final String IMG_filter_off = "/images/filter-off.png";
	private final String IMG_filter_on  = "/images/filter-on.png";
	private final String IMG_copy       = "/images/copy16.png";
	private final String IMG_delete     = "/images/delete16.png";
	
	//---- Create GUI ----
	@Override
	protected void createGUI() {
		// The filter and help toolbar sits on the east side of the title panel inherited from the
		// base class.
		super.createGUI();
		// ---- Filter Panel ----
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		createToolbar(flow);
		pnlTitle.add(flow, BorderLayout.EAST);
	}
	
	// ---- Override to remove button -.- 
	@Override
	protected JPanel createButtonsPanel() {
		// A one-cell grid holds only the save button, so this screen has no other record buttons.
		pnlButtons = new JPanel(new GridLayout(1, 1, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);

		// When no resource bundle is loaded, the caption stays the key text "btnSave".
		String caption = "btnSave";
		if (resources != null) {
			caption = resources.getString("btnSave");
		} else {
			caption = "btnSave";
		}
		// Swing renders text that starts with <html> as HTML, and the span keeps the caption from
		// being bold.
		btnSave = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		btnSave.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recordSave();
			}
		});
		pnlButtons.add(btnSave);
		return flow;
	}
	
	//---- Create GUI ----
	@Override
	public void createGUI(JPanel panel) {
		// ---- Common Panel Components ----
		panel.setLayout( new BorderLayout() );
		// Order matters here. The grid must exist before changeLocale, which calls grid.setLocale.
		// createPanelRecord and createButtonsPanel must build the buttons before the block below
		// disables them.
		super.createGUI(panel);
		
		// ---- Split Panel ----
		int div_pos = 900;
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = null;
			cp = extractComponentParams(JSplitPane.class.getSimpleName(), JSplitPane.class.getSimpleName());
			if (cp != null) div_pos = cp.getLocation();
		}
		createSplitDesk(div_pos);
		splitDesk.setName(JSplitPane.class.getSimpleName());

		splitDesk.setEnabled(true);
		splitDesk.setDividerSize(4);

		// ---- Table Panel ----
		createGrid();
		
		// ---- Record Panel ----
		JPanel pnlRecord = new JPanel(new BorderLayout());
		pnlRecord.add( createPanelRecord(), BorderLayout.NORTH );
		pnlRecord.add( createButtonsPanel(), BorderLayout.SOUTH );

		// ---- Translation ----
		changeLocale(locale);
		
		// ---- Display Split Desk ----
		btnSave.setEnabled(false);
		btnTrans.setEnabled(false);
		btnTrans_del.setEnabled(false);
		btnSelect.setEnabled(false);
		btnSelect_del.setEnabled(false);
		btnProc.setEnabled(false);
		btnProc_del.setEnabled(false);
		btnFilter_on.setEnabled(false);
		tfName.setFocusable(false);
		
		splitDesk.setLeftComponent(grid.asWidget());
		splitDesk.setRightComponent(pnlRecord);
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(splitDesk, BorderLayout.CENTER);
	}

	@Override
	protected void createToolbar(JPanel flow) {
		// ---- Load Image Icons ----
		ImageIcon icon_help = getImage("/images/help16.png");
		ImageIcon icon_filter_on = getImage(IMG_filter_on);
		ImageIcon icon_filter_off = getImage(IMG_filter_off);

		// ---- Filter Panel ----
		tfFilter = new JTextField(16);
		btnFilter_on = new JButton(icon_filter_on);
		btnFilter_off = new JButton(icon_filter_off);
		btnHelp = new JButton(icon_help);
		Dimension r = new Dimension(28, 28);
		btnFilter_on.setPreferredSize(r);
		btnFilter_off.setPreferredSize(r);
		btnHelp.setPreferredSize(r);
		tfFilter.setPreferredSize(new Dimension(120, 28));
		btnFilter_off.setEnabled(false);
		SeparatorVertical v = new SeparatorVertical(new Color(216, 216, 216));
		flow.add(tfFilter);
		flow.add(btnFilter_on);
		flow.add(btnFilter_off);
		flow.add(v);
		flow.add(btnHelp);
		// ---- Filter Button Actions ----
		btnFilter_on.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				btnFilterOn_onClick();
			}
		});
		btnFilter_off.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				btnFilterOff_onClick();
			}
		});
		btnHelp.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openHelpBrowser(context.getBundle());
			}
		});
		
		// Pressing Enter in the filter field does the same as the filter-on button.
		tfFilter.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER) btnFilterOn_onClick();
			}
			public void keyPressed(KeyEvent e) {}
		});
	}
	
	private void createGrid() {
		// Saved widths come as a semicolon list such as "60;300;190;110;310;250;200". They are
		// used only when their count equals the grid's column count. A non-number stops the loop,
		// leaving the earlier entries already replaced.
		grid = new Grid(colClass, colNames, colCaption);
		grid.setGridName(TABLE_name);

		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_name);
			if (cp != null) {
				String columns = cp.getColumns();
				String[] cols = columns.split(";");
				if (grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i=0; i<cols.length; i++) {
							COLUMN_width[i] = Integer.valueOf(cols[i]);
						}
					} catch (Exception e) { }
				}
			}
		}

		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		// With AUTO_RESIZE_NEXT_COLUMN, dragging one column edge resizes only its right neighbour,
		// so the total table width stays fixed.
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		// ---- OnClick Event ----
		grid.getTable().addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent event) {}
			public void mousePressed(MouseEvent event) {}
			public void mouseExited(MouseEvent event)  {}
			public void mouseEntered(MouseEvent event) {}

			// Any click on a row loads that module into the form. A double-click in the admin
			// column also toggles the module's admin flag at once through checkAdmin.
			public void mouseClicked(MouseEvent event) {
				int row = grid.getTable().getSelectedRow();
				int col = grid.getTable().getSelectedColumn();
				if (row >= 0) {
					showModuleItem(modules.get(row));
				}

				if (event.getClickCount() == 2 && col == COLUMN_admin) {
					checkAdmin(row);
				}
			}
		});

		// ---- OnKeyPress Event ----
		grid.getTable().addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				// The arrow keys are handled on release, after the table has already moved the
				// selection, so the newly selected row is the one shown.
				if ((e.getKeyCode() == KeyEvent.VK_DOWN) ||
					(e.getKeyCode() == KeyEvent.VK_UP)) {
					int row = grid.getTable().getSelectedRow();
					if (row >= 0) {
						showModuleItem(modules.get(row));
					}
				}
			}
		});
	}
	
	private JPanel createPanelRecord() {
		lblSubtitle = new JLabel();
		lblName = new JLabel();
		lblTrans = new JLabel();
		lblRead = new JLabel();
		lblMethods = new JLabel();

		dlmTrans = new DefaultListModel<String>();
		dlmReads = new DefaultListModel<String>();
		dlmProcs = new DefaultListModel<String>();
		tfName = new JTextField(16);
		lsTrans = new JList<String>(dlmTrans);
		lsReads = new JList<String>(dlmReads);
		lsProcs = new JList<String>(dlmProcs);
		lsTrans.setCellRenderer(new ListCellRenderer());
		lsReads.setCellRenderer(new ListCellRenderer());
		lsProcs.setCellRenderer(new ListCellRenderer());
		JScrollPane scrollerTrans = new JScrollPane(lsTrans);
		JScrollPane scrollerReads = new JScrollPane(lsReads);
		JScrollPane scrollerProcs = new JScrollPane(lsProcs);
		scrollerTrans.setPreferredSize(new Dimension(250, 140));
		scrollerReads.setPreferredSize(new Dimension(250, 220));
		scrollerProcs.setPreferredSize(new Dimension(250, 60));

		chkAdmin = new JCheckBox();

		// The three lists use a plain font 2 points smaller than the default list font.
		Font fnt = lsTrans.getFont();
		lsTrans.setFont(new Font(fnt.getName(), Font.PLAIN, fnt.getSize() - 2));
		lsReads.setFont(new Font(fnt.getName(), Font.PLAIN, fnt.getSize() - 2));
		lsProcs.setFont(new Font(fnt.getName(), Font.PLAIN, fnt.getSize() - 2));
		lsTrans.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lsReads.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lsProcs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The subtitle is drawn in COLOR_SUBTITLE, 2 points larger and bold, with extra space
		// below it.
		lblSubtitle.setForeground(COLOR_SUBTITLE);
		lblSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		Font font = lblSubtitle.getFont();
		lblSubtitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));

		// ---- Load Image Icons ----
		ImageIcon icon_copy = getImage(IMG_copy);
		ImageIcon icon_delete = getImage(IMG_delete);

		// ---- Edit Buttons ----
		btnTrans = new JButton(icon_copy);
		btnTrans_del = new JButton(icon_delete);
		btnSelect = new JButton(icon_copy);
		btnSelect_del = new JButton(icon_delete);
		btnProc = new JButton(icon_copy);
		btnProc_del = new JButton(icon_delete);
		Dimension r = new Dimension(22, 20);
		btnTrans.setPreferredSize(r);
		btnTrans_del.setPreferredSize(r);
		btnSelect.setPreferredSize(r);
		btnSelect_del.setPreferredSize(r);
		btnProc.setPreferredSize(r);
		btnProc_del.setPreferredSize(r);

		JPanel pnlTrans = new JPanel(new BorderLayout());
		JPanel pnlSelect = new JPanel(new BorderLayout());
		JPanel pnlProc = new JPanel(new BorderLayout());
		JPanel pnlTrans_btn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlTrans_btn.add(btnTrans);
		pnlTrans_btn.add(btnTrans_del);
		JPanel pnlSelect_btn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlSelect_btn.add(btnSelect);
		pnlSelect_btn.add(btnSelect_del);
		JPanel pnlProc_btn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlProc_btn.add(btnProc);
		pnlProc_btn.add(btnProc_del);
		// ---- Transaction List Panel ----
		pnlTrans.add(lblTrans, BorderLayout.CENTER);
		pnlTrans.add(pnlTrans_btn, BorderLayout.EAST);
		// ---- Transaction List Buttons Actions ----
		btnTrans.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openChooseDbTables(IDX_TRANS);
			}
		});
		btnTrans_del.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeElementAt(lsTrans);
			}
		});
		// ---- Reading List Panel ----
		pnlSelect.add(lblRead, BorderLayout.CENTER);
		pnlSelect.add(pnlSelect_btn, BorderLayout.EAST);
		// ---- Select List Buttons Actions ----
		btnSelect.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openChooseDbTables(IDX_READS);
			}
		});
		btnSelect_del.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeElementAt(lsReads);
			}
		});
		// ---- Procedure List Panel ----
		pnlProc.add(lblMethods, BorderLayout.CENTER);
		pnlProc.add(pnlProc_btn, BorderLayout.EAST);
		// ---- Methods(Routines) List Buttons Actions ----
		btnProc.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openChooseDbRoutines();
			}
		});
		// The selected name is read before removal, because removing the element clears the list
		// selection. The routine with that name is then dropped from selectedRoutines to keep both
		// in step.
		btnProc_del.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = lsProcs.getSelectedValue();
				removeElementAt(lsProcs);
				removeSelectedRoutine(name);
			}
		});

		// ---- Variables Definitions ----
		GridBagLayout layout = new GridBagLayout();
		// Each list spans several grid rows through gridheight, so the next header follows the
		// span: the transaction list covers rows 4 to 9, and the reading header sits at row 10.
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 8, 3, 8);
		constraints.ipady = 5;
		constraints.gridy = 0;
		constraints.gridx = 0;
		// ---- Form 1 Lines ----
		pnl.add(lblSubtitle, constraints);
		constraints.gridy = 1;
		pnl.add(lblName, constraints);
		constraints.gridy = 2;
		pnl.add(tfName, constraints);
		constraints.gridy = 3;
		pnl.add(pnlTrans, constraints);
		constraints.gridy = 4;
		constraints.gridheight = 6;
		pnl.add(scrollerTrans, constraints);
		constraints.gridy = 10;
		constraints.gridheight = 1;
		pnl.add(pnlSelect, constraints);
		constraints.gridy = 11;
		constraints.gridheight = 14;
		pnl.add(scrollerReads, constraints);
		constraints.gridy = 25;
		constraints.gridheight = 1;
		pnl.add(pnlProc, constraints);
		constraints.gridy = 26;
		constraints.gridheight = 5;
		pnl.add(scrollerProcs, constraints);
		constraints.gridy = 31;
		constraints.gridheight = 1;
		pnl.add(chkAdmin, constraints);
		
		return pnl;
	}

	// ---- Method Overridden ----
	@Override
	public void changeLocale(Locale locale) {
		// The base class localizes first. The early return covers calls made before
		// createButtonsPanel has created btnSave, when the labels below may not exist yet.
		super.changeLocale(locale);
		if (btnSave == null) {
			return;
		}
		btnSave.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnSave"));

		lblName.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_name)); 
		lblTrans.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_trans));
		lblRead.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_reads));
		lblMethods.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_procs));
		chkAdmin.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_admin));
		lblSubtitle.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_module_sys));
		// ---- Localize Table Headers ----
		Properties props = convertResourceBundleToProperties(resources);
		grid.setLocale(props);
	}
	
	// ---- Private Functions ----
	private void clearForm() {
		// ---- Disable Edit Form ----
		grid.getTable().getSelectionModel().clearSelection();
		showModuleItem(null);
	}

	private void btnFilterOn_onClick() {
		// The filter text is read inside reloadData, so clearing the form first only resets the
		// selection and form.
		clearForm();
		reloadData();
	}

	private void btnFilterOff_onClick() {
		clearForm();
		// The text is cleared before reloadData, so the reload runs with no filter.
		btnFilter_off.setEnabled(false);
		tfFilter.setText("");
		// ---- Reload Table Data ----
		reloadData();
	}

	// ---- Database Methods ----
	private Connect getConnect() {
		// Each call makes a new DAOImpl and returns its connection. Callers chain getDAO() and
		// getSchema() on the result without a null check.
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}

	/**
	 * With a live connection, this loads only when the screen is not yet marked CONNECTED, so
	 * repeated calls do not reload. Otherwise it empties the form and the grid and drops the
	 * module list.
	 */
	public void changeConnect() {
		Connect connect = getConnect();
		if (connect != null && connect.isConnected()) {
			if (!CONNECTED) {
				loadData(connect);
			}
		} else {
			CONNECTED = false;
			showModuleItem(null);
			Object[][] objects = new Object[0][0];
			grid.addRecords(objects);
			if (modules != null) {
				modules.clear();
				modules = null;
			}
		}
	}

	private void createModuleDAO() {
		if (mdao == null) mdao = new ModuleDAO();
	}

	/**
	 * A blank or all-space filter becomes null, meaning no filter. For example "  acc " is applied
	 * as "acc". The filter-off button is enabled only while a filter is applied. If loading
	 * returns null, the grid keeps its old rows while `modules` becomes null.
	 */
	private void reloadData() {
		String filter = null;
		// ---- Filter Form ----
		if (tfFilter.getText().trim().length() > 0) {
			filter = tfFilter.getText().trim();
		}
		// ---- Filter Form ----
		btnFilter_off.setEnabled(filter != null);
		modules = mdao.loadModuleObjs(getConnect(), filter);
		if (modules != null) {
			Object[][] data = mdao.records2Objects(modules);
			grid.addRecords(data);
		}
	}
	
	/**
	 * Marks the screen connected and makes sure the DAO exists. When the modules table is missing,
	 * it sets the permission to "forbidden" and disables editing instead of loading rows.
	 */
	private void loadData(Connect connect) {
		CONNECTED = true;
		createModuleDAO();

		if (!mdao.isTable_modules_exists(connect)) {
			permission = "forbidden";
			setButtonsEnabled(permission);
		}

		if (!permission.equalsIgnoreCase("forbidden")) {
			reloadData();
		}
	}

	/**
	 * Loads only when a fresh DAOImpl reports a live connection; the start_time argument is not
	 * read.
	 */
	public void loadData(long start_time) {
		Connect connect = new DAOImpl().getConnect();
		if (connect != null && connect.isConnected()) {
			loadData(connect);
		}
	}

	/**
	 * Only "granted", in any letter case, enables the buttons; any other value, such as "read",
	 * disables them all. The filter-off button is not touched here and follows the filter state
	 * instead.
	 */
	private void setButtonsEnabled(String permission) {
		btnSave.setEnabled(permission.equalsIgnoreCase("granted"));
		btnTrans.setEnabled(permission.equalsIgnoreCase("granted"));
		btnTrans_del.setEnabled(permission.equalsIgnoreCase("granted"));
		btnSelect.setEnabled(permission.equalsIgnoreCase("granted"));
		btnSelect_del.setEnabled(permission.equalsIgnoreCase("granted"));
		btnProc.setEnabled(permission.equalsIgnoreCase("granted"));
		btnProc_del.setEnabled(permission.equalsIgnoreCase("granted"));
		btnFilter_on.setEnabled(permission.equalsIgnoreCase("granted"));
	}
	
	/**
	 * Stores the permission string, applies it to the buttons, and starts loading unless it is
	 * "forbidden".
	 */
	public void getPermission(String permission) {
		this.permission = permission;
		setButtonsEnabled(permission);
		if (!permission.equalsIgnoreCase("forbidden")) {
			loadData(activator.getStartTime());
		}
	}

	// ---- Component functions ----
	private void string2ListModel(DefaultListModel<String> dlm, String text) {
		String[] data = text.split(";");
		dlm.clear();
		for (int i=0; i<data.length; i++) {
			String name = data[i].toLowerCase();
			dlm.add(i, name);
		}
	}
	
	/**
	 * The form is reset first, so passing null just clears it. Routine ids such as "3;7" are
	 * quoted into "'3','7'" and read back as ObjectDB entries to rebuild selectedRoutines. An
	 * empty result leaves selectedRoutines null.
	 */
	private void showModuleItem(ModuleObj item) {
		tfName.setText("");
		dlmTrans.clear();
		dlmReads.clear();
		dlmProcs.clear();
		selectedRoutines = null;
		chkAdmin.setSelected(false);

		if (item != null) {
			tfName.setText(item.getName());
			if (item.getTrans() != null) string2ListModel(dlmTrans, item.getTrans());
			if (item.getReads() != null) string2ListModel(dlmReads, item.getReads());
			if (item.getProcs() != null) string2ListModel(dlmProcs, item.getProcs());
			if (item.getRids() != null) {
				String ids = APOSTROPHE + item.getRids().replace(";", APOSTROPHE_SPLIT) + APOSTROPHE;
				List<ObjectDB> rids = mdao.readRoutines(getConnect(), ids); 
				if (rids != null && rids.size() > 0) {
					selectedRoutines = new ObjectDB[rids.size()];
					for (int i=0; i<rids.size(); i++) {
						selectedRoutines[i] = rids.get(i); 
					}
				}
			}
			chkAdmin.setSelected(item.isAdmin());
		}
	}
	
	/**
	 * Joins the entries with ";", so "a" and "b" give "a;b". An empty list gives null rather than
	 * "", which is how a missing list is stored.
	 */
	private String listModel2String(DefaultListModel<String> dlm) {
		String text = null;
		if (!dlm.isEmpty()) {
			for (int i=0; i<dlm.size(); i++) {
				if (i>0) text = text + ";";
				else text = "";
				text = text + dlm.elementAt(i);
			}
		}
		return text;
	}

	private void updateModuleObj(ModuleObj item) {
		// Every field is copied from the form, so the form must already show this module when this
		// is called.
		item.setName(tfName.getText());
		item.setAdmin(chkAdmin.isSelected());
		item.setTrans(listModel2String(dlmTrans));
		item.setReads(listModel2String(dlmReads));
		item.setProcs(listModel2String(dlmProcs));
		String rids = null;
		// The rids string is built from selectedRoutines, not from the text in the procs list. The
		// two are expected to hold the same routines in the same order. The loop needs
		// selectedRoutines to be set; without it no ids are stored.
		if (!dlmProcs.isEmpty() && selectedRoutines != null) {
			rids = "";
			for (int i=0; i<selectedRoutines.length; i++) {
				if (i>0) rids = rids + ";";
				ObjectDB odb = selectedRoutines[i];
				rids = rids + odb.getId();
			}
		}
		item.setRids(rids);
	}

	/**
	 * A module counts as stored when any of its three lists is non-null or its exist marker is
	 * zero or more. A row with all lists null and a negative marker is inserted rather than
	 * updated.
	 */
	private boolean isRecordExist(int row) {
		ModuleObj item = modules.get(row);
		return (item.getTrans() != null) || (item.getReads() != null) || (item.getProcs() != null) || (item.getExist() >= 0);
	}

	/**
	 * The current admin value is read from the grid cell and inverted, so a checked cell becomes
	 * false. The boxed exist is never null here, so the cell is always read.
	 */
	private void checkAdmin(int row) {
		Boolean exist = isRecordExist(row);

		boolean admin = false;
		if (exist != null) {
			admin = (Boolean)grid.getGridModel().getValueAt(row, COLUMN_admin);
		}
		admin = !admin;

		ModuleObj item = modules.get(row);
		ModuleObj temp = new ModuleObj();
		temp.setId(item.getId());
		temp.setAdmin(admin);
		// ---- Check Administrator Flag ----
		if (admin) {
			temp.setTrans(null);
			temp.setReads(null);
			temp.setProcs(null);
		} else {
			temp.setTrans(item.getTrans());
			temp.setReads(item.getReads());
			temp.setProcs(item.getProcs());
			temp.setRids(item.getRids());
		}

		// ---- Add/Update Module ----
		if (!exist) {
			// After a successful insert, the local module keeps only the new admin flag and marker
			// 1, with its lists set to null whether or not admin is on, matching the cleared form.
			if (mdao.addModuleObj(getConnect(), temp) != null) {
				item.setTrans(null);
				item.setReads(null);
				item.setProcs(null);
				item.setAdmin(admin);
				item.setExist(1);
				dlmTrans.clear();
				dlmReads.clear();
				dlmProcs.clear();
				chkAdmin.setSelected(admin);
				Object[] data = mdao.record2Objects(item);
				grid.updateRecord(row, data);
				grid.getTable().getSelectionModel().setSelectionInterval(row, row);
				showMessage("updating", "updated");
			} else transFailed(null);
		} else {
			if (mdao.updateModuleObj(getConnect(), temp) != null) {
				chkAdmin.setSelected(admin);
				// The marker says whether the row is still stored (updateModuleObj deletes a row
				// with no rights), so isRecordExist inserts it again on the next change.
				item.setExist(temp.getExist());
				if (admin) {
					dlmTrans.clear();
					dlmReads.clear();
					dlmProcs.clear();
					chkAdmin.setSelected(admin);
				}
				// This refills the module from the form, whose lists were just cleared if admin is
				// on, so the grid row shows what was written.
				updateModuleObj(item);
				Object[] data = mdao.record2Objects(item);
				grid.updateRecord(row, data);
				grid.getTable().getSelectionModel().setSelectionInterval(row, row);
				showMessage("updating", "updated");
			} else transFailed(null);
		}
	}

	// ---- Module Actions ----
	@Override
	public void recordSave() {
		// Nothing is saved unless a grid row is selected.
		int row = grid.getTable().getSelectedRow();
		if (row == -1) return;

		ModuleObj item = modules.get(row);
		ModuleObj temp = new ModuleObj();
		temp.setId(item.getId());
		// With admin checked, the form lists are emptied before the record is built, so an admin
		// module is stored with null lists.
		if (chkAdmin.isSelected()) {
			dlmTrans.clear();
			dlmReads.clear();
			dlmProcs.clear();
		}
		// The record sent to the DAO is built from the form. The insert-or-update choice below
		// depends on the stored state of the module in `modules`, not on this record.
		updateModuleObj(temp);
		Boolean exist = isRecordExist(row);
		if (!exist) {
			if (mdao.addModuleObj(getConnect(), temp) != null) {
				item.setExist(1);
				updateModuleObj(item);
				Object[] data = mdao.record2Objects(item);
				grid.updateRecord(row, data);
				grid.getTable().getSelectionModel().setSelectionInterval(row, row);
				showMessage("updating", "updated");
			} else transFailed(null);
		} else {
			
			if (mdao.updateModuleObj(getConnect(), temp) != null) {
				// The marker is copied from temp, which the DAO update may change, so a row whose
				// rights were all removed is inserted again on the next save.
				item.setExist(temp.getExist());
				updateModuleObj(item);
				grid.updateRecord(grid.getTable().getSelectedRow(), mdao.record2Objects(item));
				grid.getTable().getSelectionModel().setSelectionInterval(row, row);
				showMessage("updating", "updated");
			} else transFailed(null);
		}
	}

	// ---- Add Object/Functions ----
	private void addElements(ObjectDB[] data, JList<String> list) {
		// Replaces the list content with the lower-cased names of the chosen objects. A null or
		// empty array leaves the list empty.
		@SuppressWarnings("unchecked")
		DefaultListModel<String> model = (DefaultListModel<String>)list.getModel();
		model.clear();
		if (data == null || data.length == 0) return;
		for (int i=0; i<data.length; i++) {
			model.add(model.size(), data[i].getName().toLowerCase());
		}		
	}

	// ---- Remove Object/Functions ----
	private void removeElementAt(JList<String> list) {
		@SuppressWarnings("unchecked")
		DefaultListModel<String> model = (DefaultListModel<String>)list.getModel();
		// Does nothing when no entry is selected.
		int idx = list.getSelectedIndex();
		if (idx >= 0) model.removeElementAt(idx);
	}	

	/**
	 * Removes only the first routine whose name matches, ignoring case, and keeps the rest in
	 * order. For example, removing "F" from f, g, f leaves g, f.
	 */
	private void removeSelectedRoutine(String name) {
		if (name == null || selectedRoutines == null) return;
		List<ObjectDB> rest = new ArrayList<ObjectDB>();
		boolean removed = false;
		for (int i=0; i<selectedRoutines.length; i++) {
			if (!removed && name.equalsIgnoreCase(selectedRoutines[i].getName())) {
				removed = true;
			} else {
				rest.add(selectedRoutines[i]);
			}
		}
		selectedRoutines = rest.toArray(new ObjectDB[rest.size()]);
	}

	// ---- Convert functions ----
	private List<ObjectDB> tables2Objects(List<Table> tbls, List<View> views) {
		List<ObjectDB> objs = new ArrayList<ObjectDB>();
		List<ObjectDB> objs1 = listTables2Objects(tbls);
		List<ObjectDB> objs2 = listViews2Objects(views);
		for (int i=0; i<objs1.size(); i++) objs.add(objs1.get(i));
		for (int i=0; i<objs2.size(); i++) objs.add(objs2.get(i));
		return objs;
	}
	
	/**
	 * The id depends on the database: the alias id on Derby, the numeric id as text on Postgres,
	 * and null otherwise. Postgres types are lower-cased. A routine is pre-marked as chosen when
	 * its id matches a selected routine's id, ignoring case, so routines with a null id are never
	 * marked.
	 */
	private List<ObjectDB> routines2Objects(List<Routine> routines) {
 		List<ObjectDB> objs = new ArrayList<ObjectDB>();
 		IDAO dao = getConnect().getDAO();
 		for (int i=0; i<routines.size(); i++) {
 			String id = dao.isDerby() ? routines.get(i).getAliasid() : (dao.isPostgres() ? String.valueOf(routines.get(i).getId()) : null);
 			String type = dao.isPostgres() ? routines.get(i).getType().toLowerCase() : routines.get(i).getType();
 			ObjectDB odb = new ObjectDB(id, routines.get(i).getName(), type, false);
 			if (id != null && selectedRoutines != null && selectedRoutines.length > 0) {
 				for (int j=0; j<selectedRoutines.length; j++) {
 					if (id.equalsIgnoreCase(selectedRoutines[j].getId())) {
 						odb.setChoised(true);
 						break;
 					}
 				}
 			}
 			objs.add(odb);
 		}
 		return objs;
	}

	private List<ObjectDB> listTables2Objects(List<Table> list) {
		List<ObjectDB> objs = new ArrayList<ObjectDB>();
		if (list != null && list.size() > 0) {
			for (int i=0; i<list.size(); i++) {
				objs.add(new ObjectDB(null, list.get(i).getName(), OBJECT_TABLE, false));
			}
		}
		return objs;
	}

	private List<ObjectDB> listViews2Objects(List<View> list) {
		List<ObjectDB> objs = new ArrayList<ObjectDB>();
		if (list != null && list.size() > 0) {
			for (int i=0; i<list.size(); i++) {
				objs.add(new ObjectDB(null, list.get(i).getName(), OBJECT_VIEW, false));
			}
		}
		return objs;
	}
	
	/**
	 * Each object's flag is reset first and set again only if its name matches a list entry,
	 * ignoring case. The list holds lower-case names, so a table named "Orders" matches "orders".
	 */
	private void checkChoisedObject(List<ObjectDB> list, DefaultListModel<String> dlm) {
		for (int i = 0; i<list.size(); i++) {
			boolean found = false;
			list.get(i).setChoised(found);
			for (int j = 0; j<dlm.size(); j++) {
				if (list.get(i).getName().equalsIgnoreCase(dlm.get(j))) {
					list.get(i).setChoised(true);
					break;
				}
			}
		}
	}

	/**
	 * The dialog is dropped after it is hidden, so the next open builds a new one.
	 */
	public void closeChooseDbRoutines() {
		if (chooserRoutines != null) chooserRoutines.setVisible(false);
		chooserRoutines = null;
	}

	/**
	 * Builds an argument-type signature for a routine, such as "(integer, varchar)". Postgres
	 * loads parameters by id. Derby scans the routines of the upper-cased schema for a matching
	 * alias id. Each type is cut at its first "(" after position 0, so "varchar(20)" becomes
	 * "varchar". The result is null when there are no parameters or the database is neither.
	 */
	public String getRoutineParams(String routine_id) {
		String data = null;
		Params params = null;
		IDAO dao = getConnect().getDAO();
		if (dao.isPostgres()) {
			params = dao.loadRoutineParams(routine_id);
		} else if (dao.isDerby()) {
			List<Routine> routines = dao.loadRoutines(getConnect().getSchema().toUpperCase());
			if (routines != null && routines.size() > 0) {
				for (int i = 0; i<routines.size(); i++) {
					if (routines.get(i).getAliasid().equalsIgnoreCase(routine_id)) {
						params = dao.loadRoutineParams(routines.get(i));
						break;
					}
				}
			}
		}
		if (params != null && params.getParams() != null && params.getParams().size() > 0) {
			data = BRACKET_ROUND_L;
			for (int i=0; i<params.getParams().size(); i++) {
				if (i>0) data = data + ", ";
				String argtype = params.getParams().get(i).getArgtype();
				int idx = argtype.indexOf(BRACKET_ROUND_L);
				if (idx > 0) {
					argtype = argtype.substring(0, idx);
				}
				data = data + argtype;
			}
			data = data + BRACKET_ROUND_R;
		}
		return data;
	}
	
	/**
	 * Routines are listed only for Derby and Postgres, sorted by ObjectComparator; for other
	 * databases the dialog is shown without setting its objects.
	 */
	private void openChooseDbRoutines() {
		if (chooserRoutines == null) chooserRoutines = new ChooseDbRoutines(this);
		List<Routine> routines = null;
		if (getConnect().getDAO().isDerby() || getConnect().getDAO().isPostgres()) {
			routines = getConnect().getDAO().loadRoutines(getConnect().getSchema());
			List<ObjectDB> objs = null;
			if (routines != null) {
				objs = routines2Objects(routines);
			}
			
			if (objs != null && objs.size() > 0) {
				Collections.sort(objs, new ObjectComparator());                                      	
			}
			chooserRoutines.setObjectsDB(objs);
		}
		chooserRoutines.setVisible(true);
	}
	
	/**
	 * The chosen array becomes both selectedRoutines and the procs list, in the same order, which
	 * is the pairing updateModuleObj relies on when writing routine ids. A null array fails in the
	 * loop.
	 */
	public void chooseDbRoutines(ObjectDB[] routines) {
		selectedRoutines = routines;
		moduleProcs.clear();
		for (int i=0; i<routines.length; i++) {
			moduleProcs.add(routines[i]);
		}
		addElements(routines, lsProcs);
		closeChooseDbRoutines();
	}

	/**
	 * The dialog is built with the list index of the first open, and closeChooseDbObject drops it,
	 * so each open after a close gets the current index. Objects already in the target list are
	 * marked as chosen by name before sorting.
	 */
	private void openChooseDbTables(int lsIDX) {
		if (chooserDbTables == null) {
			chooserDbTables = new ChooseDbTables(this, lsIDX);
		}
		// ---- Casts List of All Schema DB Tables/Views ----
		List<Table> tbls = null;
		List<View> views = null;
		IDAO dao = getConnect().getDAO();
		if (dao.isDerby() || dao.isPostgres()) {
			tbls = dao.loadTables(getConnect().getSchema());
			views = dao.loadViews(getConnect().getSchema());
		}
		List<ObjectDB> objs = tables2Objects(tbls, views);
		// ---- Check Choised ----
		if (lsIDX == IDX_TRANS) {
			checkChoisedObject(objs, dlmTrans);
		} else if (lsIDX == IDX_READS) {
			checkChoisedObject(objs, dlmReads);
		}		
		
		if (objs != null && objs.size() > 0) {
		Collections.sort(objs, new ObjectComparator());                                      	
		}
		chooserDbTables.setObjectsDB(objs);
		chooserDbTables.setVisible(true);
	}

	/**
	 * Replaces the list content with the array's objects, in their order.
	 */
	private void setModuleObjects(ObjectDB[] data, List<ObjectDB> list) {
		list.clear();
		for (int i=0; i<data.length; i++) list.add(data[i]);
	}

	/**
	 * The index picks both the stored-object list and the visible list to refill. The chooser is
	 * then closed and dropped.
	 */
	public void chooseDbTables(ObjectDB[] dbObjects, int lsIDX) {
		JList<String> list = null;
		if (lsIDX == IDX_TRANS) {
			setModuleObjects(dbObjects, moduleTrans);
			list = lsTrans;
		} else if (lsIDX == IDX_READS) {
			setModuleObjects(dbObjects, moduleReads);
			list = lsReads;
		}
		addElements(dbObjects, list);
		closeChooseDbObject();
	}

	/**
	 * Drops the dialog after hiding it, so openChooseDbTables builds a new one with the right list
	 * index.
	 */
	public void closeChooseDbObject() {
		if (chooserDbTables != null) chooserDbTables.setVisible(false);
		chooserDbTables = null;
	}
}
