/*
 * Builds an administration screen for a two-level menu: a table of units on the left and a
 * three-column grid of navigation entries for the selected unit. Selecting a unit row loads that
 * unit's entries through ModuleDAO into the grid. Double-clicks open FormUnit or FormNav, which
 * report back through saveUnit/saveNav and closeFormUnit/closeFormNav. Arrow and delete buttons
 * swap or clear entries and write the new positions or indexes through the DAO, so the units list,
 * the two table models and the database are kept in step by hand. Nothing is loaded until loadData
 * runs with a live connection, and the permission string decides which edit buttons are enabled.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.osgi.framework.BundleContext;

/**
 * Fields used here but not declared here, such as pnlTitle, pnlWork, locale, resources,
 * permission, CONNECTED, TITLE_bgColor, getImage and confirmDelete, come from the CommonGUI
 * superclass.
 */
public class AdminMenuGUI extends CommonGUI {

	private AdminMenuActivator activator = null;

	private JLabel lblUtil = null;
	private JLabel lblNav = null;

	private JButton btnUnit_plus = null;
	private JButton btnUnit_up = null;
	private JButton btnUnit_down = null;
	private JButton btnUnit_del = null;

	private JButton btnNav_up = null;
	private JButton btnNav_down = null;
	private JButton btnNav_left = null;
	private JButton btnNav_right = null;
	private JButton btnNav_del = null;
	private JToggleButton btnNav_grid = null;
	
	/**
	 * Created lazily by createModuleDAO inside loadData, so every DAO call below assumes loadData
	 * has already run.
	 */
	private ModuleDAO mdao = null;

	private JTable tblUnit = null;
	private DefaultTableModel modelUnit = null;
	private FormUnit frmUnit = null;

	private JTable tblNav = null;
	private DefaultTableModel modelNav = null;
	private FormNav frmNav = null;

	/**
	 * In-memory unit records whose list index equals their row in tblUnit; null until loadUnits
	 * reads them, and it stays null while the permission is "forbidden".
	 */
	private List<MenuUnit> units = null;

	/**
	 * Pixel height of a row, shared by both tables.
	 */
	private final int ROW_height = 24;
	/**
	 * The unit table is pre-filled with this many blank rows and never grows, so unit positions
	 * map to rows 0 to 31.
	 */
	private final int UNIT_ROW = 32;
	/**
	 * The grid always holds this many rows of three MenuNav cells, refilled by clearTableNavs.
	 */
	private final int NAV_ROW = 32;

	private final String IMG_plus = "/images/plus.png";
	private final String IMG_arrow_up = "/images/arrow-090.png";
	private final String IMG_arrow_down = "/images/arrow-270.png";
	private final String IMG_arrow_left = "/images/arrow-180.png";
	private final String IMG_arrow_right = "/images/arrow-000.png";
	private final String IMG_delete = "/images/cross.png";
	private final String IMG_grid = "/images/split-tile.png";

	private final String RSC_units = "units";
	private final String RSC_navs = "navs";
	private final String RSC_unit_child = "err.unit.child";
	private final String RSC_unit_select = "err.unit.selected";

	/**
	 * As a Java literal this is a regex matching one backslash; loadUnits uses it to turn Windows
	 * path separators into forward slashes.
	 */
	private final String BACK_DOUBLE_SLASH = "\\\\";
	private final String DIR_images = "/configuration/resources/images/";
	/**
	 * Absolute image directory, computed once by loadUnits from the working directory plus
	 * DIR_images; it stays null until then.
	 */
	private String DIR_IMAGES = null;

	public AdminMenuGUI(AdminMenuActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;
	}

	/**
	 * Adds the toolbar built by createToolbar to the east side of the title bar inherited from the
	 * superclass.
	 */
	protected void createGUI() {
		super.createGUI();

		// ToolBar
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		createToolbar(flow);

		pnlTitle.add(flow, BorderLayout.EAST);
	}

