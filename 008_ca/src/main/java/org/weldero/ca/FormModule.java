/*
 * Shows a modal dialog that lists ModuleMenu records in a five-column grid and lets the user pick
 * one. The constructor builds the grid and button panel, localizes them, fills the grid from the
 * list it is given and centers the window. The filter field and filter button ask the parent for a
 * new list and refill the grid. Choosing a record, by button or double-click, hands the selected
 * record to the parent's saveModuleMenu, and closing is left to the parent. The grid row index is
 * used directly as an index into modules, so the grid rows and that list must stay in the same
 * order.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

public class FormModule extends ChooseDialog {

	private static final long serialVersionUID = 1L;
	
	private AdminModulesLinkGUI parent = null;
	
	/**
	 * The row order of the grid comes from this list. reloadData replaces it, and
	 * clickButtonChoose looks up the selected row in it.
	 */
	private List<ModuleMenu> modules = null;

	protected JTextField tfFilter = null;
    private JButton btnFilter = null;
    
    private ResourceBundle resources = null;
	
	private final int WIDTH = 1200;
	private final int HEIGHT = 600;
	
	private IGrid grid = null;
	
	// {row, name, symbolic, unit, used} - список колонок таблицы.
    private String[] colNames   = new String[]{"row", "name", "symbolic", "unit", "used"};
	// Заголовки колонок.
    private String[] colCaption = new String[]{
    		"№", 
    		"Наименование", 
    		"Symbolic name", 
    		"Раздел приложения", 
    		"Подключен"
    };
 	// Выравнивание колонок.
    private Integer[] colAlign = new Integer[]{
    		0, 
    		2, 
    		2, 
    		2,
    		0
    };
	// Класс колонок.
	private Class<?>[] colClass = new Class<?>[]{
			String.class, String.class, String.class, String.class, Boolean.class
	};
	// Ширина колонок в пикселях.
	private int[] COLUMN_width = new int[]{60, 320, 370, 280, 110};
	
    private final String RSC_chooser_title = "chooser.title";
    
    private final String IMG_filter = "/images/filter-on.png";
	
	// Конструктор
	public FormModule(AdminModulesLinkGUI parent, List<ModuleMenu> modules) {
		// createGUI must run before localeGUI, because localeGUI sets text on btnChoose and
		// btnClose and the locale on grid, and all three are created in createGUI. The grid is
		// filled only after it exists.
		this.parent = parent;
		this.modules = modules;
        setSize(WIDTH, HEIGHT);
		setModal(true);
        createGUI();
        localeGUI();
        // The choose button reflects the permission only as it stands when the dialog is built.
        // clickButtonChoose checks the permission again, because a double-click reaches it even
        // when the button is disabled.
        btnChoose.setEnabled(parent.isPermissionGranted());
	    grid.addRecords(moduleMenu2Objs());
	    formCentering(WIDTH, HEIGHT);
	}
	
	// Формируем кнопки
	@Override
	protected JPanel createButtonsPanel() {
		// The base size of 100x24 pixels is scaled by the font ratios from ResourcesImpl. For
		// example, ratios of 1.25 and 1.5 give Math.round(125.0) = 125 by Math.round(36.0) = 36.
		int btn_width  = 100;
		int btn_height = 24;
		float flt_width  = 1;
		float flt_height = 1;
        IResources rsc = new ResourcesImpl();
        if (rsc != null) {
        	flt_width  = rsc.getFont_ratio_width();
        	flt_height = rsc.getFont_ratio_height();
        	btn_width  = Math.round(btn_width * flt_width);
        	btn_height = Math.round(btn_height * flt_height);
        }
        JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
        JPanel pnlFilter  = new JPanel(new BorderLayout());
        pnlFilter.setPreferredSize(new Dimension(240, 24));
        JPanel panel = new JPanel(new BorderLayout());
	    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    panel.add(pnlButtons, BorderLayout.EAST);
	    panel.add(pnlFilter, BorderLayout.WEST);
        ImageIcon icon_filter = getImageIcon(IMG_filter);
        
        tfFilter = new JTextField(16);
        btnFilter  = new JButton(icon_filter);
        btnFilter.setPreferredSize(new Dimension(24, 24));
        pnlFilter.add(tfFilter, BorderLayout.CENTER);
        pnlFilter.add(btnFilter, BorderLayout.EAST);
	    
	    // These captions are only placeholder keys until localeGUI replaces them with text from
	    // the bundle. The html span keeps the button label in normal weight.
	    btnChoose = new JButton("<html><span style=\"font-weight:normal\">" + "btn.choose");
        btnClose  = new JButton("<html><span style=\"font-weight:normal\">" + "btn.close");
        btnChoose.setPreferredSize(new Dimension(btn_width, btn_height));
 		btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
	    
	    btnChoose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clickButtonChoose();
			} 
	    	
	    });
	    
	    btnClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeForm();
			} 
	    	
	    });
	    
	    btnFilter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Перезагружаем данные
				reloadData();
			} 
	    	
	    });
	    
	    tfFilter.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
					// Перезагружаем данные
					reloadData();
				}
			}

			@Override
			public void keyReleased(KeyEvent arg0) {} 

			@Override
			public void keyTyped(KeyEvent arg0) {} 
	    	
	    });
	    
	    pnlButtons.add(btnChoose);
        pnlButtons.add(btnClose);
 
        return panel;
	}
	
    // Получение изображения по имени
    public ImageIcon getImageIcon(String name) {
        ImageIcon image = null;
        try {
            // If the image resource is missing, getResource returns null and the ImageIcon
            // constructor fails. The empty catch then leaves image as null, so the filter button
            // is built without an icon.
            image = new ImageIcon(getClass().getClassLoader().getResource(name));
        } catch (Exception e) {}
        return image;
    }
	
	// Создаем форму
	private void createGUI() {
		createGrid();
		add(grid.asWidget(), BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}
	
	// Создаем грид
	private void createGrid() {
		grid = new Grid(colClass, colNames, colCaption);
		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().setFillsViewportHeight(true);
		grid.getTable().addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent event) {
				// A double-click acts only when a row is selected (getSelectedRow is -1 when none
				// is), and single clicks are ignored.
				int row = grid.getTable().getSelectedRow();
				if (event.getClickCount() == 2 && row >= 0) {
					clickButtonChoose();
				}
			}

			@Override
			public void mouseEntered(MouseEvent event) {} 

			@Override
			public void mouseExited(MouseEvent event) {} 

			@Override
			public void mousePressed(MouseEvent event) {} 

			@Override
			public void mouseReleased(MouseEvent event) {} 
			
		});
	}
	
	// Расставляем локализацию
	private void localeGUI() {
        IResources rsc = new ResourcesImpl();
        Locale locale = rsc.getLocale();
        resources = ResourceBundle.getBundle("properties/props", locale);
        setTitle(resources.getString(RSC_chooser_title));
        btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.choose"));
        btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));
        // The grid gets the same localized strings, converted to Properties.
        Properties props = convertResourceBundleToProperties(resources);
        grid.setLocale(props);
	}
	
	// Перегоняем колекцию ModuleMenu в массив объектов для грида
	private Object[][] moduleMenu2Objs() {
		// Builds one row of five cells per record, in colNames order, with the Boolean from isUsed
		// in the last cell to match colClass. It also sets each record's idx to its 1-based
		// position, so the third record gets idx 3 and the row label "3".
		Object[][] objects = new Object[modules.size()][5];
		for (int i = 0; i < modules.size(); i++) {
			ModuleMenu record = modules.get(i);
			record.setIdx(i + 1);
			for (int j = 0; j < 5; j++) {
				switch (j) {
			    case 0:  objects[i][0] = String.valueOf(i + 1); break; 
			    case 1:  objects[i][1] = record.getName();  break; 
			    case 2:  objects[i][2] = record.getSymbolic();  break; 
			    case 3:  objects[i][3] = record.getUnit(); break; 
			    case 4:  objects[i][4] = record.isUsed(); break; 
				}
			}
		}
		return objects;
	}
	
	// Перезагружаем данные
	private void reloadData() {
		// Blank or whitespace-only input is passed on as null instead of an empty string, and
		// other input is trimmed, so "  ca " becomes "ca".
		String filter = tfFilter.getText().trim().length() > 0 ? tfFilter.getText().trim() : null;
		// modules is replaced before the grid is refilled, so the row indexes line up with the new
		// list when clickButtonChoose looks them up.
		modules = parent.loadModuleMenus(filter);
	    grid.addRecords(moduleMenu2Objs());
	}
	
	// Нажали кнопку Выбрать
	@Override
	protected void clickButtonChoose() {
		// Without permission the method returns at once, whether it was reached by the button or
		// by a double-click.
		if (!parent.isPermissionGranted()) return;
		int row = grid.getTable().getSelectedRow();
		// A row of -1 means nothing is selected and yields null, so nothing is saved.
		ModuleMenu item = row >= 0 ? modules.get(row) : null;
		if (item != null) {
			// Сохраняем меню
			parent.saveModuleMenu(item);
		}
	}
	
	// Закрываем форму
	@Override
	protected void closeForm() {
		// The dialog does not dispose itself here; the parent's closeFormModule handles closing.
		parent.closeFormModule();
	}
}
