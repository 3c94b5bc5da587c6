/*
 * Swing administration screen that links help pages to menu items. A left table lists menu units,
 * a centre grid of 32 rows by 3 columns shows the navigation items of the selected unit, and a
 * right form shows and edits the help record of the selected item. Selecting a unit row calls
 * reloadMenuNavs, which fills the grid through ModuleDAO. Selecting a grid cell calls
 * clickTableNav, which resets the per-selection fields (moduleMenu, moduleHelp, localFileHelp,
 * localHelp_images) and refills the form. recordSave and recordDelete then act on that state for
 * the cell still selected. Data loads only after getPermission or changeConnect reaches loadData,
 * and the permission string decides which action buttons are enabled.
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
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.osgi.framework.BundleContext;

/**
 * The screen holds the state of one selected grid cell in fields. createGUI(JPanel) must run
 * before any loader, because the loaders write into the tables and text fields it creates.
 */
public class AdminModulesHelpGUI extends CommonGUI {
	/**
	 * Asked for the start time that getPermission passes to loadData.
	 */
	private AdminModulesHelpActivator activator = null;
	private JLabel lblUtil = null;
	private JLabel lblNav = null;
	private JLabel lblFileHTML = null;
	private JLabel lblURL = null;
	private JLabel lblModuleName = null;
	private JLabel lblMainMenu = null;
	private JLabel lblMenuUnit = null;
	private JLabel lblMenuItem = null;
	private JTextField tfURL = null;
	private JTextField tfModuleName = null;
	private JTextField tfMenuUnit = null;
	private JTextField tfMenuItem = null;
	private JRadioButton radioURL = null;
	private JRadioButton radioFile = null;
	/**
	 * Created lazily in createModuleDAO on the first loadData call. Every table load, help read
	 * and save goes through it, so those paths need loadData to have run first.
	 */
	private ModuleDAO mdao = null;
	private JTable tblUnit = null;
	/**
	 * Column 0 holds the unit icon and column 1 its title; row i shows units.get(i).
	 */
	private DefaultTableModel modelUnit = null;
	private JTable tblNav = null;
	/**
	 * Three columns of MenuNav. Each cell is placed by the item's own row and column numbers, not
	 * by list order.
	 */
	private DefaultTableModel modelNav = null;
	private JLabel lblFileName = null;
	private JLabel lblFileSize = null;
	private JLabel lblFileDate = null;
	private JLabel lblImageCount = null;
	private JLabel lblLocalDB = null;
	private JButton btnFile = null;
	// Local doc file selected 
	private File localFileHelp = null;
	/**
	 * Images referenced by the local help file. Entries whose getFile() is null are listed but
	 * have no file on disk.
	 */
	private List<ImageFile> localHelp_images = null;
	private JTextField tfFileName = null;
	private JTextField tfFileSize = null;
	private JTextField tfFileDate = null;
	private JTextField tfImageCount = null;
	private JButton btnDB = null;
	/**
	 * The open help-files form, or null. openFormHelpFiles creates at most one, and
	 * closeFormHelpFiles clears the reference.
	 */
	private FormHelpFiles formHelpFiles = null;
	
	/**
	 * Stored help record of the selected cell, read in clickTableNav or set by a successful
	 * recordSave. Its id decides between add and update.
	 */
	private ModuleHelp moduleHelp = null;
	/**
	 * Units in table row order, so a selected row index of tblUnit is also an index into this
	 * list.
	 */
	private List<MenuUnit> units = null;
	/**
	 * Module linked to the selected cell through its mid. Its name is saved with the help record.
	 */
	private ModuleMenu moduleMenu = null;
	/**
	 * Pixel height of the rows in both tables.
	 */
	private final int 	ROW_height 		= 24;
	/**
	 * Number of blank unit rows created up front. loadUnits writes into these rows by index
	 * instead of adding rows.
	 */
	private final int	UNIT_ROW		= 32;
	/**
	 * Fixed row count of the navigation grid, which has three columns.
	 */
	private final int	NAV_ROW			= 32;
	private final Color BG_COLOR_GRAY 	= new Color(0xe8,0xe8,0xe8);
	/**
	 * Keys looked up in resources for captions, labels and chooser texts.
	 */
	private final String RSC_units 			= "units";
	private final String RSC_navs 			= "navs";
	private final String RSC_unit 			= "unit";
	private final String RSC_menu_item 		= "menu.item";
	private final String RSC_module_name 	= "module.name";
	private final String RSC_file_html 		= "file.html";
	private final String RSC_menu 			= "menu";
	private final String RSC_chooser_title 	= "chooser.title";
	private final String RSR_file_name 		= "file.name";
	private final String RSR_file_size 		= "file.size";
	private final String RSR_file_date 		= "file.date";
	private final String RSR_file_image_cnt	= "file.image.cnt";
	private final String RSC_chooser_choise 	= "chooser.choise";
	private final String RSC_chooser_cancel 	= "chooser.cancel";
	private final String RSC_chooser_name 		= "chooser.name";
	private final String RSC_chooser_type 		= "chooser.type";
	private final String RSC_chooser_dir 		= "chooser.dir";
	private final String RSC_chooser_path 		= "chooser.path";
	private final String RSC_chooser_html 		= "chooser.html";
	private final String RSC_count_from			= "count.from";
	/**
	 * Fallback template used when resources lacks count.from: two %d placeholders, filled with the
	 * present image count and then the total, for example 3 and 5.
	 */
	private final String COUNT_FROM 			= "%d из %d";
	private final String RSC_form_title 		= "form.db.local";
	private final String RSC_radio_url 			= "radio.url";
	private final String RSC_radio_file 		= "radio.file";
	private final String RSC_url_page 			= "url.page";
	private final String EXT_html 				= "html";
	/**
	 * A Java string of two backslashes, which as a regular expression matches a single backslash;
	 * used to turn Windows path separators into slashes.
	 */
	private final String BACK_DOUBLE_SLASH 		= "\\\\";
	/**
	 * Image folder relative to the working directory, appended to its canonical path in loadUnits.
	 */
	private final String DIR_images				= "/configuration/resources/images/";
	/**
	 * Absolute image folder, computed once in loadUnits and prefixed to each unit icon name.
	 */
	private String DIR_IMAGES 					= null;
	private final String IMG_copy 				= "/images/copy16.png";
	private final String IMG_db 				= "/images/database.png";
	
	
	/**
	 * Creates instance of the AdminModulesHelpGUI
	 * 
	 * @param activator is the Activator of the bundle
	 * @param context is the Bundle context
	 */
	public AdminModulesHelpGUI(AdminModulesHelpActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;
	}

