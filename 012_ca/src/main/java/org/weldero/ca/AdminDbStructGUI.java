/*
 * Swing screen that lists database objects in a grid and shows the selected object's details
 * beside it in a split pane, with a button to create objects in the database. A permission
 * response sets the button state and, unless it is forbidden, loads objects through ModuleDAO into
 * datas. The order of datas matches the grid rows, so a selected row index picks its item.
 * changeConnect clears the view on disconnect, and the CONNECTED flag makes it reload once a
 * connection returns. Creation targets the selected row or, with the check box ticked, opens a
 * DBCreateLog window; createObject then creates single objects by index.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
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
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

public class AdminDbStructGUI extends CommonGUI {

	//
	// COMPONENTS
	private AdminDbStructActivator activator = null;

	private JLabel lblName = null;
	private JLabel lblObjectType = null;
	private JLabel lblObjectName = null;
	private JLabel lblObjectLink = null;
	private JLabel lblNote = null;

	private JTextArea taName = null;
	private JTextArea taObjectType = null;
	private JTextArea taObjectName = null;
	private JTextArea taObjectLink = null;
	private JTextArea taNote = null;

	private JCheckBox chkAll = null;
	
	//
	// FIELDS
	private ModuleDAO mdao = null;
	/**
	 * Loaded objects in grid-row order. This stays null until a load runs under a permission other
	 * than forbidden, so the row handlers assume it has been filled.
	 */
	private List<ObjectDB> datas = null;
	private DBCreateLog logger = null;
	
	//
	// GRID
	private IGrid grid = null;
	/**
	 * The four column arrays are parallel, one entry per grid column.
	 */
	private final String TABLE_data = "tblData";
	private final String[] colNames = { "num", "name", "note", "exists" };
	private final String[] colCaption = { "№", "Наименование", "Примечание", "Cоздан" };
	private final Integer[] colAlign = { JLabel.CENTER, JLabel.LEFT, JLabel.LEFT, JLabel.CENTER };
	private final Class<?>[] colClass = { String.class, String.class, String.class, Boolean.class };
	/**
	 * Not final because createGrid overwrites entries with saved widths.
	 */
	private int[] COLUMN_width = { 60, 240, 640, 80 };

	// COMPONENTS NAMES
	private final String COMP_tfName = "tfName";
	private final String COMP_taObjectType = "taObjectType";
	private final String COMP_taObjectName = "taObjectName";
	private final String COMP_taObjectLink = "taObjectLink";
	private final String COMP_taNote = "taNote";
	
	private final String RSR_name = "name";
	private final String RSR_type = "type";
	private final String RSR_object = "object";
	private final String RSR_link = "object.link";
	private final String RSR_note = "note";
	private final String RSR_creating = "creating";
	private final String RSR_created = "created";
	private final String RSR_chkAll = "chkAll";

	/**
	 * Pieces of the status line built in createObject, for example NAME ( jbt_admin_roles ) :
	 * EXIST, with two spaces because both pieces carry a space.
	 */
	private final String OBJ_SEPARATOR_L = " ( ";
	private final String OBJ_SEPARATOR_R = " ) : ";
	private final String OBJ_exists = " EXIST";
	private final String OBJ_created = " CREATED";
	private final String FAILED = " Transaction FAILED";
	
	public AdminDbStructGUI(AdminDbStructActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;
	}

	@Override
	protected void createGUI() {
		super.createGUI();
		
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		// The toolbar sits in a grey flow panel on the east side of the title bar.
		createToolbar(flow);
		
		pnlTitle.add(flow, BorderLayout.EAST);
	}
	
	@Override
	public void createGUI(JPanel panel) {
		
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);
		
		// The default divider position is 900 pixels, replaced by the saved location when saved
		// params hold an entry for the split pane.
		int div_pos = 900;
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = null;
			cp = extractComponentParams(JSplitPane.class.getSimpleName(), JSplitPane.class.getSimpleName());
			if (cp != null) {
				div_pos = cp.getLocation();
			}
		}
		createSplitDesk(div_pos);
		// The pane gets the same name that was used as the lookup key above.
		splitDesk.setName(JSplitPane.class.getSimpleName());
		splitDesk.setEnabled(true);
		splitDesk.setDividerSize(4);

		// This must run before grid.asWidget is placed in the split pane below.
		createGrid();
		
		JPanel pnlRecord = new JPanel(new BorderLayout());
		pnlRecord.add(createPanelRecord(), BorderLayout.NORTH);
		pnlRecord.add(createButtonsPanel(), BorderLayout.SOUTH);
		
		splitDesk.setLeftComponent(grid.asWidget());
		splitDesk.setRightComponent(pnlRecord);
		
		// Called after every label, area, button and the grid exist, because it writes text into
		// all of them.
		changeLocale(locale);
		
		// Creating stays disabled until getPermission receives granted.
		btnAdd.setEnabled(false);

		// The detail areas are only filled by showObectDB and cannot take keyboard focus.
		taName.setFocusable(false);
		taNote.setFocusable(false);
		taObjectType.setFocusable(false);
		taObjectName.setFocusable(false);
		taObjectLink.setFocusable(false);
		
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(splitDesk, BorderLayout.CENTER);
	}

	@Override
	protected JPanel createButtonsPanel() {
		pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);

		String caption = "btnAdd";
		// Without a resource bundle the key itself becomes the caption.
		if (resources != null) {
			caption = resources.getString("btnAdd");
		}
		btnAdd = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordAdd();
			}
		});
		
		pnlButtons.add(btnAdd);
		
		return flow;
	}

	//
	// GRID
	private void createGrid() {
		grid = new Grid(colClass, colNames, colCaption);
		grid.setGridName(TABLE_data);

		if (cparams != null && cparams.size() > 0) {
			// Saved widths come as a semicolon list such as 60;240;640;80 and are used only when
			// their count equals the table's column count, four here.
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_data);
			if (cp != null) {
				String columns = cp.getColumns();
				String cols[] = columns.split(";");
				if (grid.getTable().getColumnCount() == cols.length) {
					// A non-number ends the loop early. With 60;x;640;80, column one gets 60 and
					// the other columns keep 240, 640 and 80.
					try {
						for (int i = 0; i < cols.length; i++) {
							COLUMN_width[i] = Integer.valueOf(cols[i]);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		// Dragging a column edge resizes only the neighbouring column, so the total width stays
		// the same.
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		grid.getTable().addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent event) { }
			@Override
			public void mousePressed(MouseEvent event) { }
			@Override
			public void mouseExited(MouseEvent event) { }
			@Override
			public void mouseEntered(MouseEvent event) { }
			@Override
			public void mouseClicked(MouseEvent event) { 
				// datas.get(row) relies on grid rows matching datas index for index.
				int row = grid.getTable().getSelectedRow();
				if (row >= 0) {
					showObectDB(datas.get(row));
				}
			}
		});
		
		// keyReleased is used so the selection has already moved when the row is read.
		grid.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) { }
			@Override
			public void keyReleased(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {   // 40 - down arrow
					int row = grid.getTable().getSelectedRow();
					if (row >= 0) {
						showObectDB(datas.get(row));
					}
				}
			}
			@Override
			public void keyPressed(KeyEvent e) { }
		});

	}

	//
	// PANEL RECORD
	private JPanel createPanelRecord() {

		lblName = new JLabel();
		lblObjectType = new JLabel();
		lblObjectName = new JLabel();
		lblObjectLink = new JLabel();
		lblNote = new JLabel();

		// Row counts set the preferred heights: one line for name and type, two for object names
		// and links, five for the note.
		taName = new JTextArea(1, 16);
		taObjectType = new JTextArea(1, 16);
		taObjectName = new JTextArea(2, 16);
		taObjectLink = new JTextArea(2, 16);
		taNote = new JTextArea(5, 16);
		
		chkAll = new JCheckBox();

		taName.setName(COMP_tfName);
		
		taObjectType.setName(COMP_taObjectType);
		taObjectName.setName(COMP_taObjectName);
		taObjectLink.setName(COMP_taObjectLink);
		taNote.setName(COMP_taNote);
		
		taNote.setLineWrap(true);
		taNote.setWrapStyleWord(true);
		taNote.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		taObjectName.setLineWrap(true);
		taObjectName.setWrapStyleWord(true);
		taObjectName.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		taObjectLink.setLineWrap(true);
		taObjectLink.setWrapStyleWord(true);
		taObjectLink.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Labels and areas span both columns, except on the type row, where the label and area sit
		// side by side. gridy jumps by each area's gridheight, so object names take rows 4 and 5
		// and the link label starts at row 6.
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .2;
		constraints.insets = new Insets(3, 8, 3, 8);
		constraints.ipady = 5;

		constraints.gridheight = 1;
		constraints.gridwidth = 2;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblName, constraints);

		constraints.gridy = 1;
		pnl.add(new JScrollPane(taName), constraints);

		constraints.gridwidth = 1;
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(lblObjectType, constraints);

		constraints.gridx = 1;
		pnl.add(new JScrollPane(taObjectType), constraints);

		constraints.gridwidth = 2;
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(lblObjectName, constraints);

		constraints.gridy = 4;
		constraints.gridheight = 2;
		pnl.add(new JScrollPane(taObjectName), constraints);

		constraints.gridy = 6;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		pnl.add(lblObjectLink, constraints);

		constraints.gridy = 7;
		constraints.gridheight = 2;
		pnl.add(new JScrollPane(taObjectLink), constraints);

		constraints.gridheight = 1;
		constraints.gridy = 9;
		pnl.add(lblNote, constraints);

		constraints.gridy = 10;
		constraints.gridheight = 4;
		pnl.add(new JScrollPane(taNote), constraints);

		constraints.gridy = 14;
		constraints.gridheight = 1;
		pnl.add(chkAll, constraints);

		return pnl;
	}
	
	private void localizeLabels() {
		// resources must be loaded here; unlike createButtonsPanel, this method has no fallback.
		lblName.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_name));
		lblObjectType.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_type));
		lblObjectName.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_object));
		lblObjectLink.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_link));
		lblNote.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_note));
		chkAll.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_chkAll));
	}


	private void localizeGrid() {
		// The grid takes its captions from the bundle as Properties rather than from colCaption
		// alone.
		Properties props = convertResourceBundleToProperties(resources);
		grid.setLocale(props);
	}

	@Override
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		// btnAdd is created last in createGUI(JPanel), after the grid and labels, so a missing
		// button means nothing is built yet to relabel.
		if (btnAdd == null) {
			return;
		}
		btnAdd.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnAdd"));
		localizeLabels();
		localizeGrid();
	}
	
	///
	/// DATA
	private void createModuleDAO() {
		// A single lazily created ModuleDAO is shared by loading, detail display and createObject.
		if (mdao == null) {
			mdao = new ModuleDAO();
		}
	}

	private void loadData(Connect connect) {
		// Set even when permission is forbidden or the load returns nothing, so changeConnect does
		// not reload again until a disconnect resets it.
		CONNECTED = true;
		createModuleDAO();
		// permission must already be set; under forbidden, datas keeps whatever it held before.
		if (! permission.equalsIgnoreCase("forbidden")) {
			datas = mdao.loadDBObjects(getConnect());
		}
		// A null or empty result leaves the grid as it was.
		if (datas != null && datas.size() > 0) {
			Object[][] data = mdao.objectsDB2Objects(datas);
			grid.addRecords(data);
		}
	}

	public void loadData(long start_time) {
		Connect connect = new DAOImpl().getConnect();
		// Nothing loads when DAOImpl returns no connection object.
		if (connect != null) {
			loadData(connect);
		}
	}
	
	public void getPermission(String permission) {
		this.permission = permission;
		// The check ignores case, so GRANTED also enables creating. Any other value disables it,
		// and only forbidden also skips loading. btnAdd already exists here because the panel
		// sends the permission request after createGUI.
		btnAdd.setEnabled(permission.equalsIgnoreCase("granted"));
		if (! permission.equalsIgnoreCase("forbidden")) {
			loadData(activator.getStartTime());
		}
	}
	
	private void showObectDB(ObjectDB item) {
		// All five areas are cleared first, so a null item leaves them empty.
		taName.setText("");
		taObjectType.setText("");
		taObjectName.setText("");
		taObjectLink.setText("");
		taNote.setText("");
		if (item != null) {
			String objects = getObjects_names(item.getObj_name());
			//
			taName.setText(item.getName());
			taObjectType.setText(item.getObj_type());
			taObjectName.setText(objects);
			taObjectLink.setText(item.getObj_links());
			taNote.setText(item.getNote());
		}
	}

	//
	// get BUNCH OF FIELDS NAMES
	private String getObjects_names(String obj_name) {
		// ModuleDAO picks a helper for this object name; mdao exists by now because rows appear
		// only after loadData created it.
		ModuleDAO_base mdb = mdao.getModuleDAO(obj_name);
		return mdb.getObjects_names(obj_name);
	}

	private Connect getConnect() {
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}

	public void changeConnect() {
		Connect connect = getConnect();
		if (connect != null && connect.isConnected()) {
			// Data loads on the first successful connection and again after a disconnect.
			if (!CONNECTED) {
				loadData(connect);
			}
		} else {
			// On a missing or closed connection, the details are cleared and CONNECTED is reset so
			// the next successful connection reloads. The grid is given an empty record set.
			showObectDB(null);
			CONNECTED = false;
			Object[][] objects = new Object[0][0];
			grid.addRecords(objects);
		}	
	}
	
	///
	/// RECORDS
	private boolean confirmCreateAll() {
		// Title and message are fixed literals; only the button captions come from resources,
		// falling back to their keys.
		String title = "Создание объектов БД";
		String text = "Создание объектов БД списком";
		String yes = "btn.yes";
		String no = "btn.no";
		if (resources != null) {
			yes = resources.getString(yes);
			no = resources.getString(no);
		}
		return dialogConfirm(null, title, text, yes, no);
	}

	@Override
	public void recordAdd() {

		// With no row selected and the box unticked, nothing happens. With a row and the box
		// unticked, that one object is created. With the box ticked, the selection is ignored and
		// the log opens after confirmation.
		int row = grid.getTable().getSelectedRow();
		if (row == -1 && ! chkAll.isSelected()) {
			return;
		}
		
		if (row >= 0 && ! chkAll.isSelected()) {
			
			ObjectDB object = datas.get(row);
			// Objects already marked created are skipped without a message.
			if (! object.isCreated()) {
				
				// This local instance shadows the field, so TransException below is read from the
				// instance that attempted the creation.
				ModuleDAO mdao = new ModuleDAO();
				if (mdao.createObjectDB(getConnect(), object)) {
					object.setCreated(true);
					Object[] data = mdao.objectDB2Objects(object);
					grid.updateRecord(row, data);
					grid.getTable().getSelectionModel().setSelectionInterval(row, row);
					showMessage(RSR_creating, RSR_created);
				} else {
					transFailed(mdao.TransException);
				}
				
			}

		} else if (chkAll.isSelected() && confirmCreateAll()) {
			openDBCreateLog();
		}

		
	}
	
	public void openDBCreateLog() {
			
			// Each call makes a new log window; the previous reference is replaced without being
			// hidden here.
			logger = new DBCreateLog(this);
			logger.setVisible(true);

	}
	
	public void closeDBCreateLog() {
		
		// A second call finds logger null and does nothing.
		if (logger != null) {
			logger.setVisible(false);
			logger = null;
		}
		
	}

	//  GET OBJECTS FOR CREATING
	private ObjectDB getDBObject(String object_name) {
		ObjectDB odb = null;
		// A linear, case-insensitive search on object name where the first match wins and null
		// means no match; datas must be loaded.
		for (int i=0; i < datas.size(); i++) {
			if (datas.get(i).getObj_name().equalsIgnoreCase(object_name)) {
				odb = datas.get(i);
				break;
			}
		}
		return odb;
	}

	public int getObjectCount() {
		// mdao must already exist, created by loadData or createObject.
		return mdao.DATA.length;
	}
	
	public String createObject(int idx) {
		
		createModuleDAO();
		String object = null;
		// Indices 1 to 10 map to fixed table names; any other index leaves object null.
		switch (idx) {
            case 1: object = "jbt_app_settings";         break;
            case 2: object = "jbt_identification_cards"; break;
            case 3: object = "jbt_individuals";          break;
            case 4: object = "jbt_admin_modules";        break;
            case 5: object = "jbt_admin_modules_db";     break;
            case 6: object = "jbt_admin_menu_units";     break;
            case 7: object = "jbt_admin_modules_link";   break;
            case 8: object = "jbt_admin_modules_help";   break;
            case 9: object = "jbt_admin_roles";          break;
            case 10: object = "jbt_admin_users";         break;
		}
		
		String text = "";
		if (object != null) {
			
			ObjectDB odb = getDBObject(object);
			if (odb != null) {
				if (odb.isCreated()) {
					// An object already marked created reports EXIST without touching the
					// database.
					text = odb.getName() + OBJ_SEPARATOR_L + object + OBJ_SEPARATOR_R + OBJ_exists;
				} else {
					
					if (mdao.createObjectDB(getConnect(), odb)) {
						text = odb.getName() + OBJ_SEPARATOR_L + object + OBJ_SEPARATOR_R + OBJ_created;
						odb.setCreated(true);
						//
						Object[] data = mdao.objectDB2Objects(odb);
						// This assumes the grid rows follow the same numbering, so idx 9,
						// jbt_admin_roles, updates row 8.
						int row = idx-1;
						grid.updateRecord(row, data);
						grid.getTable().getSelectionModel().setSelectionInterval(row, row);
						
					} else {
						// On failure the object is not marked created, so a later call tries
						// again.
						text = odb.getName() + OBJ_SEPARATOR_L + object + OBJ_SEPARATOR_R + FAILED;
					}
					
				}
			}

		}
		
		// The result is empty when idx is outside 1 to 10 or no loaded object has that name.
		return text;
	}

}
