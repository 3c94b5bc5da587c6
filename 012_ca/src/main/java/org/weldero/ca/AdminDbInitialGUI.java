/*
 * Swing panel inside an OSGi bundle that lists data-initialization items and loads reference
 * tables from their data files. createGUI builds a split pane: a grid of DataInit items on the
 * left, and on the right a detail form with the item's database tables and source files plus a
 * Save button. getPermission sets the permission, enables Save and loads items through ModuleDAO
 * into both the datas list and the grid; it must follow createGUI because it uses btnSave and the
 * grid. Selecting a row shows its details. recordSave initializes one item, or opens InitializeLog
 * for the whole set, which drives initializeFile_v100/v101 step by step.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

public class AdminDbInitialGUI extends CommonGUI {

	/**
	 * Used only to get the start time passed to loadData when permission is set.
	 */
	private AdminDbInitialActivator activator = null;
	
	private JLabel lblName = null;
	private JLabel lblNote = null;
	private JLabel lblDB = null;
	private JLabel lblTable = null;
	private JLabel lblRecords = null;
	private JLabel lblData = null;
	private JLabel lblFiles = null;
	private JLabel lblLines = null;

	private JTextArea taName = null;
	private JTextArea taNote = null;
	private JCheckBox chkAll = null;
	
	/**
	 * Created lazily by createModuleDAO and shared by loading, detail display and initialization;
	 * initializeFile uses it without creating it, so it needs an earlier load.
	 */
	private ModuleDAO mdao = null;
	
	private JTextArea taTable = null;
	private JTextField tfRecords = null;
	private JTextArea taFile = null;
	private JTextField tfLines = null;

	/**
	 * The selected grid row number is used directly as an index into this list, so it relies on
	 * the grid holding one row per element in list order.
	 */
	private List<DataInit> datas = null;
	
	private InitializeLog logger = null;
	private IGrid grid = null;
	
	/**
	 * Serves as the grid name and as the key for looking up saved column widths.
	 */
	private final String TABLE_data = "tblData";
	
    /**
     * Parallel per-column arrays; all four must keep the same length as the grid's column count.
     */
    private final String[] colNames = {"lbl.idx", "lbl.name", "lbl.note"};
    private final String[] colCaption = {"№", "Наименование", "Примечание"};
    private final Integer[] colAlign = {0, 2, 2};  
    private final Class<?>[] colClass = {String.class, String.class, String.class};  	
    /**
     * Defaults that createGrid may overwrite with saved widths, so this array is not final.
     */
    private int[] COLUMN_width = {90, 700, 400};

	private final String COMP_tfName = "tfName";
	private final String COMP_taNote = "taNote";

	private final String RSR_name = "lbl.name";
	private final String RSR_note = "lbl.note";
	private final String RSR_initilizing = "initilizing";
	private final String RSR_initilizeAll = "initilize.all";
	private final String RSR_initilized = "initilized";
	private final String RSR_chkAll = "chkAll";
  private final String RSR_error_select = "error.select";
	
	private final String RSR_db = "db";
	private final String RSR_db_table = "db.table";
	private final String RSR_db_records = "db.records";
	private final String RSR_file = "file";
	private final String RSR_files = "files";
	private final String RSR_file_records = "file.records";
	
	/**
	 * Static but reassigned from the bundle version by each constructor, so all instances see the
	 * version of the last one built.
	 */
	public static String VERSION = "1.0.0";
	
  public final static String VERSION_100 = "1.0.0"; 
  public final static String VERSION_101 = "1.0.1";
  
  private final String COLON_SEPARATOR = " : ";
	private final String TRANS_FORMAT = " ( insert / update / delete )";
	private final String TRANS_FAILED = " : FAILED";
	private final String OBJ_SEPARATOR_L = " ( ";
	private final String OBJ_SEPARATOR_R = " ) : ";
	
	public AdminDbInitialGUI(AdminDbInitialActivator activator, BundleContext context) {
		
		super(context);
		this.activator = activator;
    // Reads the running bundle's version, so VERSION reflects the deployed bundle and not the
    // literal above.
    VERSION = context.getBundle().getVersion().toString();
	}	

	@Override  
	protected void createGUI() {
		
		// The base class builds pnlTitle, which the toolbar strip is then added to on its east
		// side.
		super.createGUI();    

		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));   
		flow.setBackground(new Color(216,216,216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
    
		createToolbar(flow);   

		pnlTitle.add(flow, BorderLayout.EAST);
	}
 
	@Override 
	public void createGUI(JPanel panel) {
	
	    panel.setLayout(new BorderLayout()); 

	    super.createGUI(panel);

	    // Default divider position, replaced by the saved JSplitPane location when saved component
	    // parameters exist.
	    int div_pos = 900;
      
      if ((cparams !=null)&&(cparams.size()>0)) {
          ComponentParams cp = null;
          cp = extractComponentParams(JSplitPane.class.getSimpleName(), 
            JSplitPane.class.getSimpleName());
          if (cp!=null) {
            div_pos = cp.getLocation();
          }
      }		
	    
      createSplitDesk(div_pos);
      splitDesk.setName(JSplitPane.class.getSimpleName());
      splitDesk.setEnabled(true);
      splitDesk.setDividerSize(4);
      
      createGrid();

      JPanel pnlRecord = new JPanel(new BorderLayout());
      pnlRecord.add(createPanelRecord(), BorderLayout.NORTH);
      pnlRecord.add(createButtonsPanel(), BorderLayout.SOUTH);

      splitDesk.setLeftComponent(grid.asWidget());
      splitDesk.setRightComponent(pnlRecord);
		
      // Runs only after the labels, grid and btnSave exist, because changeLocale fills all of them
      // with localized text.
      changeLocale(locale);
	    
	    // Save stays disabled until getPermission receives "granted".
	    btnSave.setEnabled(false);
	    
      // The detail fields are display-only; showDataInit fills them and keeping them unfocusable
      // leaves keyboard focus on the grid.
      taName.setFocusable(false);
      taNote.setFocusable(false);
      taTable.setFocusable(false);
      tfRecords.setFocusable(false);
      taFile.setFocusable(false);
      tfLines.setFocusable(false);
 
		  pnlWork.setLayout(new BorderLayout());
      pnlWork.add(splitDesk, BorderLayout.CENTER);		      
	}
	
  @Override
  protected JPanel createButtonsPanel() {

    pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));

    JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    flow.add(pnlButtons);
    
    String caption="";
    // Without resources the raw key is shown as the caption.
    if (resources!=null) { 
    	caption = resources.getString("btnSave");	
    } else {
      caption = "btnSave";	
    }
	
    // The HTML prefix makes the caption render in normal weight instead of the default bold.
    btnSave = new JButton("<html><span style=\"font-weight:normal\">"+caption);
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        recordSave();
      }
    });
    
    pnlButtons.add(btnSave);
    
    return flow;
  }
	
	private void createGrid() {
	
	    grid = new Grid(colClass, colNames, colCaption);
	    grid.setGridName(TABLE_data);
	    // Saved widths apply only when their count matches the column count; for example
	    // "90;700;400" gives three widths. If one entry fails to parse, entries before it are
	    // already written and the rest keep their defaults; the error is only printed.
	    if ((cparams !=null)&&(cparams.size()>0)) {
	        ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_data);
	        if (cp!=null) {
	           String columns = cp.getColumns();
	           String[] cols = columns.split(";");
	           if (grid.getTable().getColumnCount()==cols.length) {
	               try {
	                  for (int i=0; i<cols.length; i++) {
	                    COLUMN_width[i] = Integer.valueOf(cols[i]);              
	                  }
	               } catch (Exception e) 
	               {
	                 System.out.println(e.getMessage());
	               }
	           }
	        }
	    } 

	    grid.setColumnsAlign(colAlign);
	    grid.setReorderingAllowed(false);  
	    grid.setColumnsWidth(COLUMN_width);
	    grid.drawTableHeaderRaised();
	    // Dragging a column edge resizes only the neighbouring column, so the total width stays
	    // fixed.
	    grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

	    grid.getTable().addMouseListener(new MouseListener() {

	      // A click shows the item under the current selection; a click that leaves nothing
	      // selected changes nothing.
	      public void mouseClicked(MouseEvent event) {
	        int row = grid.getTable().getSelectedRow();
	        if (row>=0) {
	          showDataInit(datas.get(row));	          
	        }
	      }

	      public void mousePressed(MouseEvent event) {}
	      public void mouseReleased(MouseEvent event) {}
	      public void mouseEntered(MouseEvent event) {}
	      public void mouseExited(MouseEvent event) {}
	    }); 
	    
      grid.getTable().addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent event) {
        	
        }

        public void keyPressed(KeyEvent event) {
        }

        // The key-released event is used so the selection has already moved when the row is read;
        // only Up and Down trigger a refresh.
        public void keyReleased(KeyEvent event) {
        	
          if ((event.getKeyCode()==KeyEvent.VK_DOWN)||
              (event.getKeyCode()==KeyEvent.VK_UP)) {
              
            int row = grid.getTable().getSelectedRow();
            if (row>=0) showDataInit(datas.get(row));            
          }
        }
        
      }); 	    
	}
	
  private JPanel createPanelRecord() {
    
	    // One compound border (etched outline plus 4px padding) is shared by the database and file
	    // panels.
	    Border border = BorderFactory.createCompoundBorder(
	      BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 4, 4, 4));

	    JPanel pnlDB = new JPanel();
	    JPanel pnlFile = new JPanel();
	    
	    pnlDB.setPreferredSize(new Dimension(100, 140));
	    pnlFile.setPreferredSize(new Dimension(100, 140));
	    
	    pnlDB.setBorder(border);  
	    pnlFile.setBorder(border);  
	    
	    createPanelDB(pnlDB);
	    createPanelFile(pnlFile); 
	    
	    lblName = new JLabel();
	    lblNote = new JLabel();
	    
	    taName = new JTextArea(1, 24);
	    taNote = new JTextArea(3, 24);
	    
	    taName.setName(COMP_tfName);
	    taNote.setName(COMP_taNote);
	    
	    chkAll = new JCheckBox();
	    
		GridBagLayout layout = new GridBagLayout();
		
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		// One constraints object is reused for every add; GridBagLayout copies the constraints on
		// each add, so later changes do not affect components already placed.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.2;
    constraints.insets = new Insets(3, 8, 3, 8);
    constraints.ipady = 5; 

    constraints.gridheight = 1;
    constraints.gridy = 0;
    constraints.gridx = 0;
		pnl.add(lblName, constraints);

    constraints.gridy = 1;
		pnl.add(new JScrollPane(taName), constraints);

    constraints.gridy = 2;
    pnl.add(lblNote, constraints);

    constraints.gridy = 3;
    // The note spans rows 3–5, the database panel rows 6–10, the file panel rows 11–15, and the
    // checkbox sits at row 17.
    constraints.gridheight = 3;
    pnl.add(new JScrollPane(taNote), constraints);
    
    constraints.gridy = 6;
    constraints.gridheight = 5;
    pnl.add(pnlDB, constraints);

    constraints.gridy = 11;
    pnl.add(pnlFile, constraints);
    
    constraints.gridy = 17;
    constraints.gridheight = 1;
    pnl.add(chkAll, constraints);
    
		return pnl;
    }
  
  private void createPanelDB(JPanel panel) {
	  
	    lblDB = new JLabel("");
	    lblTable = new JLabel("");
	    lblRecords = new JLabel("");
	    
	    taTable = new JTextArea(1, 16);
	    tfRecords = new JTextField(8);
	    
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 0.2;
	    constraints.insets = new Insets(3, 8, 3, 8);
	    constraints.ipady = 5;
	    
	    constraints.gridheight = 1;
	    constraints.gridy = 0;
	    constraints.gridx = 0;
	    panel.add(lblDB, constraints);
	    
        constraints.gridy = 1;
        constraints.gridx = 0;
        panel.add(lblTable, constraints);

        constraints.gridy = 2;
        // The table area spans both columns; gridwidth is reset to 1 so the records label and
        // field share row 3 side by side.
        constraints.gridwidth = 2;
        panel.add(new JScrollPane(taTable), constraints);
        
        constraints.gridy = 3;
        constraints.gridwidth = 1; 
        panel.add(lblRecords, constraints);
        constraints.gridx = 1;
        panel.add(tfRecords, constraints);
  }

  private void createPanelFile(JPanel panel) {
	  
	    lblData = new JLabel("");
	    lblFiles = new JLabel("");
	    lblLines = new JLabel("");
	    
	    taFile = new JTextArea(1, 20);
	    tfLines = new JTextField(8);
	    
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 0.2;
	    constraints.insets = new Insets(3, 8, 3, 8);
	    constraints.ipady = 5;
	    
	    // Headings and the file list span two columns; only the last row splits into a label and a
	    // count field.
	    constraints.gridwidth = 2;
	    constraints.gridheight = 1;
	    constraints.gridy = 0;
	    constraints.gridx = 0;
	    panel.add(lblData, constraints);
	    
        constraints.gridy = 1;
        panel.add(lblFiles, constraints);

        constraints.gridy = 2;
        panel.add(new JScrollPane(taFile), constraints);
        
        constraints.gridwidth = 1;
        constraints.gridy = 3;
        constraints.gridx = 0;
        panel.add(lblLines, constraints);
        constraints.gridx = 1;
        panel.add(tfLines, constraints);
  }
  
    /**
     * Needs resources to be loaded; every label gets an HTML prefix, normal weight for field
     * captions and bold for the two section headings.
     */
    private void localizeLabels() { 
	    
	   lblName.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_name));
	   lblNote.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_note));

       lblDB.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_db));
       lblTable.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_db_table));
       lblRecords.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_db_records));
       
       lblData.setText("<html><span style=font-weight:bold\\>"+resources.getString(RSR_file));
       lblFiles.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_files));
       lblLines.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_file_records));

       chkAll.setText("<html><span style=\"font-weight:normal\">"+resources.getString(RSR_chkAll));
    }
    
    private void localizeGrid() {
    	
     	// The grid takes its captions as Properties, so the resource bundle is converted first.
     	Properties props = convertResourceBundleToProperties(resources);
    	
   	    grid.setLocale(props);
    }
    
 	@Override
    public void changeLocale(Locale locale) {
  		
   		super.changeLocale(locale);
  	  
		// Returns early while btnSave is still null, that is before createButtonsPanel has run,
		// because the labels and grid would not exist yet either.
		if (btnSave==null) return;
	  
  		btnSave.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btnSave"));
  		
  		localizeLabels();  
  		localizeGrid();
   }   
  
  /**
   * Creates the DAO only once, but copies DATE_FORMAT on every call so the DAO follows the panel's
   * current format.
   */
  private void createModuleDAO() {
	  
    if (mdao==null) {
        mdao = new ModuleDAO();
    }
    mdao.DATE_FORMAT = DATE_FORMAT;
  }
  
  private void loadData(Connect connect) {
	  
		// Marks the panel as connected before loading, so changeConnect will not reload the list
		// for the same connection.
		CONNECTED = true;
	    createModuleDAO();
	    
	    // With "forbidden" nothing is fetched, datas keeps its earlier value, and the grid gets
	    // rows only if that list is non-empty.
	    if (!permission.equalsIgnoreCase("forbidden")) {
	        datas = mdao.loadDataInit(connect);
	    }
		
	    if (datas != null && datas.size()>0) {
	    	Object[][] data = mdao.dataInit2Objects(datas);
	    	grid.addRecords(data);
	    }	    
  }
  
  /**
   * Opens a connection through DAOImpl and loads only when one is returned; a null connection
   * leaves the grid unchanged.
   */
  public void loadData(long start_time) {

    Connect connect;
    
    IDAO dao = new DAOImpl(); 
    connect = dao.getConnect();
    if (connect != null) {
        loadData(connect);
    }
  }


  /**
   * "granted" enables Save, and any value other than "forbidden" loads data; for example "read"
   * fills the grid but leaves Save disabled.
   */
  public void getPermission(String permission) {
      
      this.permission = permission;
	  btnSave.setEnabled(permission.equalsIgnoreCase("granted"));
	  if (!permission.equalsIgnoreCase("forbidden")) {
	      loadData(activator.getStartTime());	      
	  }
  }
  
  private void showDataInit(DataInit item) {
	  
	  // All six fields are cleared first, so a null item leaves a blank form and no stale values
	  // remain from the previous row.
	  taName.setText("");
	  taNote.setText("");
	  taTable.setText("");
	  tfRecords.setText("");
	  taFile.setText("");
	  tfLines.setText("");
	  
	  if (item!=null) {
	      taName.setText(item.getName());
	      taNote.setText(item.getNote());
	      
	      createModuleDAO(); 
	      
	      // Each display queries the DAO again, so record and line counts are current rather than
	      // cached with the item.
	      String tblCnt = mdao.getTableRecordsCount(getConnect(), item);
	      String lineCnt = mdao.getFileLinesCount(item.getObject());
	      
	      String objects = mdao.getDataBaseTables(item.getObject());
	      // When the DAO reports no tables for the object, the object name itself is shown as the
	      // table.
	      if (objects==null) {
	    	  objects=item.getObject();
	      }
	      
	      taTable.setText(objects);
	      tfRecords.setText(tblCnt);
	      taFile.setText(mdao.getFiles(item.getObject()));
	      tfLines.setText(lineCnt);
	  }	  
  }
  
  private Connect getConnect() {
	  
      IDAO dao = new DAOImpl(); 
      return dao.getConnect();
  }  
	
  /**
   * Reloads only on the change from disconnected to connected; losing the connection clears the
   * details, resets CONNECTED and gives the grid an empty record array.
   */
  public void changeConnect() {
	  
      Connect connect = getConnect();
      
      if (connect!=null && connect.isConnected()) {
    	  if (!CONNECTED) {
    		  loadData(connect);
    	  }
      } else {
          CONNECTED = false;
          showDataInit(null);
          Object[][] objects = new Object[0][0];
          grid.addRecords(objects);
      }
  }
  
  private boolean confirmInitilize() {
	 
    // Resource keys are used as the dialog texts when resources are missing.
    String title = RSR_initilizing;  
    String text = RSR_initilizeAll;
    String yes = "btn.yes";
    String no = "btn.no";

    if (resources!=null) {
        title = resources.getString(title);
        text = resources.getString(text);
        yes = resources.getString(yes);
        no = resources.getString(no);
    }
    return dialogConfirm(null, title, text, yes, no);
  }
  
  private void showChooseMessage(String title, String text) {
	  
	    if (resources!=null) {
	        title = resources.getString(title);
	        text = resources.getString(text);
	    }
	    dialogMessage(null, 0, title, text);
  }
  
  /**
   * Joins the localized text and ext with " : ". recordSave's ext already begins with that
   * separator, so a result R appears as "text :  : R ( insert / update / delete )".
   */
  protected void showMessage(String title, String text, String ext) {
	  
	    if (resources!=null) {
	        title = resources.getString(title);
	        text = resources.getString(text);
	    }
	    String msg = text + COLON_SEPARATOR + ext;
	    dialogMessage(null, 1, title, msg);
  }
  
  @Override
  public void recordSave() {
	 
      // Three cases follow: no row and no "all" tick is an error, a row without the tick
      // initializes that row, and the tick (after confirmation) initializes everything.
      int row = grid.getTable().getSelectedRow();
      
      if (row==-1 && !chkAll.isSelected()) {
          showChooseMessage("error", RSR_error_select);
          return;
      }
      
	 if (row >= 0 && !chkAll.isSelected()) {
		 
	     // Reads the same row as above, since the selection has not changed in between.
	     DataInit record = datas.get(grid.getTable().getSelectedRow());

	     createModuleDAO();      
	     String result = mdao.dataInitialize(getConnect(), record.getObject());
	     if (result!=null) {
	        // Redisplays the row after initialization so the form shows the new record counts.
	        showDataInit(datas.get(row));
	        String ext = COLON_SEPARATOR + result + TRANS_FORMAT;
	        showMessage(RSR_initilizing, RSR_initilized, ext);
	     } else {
	    	// A null result from dataInitialize is treated as failure.
	    	transFailed("error");
	     } 
	 } else if (chkAll.isSelected() && confirmInitilize()) {
		  // The full run is handed to InitializeLog, which receives this panel as its owner.
		  openInitializeLog();
	 }
  }
	
    private void openInitializeLog() {
    	  
	    logger = new InitializeLog(this);
	    logger.setVisible(true);	  
    }
    
    /**
     * Hides the log window and drops the reference; it does nothing when no log is open.
     */
    public void closeInitializeLog() {
       
      if (logger!=null) {
  	    logger.setVisible(false);
  	    logger = null;
      } 
    }

    /**
     * Returns "" when object is null or has no DataInit. Otherwise it returns "name ( object ) :
     * result", for example "Banks ( jbt_banks ) : R", or "name : FAILED" when dataInitialize
     * returns null.
     */
    private String initializeFile(String object) {
    	
    	String text = "";
    	
    	if (object!=null) {
    		DataInit data = mdao.getDataInit(object);  
    		String result = null;
    		if (data!=null) {
        		result = mdao.dataInitialize(getConnect(), object); 
        		if (result!=null) {
        			text = data.getName()+OBJ_SEPARATOR_L+object+OBJ_SEPARATOR_R+result;
        		} else {
        			text = data.getName() + TRANS_FAILED;
        		}
    		}
    	}
		
	    return text;
	}

    // Maps the step number of the initialization sequence to its data object
    public String initializeFile_v100(int idx) {
    	
		// An idx outside 1–8 leaves object null, so the step returns an empty string.
		String object = null;
		
	      switch(idx) {
	    	  case 1 : object = "jbt_app_settings"; break;
	    	  case 2 : object = "jbt_identification_cards"; break;
	    	  case 3 : object = "jbt_admin_modules"; break;
	    	  case 4 : object = "jbt_admin_modules_db"; break;
	    	  case 5 : object = "jbt_admin_menu_units"; break;
	    	  case 6 : object = "jbt_admin_modules_link"; break;
	    	  case 7 : object = "jbt_admin_modules_help"; break;
	    	  case 8 : object = "jbt_admin_roles"; break;
	      }
	    	
		  return initializeFile(object);
	}

    // Maps the step number of the initialization sequence to its data object
    public String initializeFile_v101(int idx) {
    	
		// Steps 1–8 match initializeFile_v100 and steps 9–40 add further objects; any other idx
		// returns an empty string.
		String object = null;
		
	  switch(idx) {
    	  case 1 : object = "jbt_app_settings"; break;
    	  case 2 : object = "jbt_identification_cards"; break;
    	  case 3 : object = "jbt_admin_modules"; break;
    	  case 4 : object = "jbt_admin_modules_db"; break;
    	  case 5 : object = "jbt_admin_menu_units"; break;
    	  case 6 : object = "jbt_admin_modules_link"; break;
    	  case 7 : object = "jbt_admin_modules_help"; break;
    	  case 8 : object = "jbt_admin_roles"; break;
    	  case 9 : object = "jbt_okato"; break;
    	  case 10 : object = "jbt_okolf"; break;
    	  case 11 : object = "jbt_okcm"; break;
    	  case 12 : object = "jbt_okw"; break;
    	  case 13 : object = "jbt_okfc"; break;
    	  case 14 : object = "jbt_okpdtr"; break;
    	  case 15 : object = "jbt_measures"; break;
    	  case 16 : object = "jbt_banks"; break;
    	  case 17 : object = "jbt_tax_accountings"; break;
    	  case 18 : object = "jbt_treasury_accounts"; break;
    	  case 19 : object = "jbt_vat_rates"; break;
    	  case 20 : object = "jbt_vat_documents"; break;
    	  case 21 : object = "jbt_roundings"; break;
    	  case 22 : object = "jbt_price_types"; break;
    	  case 23 : object = "jbt_trading_operations"; break;
    	  case 24 : object = "jbt_commodity_operations"; break;
    	  case 25 : object = "jbt_trade_documents"; break;
    	  case 26 : object = "jbt_payment_states"; break;
    	  case 27 : object = "jbt_order_states"; break;
    	  case 28 : object = "jbt_payment_doc"; break;
    	  case 29 : object = "jbt_payment_form"; break;
    	  case 30 : object = "jbt_storehouse_type"; break;
    	  case 31 : object = "jbt_products"; break;
    	  case 32 : object = "jbt_accounting_operation_types"; break;
    	  case 33 : object = "jbt_money_orders_types"; break;
    	  case 34 : object = "jbt_cashdocuments_types"; break;
    	  case 35 : object = "jbt_cashorders_types"; break;
    	  case 36 : object = "jbt_accounting_plan"; break;
    	  case 37 : object = "jbt_accounting_entries"; break;
    	  case 38 : object = "jbt_kbk"; break;
    	  case 39 : object = "jbt_currencies_types"; break;
    	  case 40 : object = "jbt_cash_flow_struct"; break;
	  }
    	
		// Each call initializes one object, so the caller's step order sets the order in which the
		// tables are filled.
		return initializeFile(object);
	   
	}
}