	@Override
	protected void createGUI() {
		// Adds a centred toolbar on the east side of pnlTitle after the base layout has built it.
		super.createGUI();
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		createToolbar(flow);
		pnlTitle.add(flow, BorderLayout.EAST);
	}

	@Override
	protected JPanel createButtonsPanel() {
		// Returns the right-aligned wrapper, not pnlButtons itself. The 1 by 4 grid keeps Save and
		// Delete the same width.
		pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		String caption;
		// Without resources, the key name itself becomes the caption.
		if (resources != null) {
			caption = resources.getString("btnSave");
		}
		else {
			caption = "btnSave";
		}
		// The html prefix lets the span override the bold button font with a normal weight.
		btnSave = new JButton("<html><span style=\"font-weight:normal\">"+caption);
		if (resources != null) {
			caption = resources.getString("btnDelete");
		}
		else {
			caption = "btnDelete";
		}
		btnDelete = new JButton("<html><span style=\"font-weight:normal\">"+caption);
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordSave();
			}});
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordDelete();
			}});
		pnlButtons.add(btnSave);
		pnlButtons.add(btnDelete);
		return flow;
	}
		
	@Override
	public void createGUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);
		
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8), BorderFactory
				.createEtchedBorder());
		
		JPanel pnlUnit 			= new JPanel(new BorderLayout());
		JPanel pnlNav 			= new JPanel(new BorderLayout());
		JPanel pnlRec 			= new JPanel(new BorderLayout());
		pnlUnit.setBorder(border);
		pnlNav.setBorder(border);
		pnlRec.setBorder(border);
		pnlUnit.setPreferredSize(new Dimension(400, 480));
		pnlNav.setPreferredSize(new Dimension(600, 480));
		pnlRec.setPreferredSize(new Dimension(540, 480));
		// Each table is built before the panel that wraps it in a scroll pane. createPanelNav also
		// fills the grid through clearTableNavs, which needs modelNav and tblNav to exist.
		createGridUnit();
		createPanelUnit(pnlUnit);
		createPanelRecord(pnlRec);
		// createButtonsPanel creates btnSave and btnDelete, so it must run before changeLocale,
		// which returns early while btnSave is null.
		pnlRec.add(createButtonsPanel(), BorderLayout.SOUTH);
		createGridNav();
		createPanelNav(pnlNav);
		// Runs after every label and radio button exists, so all captions are set in one pass.
		changeLocale(locale);
		// Both buttons stay disabled here; setButtonsEnabled can enable them when it sees a
		// granted permission.
		btnSave.setEnabled(false);
		btnDelete.setEnabled(false);
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(pnlUnit, BorderLayout.WEST);
		pnlWork.add(pnlNav, BorderLayout.CENTER);
		pnlWork.add(pnlRec, BorderLayout.EAST);
	}

	@SuppressWarnings("unused")
	private void createGridNav() {
		// Three columns, all declared as MenuNav so that the one registered renderer draws every
		// cell.
		modelNav = new DefaultTableModel(new MenuNav[] {null, null, null},0) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch(column) {
				case 0 : return MenuNav.class;
				case 1 : return MenuNav.class;
				case 2 : return MenuNav.class;
				default: return super.getColumnClass(column);
				}
			}
			@Override
			@SuppressWarnings("all") 
			public boolean isCellEditable(int row, int col) {
				return true;
			}
		};
		tblNav = new JTable(modelNav);
		tblNav.setCellSelectionEnabled(true);
		tblNav.setShowGrid(false);
		tblNav.setTableHeader(null);
		tblNav.setBackground(new Color(240, 240, 240));
		tblNav.setRowHeight(ROW_height);
		tblNav.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The same renderer object draws the cells and also listens to mouse clicks and moves on
		// the table.
		MenuDetailRenderer renderer = new MenuDetailRenderer(this);
		tblNav.setDefaultRenderer(MenuNav.class, renderer);
		tblNav.addMouseListener(renderer);
		tblNav.addMouseMotionListener(renderer);
		tblNav.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Reads the selection the click has just made. The click handler and the arrow-key
				// handler both end in clickTableNav.
				int col = tblNav.getSelectedColumn();
				int row = tblNav.getSelectedRow();
				if (row >= 0 && col >= 0) {
					clickTableNav(row, col);
				}
				// With granted permission, a double click on a cell whose item is not URL-type
				// opens the HTML chooser directly.
				if (event.getClickCount() == 2) {
					if (permission.equalsIgnoreCase("granted")) {
						MenuNav item = (MenuNav)modelNav.getValueAt(row, col);
						if (item.isUrl() == false) {
							openFileChooser();
						}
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
		tblNav.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Arrow keys move the selection without a click, so the form is refreshed on key
				// release, when the new cell is already selected.
				if (e.getKeyCode() == KeyEvent.VK_DOWN 
						||	e.getKeyCode() == KeyEvent.VK_UP
						||	e.getKeyCode() == KeyEvent.VK_LEFT
						||	e.getKeyCode() == KeyEvent.VK_RIGHT) {
					int col = tblNav.getSelectedColumn();
					int row = tblNav.getSelectedRow();
					if (row >= 0 && col >= 0) {
						clickTableNav(row, col);
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
			
		});

	}
	
	@SuppressWarnings("unused")
	private void createGridUnit() {
		// Two columns, an icon and a title. No cell can be edited.
		modelUnit = new DefaultTableModel(new String[] {"", ""},0) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch(column) {
				case 0 : return ImageIcon.class;
				case 1 : return String.class;
				default: return super.getColumnClass(column);
				}
			}
			@Override
			@SuppressWarnings("all") 
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tblUnit = new JTable(modelUnit);
		tblUnit.setPreferredSize(new Dimension(360,780));
        tblUnit.setShowGrid(false);
        tblUnit.setTableHeader(null);
        tblUnit.setBackground(TITLE_bgColor);
    	tblUnit.setRowHeight(ROW_height);
        TableColumnModel columnModel = tblUnit.getColumnModel();
        // Column 0 gets 40 pixels for the icon and column 1 gets 320 for the title, together
        // matching the 360-pixel preferred table width.
        for(int col=0; col<columnModel.getColumnCount(); ++col) {
        	int colwidth = 0;
           	if (col == 0) {
        		colwidth = 40;
        	}
			else if (col == 1) {
				colwidth = 320;
			}
        	columnModel.getColumn(col).setPreferredWidth(colwidth);
        	columnModel.getColumn(col).setWidth(colwidth);
		}
        tblUnit.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblUnit.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Clicking a unit row reloads the navigation grid for that unit.
				int row = tblUnit.getSelectedRow();
				if (row >= 0) {
					reloadMenuNavs(row);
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
        tblUnit.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Only up and down move between unit rows, so only those keys reload the grid.
				if (e.getKeyCode() == KeyEvent.VK_DOWN 
					||	e.getKeyCode() == KeyEvent.VK_UP) {
					int row = tblUnit.getSelectedRow();
					if (row >= 0 ) {
						reloadMenuNavs(row);
					}
				}
				
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
        	
        });
	}

	private void createPanelNav(JPanel panel) {
		lblNav 		= new JLabel("");
		JPanel pnlSubtitle 	= new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));
		pnlSubtitle.add(lblNav, BorderLayout.WEST);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360,840));
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblNav), BorderLayout.CENTER);
		panel.add(pnl, BorderLayout.NORTH);
		// The first call adds the NAV_ROW blank rows, so the grid has its full size before any
		// unit is chosen.
		clearTableNavs();
	}

	@SuppressWarnings("unused")
	private void createPanelUnit(JPanel panel) {
		lblUtil 	= new JLabel("");
		JPanel pnlSubtitle 	= new JPanel(new BorderLayout());
		pnlSubtitle.add(lblUtil, BorderLayout.WEST);
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360,840));
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblUnit), BorderLayout.CENTER);
		panel.add(pnl, BorderLayout.NORTH);
		// Blank rows let loadUnits call setValueAt on rows 0 to 31 without adding rows. Rows
		// beyond the units list stay blank and load nothing in reloadMenuNavs.
		for (int d=0;d<UNIT_ROW;++d) {
			Object[] obj = {null, ""};
			modelUnit.addRow(obj);
		}
	}
	
	/**
	 * Read-only summary of the selected cell: unit title, item title and module name, each label
	 * above its field, in six grid rows.
	 */
	private void createPanelMenu(JPanel pnl) {
		lblMenuUnit = new JLabel("");
		lblMenuItem = new JLabel("");
		lblModuleName = new JLabel("");
		tfMenuUnit = new JTextField(16);
		tfMenuItem = new JTextField(16);
		tfModuleName = new JTextField(16);
		// Not focusable, so these fields only display what clickTableNav and reloadMenuNavs write
		// into them.
		tfMenuUnit.setFocusable(false);
		tfMenuItem.setFocusable(false);
		tfModuleName.setFocusable(false);
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 6, 3, 6);
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblMenuUnit, constraints);
		constraints.gridy = 1;
		pnl.add(tfMenuUnit, constraints);
		constraints.gridy = 2;
		pnl.add(lblMenuItem, constraints);
		constraints.gridy = 3;
		pnl.add(tfMenuItem, constraints);
		constraints.gridy = 4;
		pnl.add(lblModuleName, constraints);
		constraints.gridy = 5;
		pnl.add(tfModuleName, constraints);
	}
	
	/**
	 * calcPresentImages 
	 * Checks and calculates number of doc images present in the local folder
	 * 
	 */
	private int calcPresentImages() {
		// Returns 0 for a null or empty list. With five listed images of which three have a file,
		// it returns 3.
		int count = 0; 
		if (localHelp_images != null && localHelp_images.size() > 0) {
			for (ImageFile fl : localHelp_images) {
				if (fl.getFile() != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * drawLocalHelpImages 
	 * Draws local doc folder images
	 * 
	 */
	private void drawLocalHelpImages() {
		tfImageCount.setText("");
		// Rebuilds localHelp_images from localFileHelp, which must already be set.
		localHelp_images = mdao.extractFileImages(localFileHelp);
		int count = calcPresentImages();
		// The template comes from resources when it has count.from; otherwise COUNT_FROM is used.
		String templ = resources != null && resources.containsKey(RSC_count_from) 
				? resources.getString(RSC_count_from) : COUNT_FROM;
		// With images, the text is, for example, format(templ, 3, 5). With none, it is just 0.
		String text = 	localHelp_images.size() > 0 
				? String.format(templ, count, localHelp_images.size()) : ""+localHelp_images.size();
		Font font = lblImageCount.getFont();
		// The label turns red and bold when some listed images have no file, for example 3 present
		// of 5. Otherwise it is black and plain, including the no-image case.
		if (localHelp_images.size() > 0 && localHelp_images.size() > count) {
			lblImageCount.setForeground(Color.RED);
			lblImageCount.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		}
		else {
			lblImageCount.setForeground(Color.BLACK);
			lblImageCount.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
		}
		tfImageCount.setText(text);
	}
	
	/**
	 * drawLocalHelpFile 
	 * Draws local doc file properties
	 * 
     * @param file is HTML help file selected in file chooser
	 */
	private void drawLocalHelpFile(File file) {
		// localFileHelp must be set first, because the size, date and image steps all read it.
		localFileHelp = file;
		tfFileName.setText(file.getName());
		tfFileSize.setText(mdao.fileSize2String(localFileHelp));
		tfFileDate.setText(mdao.fileDate2String(localFileHelp));
		drawLocalHelpImages();
	}

	private void createPanelURL(JPanel pnl) {
		lblURL = new JLabel("");
		tfURL = new JTextField(16);
		// Starts read-only; setFileChoiseMode makes it editable in URL mode.
		tfURL.setEditable(false);
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 6, 3, 6);
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblURL, constraints);
		constraints.gridy = 1;
		pnl.add(tfURL, constraints);
	}

	private void createPanelFile(JPanel pnl) {
		lblFileName 	= new JLabel();
		lblFileSize 	= new JLabel();
		lblFileDate 	= new JLabel();
		lblLocalDB		= new JLabel();
		lblImageCount 	= new JLabel();
		tfFileName 		= new JTextField(16);
		tfFileSize 		= new JTextField(16);
		tfFileDate 		= new JTextField(16);
		tfImageCount 	= new JTextField(16);
		// Not focusable, so these details cannot be typed into. They are filled from the chosen
		// file or from the stored record.
		tfFileName.setFocusable(false);
		tfFileSize.setFocusable(false);
		tfFileDate.setFocusable(false);
		tfImageCount.setFocusable(false);
		ImageIcon icon_copy = getImage(IMG_copy);
		ImageIcon icon_img = getImage(IMG_db);
		btnFile = new JButton(icon_copy);
		btnDB	= new JButton(icon_img);
		btnFile.setPreferredSize(new Dimension(22,20));
		btnDB.setPreferredSize(new Dimension(22,22));
		JPanel pnlHelpSubtitle 	= new JPanel(new BorderLayout());
		JPanel pnlLocalDB 	= new JPanel(new BorderLayout());
		JPanel pnlHelpFile 		= new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel pnlHelpImg 		= new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlHelpSubtitle.add(lblFileName, BorderLayout.WEST);
		pnlHelpSubtitle.add(pnlHelpFile, BorderLayout.EAST);
		pnlLocalDB.add(lblLocalDB, BorderLayout.WEST);
		pnlLocalDB.add(pnlHelpImg, BorderLayout.EAST);
		pnlHelpFile.setBackground(BG_COLOR_GRAY);
		pnlHelpImg.setBackground(BG_COLOR_GRAY);
		pnlHelpSubtitle.setBackground(BG_COLOR_GRAY);
		pnlLocalDB.setBackground(BG_COLOR_GRAY);
		lblFileName.setBackground(BG_COLOR_GRAY);
		lblLocalDB.setBackground(BG_COLOR_GRAY);
		pnlHelpFile.add(btnFile);
		pnlHelpImg.add(btnDB);
		// The copy-icon button opens the HTML chooser, and the database button opens the
		// help-files form.
		btnFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openFileChooser();
			}});
		btnDB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openFormHelpFiles();
			}});

		// Grid layout: row 0 is the subtitle with the file button, spanning two columns. Row 1 is
		// the name, rows 2 to 4 pair a label with its value, and row 5 is the local database
		// subtitle with its button.
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 6, 3, 6);
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(pnlHelpSubtitle, constraints);
		constraints.gridy = 1;
		pnl.add(tfFileName, constraints);
		constraints.gridwidth = 1;
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(lblFileSize, constraints);
		constraints.gridx = 1;
		pnl.add(tfFileSize, constraints);
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(lblFileDate, constraints);
		constraints.gridx = 1;
		pnl.add(tfFileDate, constraints);
		constraints.gridy = 4;
		constraints.gridx = 0;
		pnl.add(lblImageCount, constraints);
		constraints.gridx = 1;
		pnl.add(tfImageCount, constraints);
		constraints.gridwidth = 2;
		constraints.gridy = 5;
		constraints.gridx = 0;
		pnl.add(pnlLocalDB, constraints);

	}
	
	private void createPanelRecord(JPanel pnlRec) {
		lblMainMenu 			= new JLabel("");
		lblFileHTML 			= new JLabel("");
		lblMainMenu.setForeground(COLOR_SUBTITLE);
		lblFileHTML.setForeground(COLOR_SUBTITLE);
		lblMainMenu.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		lblFileHTML.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		Font font = lblMainMenu.getFont();
		lblMainMenu.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		lblFileHTML.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2));
		radioURL 				= new JRadioButton("");
		radioFile 				= new JRadioButton("");
		radioURL.setPreferredSize(new Dimension(100,32));
		radioFile.setPreferredSize(new Dimension(100,32));
		// The group makes URL and file mutually exclusive; file is the default mode.
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(radioURL);
		bg1.add(radioFile);
		radioFile.setSelected(true);
		JPanel pnlRadio = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlRadio.add(radioURL);
		pnlRadio.add(radioFile);
		Border border = BorderFactory.createCompoundBorder(BorderFactory.
				createEmptyBorder(2, 0, 2, 0), 
				BorderFactory.createEtchedBorder());
		JPanel pnlMenu = new JPanel();
		pnlMenu.setBorder(border);
		pnlMenu.setPreferredSize(new Dimension(200, 180));
		createPanelMenu(pnlMenu);
		JPanel pnlURL = new JPanel();
		pnlURL.setBorder(border);
		pnlURL.setPreferredSize(new Dimension(200, 90));
		pnlURL.setBackground(BG_COLOR_GRAY);
		createPanelURL(pnlURL);
		JPanel pnlHelp = new JPanel();
		pnlHelp.setBorder(border);
		pnlHelp.setPreferredSize(new Dimension(200, 210));
		pnlHelp.setBackground(BG_COLOR_GRAY);
		createPanelFile(pnlHelp);
		// Rows 0, 1, 8, 9, 10 and 12 are used. GridBagLayout gives unused row numbers no height,
		// so the gaps only fix the order.
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 8, 3, 8);
		constraints.ipady = 5;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblMainMenu, constraints);
		constraints.gridy = 1;
		constraints.weighty = 7;
		pnl.add(pnlMenu, constraints);
		constraints.gridy = 8;
		constraints.weighty = 1;
		pnl.add(lblFileHTML, constraints);
		constraints.gridwidth = 1;
		constraints.gridy = 9;
		constraints.gridx = 0;
		pnl.add(pnlRadio, constraints);
		constraints.gridwidth = 2;
		constraints.gridy = 10;
		constraints.weighty = 2;
		pnl.add(pnlURL, constraints);
		constraints.gridy = 12;
		constraints.weighty = 8;
		pnl.add(pnlHelp, constraints);
		pnlRec.add(pnl, BorderLayout.NORTH);
		// These listeners fire both on user clicks and on the doClick call in clickTableNav.
		radioURL.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectRadioURL();
			}});
		radioFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectRadioFile();
			}});
	}

	/**
	 * Switches the form to file mode and drops any typed URL. File details already shown are kept.
	 */
	private void selectRadioFile() {
		setFileChoiseMode(true);
		tfURL.setText("");
	}

	/**
	 * Clears every file detail and the URL, switches to URL mode and empties tmp/. localFileHelp
	 * itself is left as it is.
	 */
	private void selectRadioURL() {
		tfFileName.setText("");
		tfFileSize.setText("");
		tfFileDate.setText("");
		tfImageCount.setText("");
		tfURL.setText("");
		setFileChoiseMode(false);
		clearTempDir();
	}
	
	/**
	 * Opens at most one form; while a form is open, further calls return at once.
	 */
	private void openFormHelpFiles() {
		if(formHelpFiles != null) {return;}
		formHelpFiles = new FormHelpFiles(this);
		// Re-extracts the images so the form, which reads getImageFilesLocal, sees the current
		// file's list.
		if (localFileHelp != null) {
			localHelp_images = mdao.extractFileImages(localFileHelp);
		}
		formHelpFiles.setVisible(true);
	}

	/**
	 * Releases the single-form lock so that openFormHelpFiles can create a new form.
	 */
	public void closeFormHelpFiles() {
		if(formHelpFiles != null) {
			formHelpFiles.setVisible(false);
			formHelpFiles = null;
		}
	}

	/**
	 * Looks for the stored name in doc/ relative to the working directory. localFileHelp becomes
	 * null when that file is absent, for example for a.html when doc/a.html does not exist.
	 */
	private void getLocalHelpFile(String fileName) {
		String path = "doc/" + fileName;
		File file = new File(path);
		localFileHelp = file.exists() ?  file : null;
	}

	/**
	 * The last record read in clickTableNav or saved by recordSave, or null.
	 */
	public ModuleHelp getModuleHelpDB() {
		return moduleHelp;
	}

	/**
	 * Describes the local file as a new ModuleHelp holding name, size, date and digest, with the
	 * id and links left unset. Returns null when no local file is selected.
	 */
	public ModuleHelp getModuleHelpLocal() {
		if (localFileHelp != null) {
			ModuleHelp fileHelp = new ModuleHelp();
			// The digest here is taken from the file itself, wherever the chooser found it.
			String path = localFileHelp.getPath();
			fileHelp.setFile_name(localFileHelp.getName());
			fileHelp.setFile_size(mdao.fileSize2String(localFileHelp));
			fileHelp.setFile_date(mdao.fileDate2String(localFileHelp));
			fileHelp.setFile_md(mdao.createFileMessageDigest(path));
			return fileHelp;
		}
		return null;
	}
	
	/**
	 * The same list the form shows. It is null after a new cell is clicked until a file is drawn.
	 */
	public List<ImageFile> getImageFilesLocal(){
		return localHelp_images;
	}

	/**
	 * Images of the stored record, or null when the selected cell has none.
	 */
	public List<ImageFile> getImageFilesDB(){
		if (moduleHelp != null) {
			return moduleHelp.getImages();
		}
		return null;
	}
	
	/**
	 * resources must be set, since the filter description and the title are read from it without a
	 * check. The chooser opens in doc/ and shows only files with the html extension.
	 */
	private void openFileChooser() {
		FileFilter filter = new FileNameExtensionFilter(resources.getString(RSC_chooser_html), EXT_html);
        JFileChooser fileChooser = null;
        String path = "doc/";
        fileChooser = new JFileChooser(path);
        fileChooser.setPreferredSize(new Dimension(800,600));
        fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle(resources.getString(RSC_chooser_title));
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY);
		// Cancel or close leaves the form and localFileHelp unchanged.
		int result = fileChooser.showOpenDialog(btnFile);
		if (result == JFileChooser.APPROVE_OPTION) {
			drawLocalHelpFile(fileChooser.getSelectedFile());
		}
	}
	
	/**
	 * The first call builds NAV_ROW rows of three blank MenuNav objects. Later calls replace each
	 * cell with a fresh blank object, so no item from the previous unit stays visible.
	 */
	private void clearTableNavs () {
		if (modelNav.getRowCount() == 0) {
			for (int r = 0; r < NAV_ROW; r++) {
				Object[] obj = { new MenuNav(), new MenuNav(), new MenuNav() };
				modelNav.addRow(obj);
			}
		}
		else {
			for (int r = 0; r < NAV_ROW; r++) {
				for (int c = 0; c < 3; c++) {
					modelNav.setValueAt(new MenuNav(), r, c);
				}
			}
		}
		// Clearing the selection keeps recordSave and recordDelete from acting on a cell of the
		// previous unit.
		tblNav.getSelectionModel().clearSelection();
	}
	
	/**
	 * Each item carries its own grid position. getRowNum must be below NAV_ROW and getColNum below
	 * 3 for setValueAt to accept it. Cells not named by any item stay blank.
	 */
	private void showMenuNavs(List<MenuNav> navs) {
		for (int i = 0; i < navs.size(); i++) {
			MenuNav item = navs.get(i);
			modelNav.setValueAt(item, item.getRowNum(), item.getColNum());
		}
	}
	
	/**
	 * True when the cell's MenuNav has a module id above zero.
	 */
	public boolean isLinked(int row, int column) {
		MenuNav item = (MenuNav) modelNav.getValueAt(row, column);
		return item.getMid() > 0;
	}
	
	/**
	 * With full set, the unit field is cleared too. Otherwise the unit title stays, as when a
	 * blank cell is clicked.
	 */
	private void clearForm(boolean full) {
		if (full) {
			tfMenuUnit.setText("");
		}
		tfMenuItem.setText("");
		tfModuleName.setText("");
		clearForm();
	}

	/**
	 * Resets the file details and URL, selects file mode and empties tmp/. It changes neither
	 * field editability nor whether the radios are enabled.
	 */
	private void clearForm() {
		tfFileName.setText("");
		tfFileSize.setText("");
		tfFileDate.setText("");
		tfImageCount.setText("");
		tfURL.setText("");
		radioFile.setSelected(true);
		clearTempDir();
	}

	/**
	 * Deletes the direct entries of tmp/ relative to the working directory, ignoring each delete
	 * result. Subdirectories that are not empty remain, since File.delete cannot remove them.
	 */
	public void clearTempDir() {
		File file = new File("tmp/");
		if (file.exists() && file.isDirectory()) {
			File files[] = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i=0;i<files.length;i++) {
					files[i].delete();
				}
			}
		}
	}

	
	private void clickTableNav(int row, int column) {
		MenuNav item = (MenuNav) modelNav.getValueAt(row, column);
		// All per-selection state is reset first, so nothing from the previously selected cell
		// reaches recordSave.
		moduleMenu = null;
		moduleHelp = null;
		localFileHelp = null;
		if (localHelp_images != null) {
			localHelp_images.clear();
			localHelp_images = null;
		}
		clearForm();
		// Only help or linkable items fill the form; any other item leaves just the unit title.
		if (item.isHelp() || item.isLinkable()) {
			tfMenuItem.setText(item.getTitle());
			tfModuleName.setText("");
			// A linkable item with a module id shows the module name read from the database.
			if (item.isLinkable() && item.getMid() > 0) {
				moduleMenu = mdao.readModuleMenu(getConnect(), item.getMid());
				if (moduleMenu != null) {
					tfModuleName.setText(moduleMenu.getName());
				}
			}
			// A linked item already has a stored record. The radios are locked, so its mode cannot
			// change unless the record is deleted first.
			if (item.isLinked()) {
				moduleHelp = mdao.readModuleHelp(getConnect(), item.getId());
				radioURL.setEnabled(false);
				radioFile.setEnabled(false);
				if (moduleHelp != null) {
					// A stored URL selects URL mode; no URL selects file mode.
					radioFile.setSelected(moduleHelp.getUrl() == null);
					radioURL.setSelected(moduleHelp.getUrl() != null);
					if (moduleHelp.getUrl() == null && moduleHelp.getFile_name() != null) {
						setFileChoiseMode(true);
						// The copy in doc/ is preferred, showing its live size, date and image
						// count. Without that copy, the stored size and date are shown and the
						// image count stays empty.
						getLocalHelpFile(moduleHelp.getFile_name());
						tfFileName.setText(moduleHelp.getFile_name());
						if (localFileHelp != null) {
							tfFileSize.setText(mdao.fileSize2String(localFileHelp));
							tfFileDate.setText(mdao.fileDate2String(localFileHelp));
							drawLocalHelpImages();
						}
						else {
							tfFileSize.setText(moduleHelp.getFile_size());
							tfFileDate.setText(moduleHelp.getFile_date());
						}
					}
					else if (moduleHelp.getUrl() != null) {
						tfURL.setText(moduleHelp.getUrl());
						setFileChoiseMode(false);
					}
				}
			}
			else if (item.isHelp()) {
				// A help item that is not yet linked can only take a URL, taken from the item's
				// page.
				radioURL.setEnabled(true);
				radioFile.setEnabled(false);
				// doClick runs selectRadioURL, which clears tfURL, so the page must be written
				// only afterwards.
				radioURL.doClick();
				tfURL.setText(item.getPage());
			}
			else {
				// An unlinked linkable item can take either mode and starts in file mode.
				radioURL.setEnabled(true);
				radioFile.setEnabled(true);
				radioFile.setSelected(true);
				setFileChoiseMode(true);
			}
		}
		else {
			clearForm(false);
		}
	}

	/**
	 * mode true means file mode. The file and database buttons follow mode only with granted
	 * permission; otherwise they keep the state setButtonsEnabled gave them.
	 */
	private void setFileChoiseMode(boolean mode) {
		tfURL.setEditable(!mode);
		if (permission.equalsIgnoreCase("granted")) {
			btnFile.setEnabled(mode);
			btnDB.setEnabled(mode);
		}
		tfFileName.setEditable(mode);
		tfFileSize.setEditable(mode);
		tfFileDate.setEditable(mode);
		tfImageCount.setEditable(mode);
	}
	
	/**
	 * A row past the end of units, such as a blank filler row, clears the grid and the form and
	 * loads nothing.
	 */
	private void reloadMenuNavs (int row) {
		clearTableNavs();
		clearForm(true);
		if (units != null && row < units.size()) {
			MenuUnit unit = units.get(row);
			clearTableNavs();
			// Items are loaded in the current locale's language and placed at their own grid
			// positions.
			List<MenuNav> navs = mdao.loadMenuNavs(getConnect(), unit.getId(), locale.getLanguage());
			showMenuNavs(navs);
			tfMenuUnit.setText(unit.getTitle());
		}
	}
	
	@Override
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		// A null btnSave means createGUI(JPanel) has not built the components yet, so only the
		// base locale change applies.
		if (btnSave == null) {
			return;
		}
		btnSave.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btnSave"));
		btnDelete.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btnDelete"));
		lblUtil.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_units));
		lblNav.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_navs));
		// Titles are resolved again from all stored languages: for every unit, but only for the
		// navigation items of the selected unit.
		if (units != null && units.size() > 0) {
			List<MenuUnit> ulangs = mdao.readMenuUnitTitles(getConnect());
			changeLocaleUnits(ulangs);
			int rw = tblUnit.getSelectedRow();
			if (rw >= 0 && rw < units.size()) {
				MenuUnit unit = units.get(rw);
				List<MenuNav> nlangs = mdao.loadMenuNavLangs(getConnect(), unit.getId());
				changeLocaleNavs(nlangs);
			}
		}
		lblMenuUnit.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_unit));
		lblMenuItem.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_menu_item));
		lblModuleName.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_module_name));
		lblMainMenu.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_menu));
		lblFileHTML.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_file_html));
		lblFileName.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_file_name));
		lblFileSize.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_file_size));
		lblFileDate.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_file_date));
		lblLocalDB.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_form_title));
		lblImageCount.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_file_image_cnt));
		radioURL.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_radio_url));
		radioFile.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSC_radio_file));
		lblURL.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSC_url_page));
		// UIManager keys are global, so these captions apply to every JFileChooser created
		// afterwards, including the one in openFileChooser.
		UIManager.put("FileChooser.openButtonText", resources.getString(RSC_chooser_choise));
		UIManager.put("FileChooser.cancelButtonText", resources.getString(RSC_chooser_cancel));
		UIManager.put("FileChooser.fileNameLabelText", resources.getString(RSC_chooser_name));
		UIManager.put("FileChooser.filesOfTypeLabelText", resources.getString(RSC_chooser_type));
		UIManager.put("FileChooser.lookInLabelText", resources.getString(RSC_chooser_dir));
		UIManager.put("FileChooser.folderNameLabelText", resources.getString(RSC_chooser_path));
	}
	
	/**
	 * For each cell with an id of 1 or more, picks a title among entries with the same id. An
	 * entry in the current language wins at once. Otherwise the first entry found is kept unless a
	 * default-language entry replaces it: with locale de and entries fr then default, fr is taken
	 * and then replaced. A cell with no entry gets a single space.
	 */
	private void changeLocaleNavs(List<MenuNav> nlangs) {
		for (int r = 0; r < modelNav.getRowCount(); r++) {
			for (int c = 0; c < modelNav.getColumnCount(); c++) {
				MenuNav item = (MenuNav) modelNav.getValueAt(r, c);
				if (item.getId() < 1) {
					continue;
				}
				String title = null;
				for (int l=0;l<nlangs.size();l++) {
					MenuNav lng = nlangs.get(l);
					if (item.getId() == lng.getId()) {
						if (locale.getLanguage().equalsIgnoreCase(lng.getLang())) {
							title = lng.getTitle();
							break;
						}
						else if (title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default)) {
							title = lng.getTitle();
						}
					}
				}
				if (title == null) {
					title = " ";
				}
				item.setTitle(title);
				// Writing the item back makes the table repaint the changed title.
				modelNav.setValueAt(item, r, c);
			}
		}		
	}

	/**
	 * Uses the same title choice as changeLocaleNavs and writes the title to column 1 of row i. A
	 * unit with no matching entry gets a null title.
	 */
	private void changeLocaleUnits(List<MenuUnit> ulangs) {
		for (int i = 0; i < units.size(); i++) {
			MenuUnit item = units.get(i);
			String title = null;
			for (int l=0;l<ulangs.size();l++) {
				MenuUnit lng = ulangs.get(l);
				if (item.getId() == lng.getId()) {
					if (locale.getLanguage().equalsIgnoreCase(lng.getLang())) {
						title = lng.getTitle();
						break;
					}
					else if (title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default)) {
						title = lng.getTitle();
					}
				}
			}
			item.setTitle(title);
			modelUnit.setValueAt(item.getTitle(), i, 1);
		}
	}
	
	/**
	 * Each call creates a new DAOImpl and returns its connection.
	 */
	private Connect getConnect() {
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}
	
	/**
	 * Loads data only the first time a live connection is seen. loadData sets CONNECTED, so later
	 * calls do nothing.
	 */
	public void changeConnect() {
		Connect connect = getConnect();
		if (connect != null && connect.isConnected() && CONNECTED == false) {
			loadData(connect);
		}
	}
	
	/**
	 * Keeps a single ModuleDAO across repeated loadData calls.
	 */
	private void createModuleDAO() {
		if (mdao == null) {
			mdao = new ModuleDAO();
		}
	}

	/**
	 * Joins DIR_IMAGES and the name, for example C:/app/configuration/resources/images/ followed
	 * by unit.png. A null name gives no icon and an empty cell.
	 */
	public ImageIcon getImageIcon(String imageName) {
		return (imageName != null) ? new ImageIcon(DIR_IMAGES+imageName) : null;
	}

	private void loadUnits() {
		// With forbidden permission, units are not read here and keep whatever they already held.
		if (!permission.equalsIgnoreCase("forbidden")) {
			units = mdao.loadMenuUnits(getConnect(), locale.getLanguage());
		}
		if (units != null) {
			try {
				// Computed once from the working directory, with backslashes turned into slashes,
				// so C:\app becomes C:/app/configuration/resources/images/. On an IOException,
				// DIR_IMAGES stays null.
				if (DIR_IMAGES == null) {
					File file = new File (".");
					String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");
					DIR_IMAGES = dir+DIR_images;
				}
			} catch (IOException e) {
			}
			// Row i of the table shows units.get(i), matching the row index that reloadMenuNavs
			// uses.
			for (int i=0;i<units.size();i++) {
				MenuUnit item = units.get(i);
				ImageIcon icon = getImageIcon(item.getImage_name());
				modelUnit.setValueAt(icon, i, 0);
				modelUnit.setValueAt(item.getTitle(), i, 1);
				
			}
		}
	}
	
	private void loadData(Connect connect) {
		// Set before the checks, so changeConnect will not load again even when the menu tables
		// are missing.
		CONNECTED = true;
		createModuleDAO();
		// Without the menu tables, the screen becomes forbidden and all four action buttons are
		// disabled.
		if (!mdao.areMenuTable_exists(connect)) {
			permission = "forbidden";
			setButtonsEnabled(permission);
		}
		else {
			if (!permission.equalsIgnoreCase("forbidden")) {
				mdao.readAppSetting(connect);
			}
			loadUnits();
		}
	}
	
	@SuppressWarnings("unused")
	public void loadData(long start_time) {
		// Opens a fresh connection and loads only when it is live.
		Connect connect = new DAOImpl().getConnect();
		if (connect != null && connect.isConnected()) {
			loadData(connect);
		}
	}

	/**
	 * Only granted, in any letter case, enables the four buttons; any other value disables them.
	 */
	private void setButtonsEnabled(String permission){
		btnSave.setEnabled(permission.equalsIgnoreCase("granted"));
		btnDelete.setEnabled(permission.equalsIgnoreCase("granted"));
		btnFile.setEnabled(permission.equalsIgnoreCase("granted"));
		btnDB.setEnabled(permission.equalsIgnoreCase("granted"));
	}
	
	/**
	 * Stores the permission, applies it to the buttons and loads data unless the permission is
	 * forbidden.
	 */
	public void getPermission(String permission) {
		this.permission = permission;
		setButtonsEnabled(permission);
		if (!permission.equalsIgnoreCase("forbidden")) {
			loadData(activator.getStartTime());
		}
	}
	
	@Override
	public void recordSave() {
		int col = tblNav.getSelectedColumn();
		int row = tblNav.getSelectedRow();
		if (row >= 0 && col >= 0) {
			MenuNav item = (MenuNav) modelNav.getValueAt(row, col);
			ModuleHelp temp = new ModuleHelp();
			// Linkable items require a module name and help items require the unit title. For any
			// other item the value is null.
			String moduleHelpStub = item.isLinkable() 
				? tfModuleName.getText() : (item.isHelp() ? tfMenuUnit.getText() : null);
			// Saving stops at the first isEmptyField check that returns true, checked in the order
			// item, unit, module.
			if (isEmptyField(RSC_menu_item, tfMenuItem.getText()) 
					|| isEmptyField(RSC_unit, tfMenuUnit.getText())
					|| isEmptyField(RSC_module_name, moduleHelpStub)) {
				return;
			}
			// In URL mode the page must be non-blank after trimming. In file mode a file must be
			// present in the local doc folder: a stored name alone has no file to save.
			if ((radioURL.isSelected() && isEmptyField(RSC_url_page, tfURL.getText().trim())) 
					|| (!radioURL.isSelected() && isEmptyField(RSR_file_name, localFileHelp != null ? tfFileName.getText() : null))) {
				return;
			}
			// An id of -1 marks a new record for addModuleHelp, and a positive id updates the
			// record. For example, a stored id of 17 goes to updateModuleHelp, while an id of 0
			// matches neither branch and ends in transFailed.
			int id = (moduleHelp != null) ? moduleHelp.getId() : -1;
			String module_name = (moduleMenu != null) ? moduleMenu.getName() : null;
			temp.setId(id);
			temp.setMenu_id(item.getId());
			temp.setModule_id(item.getMid());
			temp.setModule_name(module_name);
			if (radioURL.isSelected()) {
				temp.setUrl(tfURL.getText().trim());
			}
			else {
				temp.setFile_name(localFileHelp.getName());
				temp.setFile(localFileHelp);
				temp.setFile_size(mdao.fileSize2String(localFileHelp));
				temp.setFile_date(mdao.fileDate2String(localFileHelp));
				if (localHelp_images != null && localHelp_images.size() > 0) {
					for (int i=0;i<localHelp_images.size();i++) {
						// A picture that is not on disk has nothing to store.
						if (localHelp_images.get(i).getFile() != null) temp.getImages().add(localHelp_images.get(i));
					}
				}
				// The digest is made from the canonical path. If that path cannot be resolved,
				// path stays null.
				String path = null;
				try {
					path = localFileHelp.getCanonicalPath();
				} catch (IOException e) {
					
				}
				String file_md = mdao.createFileMessageDigest(path);
				temp.setFile_md(file_md);
			}
			if (	(id == -1 && mdao.addModuleHelp(getConnect(), temp) != null) 
				||	(id > 0 && mdao.updateModuleHelp(getConnect(), temp) != null)) {
				// On success, the cell is marked linked, and URL-type when the URL field is not
				// blank. The radios are locked as for any stored record.
				moduleHelp = temp;
				item.setLinked(true);
				item.setUrl(tfURL.getText().trim().length() > 0);
				modelNav.setValueAt(item, row, col);
				radioURL.setEnabled(false);
				radioFile.setEnabled(false);
				showMessage("saving", "saved");
			}
			else {
				transFailed(null);	
			}
		}
	}
	
	/**
	 *  deleting module's doc menu item
	 */
	@Override
	public void recordDelete() {
		int row = tblNav.getSelectedRow();
		int col = tblNav.getSelectedColumn();
		// Deletion needs a selected linked cell whose record was read, plus the user's
		// confirmation.
		if (row >= 0 && col >= 0) {
			MenuNav item = (MenuNav) modelNav.getValueAt(row, col);
			if (item.isLinked() && moduleHelp != null) {
				if (confirmDelete()) {
					if (mdao.deleteModuleHelp(getConnect(), moduleHelp) == true) {
						// On success, the cell and form return to the state clickTableNav gives an
						// unlinked linkable item: file mode with both radios enabled.
						moduleHelp = null;
						item.setLinked(false);
						item.setUrl(false);
						modelNav.setValueAt(item, row, col);
						clearForm();
						radioURL.setEnabled(true);
						radioFile.setEnabled(true);
						radioFile.setSelected(true);
						setFileChoiseMode(true);
						showMessage("deleting", "deleted");
						if (item.isUrl() || item.getTitle().equalsIgnoreCase("WeldeRo")) {
							System.out.println("URL : " + item.toString());
						}
					}
					else {
						transFailed(null);	
					}
				}
			}
		}
	}
	
}
