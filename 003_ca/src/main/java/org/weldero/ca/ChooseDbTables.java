/*
 * Modal dialog that lists database objects in a four-column grid (row number, name, type,
 * checkbox) and lets the user tick the ones to hand back to the owning AdminModulesDbGUI. The
 * caller passes the list in through setObjectsDB. Every view and the final choice read the choised
 * flag stored on those same ObjectDB instances, so ticks in the grid are written back to them by
 * name lookup. Radio buttons switch between checked, unchecked and all rows, and the filter field
 * narrows unchecked rows by a case-insensitive substring of name or type while keeping checked
 * rows visible. Choose sends the checked objects and lsIDX to the parent, and Close asks the
 * parent to close.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;

public class ChooseDbTables extends ChooseDialog implements ICheckBoxCallback {
	private static final long serialVersionUID = 1L;
	private AdminModulesDbGUI parent = null;
	private final int WIDTH = 800; 
	private final int HEIGHT = 800;    
	/**
	 * Index supplied by the caller and passed back unchanged with the chosen objects in
	 * clickButtonChoose.
	 */
	private int lsIDX = -1;
	/**
	 * The caller's list, kept by reference, so ticking rows changes the caller's ObjectDB
	 * instances; it stays null until setObjectsDB is called.
	 */
	private List<ObjectDB> listObjects = null;
	/**
	 * Scratch list rebuilt by each filter run; it is created in the constructor after the GUI and
	 * cleared on each run rather than replaced.
	 */
	private List<ObjectDB> fltrObjects = null;
	protected JTextField tfFilter = null;
    private JButton btnFilter = null;
	private JRadioButton radioSelected = null;
	private JRadioButton radioNoSelected = null;
	private JRadioButton radioAll = null;
	private IGrid grid = null;
	/**
	 * Parallel per-column arrays; the handlers below rely on column 1 holding the name and column
	 * 3 holding the Boolean checkbox value.
	 */
	private String[] colNames = {"row", "name", "type","choose"};
	private String[] colCaption = {"№", "Наименование", "Тип объекта","Выбор"};
	private Integer[] colAlign = {SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.CENTER};
	private Class<?>[] colClass = {String.class, String.class, String.class, Boolean.class};
	private int[] COLUMN_width = {80, 380, 220,120};
	private final String RSC_choose_title = "choose.db.objects";
    private final String RSC_selected = "radio.selected";
    private final String RSC_selected_no = "radio.not.selected";
    private final String RSC_all = "radio.all";
    
	private final String IMG_filter = "/images/filter-on.png";

	public ChooseDbTables(AdminModulesDbGUI parent, int lsIDX){
		this.parent = parent;
		setSize(WIDTH,HEIGHT);
		setModal(true);
		this.lsIDX = lsIDX;
		createGUI();
		// Must run after createGUI, because it sets text on the buttons, radio buttons and grid
		// that createGUI builds.
		localeGUI();
		this.fltrObjects = new ArrayList<ObjectDB>();
		this.tfFilter.requestFocus();
		formCentering(WIDTH,HEIGHT);
	}

    private void createGUI(){
       createGrid();
       JPanel pnlGrid = new JPanel(new BorderLayout());
       pnlGrid.setBorder(BorderFactory.createEmptyBorder(0,6,0,6));
       pnlGrid.add(grid.asWidget(),BorderLayout.CENTER);
       add(createToolPanel(), BorderLayout.NORTH);
       add(pnlGrid,BorderLayout.CENTER);
       add(createButtonsPanel(),BorderLayout.SOUTH);
    }

    private JPanel createToolPanel(){
    	this.radioSelected = new JRadioButton("");
    	this.radioNoSelected = new JRadioButton("");
    	this.radioAll = new JRadioButton("");
    	
    	// группа radio-buttons
    	ButtonGroup bg = new ButtonGroup();
    	bg.add(radioSelected);
    	bg.add(radioNoSelected);
    	bg.add(radioAll);
    	// All starts selected; doFilter also switches back to this button.
    	this.radioAll.setSelected(true);
    	
    	JPanel pnlRadio = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    	pnlRadio.setBorder(BorderFactory.createEmptyBorder(8,8,10,10));
    	pnlRadio.add(this.radioSelected); 
    	pnlRadio.add(this.radioNoSelected);
    	pnlRadio.add(this.radioAll);
    	
    	this.radioSelected.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent event) { 
    			drawCheckedRecords(); // нарисовать выбранные записи
    		}
    	});
    	
    	this.radioNoSelected.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent event) { 
    			drawUnCheckedRecords(); // нарисовать не выбранные записи
    		}
    	});
    	
    	this.radioAll.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent event) { 
    			drawAllRecord(); // нарисовать все записи
    		}
    	});
    	return pnlRadio;
    }
    
    public ImageIcon getImageIcon(String name){
    	ImageIcon image = null;
    	try{
    		// Any failure during lookup or icon construction is caught and yields null, so the
    		// filter button is then built without an icon.
    		URL u = this.getClass().getClassLoader().getResource(name);
    		image = new ImageIcon(u);
    	} catch(Exception ex){
    		image = null;
    	}
    	return image;
    }
    
    @Override
    protected JPanel createButtonsPanel(){                            
        int btn_width = 100;
        int btn_height = 24;
        float flt_width = 1.0f;
        float flt_height= 1.0f;
        IResources rsc = new ResourcesImpl();
        // Scales the 100x24 base button size by the font ratios; e.g. a width ratio of 1.25 gives
        // Math.round(125.0f) = 125 pixels.
        if(rsc != null){
        	flt_width = rsc.getFont_ratio_width();
        	flt_height= rsc.getFont_ratio_height();
        	btn_width = Math.round(btn_width * flt_width);
        	btn_height= Math.round(btn_height*flt_height);
        }
        JPanel pnlButtons = new JPanel(new GridLayout(1,4,HGAP,0));
        JPanel pnlFilter = new JPanel(new BorderLayout());
        pnlFilter.setPreferredSize(new Dimension(240,24));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(15,8,6,8));
        // Choose and Close sit at the east edge, and the fixed 240x24 filter box sits at the west.
        panel.add(pnlButtons,BorderLayout.EAST);
        panel.add(pnlFilter,BorderLayout.WEST);
        ImageIcon icon_filter = getImageIcon(IMG_filter);
        this.tfFilter = new JTextField(16);
        this.btnFilter = new JButton(icon_filter);
        this.btnFilter.setPreferredSize(new Dimension(24,24));
        pnlFilter.add(this.tfFilter,BorderLayout.CENTER);
        pnlFilter.add(this.btnFilter,BorderLayout.EAST);
        
        // The label starts as the key constant; localeGUI later replaces it with the resource text
        // for that key.
        this.btnChoose = new JButton("<html><span style=\"font-weight:normal\">" + BTN_choose);
        this.btnClose = new JButton("<html><span style=\"font-weight:normal\">" + BTN_close);
        this.btnChoose.setPreferredSize(new Dimension(btn_width,btn_height));
        this.btnClose.setPreferredSize(new Dimension(btn_width,btn_height));
        this.btnChoose.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
               clickButtonChoose();
            }
        });
        this.btnClose.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
              closeForm();
            }
        });
        this.btnFilter.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
               doFilter();
            }
        });
  
        // Enter in the filter field runs the same filter as the button.
        this.tfFilter.addKeyListener(new KeyListener(){
        	public void keyPressed(KeyEvent ke){
        		int key = ke.getKeyCode();
        		if(key == KeyEvent.VK_ENTER){
        		  doFilter();	
        		}
        	}
        	public void keyReleased(KeyEvent event) { }
   	        public void keyTyped(KeyEvent event) { }
        });
    
        pnlButtons.add(this.btnChoose); 
        pnlButtons.add(this.btnClose);
        return panel;
    }
    
    // клик мыши по чекбоксу в гриде 
	@Override
	public void onGridCheckBoxClick(int rowIdx) {
		// The row index refers to the grid's current view, which may be filtered or reordered, so
		// the model object is found by name; matching ignores case and stops at the first hit, so
		// with duplicate names only the earliest object in listObjects is updated.
		String name = (String) this.grid.getGridModel().getValueAt(rowIdx, 1);
		boolean choised = (Boolean) this.grid.getGridModel().getValueAt(rowIdx, 3);
		for(int i = 0; i < this.listObjects.size(); i++){
			if(this.listObjects.get(i).getName().equalsIgnoreCase(name)){
				ObjectDB obj = this.listObjects.get(i);
				obj.setChoised(choised);
				break;
			}
		}
		
	}
	
    // создание грида с объектами базы данных
    private void createGrid(){
        grid = new Grid(colClass, colNames, colCaption);
        // Registers this dialog as the checkbox callback for column 3, which routes ticks to
        // onGridCheckBoxClick.
        grid.addCheckBoxEditor(this, 3);
        grid.setColumnsAlign(colAlign);
        grid.setReorderingAllowed(false);
        grid.setColumnsWidth(COLUMN_width);
        grid.drawTableHeaderRaised();
        grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        grid.getTable().setFillsViewportHeight(true);  //Параметр заполнения всей высоты таблицы элементами таблицы

        grid.getTable().addMouseListener(new MouseListener(){
        	public void mouseClicked(MouseEvent event){
        		int row = grid.getTable().getSelectedRow();
        		// A double click on a row toggles its tick: the model object gets the negation of
        		// the current cell value, and objectsDB2Object negates that same cell value again,
        		// so model and rebuilt row agree. E.g. cell false gives object true, and the row
        		// is written back with true.
        		if(event.getClickCount()==2){
        			if(row >= 0){
        				ObjectDB obj = null;
        				String name = (String) grid.getGridModel().getValueAt(row, 1);
        				boolean choised = (Boolean) grid.getGridModel().getValueAt(row, 3);
            			for(int i=0; i<listObjects.size(); i++){
            				if(listObjects.get(i).getName().equalsIgnoreCase(name)){
            					obj = listObjects.get(i);
                                obj.setChoised(!choised);
            					break;
            				}
            			}
            			Object[] data = objectsDB2Object(row,obj);
            			grid.updateRecord(row, data);
        			}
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

    private void localeGUI(){
 	   IResources rsc = new ResourcesImpl();
 	   Locale locale = rsc.getLocale();
 	   // Keys are looked up in the properties/props bundle for the application locale; a missing
 	   // key makes getString throw MissingResourceException.
 	   ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
 	   setTitle(resources.getString(this.RSC_choose_title));
 	   this.btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(BTN_choose));
 	   this.btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(BTN_close));
 	   this.radioSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected));
 	   this.radioNoSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected_no));
 	   this.radioAll.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_all));
 	   // The same bundle, converted to Properties, localises the grid itself.
 	   Properties props = convertResourceBundleToProperties(resources);
 	   grid.setLocale(props);
 	 
    }

	/**
	 * Builds one grid row for item at position row, numbered row+1. The checkbox value comes from
	 * the current cell inverted, not from item, which matches the double-click path where the
	 * object has just been toggled from that same cell value.
	 */
	private Object[] objectsDB2Object(int row, ObjectDB item){
		boolean bool = (Boolean) this.grid.getGridModel().getValueAt(row, 3);
		bool = !bool;
        Object[] data = new Object[4];
        data[0] = String.valueOf(row+1);
        data[1] = item.getName();
        data[2] = item.getType();
        data[3] = bool;
        return data;
	}

	/**
	 * Stores the list by reference and shows it in its original order, numbered from 1.
	 */
	public void setObjectsDB(List<ObjectDB> list){
		this.listObjects = list;
		drawObjectsDB(list);
	}
	
	// количество выбраных объектов в списке
	private int getSelectedCount(){
		// Returns 0 for a null or empty list; the draw methods use it to size their arrays.
		int count = 0;
		if(this.listObjects != null && this.listObjects.size() > 0){
			for(int i=0; i<this.listObjects.size(); i++){
				if(this.listObjects.get(i).isChoised()){
					count++;
				}
			}
		}
		return count;
	}

	private void drawCheckedRecords(){
		// Clearing the filter text shows that this view ignores any filter. Rows are numbered by
		// position in the view, not in listObjects: with A unchecked, B checked and C checked the
		// grid shows 1 B, 2 C.
		this.tfFilter.setText("");
		int rows = 0;
		int checked = getSelectedCount();
		Object[][] data = (checked > 0) ? new Object[checked][4] : new Object[0][0];
		if(checked > 0){
			for(int i=0; i<this.listObjects.size(); i++){
				if(this.listObjects.get(i).isChoised()){
				  data[rows][0] = String.valueOf(rows+1);
				  data[rows][1] = this.listObjects.get(i).getName();
				  data[rows][2] = this.listObjects.get(i).getType();
				  data[rows][3] = this.listObjects.get(i).isChoised();
				  rows++;
				}
			}
		}
		this.grid.addRecords(data);
	}

	private void drawUnCheckedRecords(){
		this.tfFilter.setText("");
		int rows = 0;
		int all = (this.listObjects != null && this.listObjects.size() > 0) ? this.listObjects.size() : 0;
		int checked = getSelectedCount();
		// The unchecked count is total minus checked, so the array fits exactly; e.g. 5 objects
		// with 2 checked gives 3 rows.
		int size = all - checked;
		Object[][] data = (size > 0) ? new Object[size][4] : new Object[0][0];
		if(size > 0){
			for(int i=0; i<this.listObjects.size(); i++){
				if(!this.listObjects.get(i).isChoised()){
				  data[rows][0] = String.valueOf(rows+1);
				  data[rows][1] = this.listObjects.get(i).getName();
				  data[rows][2] = this.listObjects.get(i).getType();
				  data[rows][3] = this.listObjects.get(i).isChoised();
				  rows++;
				}
			}
		}
		this.grid.addRecords(data);
	}
	
	private void drawAllRecord(){
		this.tfFilter.setText("");
		// Lists every object with checked ones first and then unchecked ones, each group in list
		// order and numbered continuously, because the counter carries from the first loop into
		// the second. For A unchecked, B checked and C unchecked the rows are 1 B, 2 A, 3 C.
		int rows = 0;
		int checked = getSelectedCount();
		Object[][] data = (this.listObjects != null && this.listObjects.size() > 0) ? 
				          new Object[this.listObjects.size()][4] : new Object[0][0];
		if(checked > 0){
			for(int i=0; i<this.listObjects.size(); i++){
				if(this.listObjects.get(i).isChoised()){
				  data[rows][0] = String.valueOf(rows+1);
				  data[rows][1] = this.listObjects.get(i).getName();
				  data[rows][2] = this.listObjects.get(i).getType();
				  data[rows][3] = this.listObjects.get(i).isChoised();
				  rows++;
				}
			}
		}
		if(this.listObjects != null && this.listObjects.size() > 0){
			for(int i=0; i<this.listObjects.size(); i++){
				if(!this.listObjects.get(i).isChoised()){
				  data[rows][0] = String.valueOf(rows+1);
				  data[rows][1] = this.listObjects.get(i).getName();
				  data[rows][2] = this.listObjects.get(i).getType();
				  data[rows][3] = this.listObjects.get(i).isChoised();
				  rows++;
				}
			}
		}
		this.grid.addRecords(data);
	}

	private void doFilter(){
		// переключить на показ всех записей
		if(!this.radioAll.isSelected()){
			// Calling setSelected from code fires no ActionEvent, so drawAllRecord is not
			// triggered here and only the filtered rows get drawn below.
			this.radioAll.setSelected(true);
		}
		
		this.fltrObjects.clear();
		// Blank or whitespace-only text shows the full checked-first list.
		if(this.tfFilter.getText().trim().length() == 0){
			drawAllRecord();
		} else{
			// Matching is case-insensitive because both the template and the fields are
			// upper-cased. Checked objects always pass, so a selection stays in view. E.g. typing
			// ord keeps an unchecked object named ORDERS, or any whose type contains ORD.
			String tmpl = this.tfFilter.getText().trim().toUpperCase();
			for(int i=0; i<this.listObjects.size(); i++){
				ObjectDB obj = this.listObjects.get(i);
				if(obj.isChoised()){
				   this.fltrObjects.add(obj);
				} else{
				   if(obj.getName().toUpperCase().indexOf(tmpl) >= 0 || obj.getType().toUpperCase().indexOf(tmpl) >= 0){
				      this.fltrObjects.add(obj);
				   }
				}
			}
			// The filtered view keeps listObjects order and is renumbered from 1, unlike the
			// checked-first order of drawAllRecord.
			drawObjectsDB(this.fltrObjects);
		}
	}

	private void drawObjectsDB(List<ObjectDB> list){
	    // A null or empty list gives a 0x0 array, so the grid receives no rows.
	    Object[][] data = (list != null && list.size() > 0) ? new Object[list.size()][4] : new Object[0][0];
		if(list != null && list.size() > 0){
			for(int i=0; i<list.size(); i++){
					data[i][0] = String.valueOf(i+1);
    				data[i][1] = list.get(i).getName();
    				data[i][2] = list.get(i).getType();
    				data[i][3] = list.get(i).isChoised();
			}
		}
		this.grid.addRecords(data);
	}

    @Override
    protected void clickButtonChoose(){
    	// Two passes over listObjects: the first counts ticked objects to size the array, and the
    	// second fills it in list order. With nothing ticked the parent receives an empty array,
    	// together with the lsIDX given to the constructor. The dialog does not close itself here.
    	int count = 0;
    	// посчитать количество отмеченных таблиц
    	for(int i=0; i < this.listObjects.size(); i++){
    		if(this.listObjects.get(i).isChoised()){
    			count++;
    		}
    	}
    	// добавить отмеченные таблици
        int row = 0;
        ObjectDB[] data = new ObjectDB[count];
        for(int i=0; i < this.listObjects.size(); i++){
        	if(this.listObjects.get(i).isChoised()){
        		data[row] = this.listObjects.get(i);
        		row++;
        	}
        }
        parent.chooseDbTables(data, this.lsIDX);
     }

    @Override
    protected void closeForm(){
    	// Closing is passed to the parent instead of being handled in the dialog.
    	parent.closeChooseDbObject();
    }
}
