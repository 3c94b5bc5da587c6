/*
 * Swing admin screen that links navigation menu items to modules kept in a database. The left
 * table lists menu units. Picking a unit fills a fixed 32-by-3 grid of MenuNav cells with that
 * unit's items. Picking a cell shows its linked module in read-only fields on the right. A double
 * click or the copy button opens a FormModule to choose a module, and FormModule calls back
 * saveModuleMenu to add or update the link; recordDelete removes it. Nothing loads until
 * getPermission or changeConnect reaches loadData with a live connection. The moduleMenu,
 * frmModule and CONNECTED fields carry state between these handlers.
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.osgi.framework.BundleContext;

public class AdminModulesLinkGUI extends CommonGUI
{
	/**
	 * Used only in getPermission, to pass the activator's start time to loadData.
	 */
	private AdminModulesLinkActivator activator = null;
	
	private JLabel
		lblUtil = null,
		lblNav = null,
		lblMainMenu = null,
		lblModule = null,
		lblModuleName = null,
		lblSymbolic = null,
		lblModuleUnit = null,
		lblMenuUnit = null,
		lblMenuItem = null;
	
	private JTextField
		tfModuleName = null,
		tfSymbolic = null,
		tfModuleUnit = null,
		tfMenuUnit = null,
		tfMenuItem = null;
	
	/**
	 * Created lazily by createModuleDAO on the first loadData; every database read and write in
	 * this class goes through it.
	 */
	private ModuleDAO mdao = null;
	private JTable tblUnit = null;
	private DefaultTableModel modelUnit = null;
	
	private JTable tblNav = null;
	private DefaultTableModel modelNav = null;
	private FormModule frmModule = null;
	private JButton btnModule = null;
	
	/**
	 * Menu units as loaded by loadUnits; list index i is shown in unit-table row i, so a selected
	 * row index can be used directly as a list index. Stays null while permission is forbidden or
	 * before loading.
	 */
	private List<MenuUnit> units = null;
	/**
	 * Module linked to the nav cell currently selected; clickTableNav resets it on every cell
	 * change, and recordDelete does nothing while it is null.
	 */
	private ModuleMenu moduleMenu = null;
	
	private final int ROW_height = 24;
	/**
	 * The unit table is pre-filled with this many empty rows, and loadUnits writes units into them
	 * by index instead of adding rows.
	 */
	private final int UNIT_ROW = 32;
	/**
	 * The nav grid always has this many rows of three MenuNav cells; each MenuNav from the
	 * database names its own row and column within this grid.
	 */
	private final int NAV_ROW = 32;
	
	/**
	 * Keys looked up in the resource bundle to build label texts and the error dialog.
	 */
	private final String
		RSC_units = "units",
		RSC_navs = "navs",
		RSC_unit = "unit",
		RSC_menu_item = "menu.item",
		RSC_module_name = "module.name",
		RSC_module = "module",
		RSC_symbolic = "symbolic",
		RSC_menu = "menu",
		RSC_err_menu = "err.menu";
	
	/**
	 * As a regex this matches one backslash, so replaceAll turns Windows separators into forward
	 * slashes.
	 */
	private final String BACK_DOUBLE_SLASH = "\\\\";
	private final String
		DIR_images = "/configuration/resources/images/";
	/**
	 * Built once in loadUnits from the canonical working directory plus DIR_images; for a working
	 * directory C:\app it becomes "C:/app/configuration/resources/images/".
	 */
	private String DIR_IMAGES = null;
	private final String IMG_copy = "/images/copy16.png";
	
	/**
	 * Конструктор класса.
	 * 
	 * @param activator AdminModulesLinkActivator - активатор модуля.
	 * @param context BundleContext
	 * 
	 */
	public AdminModulesLinkGUI(AdminModulesLinkActivator activator, BundleContext context)
	{
		super(context);
		this.activator = activator;
	}
	
	/**
	 * Adds the inherited toolbar, centred in a grey strip, to the east side of the title panel.
	 */
	@Override
	protected void createGUI()
	{
		super.createGUI();
		
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		
		createToolbar(flow);
		pnlTitle.add(flow, BorderLayout.EAST);
	}

	/**
	 * Builds a grid with room for four buttons but puts only Delete in it; the right-aligned flow
	 * wrapper keeps the button at its preferred size. Without a resource bundle the caption falls
	 * back to the key text.
	 */
	@Override
	protected JPanel createButtonsPanel()
	{
		pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		
		String caption;
		if(resources != null) caption = resources.getString("btnDelete");
		else caption = "btnDelete";
		
		btnDelete = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { recordDelete(); }
		});
		
		pnlButtons.add(btnDelete);
		
		return flow;
	}

	@Override
	/**
	 * 
	 * @param panel JPanel - панель, на которой будет размещена созданная 
	 * графическая оболочка.
	 * 
	 */
	public void createGUI(JPanel panel)
	{
		panel.setLayout(new BorderLayout());
		
		super.createGUI(panel); //определение состава графической оболочке и сборка
		
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8), 
				 BorderFactory.createEtchedBorder());
		
		JPanel
			pnlUnit = new JPanel(new BorderLayout()),
			pnlNav = new JPanel(new BorderLayout()),
			pnlRec = new JPanel(new BorderLayout());
		
		pnlUnit.setBorder(border);
		pnlNav.setBorder(border);
		pnlRec.setBorder(border);
		
		pnlUnit.setPreferredSize(new Dimension(400, 480));
		pnlNav.setPreferredSize(new Dimension(600, 480));
		pnlRec.setPreferredSize(new Dimension(480, 480));
		
		// The tables must exist before their panels are built, because each panel wraps its table
		// in a scroll pane and createPanelNav fills the nav model.
		this.createGridUnit();
		this.createPanelUnit(pnlUnit);
		this.createPanelRecord(pnlRec);
		pnlRec.add(this.createButtonsPanel(), BorderLayout.SOUTH);
		
		this.createGridNav();
		this.createPanelNav(pnlNav);
		
		// Runs only after every label and btnDelete exist, since changeLocale sets text on all of
		// them.
		this.changeLocale(locale);
		
		// Delete stays off until setButtonsEnabled receives a "granted" permission.
		btnDelete.setEnabled(false);
		
		pnlWork.setLayout(new BorderLayout());
		
		pnlWork.add(pnlUnit, BorderLayout.WEST);
		pnlWork.add(pnlNav, BorderLayout.CENTER);
		pnlWork.add(pnlRec, BorderLayout.EAST);
	}
	
	/**
	 * Builds the nav grid: three columns all typed as MenuNav, so MenuDetailRenderer draws every
	 * cell. The same renderer is also registered for the table's mouse and mouse-motion events.
	 */
	private void createGridNav()
	{
		// The array holds only the three column identifiers; its length fixes the column count,
		// and the rows come later from clearTableNavs.
		modelNav = new DefaultTableModel(new MenuNav[] {null, null, null}, 0) 
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public Class<?> getColumnClass(int column)
			{  	    	
		    	switch(column)
		    	{
		    		case 0: return MenuNav.class;
		    		case 1: return MenuNav.class;
		    		case 2: return MenuNav.class;
		    		default: return super.getColumnClass(column);
		    	}
		    }
		    
		    @Override
		    public boolean isCellEditable(int row, int col)
		    { return true; }
		};
		
		tblNav = new JTable(modelNav);
		tblNav.setCellSelectionEnabled(true);
		tblNav.setShowGrid(false);
		tblNav.setTableHeader(null);
		tblNav.setBackground(new Color(240, 240, 240));
		tblNav.setRowHeight(ROW_height);
		tblNav.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		MenuDetailRenderer renderer = new MenuDetailRenderer(this);
		tblNav.setDefaultRenderer(MenuNav.class, renderer);
		tblNav.addMouseListener(renderer);
		tblNav.addMouseMotionListener(renderer);
		
		// The selection has already moved by the time mouseClicked fires, so the selected cell is
		// the one clicked. A double click opens the module form only under "granted" permission.
		tblNav.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent event) 
			{
				int col = tblNav.getSelectedColumn();
				int row = tblNav.getSelectedRow();
				
				if(row >= 0 && col >= 0)
					clickTableNav(row, col);
				
				if(event.getClickCount() == 2 &&
				   permission.equalsIgnoreCase("granted")) openFormModule();
			}
			
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		tblNav.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e) {}
			
			// Key release rather than press is handled so that the arrow key has already moved the
			// selection before it is read.
			public void keyReleased(KeyEvent e) 
			{
				if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP ||
				   e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					int col = tblNav.getSelectedColumn();
					int row = tblNav.getSelectedRow();
					
					if(row >= 0 && col >= 0)
						clickTableNav(row, col);
				}
			}
			
			public void keyTyped(KeyEvent arg0) {}
		});
	}
	
	/**
	 * Builds the unit list: an icon column and a title column, neither of them editable.
	 */
	private void createGridUnit()
	{
		modelUnit = new DefaultTableModel(new String[] {"", ""}, 0) 
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public Class<?> getColumnClass(int column)
			{  	    	
		    	switch(column)
		    	{
		    		case 0: return ImageIcon.class;
		    		case 1: return String.class;
		    		default: return super.getColumnClass(column);
		    	}
		    }
		    
		    @Override
		    public boolean isCellEditable(int row, int col)
		    { return false; }
		};
		
		tblUnit = new JTable(modelUnit);
		tblUnit.setPreferredSize(new Dimension(360, 780));
		tblUnit.setShowGrid(false);
		tblUnit.setTableHeader(null);
		tblUnit.setBackground(TITLE_bgColor);
		tblUnit.setRowHeight(ROW_height);
		
		TableColumnModel columnModel = tblUnit.getColumnModel();
		
		// Column widths of 40 and 320 add up to the 360-pixel preferred width of the table.
		for(int col = 0; col < columnModel.getColumnCount(); col++)
		{
			int colwidth = 0;
			
			if(col == 0)
				colwidth = 40;
			else if(col == 1)
				colwidth = 320;
			
			columnModel.getColumn(col).setPreferredWidth(colwidth);  
			columnModel.getColumn(col).setWidth(colwidth);
		}
		
		tblUnit.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// Any click on a unit row rebuilds the nav grid for that unit.
		tblUnit.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent event) 
			{
				int row = tblUnit.getSelectedRow();
				if(row >= 0) reloadMenuNavs(row);
			}
			
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		tblUnit.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e) {}
			
			public void keyReleased(KeyEvent e) 
			{
				if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
				{
					int row = tblUnit.getSelectedRow();
					if(row >= 0) reloadMenuNavs(row);
				}
			}
			
			public void keyTyped(KeyEvent arg0) {}
		});
	}
	
	private void createPanelNav(JPanel panel)
	{
		lblNav = new JLabel("");
				
		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));
		pnlSubtitle.add(lblNav, BorderLayout.WEST);
		
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360, 840));
		
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblNav), BorderLayout.CENTER);
		
		panel.add(pnl, BorderLayout.NORTH);
		
		// The model is still empty here, so this call creates the 32 rows of blank MenuNav cells.
		clearTableNavs();
	}

	private void createPanelUnit(JPanel panel)
	{
		lblUtil = new JLabel("");
		
		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		pnlSubtitle.add(lblUtil, BorderLayout.WEST);
		
		pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 0));
		
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		pnl.setPreferredSize(new Dimension(360, 840));
		
		pnl.add(pnlSubtitle, BorderLayout.NORTH);
		pnl.add(new JScrollPane(tblUnit), BorderLayout.CENTER);
		
		panel.add(pnl, BorderLayout.NORTH);
		
		// Pre-creates rows with no icon and an empty title, so loadUnits can fill them with
		// setValueAt.
		for(int d = 0; d < UNIT_ROW; d++)
		{
			Object[] obj = {null, ""};
			modelUnit.addRow(obj);
		}
	}
	
	/**
	 * Stacks unit and menu-item labels and fields vertically; the fields cannot take focus, so
	 * they only display what the selection handlers write.
	 */
	private void createPanelMenu(JPanel pnl)
	{
		lblMenuUnit = new JLabel("");
		lblMenuItem = new JLabel("");
		
		tfMenuUnit = new JTextField(16);
		tfMenuItem = new JTextField(16);
		
		tfMenuUnit.setFocusable(false);
		tfMenuItem.setFocusable(false);
		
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
	}
	
	/**
	 * Module name, symbolic and unit fields are display-only, like the menu fields. The copy
	 * button opens the same form as a double click, and setButtonsEnabled turns it off unless
	 * permission is "granted".
	 */
	private void createPanelModule(JPanel pnl)
	{
		lblModuleName = new JLabel("");
		lblSymbolic = new JLabel("");
		lblModuleUnit = new JLabel("");
		
		tfModuleName = new JTextField(16);
		tfSymbolic = new JTextField(16);
		tfModuleUnit = new JTextField(16);
		
		tfModuleName.setFocusable(false);
		tfSymbolic.setFocusable(false);
		tfModuleUnit.setFocusable(false);
		
		ImageIcon icon_copy = getImage(IMG_copy);
		
		btnModule = new JButton(icon_copy);
		btnModule.setPreferredSize(new Dimension(22, 20));
		
		JPanel pnlSubtitle = new JPanel(new BorderLayout());
		JPanel pnlButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		pnlSubtitle.add(lblModuleName, BorderLayout.WEST);
		pnlSubtitle.add(pnlButton, BorderLayout.EAST);
		pnlButton.add(btnModule);
				
		btnModule.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{ openFormModule(); }
		});
		
		pnl.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 6, 3, 6);
		
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(pnlSubtitle, constraints);
		
		constraints.gridy = 1;
		pnl.add(tfModuleName, constraints);

		constraints.gridy = 2;
		pnl.add(lblSymbolic, constraints);
		
		constraints.gridy = 3;
		pnl.add(tfSymbolic, constraints);
		
		constraints.gridy = 4;
		pnl.add(lblModuleUnit, constraints);
		
		constraints.gridy = 5;
		pnl.add(tfModuleUnit, constraints);
	}

	/**
	 * Lays out the menu block above the module block in a single GridBag column. GridBagLayout
	 * gives empty rows no size, so the jump from gridy 1 to 7 leaves no gap.
	 */
	private void createPanelRecord(JPanel pnlRec)
	{
		lblMainMenu = new JLabel("");
		lblModule = new JLabel("");
		
		lblMainMenu.setForeground(COLOR_SUBTITLE);
		lblModule.setForeground(COLOR_SUBTITLE);
		
		lblMainMenu.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		lblModule.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		
		Font font = lblMainMenu.getFont();
		lblMainMenu.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
		lblModule.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
		
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0), 
																					BorderFactory.createEtchedBorder());
		JPanel pnlMenu = new JPanel();
		pnlMenu.setBorder(border);
		pnlMenu.setPreferredSize(new Dimension(200, 130));
		this.createPanelMenu(pnlMenu);
		
		JPanel pnlModule = new JPanel();
		pnlModule.setBorder(border);
		pnlModule.setPreferredSize(new Dimension(200, 200));
		this.createPanelModule(pnlModule);
		
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2; //width
		constraints.insets = new Insets(3, 8, 3, 8);
		constraints.ipady = 5; //height
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblMainMenu, constraints);
		
		constraints.gridy = 1;
		constraints.weighty = 5.0;
		pnl.add(pnlMenu, constraints);
		
		constraints.gridy = 7;
		constraints.weighty = 1.0;
		pnl.add(lblModule, constraints);
		
		constraints.gridy = 8;
		constraints.weighty = 7.0;
		pnl.add(pnlModule, constraints);
		
		pnlRec.add(pnl, BorderLayout.NORTH);
	}

	/**
	 * On the first call this creates the rows. Later calls put a fresh MenuNav in every cell, so
	 * objects from the previous unit are no longer in the grid. Clearing the selection keeps old
	 * cell coordinates from being read after a reload.
	 */
	private void clearTableNavs()
	{
		if(modelNav.getRowCount() == 0)
		{
			for(int r = 0; r < NAV_ROW; r++)
			{
				Object[] obj = {new MenuNav(), new MenuNav(), new MenuNav()};
				modelNav.addRow(obj);
			}
		}
		else
		{
			for(int r = 0; r < NAV_ROW; r++)
				for(int c = 0; c < 3; c++)
					modelNav.setValueAt(new MenuNav(), r, c);
		}
		
		tblNav.getSelectionModel().clearSelection();
	}

	/**
	 * Places each item at its own row and column; cells the list does not mention keep the blank
	 * MenuNav left by clearTableNavs. Coordinates must fall within the 32-by-3 grid.
	 */
	private void showMenuNavs(List<MenuNav> navs)
	{
		for(int i = 0; i < navs.size(); i++)
		{
			MenuNav item = navs.get(i);
			modelNav.setValueAt(item, item.getRowNum(), item.getColNum());
		}
	}
	
	/**
	 * With full false the unit title is kept, which fits moving between cells of the same unit; a
	 * full clear is used when the unit changes.
	 */
	private void clearForm(boolean full)
	{
		if(full) tfMenuUnit.setText("");
		tfMenuItem.setText("");
		
		clearModuleComps();
	}

	private void clearModuleComps()
	{
		tfModuleName.setText("");
		tfSymbolic.setText("");
		tfModuleUnit.setText("");		
	}
	
	/**
	 * Resets moduleMenu and the module fields first, so a non-linkable cell, or a cell with mid 0
	 * (no link), shows no module and cannot be deleted. A positive mid is read back from the
	 * database to fill the module fields.
	 */
	private void clickTableNav(int row, int column)
	{
		MenuNav item = (MenuNav)modelNav.getValueAt(row, column);
		moduleMenu = null;
		clearModuleComps();
		
		if(!item.isLinkable())
		{
			clearForm(false);
			return;
		}
		
		tfMenuItem.setText(item.getTitle());
		
		if(item.getMid() > 0)
		{
			moduleMenu = mdao.readModuleMenu(this.getConnect(), item.getMid());
			if(moduleMenu != null)
			{
				tfModuleName.setText(moduleMenu.getName());
				tfSymbolic.setText(moduleMenu.getSymbolic());
				tfModuleUnit.setText(moduleMenu.getUnit());
			}
		}
	}
	
	/**
	 * 
	 * Возвращает список модулей, отобранных по фильтру.
	 * 
	 * @param filter String - фильтр
	 * @return List(ModuleMenu)
	 * 
	 */
	public List<ModuleMenu> loadModuleMenus(String filter)
	{
		return mdao.loadModuleMenus(getConnect(), filter);
	}

	/**
	 * The frmModule check allows only one form at a time until closeFormModule clears it. A
	 * non-linkable cell gets an error dialog, localized when resources exist. Otherwise the form
	 * opens with the module list read using a null filter.
	 */
	private void openFormModule()
	{
		if(frmModule != null) return;
		
		int row = tblNav.getSelectedRow();
		int col = tblNav.getSelectedColumn();
		
		if(row >= 0 && col >= 0)
		{
			MenuNav item = (MenuNav)modelNav.getValueAt(row, col);
			
			if(!item.isLinkable())
			{
				String title = "error";
				String text = RSC_err_menu;
						
				if(resources != null)
				{
					title = resources.getString("error");
					text = resources.getString(RSC_err_menu);
				}
				
				JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			frmModule = new FormModule(this, this.loadModuleMenus(null));
			frmModule.setVisible(true);
		}
	}
	
	/**
	 * Hides the form and drops the reference, which lets openFormModule open a new one.
	 */
	public void closeFormModule()
	{
		if(frmModule == null) return;
		
		frmModule.setVisible(false);
		frmModule = null;
	}
	
	/**
	 * Callback from FormModule; it re-reads the selected cell, so the selection must not change
	 * while the form is open. The old mid decides the call: 0 adds a link, a positive value
	 * updates one. If the write fails, the old mid is put back so the cell matches the database,
	 * and the form stays open. Example: old mid 0, chosen id 7, add fails, mid returns to 0. A
	 * null module only restores the mid and clears moduleMenu.
	 */
	public void saveModuleMenu(ModuleMenu module)
	{
		moduleMenu = module;
		int row = tblNav.getSelectedRow();
		int col = tblNav.getSelectedColumn();
		
		MenuNav item = (MenuNav)modelNav.getValueAt(row, col);
		int module_id = item.getMid();

		if(moduleMenu != null) 
		{
			tfModuleName.setText(moduleMenu.getName());
			tfSymbolic.setText(moduleMenu.getSymbolic());
			tfModuleUnit.setText(moduleMenu.getUnit());
			
			item.setMid(module.getId());
			
			if((module_id == 0 && mdao.addModuleMenu(this.getConnect(), item)) ||
				(module_id > 0 && mdao.updateModuleMenu(this.getConnect(), item)))
			{
				modelNav.setValueAt(item, row, col);
				closeFormModule();
				showMessage("saving", "saved");
			}
			else
			{
				item.setMid(module_id);
				transFailed(null);
			}
		}
		else
			item.setMid(module_id);
	}
	
	/**
	 * Clears the grid and the whole form before the bounds check, so clicking one of the
	 * pre-filled rows below the last unit leaves an empty grid. Nav titles are loaded in the
	 * current locale's language.
	 */
	private void reloadMenuNavs(int row)
	{
		clearTableNavs();
		clearForm(true);
		
		//reload menu navs of the selected unit;
		if(units != null && row < units.size())
		{
			MenuUnit unit = units.get(row);
			
			clearTableNavs();
			List<MenuNav> navs = mdao.loadMenuNavs(this.getConnect(), unit.getId(), locale.getLanguage());
			this.showMenuNavs(navs);
			
			tfMenuUnit.setText(unit.getTitle());
		}
	}
	
	@Override
	public void changeLocale(Locale locale)
	{
		// Must run first so that resources reflects the new locale before any label text is read
		// from it.
		super.changeLocale(locale);
		
		lblUtil.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_units));
		lblNav.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_navs));
		
		// Unit titles are re-read in all languages, but nav titles only for the selected unit,
		// because only that unit's items are in the grid.
		if(units != null && units.size() > 0)
		{
			List<MenuUnit> ulangs = mdao.readMenuUnitTitles(getConnect());
			changeLocaleUnits(ulangs);
			
			//recs of menu selected unit;
			int rw = tblUnit.getSelectedRow();
			
			if(rw >= 0 && rw < units.size())
			{
				MenuUnit unit = units.get(rw);
				List<MenuNav> nlangs = mdao.loadMenuNavLangs(getConnect(), unit.getId());
				changeLocaleNavs(nlangs);
			}
		}
		
		lblMenuUnit.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_unit));
		lblMenuItem.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_menu_item));
		lblModuleName.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_module_name));
		lblSymbolic.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_symbolic));
		lblModuleUnit.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_unit));
		
		lblMainMenu.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_menu));
		lblModule.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSC_module));
		
		btnDelete.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnDelete"));
	}

	/**
	 * For each filled cell (id 1 or more) it picks a title from the language rows with the same
	 * id. A row in the current language wins and ends the search. Otherwise a row in
	 * mdao.LANG_default replaces any earlier pick, and failing that the first row found is used.
	 * Example: locale "de" with rows "fr" then the default language gives the default title. With
	 * no rows at all the title becomes a single space. The MenuNav in the cell is changed in
	 * place.
	 */
	private void changeLocaleNavs(List<MenuNav> nlangs)
	{
		for(int r = 0; r < modelNav.getRowCount(); r++)
		{
			for(int c = 0; c < modelNav.getColumnCount(); c++)
			{
				MenuNav item = (MenuNav)modelNav.getValueAt(r, c);
				if(item.getId() < 1) continue;
				
				String title = null;
				
				for(int l = 0; l < nlangs.size(); l++)
				{
					MenuNav lng = nlangs.get(l);
					
					if(item.getId() == lng.getId())
					{
						if(locale.getLanguage().equalsIgnoreCase(lng.getLang()))
						{
							title = lng.getTitle();
							break;
						}
						else 
						{
							if(title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default))
								title = lng.getTitle();
						}
					}
				}

				if(title == null) title = " ";
				
				item.setTitle(title);
				modelNav.setValueAt(item, r, c);
			}
		}
	}	
	
	/**
	 * Uses the same title rule as changeLocaleNavs, but a unit with no matching rows gets a null
	 * title. Each result is written to column 1 of the row with the same index.
	 */
	private void changeLocaleUnits(List<MenuUnit> ulangs)
	{
		for(int i = 0; i < units.size(); i++)
		{
			MenuUnit item = units.get(i);
			String title = null;
			
			for(int l = 0; l < ulangs.size(); l++)
			{
				MenuUnit lng = ulangs.get(l);
				
				if(item.getId() == lng.getId())
				{
					if(locale.getLanguage().equalsIgnoreCase(lng.getLang()))
					{
						title = lng.getTitle();
						break;
					}
					else 
					{
						if(title == null || lng.getLang().equalsIgnoreCase(mdao.LANG_default))
							title = lng.getTitle();
					}
				}
			}

			item.setTitle(title);
			modelUnit.setValueAt(item.getTitle(), i, 1);
		}
	}
	
	/**
	 * Each call builds a new DAOImpl and returns the Connect it provides; every database call in
	 * this class gets its connection this way.
	 */
	private Connect getConnect()
	{ 
		IDAO dao = new DAOImpl();
		return dao.getConnect(); 
	}
	
	/**
	 * Loads data only the first time a live connection shows up; loadData sets CONNECTED, so later
	 * calls do nothing.
	 */
	public void changeConnect()
	{
		Connect connect = getConnect();
		
		if(connect != null && connect.isConnected() && !CONNECTED)
			loadData(connect);
	}

	private void createModuleDAO()
	{
		if(mdao == null) mdao = new ModuleDAO();
	}
	
	/**
	 * Returns null for a null name, so that unit's row gets no icon; other names are resolved
	 * against DIR_IMAGES.
	 */
	public ImageIcon getImageIcon(String imageName)
	{
		return (imageName != null) ? new ImageIcon(DIR_IMAGES + imageName) : null;
	}

	/**
	 * Under "forbidden" permission no query runs and units keeps its earlier value. The image
	 * directory is worked out only once, before the first icons are loaded.
	 */
	private void loadUnits()
	{
		if(!permission.equalsIgnoreCase("forbidden"))
			units = mdao.loadMenuUnits(this.getConnect(), locale.getLanguage());
		
		if(units != null)
		{
			try
			{
				if(DIR_IMAGES == null)
				{
					File file = new File(".");
					String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");
					DIR_IMAGES = dir + DIR_images;
				}
				
			}
			catch(IOException e) {}
			
			for(int i = 0; i < units.size(); i++)
			{
				MenuUnit item = units.get(i);
				
				ImageIcon icon = getImageIcon(item.getImage_name());
				modelUnit.setValueAt(icon, i, 0);
				modelUnit.setValueAt(item.getTitle(), i, 1);
			}
		}
	}

	/**
	 * CONNECTED is set before any check, so even a failed table check counts as a completed load
	 * for changeConnect. Without the module table the permission drops to "forbidden" and the
	 * buttons go off; otherwise app settings are read before the units.
	 */
	private void loadData(Connect connect)
	{
		CONNECTED = true;
		
		this.createModuleDAO();
		
		if(!mdao.isTable_object_exists(connect))
		{
			permission = "forbidden";
			setButtonsEnabled(permission);
		}
		else
		{
			if(!permission.equalsIgnoreCase("forbidden"))
				mdao.readAppSetting(connect);
			
			loadUnits();
		}
	}
	
	/**
	 * Loads only when DAOImpl provides a connected Connect; the start time is not used here.
	 */
	public void loadData(long start_time)
	{
		Connect connect = new DAOImpl().getConnect();
		
		if(connect != null && connect.isConnected())
			this.loadData(connect);
	}
	
	/**
	 * Only "granted", in any letter case, turns the buttons on; every other value turns them off.
	 */
	private void setButtonsEnabled(String permission)
	{
		btnDelete.setEnabled(permission.equalsIgnoreCase("granted"));
		btnModule.setEnabled(permission.equalsIgnoreCase("granted"));
	}
	
	/**
	 * Stores the permission and updates the buttons. Any value other than "forbidden" starts a
	 * load, so a value that is neither "forbidden" nor "granted" loads data with the buttons off.
	 */
	public void getPermission(String permission)
	{
		this.permission = permission;
		setButtonsEnabled(permission);
		
		if(!permission.equalsIgnoreCase("forbidden"))
			loadData(activator.getStartTime());
	}
	
	/**
	 * Follows the Delete button state, which setButtonsEnabled sets from the permission.
	 */
	public boolean isPermissionGranted()
	{ return btnDelete.isEnabled(); }
		
	/**
	 * Needs a selected cell and a non-null moduleMenu, which only clickTableNav or saveModuleMenu
	 * set, and the user's confirmation. On success the cell's mid is set to 0, so the next save on
	 * that cell adds a new link instead of updating one.
	 */
	@Override
	public void recordDelete()
	{
		int row = tblNav.getSelectedRow();
		int col = tblNav.getSelectedColumn();
		if(row < 0 || col < 0) return;
		MenuNav item = (MenuNav)modelNav.getValueAt(row, col);
		
		if(moduleMenu != null && this.confirmDelete())
		{
			if(mdao.deleteModuleMenu(this.getConnect(), item)) 
			{
				item.setMid(0);
				modelNav.setValueAt(item, row, col);
	
				tfModuleName.setText("");
				tfSymbolic.setText("");
				tfModuleUnit.setText("");		
				
				showMessage("deleting", "deleted");
			}
			else
				transFailed(null);
		}
	}
}