	/**
	 * Lays out three side-by-side panels: units (west), navigation grid (center) and pnlRec, which
	 * gets nothing in this class and only reserves space on the east.
	 */
	public void createGUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);

		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8),
				BorderFactory.createEtchedBorder());

		JPanel pnlUnit = new JPanel(new BorderLayout());
		JPanel pnlNav = new JPanel(new BorderLayout());
		JPanel pnlRec = new JPanel(new BorderLayout());

		pnlUnit.setBorder(border);
		pnlNav.setBorder(border);

		pnlUnit.setPreferredSize(new Dimension(400, 480));
		pnlNav.setPreferredSize(new Dimension(600, 480));
		pnlRec.setPreferredSize(new Dimension(480, 480));

		// Each grid must exist before its panel: createPanelUnit wraps tblUnit in a scroll pane
		// and fills modelUnit, and createPanelNav calls clearTableNavs on modelNav.
		createGridUnit();
		createPanelUnit(pnlUnit);

		createGridNav();
		createPanelNav(pnlNav);
		
		// Must follow both createPanel calls, because changeLocale writes into lblUtil and lblNav;
		// units is still null here, so it stops after setting the labels.
		changeLocale(this.locale);
		
		// The edit buttons start disabled; only setButtonsEnabled("granted") turns them on.
		btnUnit_plus.setEnabled(false);
		btnUnit_up.setEnabled(false);
		btnUnit_down.setEnabled(false);
		btnUnit_del.setEnabled(false);
		
		btnNav_up.setEnabled(false);
		btnNav_down.setEnabled(false);
		btnNav_left.setEnabled(false);
		btnNav_right.setEnabled(false);
		btnNav_del.setEnabled(false);

		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(pnlUnit, BorderLayout.WEST);
		pnlWork.add(pnlNav, BorderLayout.CENTER);
		pnlWork.add(pnlRec, BorderLayout.EAST);
	}

	@SuppressWarnings("serial")
	private void createGridNav() {
		// Three columns with null headers and zero rows; clearTableNavs adds the rows. Every
		// column reports MenuNav, so the renderer registered for that class draws every cell.
		modelNav = new DefaultTableModel(new MenuNav[] { null, null, null }, 0) {

			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return MenuNav.class;
				case 1:
					return MenuNav.class;
				case 2:
					return MenuNav.class;
				default:
					return super.getColumnClass(column);
				}
			}

			public boolean isCellEditable(int row, int col) {
				return true;
			}
		};

		tblNav = new JTable(modelNav);
		tblNav.setCellSelectionEnabled(true);
		tblNav.setShowGrid(true);
		tblNav.setTableHeader(null);
		tblNav.setBackground(new Color(240, 240, 240));
		tblNav.setRowHeight(ROW_height);
		tblNav.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// The same renderer also listens to clicks and pointer motion over the grid, and it
		// receives this screen so it can call back, for example to isShowGrid.
		MenuDetailRenderer renderer = new MenuDetailRenderer(this);
		tblNav.setDefaultRenderer(MenuNav.class, renderer);
		tblNav.addMouseListener(renderer);
		tblNav.addMouseMotionListener(renderer);
		tblNav.addMouseListener(new MouseListener() {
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

			@Override
			public void mouseClicked(MouseEvent event) {
				// Row and column come from the current selection, not from the click point. A
				// double-click opens the form for that cell; a single click writes the cell's own
				// value back and fires an update, which repaints that cell.
				int col = tblNav.getSelectedColumn();
				int row = tblNav.getSelectedRow();
				if (event.getClickCount() == 2) {
					openFormNav(col, row);
				} else {
					modelNav.setValueAt(modelNav.getValueAt(row, col), row, col);
					modelNav.fireTableCellUpdated(row, col);
				}
			}
		});
	}
	
	/**
	 * Reports the grid-lines toggle; the toggle starts selected.
	 */
	public boolean isShowGrid() {
		return btnNav_grid.isSelected();
	}

	@SuppressWarnings("serial")
	private void createGridUnit() {
		// Two columns: the unit icon and its title. No cell is editable, so a double-click reaches
		// openFormUnit instead of starting an in-place edit.
		modelUnit = new DefaultTableModel(new String[] { "", "" }, 0) {

			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return ImageIcon.class;
				case 1:
					return String.class;
				default:
					return super.getColumnClass(column);
				}
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		tblUnit = new JTable(modelUnit);
		tblUnit.setPreferredSize(new Dimension(360, 780));
		tblUnit.setShowGrid(true);
		tblUnit.setTableHeader(null);
		tblUnit.setBackground(TITLE_bgColor);
		tblUnit.setRowHeight(ROW_height);
		TableColumnModel columnModel = tblUnit.getColumnModel();
		// Column widths 40 and 320 add up to the table's preferred width of 360.
		for (int col = 0; col < columnModel.getColumnCount(); col++) {
			int colwidth = 0;
			if (col == 0)
				colwidth = 40;
			else if (col == 1)
				colwidth = 320;
			columnModel.getColumn(col).setPreferredWidth(colwidth);
			columnModel.getColumn(col).setWidth(colwidth);
		}
		tblUnit.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tblUnit.addMouseListener(new MouseListener() {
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

			@Override
			public void mouseClicked(MouseEvent event) {
				// A double-click opens the edit form for the unit in that row; a single click
				// loads that unit's navigation entries into the grid.
				int row = tblUnit.getSelectedRow();
				if (event.getClickCount() == 2)
					openFormUnit(row);
				else
					reloadMenuNavs(row);
			}
		});
		tblUnit.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent arg0) {}
			@Override
			public void keyPressed(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs on key release, after the arrow key has already moved the selection, so the
				// grid follows the newly selected unit.
				if ((e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_UP)) {
					int row = tblUnit.getSelectedRow();
					if (row >= 0) reloadMenuNavs(row);
				}
			}
			
		});
	}

	/**
	 * Builds the grid header (label plus move, delete and grid-toggle buttons), places the grid in
	 * a scroll pane, fills its rows and wires each button to the operation on the selected cell.
	 */
	private void createPanelNav(JPanel panel) {
		lblNav = new JLabel("");

		ImageIcon icon_up = getImage(IMG_arrow_up);
		ImageIcon icon_down = getImage(IMG_arrow_down);
		ImageIcon icon_left = getImage(IMG_arrow_left);
		ImageIcon icon_right = getImage(IMG_arrow_right);
		ImageIcon icon_delete = getImage(IMG_delete);
		ImageIcon icon_grid = getImage(IMG_grid);

		btnNav_up = new JButton(icon_up);
		btnNav_down = new JButton(icon_down);
		btnNav_left = new JButton(icon_left);
		btnNav_right = new JButton(icon_right);
		btnNav_del = new JButton(icon_delete);
		// Starts selected so that it matches tblNav.setShowGrid(true).
		btnNav_grid = new JToggleButton(icon_grid, true); 
				
		Dimension dim = new Dimension(22, 20);
		btnNav_up.setPreferredSize(dim);
		btnNav_down.setPreferredSize(dim);
		btnNav_left.setPreferredSize(dim);
		btnNav_right.setPreferredSize(dim);
		btnNav_del.setPreferredSize(dim);
		btnNav_grid.setPreferredSize(dim);

		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnNav_up);
		pnlButtons.add(btnNav_down);
		pnlButtons.add(btnNav_left);
		pnlButtons.add(btnNav_right);
		pnlButtons.add(btnNav_del);
		pnlButtons.add(btnNav_grid);

		pnlSubtitle.add(lblNav, BorderLayout.WEST);
		pnlSubtitle.add(pnlButtons, BorderLayout.EAST);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360, 840));
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblNav), BorderLayout.CENTER);

		panel.add(pnl, BorderLayout.NORTH);

		// The model has no rows yet, so this first call adds NAV_ROW rows of empty MenuNav cells.
		clearTableNavs();

		btnNav_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblNav.getSelectedRow();
				int col = tblNav.getSelectedColumn();
				upMenuNav(row, col);
			}
		});
		btnNav_down.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblNav.getSelectedRow();
				int col = tblNav.getSelectedColumn();
				downMenuNav(row, col);
			}
		});
		btnNav_right.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblNav.getSelectedRow();
				int col = tblNav.getSelectedColumn();
				rightMenuNav(row, col);
			}
		});
		btnNav_left.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblNav.getSelectedRow();
				int col = tblNav.getSelectedColumn();
				leftMenuNav(row, col);
			}
		});
		btnNav_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblNav.getSelectedRow();
				int col = tblNav.getSelectedColumn();
				deleteMenuNav(row, col);
			}
		});
		btnNav_grid.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Shows or hides the grid lines, then clears the selection.
				tblNav.setShowGrid(btnNav_grid.isSelected());
				tblNav.getSelectionModel().clearSelection();
			}
		});

	}

	/**
	 * Builds the unit header (label plus add, move and delete buttons), places tblUnit in a scroll
	 * pane, pre-fills its blank rows and wires the buttons.
	 */
	private void createPanelUnit(JPanel panel) {
		lblUtil = new JLabel("");

		ImageIcon icon_plus = getImage(IMG_plus);
		ImageIcon icon_up = getImage(IMG_arrow_up);
		ImageIcon icon_down = getImage(IMG_arrow_down);
		ImageIcon icon_delete = getImage(IMG_delete);

		btnUnit_plus = new JButton(icon_plus);
		btnUnit_up = new JButton(icon_up);
		btnUnit_down = new JButton(icon_down);
		btnUnit_del = new JButton(icon_delete);

		Dimension dim = new Dimension(22, 20);
		btnUnit_plus.setPreferredSize(dim);
		btnUnit_up.setPreferredSize(dim);
		btnUnit_down.setPreferredSize(dim);
		btnUnit_del.setPreferredSize(dim);

		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnUnit_plus);
		pnlButtons.add(btnUnit_up);
		pnlButtons.add(btnUnit_down);
		pnlButtons.add(btnUnit_del);

		pnlSubtitle.add(lblUtil, BorderLayout.WEST);
		pnlSubtitle.add(pnlButtons, BorderLayout.EAST);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360, 840));
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblUnit), BorderLayout.CENTER);

		panel.add(pnl, BorderLayout.NORTH);

		// Later code writes cells by index with setValueAt and never adds rows, so these blank
		// rows must exist first.
		for (int d = 0; d < UNIT_ROW; d++) {
			Object[] obj = new Object[] { null, "" };
			modelUnit.addRow(obj);
		}

		btnUnit_plus.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Clearing the selection makes saveUnit see row -1 when the form is saved, which
				// marks the result as a new unit.
				tblUnit.getSelectionModel().clearSelection();
				openFormUnit(-1);
			}
		});

		btnUnit_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblUnit.getSelectedRow();
				upMenuUnit(row);
			}
		});

		btnUnit_down.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblUnit.getSelectedRow();
				downMenuUnit(row);
			}
		});

		btnUnit_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = tblUnit.getSelectedRow();
				deleteMenuUnit(row);
			}
		});

	}

	/**
	 * On the first call it adds NAV_ROW rows of fresh MenuNav cells; later calls replace every
	 * cell in place with a fresh MenuNav, keeping the row count at NAV_ROW.
	 */
	private void clearTableNavs() {
		if (modelNav.getRowCount() == 0) {
			for (int r = 0; r < NAV_ROW; r++) {
				Object[] obj = new Object[] { new MenuNav(), new MenuNav(), new MenuNav() };
				modelNav.addRow(obj);
			}
		} else {
			for (int r = 0; r < NAV_ROW; r++) {
				for (int c = 0; c < 3; c++) {
					modelNav.setValueAt(new MenuNav(), r, c);
				}
			}
		}
		tblNav.getSelectionModel().clearSelection();
	}

	/**
	 * Each entry is placed by its own stored row and column numbers, so the list order does not
	 * matter.
	 */
	private void showMenuNavs(List<MenuNav> navs) {
		for (int i = 0; i < navs.size(); i++) {
			MenuNav item = navs.get(i);
			modelNav.setValueAt(item, item.getRowNum(), item.getColNum());
		}
	}

	/**
	 * Empties the grid, then loads the entries for the unit at this row in the current language
	 * and places them.
	 */
	private void reloadMenuNavs(int row) {
		clearTableNavs();
		if (units != null && row  < units.size()) {
			MenuUnit unit = units.get(row);
			clearTableNavs();
			List<MenuNav> navs = mdao.loadMenuNavs(getConnect(), unit.getId(), locale.getLanguage());
			showMenuNavs(navs);
		}
	}

	/**
	 * Only one unit form can be open at a time, because a non-null frmUnit blocks another. Row -1
	 * opens an empty form for a new unit; a row past the loaded units opens nothing.
	 */
	private void openFormUnit(int row) {
		if (frmUnit != null)
			return;
		
		if (row >= 0) {
			if (units == null || row >= units.size())
				return;
			MenuUnit unit = units.get(row);
			frmUnit = new FormUnit(this, unit);
		} else {
			frmUnit = new FormUnit(this, null);
		}
		frmUnit.setVisible(true);
	}

	/**
	 * Called by the form when it closes; resetting frmUnit lets openFormUnit open another form.
	 */
	public void closeFormUnit() {
		if (frmUnit == null)
			return;
		frmUnit.setVisible(false);
		frmUnit = null;
	}

	/**
	 * Blanks every table row from row to the end, then refills rows from the units list. Example:
	 * after a delete leaves 4 units with the redraw starting at row 1, rows 1 to 31 are blanked
	 * and rows 1 to 3 are refilled.
	 */
	private void redrawUnits(int row) {
		for (int i = row; i < modelUnit.getRowCount(); i++) {
			modelUnit.setValueAt(null, i, 0);
			modelUnit.setValueAt(null, i, 1);
		}
		for (int i = row; i < units.size(); i++) {
			MenuUnit item = units.get(i);
			ImageIcon icon = item.getImage_name() != null ? getImageIcon(item.getImage_name()) : null;
			modelUnit.setValueAt(icon, i, 0);
			modelUnit.setValueAt(item.getTitle(), i, 1);
		}

	}

	/**
	 * Called by FormUnit. The selected unit row decides the case: with no selection a new unit is
	 * added, otherwise the selected unit is updated, keeping its id and idx.
	 */
	public void saveUnit(String image_name, String title) {
		int row = tblUnit.getSelectedRow();
		MenuUnit item = row >= 0 ? units.get(row) : null;

		MenuUnit temp = new MenuUnit();
		temp.setImage_name(image_name);
		temp.setTitle(title);

		if (image_name != null) {
			File file = getFile(image_name);
			if (file != null) {
				temp.setFile(file);
			}
		}

		if (item == null) {
			// Indexes are 1-based and the new unit goes in the next free row; example: with 3
			// units the row is 3 and idx is 4.
			row = units.size();
			temp.setIdx(row + 1);
			mdao.addMenuUnit(getConnect(), temp, locale.getLanguage());
		} else {
			temp.setId(item.getId());
			temp.setIdx(item.getIdx());
			mdao.updateMenuUnit(getConnect(), temp, locale.getLanguage());
		}

		// The table row is written before the new unit is appended to units, so row still equals
		// the list index it will occupy.
		ImageIcon icon = image_name != null ? getImageIcon(image_name) : null;
		modelUnit.setValueAt(icon, row, 0);
		modelUnit.setValueAt(title, row, 1);

		if (item == null) {
			units.add(temp);
		} else {
			item.setImage_name(image_name);
			item.setTitle(title);
		}

		closeFormUnit();
	}

	/**
	 * Opens the entry form for one grid cell, but only while a unit is selected; otherwise it
	 * shows an error dialog whose title and text come from resources when present and fall back to
	 * the raw keys.
	 */
	private void openFormNav(int col, int row) {
		if (frmNav != null)
			return;
		
		int rw = tblUnit.getSelectedRow();
		if (rw >= 0) {
			MenuNav item = (MenuNav) modelNav.getValueAt(row, col);
			frmNav = new FormNav(this, item);
			frmNav.setVisible(true);
		} else {
			String title = "error";
			String text = "err.unit.selected";
			if (resources != null) {
				title = resources.containsKey("error") ? resources.getString("error") : title;
				text = resources.containsKey(RSC_unit_select) ? resources.getString(RSC_unit_select) : text;
			}
			JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void closeFormNav() {
		if (frmNav == null)
			return;
		frmNav.setVisible(false);
		frmNav = null;
	}

	/**
	 * Called by FormNav. The entry is linked to the selected unit and placed at the currently
	 * selected grid cell. An id below 1 means a new entry, which is added; otherwise it is
	 * updated. The cell changes only if the DAO reports success, and the form closes either way.
	 */
	public void saveNav(MenuNav nav) {
		int rw = tblUnit.getSelectedRow();
		if (units == null || units.size() == 0 || rw >= units.size())
			return;
		MenuUnit unit = units.get(rw);
		nav.setPid(unit.getId());
		int row = tblNav.getSelectedRow();
		int col = tblNav.getSelectedColumn();
		nav.setRowNum(row);
		nav.setColNum(col);
		if ((nav.getId() < 1 && mdao.addMenuNav(getConnect(), nav, locale.getLanguage()) != null)
				|| (nav.getId() > 0 && mdao.updateMenuNav(getConnect(), nav, locale.getLanguage()))) {
			modelNav.setValueAt(nav, row, col);
		}
		closeFormNav();
	}

	/**
	 * Copies id, title, the three flags and the grid position into a new object, so the moved
	 * entry does not share an instance with the cell it leaves.
	 */
	private MenuNav cloneMenuNav(MenuNav item) {
		MenuNav temp = new MenuNav();
		temp.setId(item.getId());
		temp.setTitle(item.getTitle());
		temp.setSubtitle(item.isSubtitle());
		temp.setLinkable(item.isLinkable());
		temp.setSeparator(item.isSeparator());
		temp.setColNum(item.getColNum());
		temp.setRowNum(item.getRowNum());
		return temp;
	}

	/**
	 * Swaps the selected cell with the one above it. Row 0 cannot move up.
	 */
	private void upMenuNav(int row, int col) {
		if (row <= 0 || col < 0)
			return;

		// an empty cell is not moved
		MenuNav src = (MenuNav) modelNav.getValueAt(row, col);
		if (src != null && src.getTitle() != null && src.getTitle().trim().length() == 0 && !src.isSubtitle()
				&& !src.isLinkable() && !src.isSeparator())
			return;
		MenuNav dst = (MenuNav) modelNav.getValueAt(row - 1, col);

		// The clone's row number drops by one and the upper cell's rises by one; example: an entry
		// at row 5 swapped with row 4 ends up with rowNum 4, and the other with 5.
		MenuNav tmp = cloneMenuNav(src);
		tmp.setRowNum(tmp.getRowNum() - 1);
		dst.setRowNum(dst.getRowNum() + 1);

		modelNav.setValueAt(tmp, row - 1, col);
		modelNav.setValueAt(dst, row, col);

		// The grid has already changed. With &&, the second position is written only if the first
		// write succeeds, and the selection follows the entry only when both succeed.
		if (mdao.updateMenuNavPos(getConnect(), tmp) && mdao.updateMenuNavPos(getConnect(), dst)) {
			tblNav.getSelectionModel().setSelectionInterval(row - 1, row - 1);
		}
	}

	/**
	 * Swaps the selected cell with the one below it; with 32 rows the last movable row is 30.
	 */
	private void downMenuNav(int row, int col) {
		if (row < 0 || row >= modelNav.getRowCount() - 1 || col < 0)
			return;

		MenuNav src = (MenuNav) modelNav.getValueAt(row, col);
		if (src != null && src.getTitle() != null && src.getTitle().trim().length() == 0 && !src.isSubtitle()
				&& !src.isLinkable() && !src.isSeparator())
			return;
		MenuNav dst = (MenuNav) modelNav.getValueAt(row + 1, col);

		MenuNav tmp = cloneMenuNav(src);
		tmp.setRowNum(tmp.getRowNum() + 1);
		dst.setRowNum(dst.getRowNum() - 1);

		modelNav.setValueAt(tmp, row + 1, col);
		modelNav.setValueAt(dst, row, col);

		// Unlike the up move, the selection moves to the lower row before the DAO writes.
		tblNav.getSelectionModel().clearSelection();
		tblNav.getSelectionModel().setSelectionInterval(row + 1, row + 1);

		if (mdao.updateMenuNavPos(getConnect(), tmp) && mdao.updateMenuNavPos(getConnect(), dst)) {
			tblNav.getSelectionModel().setSelectionInterval(row + 1, row + 1);
		}
		
	}

	/**
	 * Swaps the selected cell with its left neighbour; column 0 cannot move. Only the column
	 * selection changes, and the row stays selected.
	 */
	private void leftMenuNav(int row, int col) {
		if (col <= 0 || row < 0)
			return;

		MenuNav src = (MenuNav) modelNav.getValueAt(row, col);
		if (src != null && src.getTitle() != null && src.getTitle().trim().length() == 0 && !src.isSubtitle()
				&& !src.isLinkable() && !src.isSeparator())
			return;
		MenuNav dst = (MenuNav) modelNav.getValueAt(row, col - 1);
		MenuNav tmp = cloneMenuNav(src);
		tmp.setColNum(tmp.getColNum() - 1);
		dst.setColNum(dst.getColNum() + 1);
		modelNav.setValueAt(tmp, row, col - 1);
		modelNav.setValueAt(dst, row, col - 0);

		if (mdao.updateMenuNavPos(getConnect(), tmp) && mdao.updateMenuNavPos(getConnect(), dst)) {
			tblNav.setColumnSelectionInterval(col - 1, col - 1);
		}
	}

	/**
	 * Empty cells are skipped; a real entry is deleted through the DAO, and its cell is reset to a
	 * fresh MenuNav only on success.
	 */
	private void deleteMenuNav(int row, int col) {
		if (row < 0 || col < 0)
			return;

		MenuNav item = (MenuNav) modelNav.getValueAt(row, col);
		if (item != null && item.getTitle() != null && item.getTitle().trim().length() == 0 && !item.isSubtitle()
				&& !item.isLinkable() && !item.isSeparator())
			return;
		if (mdao.deleteMenuNav(getConnect(), item))
			modelNav.setValueAt(new MenuNav(), row, col);
	}

	/**
	 * Swaps the selected cell with its right neighbour; the last column (index 2) cannot move
	 * right.
	 */
	private void rightMenuNav(int row, int col) {
		if (col >= modelNav.getColumnCount() - 1 || col < 0 || row < 0)
			return;

		MenuNav src = (MenuNav) modelNav.getValueAt(row, col);
		if (src != null && src.getTitle() != null && src.getTitle().trim().length() == 0 && !src.isSubtitle()
				&& !src.isLinkable() && !src.isSeparator())
			return;
		MenuNav dst = (MenuNav) modelNav.getValueAt(row, col + 1);

		MenuNav tmp = cloneMenuNav(src);
		tmp.setColNum(tmp.getColNum() + 1);
		dst.setColNum(dst.getColNum() - 1);

		modelNav.setValueAt(tmp, row, col + 1);
		modelNav.setValueAt(dst, row, col + 0);

		if (mdao.updateMenuNavPos(getConnect(), tmp) && mdao.updateMenuNavPos(getConnect(), dst)) {
			tblNav.setColumnSelectionInterval(col + 1, col + 1);
		}
	}

	private MenuUnit cloneMenuUnit(MenuUnit item) {
		MenuUnit temp = new MenuUnit();
		temp.setId(item.getId());
		temp.setIdx(item.getIdx());
		temp.setImage(item.getImage());
		temp.setImage_name(item.getImage_name());
		temp.setTitle(item.getTitle());
		return temp;
	}

	/**
	 * Moves a unit one row up by swapping idx values. Example: the unit at row 3 with idx 4 gets
	 * idx 3 in its clone, and the unit at row 2 goes from idx 3 to 4.
	 */
	private void upMenuUnit(int row) {
		if (row <= 0 || units.size() == 1 || row >= units.size())
			return;

		MenuUnit item = units.get(row);
		MenuUnit temp = cloneMenuUnit(item);
		temp.setIdx(temp.getIdx() - 1);
		item = units.get(row - 1);
		item.setIdx(item.getIdx() + 1);

		// If either write fails, the list and the table are left unchanged.
		if (!mdao.updateMenuUnitIDX(getConnect(), temp) || !mdao.updateMenuUnitIDX(getConnect(), item))
			return;

		tblUnit.getSelectionModel().clearSelection();
		// Removing and reinserting the clone reorders the list so that list index again equals the
		// table row; the redraw starts at the higher of the two rows.
		units.remove(row);
		units.add(row - 1, temp);
		redrawUnits(row - 1);
		tblUnit.getSelectionModel().setSelectionInterval(row - 1, row - 1);
	}

	/**
	 * Moves a unit one row down by the same idx swap; the last unit cannot move down.
	 */
	private void downMenuUnit(int row) {
		if (row < 0 || units.size() == 1 || row >= units.size() - 1)
			return;

		MenuUnit item = units.get(row);
		MenuUnit temp = cloneMenuUnit(item);
		temp.setIdx(temp.getIdx() + 1);
		item = units.get(row + 1);
		item.setIdx(item.getIdx() - 1);

		if (!mdao.updateMenuUnitIDX(getConnect(), temp) || !mdao.updateMenuUnitIDX(getConnect(), item))
			return;

		tblUnit.getSelectionModel().clearSelection();
		units.remove(row);
		units.add(row + 1, temp);
		redrawUnits(row);
		tblUnit.getSelectionModel().setSelectionInterval(row + 1, row + 1);
	}

	/**
	 * Deletion is refused with a localized error while the DAO reports children for the unit, and
	 * it needs the user's confirmation.
	 */
	public void deleteMenuUnit(int row) {
		
		if (row == -1 || row >= units.size())
			return;
		
		MenuUnit item = units.get(row);
		if (mdao.getMenuUnitChildrenCount(getConnect(), item) > 0) {
			String title = "error";
			String text = "err.unit.child";
			if (resources != null) {
				title = resources.containsKey("error") ? resources.getString("error") : title;
				text = resources.containsKey(RSC_unit_child) ? resources.getString(RSC_unit_child) : text;
			}
			JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!confirmDelete())
			return;

		// After a successful delete, every following unit's idx is lowered by one and rewritten,
		// stopping at the first failed write. Example: with idx 1 to 4 and row 1 deleted, the
		// remaining idx 3 and 4 become 2 and 3.
		if (mdao.deleteMenuUnit(getConnect(), item)) {
			units.remove(row);
			tblUnit.getSelectionModel().clearSelection();
			if (row < units.size()) {
				for (int i = row; i < units.size(); i++) {
					item = units.get(i);
					item.setIdx(item.getIdx() - 1);
					if (!mdao.updateMenuUnitIDX(getConnect(), item))
						break;
				}
			}
			redrawUnits(row);
		}
	}

	/**
	 * Refreshes the bold HTML labels from resources, which must hold the "units" and "navs" keys.
	 * Once units are loaded, it also re-reads the unit titles in all languages and, if a unit is
	 * selected, the titles of its grid entries.
	 */
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);

		String str = resources.getString(RSC_units);
		lblUtil.setText("<html><span style=font-weight:bold\\>" + str);

		str = resources.getString(RSC_navs);
		lblNav.setText("<html><span style=font-weight:bold\\>" + str);
		
		if (units == null || units.size() <= 0) return;
		
		List<MenuUnit> ulangs = mdao.readMenuUnitTitles(getConnect());
		changeLocaleUnits(ulangs);

		int rw = tblUnit.getSelectedRow();
		if (rw >= 0 && rw < units.size()) {
			MenuUnit unit = units.get(rw);
			List<MenuNav> nlangs = mdao.loadMenuNavLangs(getConnect(), unit.getId());
			changeLocaleNavs(nlangs);
		}
		
	}

	/**
	 * For each non-empty cell, it scans every language row with the same id. An exact match on the
	 * current language wins and stops the scan; otherwise the title comes from an entry in the
	 * default language, or from the first entry seen. With no matching rows the title becomes
	 * null.
	 */
	private void changeLocaleNavs(List<MenuNav> nlangs) {
		for (int r = 0; r < modelNav.getRowCount(); r++) {
			for (int c = 0; c < modelNav.getColumnCount(); c++) {
				MenuNav item = (MenuNav) modelNav.getValueAt(r, c);
				if (item.getId() < 1)
					continue;
				String title = null;
				for (int l = 0; l < nlangs.size(); l++) {
					MenuNav lng = nlangs.get(l);
					if (item.getId() != lng.getId())
						continue;
					// Example: with locale "de", LANG_default "en" and rows "ru" then "en", the
					// title is first taken from "ru", then replaced by the one from "en".
					if (locale.getLanguage().equalsIgnoreCase(lng.getLang())) {
						title = lng.getTitle();
						break;
					} else if (title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default))
						title = lng.getTitle();
				}
				item.setTitle(title);
				modelNav.setValueAt(item, r, c);
			}
		}
	}

	/**
	 * Applies the same language choice to each loaded unit and writes the chosen title into column
	 * 1 of the unit's row.
	 */
	private void changeLocaleUnits(List<MenuUnit> ulangs) {
		for (int i = 0; i < units.size(); i++) {
			MenuUnit item = units.get(i);
			String title = null;
			for (int l = 0; l < ulangs.size(); l++) {
				MenuUnit lng = ulangs.get(l);
				if (item.getId() != lng.getId())
					continue;
				if (locale.getLanguage().equalsIgnoreCase(lng.getLang())) {
					title = lng.getTitle();
					break;
				} else if (title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default))
					title = lng.getTitle();
			}
			item.setTitle(title);
			modelUnit.setValueAt(item.getTitle(), i, 1);
		}
	}

	/**
	 * Creates a new DAOImpl on each call and returns its connection; every DAO operation in this
	 * class goes through here.
	 */
	private Connect getConnect() {
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}
	
	/**
	 * Loads data only the first time a live connection is seen; loadData sets CONNECTED, which
	 * blocks later loads.
	 */
	public void changeConnect() {
		Connect connect = getConnect();
		if (connect != null && connect.isConnected() && !CONNECTED) {
			loadData(connect);
		}
	}

	private void createModuleDAO() {
		if (mdao == null) {
			mdao = new ModuleDAO();
		}
	}

	/**
	 * Builds the path by joining DIR_IMAGES and the image name, so DIR_IMAGES must be set first,
	 * which loadUnits does.
	 */
	public ImageIcon getImageIcon(String imageName) {
		return imageName != null ? new ImageIcon(DIR_IMAGES + imageName) : null;
	}

	private File getFile(String imageName) {
		return imageName != null ? new File(DIR_IMAGES + imageName) : null;
	}

	/**
	 * With permission "forbidden" no units are read. The image directory is derived once from the
	 * canonical working directory; example: "C:\app" becomes
	 * "C:/app/configuration/resources/images/". If getCanonicalPath throws, DIR_IMAGES stays null.
	 */
	private void loadUnits() {
		if (!permission.equalsIgnoreCase("forbidden"))
			units = mdao.loadMenuUnits(getConnect(), locale.getLanguage());

		if (units != null) {
			try {
				if (DIR_IMAGES == null) {
					File file = new File(".");
					String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");
					DIR_IMAGES = dir + DIR_images;
				}
			} catch (IOException e) {
			}

			// Fills rows by list index; each unit's icon comes from its image name.
			for (int i = 0; i < units.size(); i++) {
				MenuUnit item = units.get(i);
				ImageIcon icon = getImageIcon(item.getImage_name());
				modelUnit.setValueAt(icon, i, 0);
				modelUnit.setValueAt(item.getTitle(), i, 1);
			}
		}
	}

	/**
	 * Sets CONNECTED first, then creates the DAO. If the menu tables are missing, the screen
	 * switches to "forbidden" and all edit buttons are disabled; otherwise it reads app settings
	 * (unless forbidden) and loads the units.
	 */
	private void loadData(Connect connect) {
		CONNECTED = true;
		createModuleDAO();
		if (!mdao.areMenuTable_exists(connect)) {
			this.permission = "forbidden";
			setButtonsEnabled(this.permission);
		} else {
			if (!permission.equalsIgnoreCase("forbidden"))
				mdao.readAppSetting(connect);
			loadUnits();
		}
	}
	
	/**
	 * Gets a connection from a new DAOImpl and loads only when it reports being connected.
	 */
	public void loadData(long start_time) {		
		Connect connect = new DAOImpl().getConnect();
		if (connect != null && connect.isConnected()) {
			loadData(connect);
		}
	}
	
	/**
	 * Only the value "granted", in any letter case, enables the buttons; any other value disables
	 * them. The grid toggle is never changed here.
	 */
	private void setButtonsEnabled(String permission) {
		btnUnit_plus.setEnabled(permission.equalsIgnoreCase("granted"));
		btnUnit_up.setEnabled(permission.equalsIgnoreCase("granted"));
		btnUnit_down.setEnabled(permission.equalsIgnoreCase("granted"));
		btnUnit_del.setEnabled(permission.equalsIgnoreCase("granted"));

		btnNav_up.setEnabled(permission.equalsIgnoreCase("granted"));
		btnNav_down.setEnabled(permission.equalsIgnoreCase("granted"));
		btnNav_left.setEnabled(permission.equalsIgnoreCase("granted"));
		btnNav_right.setEnabled(permission.equalsIgnoreCase("granted"));
		btnNav_del.setEnabled(permission.equalsIgnoreCase("granted"));

	}

	/**
	 * Stores the given permission and applies it to the buttons; any value other than "forbidden"
	 * also triggers a data load using the activator's start time.
	 */
	public void getPermission(String permission) {
		this.permission = permission;
		setButtonsEnabled(this.permission);
		if (!permission.equalsIgnoreCase("forbidden")) {
			loadData(activator.getStartTime());
		}		
	}
	
	/**
	 * Uses the add button's enabled state as the flag, which only setButtonsEnabled("granted")
	 * sets.
	 */
	public boolean isPermissionGranted() {
		return btnUnit_plus.isEnabled();
	}
	
}
