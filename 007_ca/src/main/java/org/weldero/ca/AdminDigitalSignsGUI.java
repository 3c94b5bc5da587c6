/*
 * Lists the modules held in the database in a grid and, for the selected module, opens
 * modules/<name>.jar, reads every entry so that the JAR's signature checks run, and shows the
 * manifest attributes and signature file names as HTML. The flow is getPermission or changeConnect
 * to loadData, then createModuleDAO and reloadData, which fills the grid from the ModuleDAO; the
 * filter buttons call reloadData again. The grid's row indexes pick items from the shared modules
 * list, so rows must stay in list order. createGUI(JPanel) must run before any load, because
 * reloadData and showModuleItem use the grid, the filter field and both editor panes.
 */
package org.weldero.ca;

import org.weldero.ca.shared.ModuleItem;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.weldero.ca.shared.SeparatorVertical;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * 
 * GUI
 */
public class AdminDigitalSignsGUI extends CommonGUI {
	
	/**
	 * Used here only to get the start time when a permission arrives.
	 */
	private AdminDigitalSignsActivator activator = null;
	
	/**
	 * Input field to filter the list.
	 */		
	private JTextField tfFilter = null;
	
	/**
	 * Button to use the filter.
	 */		
	private JButton btnFilter_on = null;
	
	/**
	 * Button to remove the filter.
	 */		
	private JButton btnFilter_off = null;
	
	/**
	 * Last list loaded by reloadData; a selected grid row number is used directly as an index into
	 * it.
	 */
	private List<ModuleItem> modules = null;
	
	private final Color BACKGROUND = new Color(248, 248, 248);
	
	private final String CONTENT_TYPE = "text/html";
	
	/**
	 * Title of the manifest section.
	 */	
	private JLabel lblSubtitle = null;
	
	/**
	 * EditPane for Manifest.MF.
	 */	
	private JEditorPane jepMeta = null;
	
	/**
	 * Title of the digital sign section.
	 */		
	private JLabel lblDigital = null;
	
	/**
	 * Shows the certificate and signature file names, or the SecurityException that stopped the
	 * JAR scan.
	 */
	private JEditorPane jepDigital = null;
	
	/**
	 * Data access to the module records.
	 */		
	private ModuleDAO mdao = null;	
	
	/**
	 * Interface for creating table and load data into it.
	 */		
	private IGrid grid = null;
	
	/**
	 * Serves both as the grid name and as the key for looking up saved column widths.
	 */
	private final String TABLE_name = "tblModules";
	
	/**
	 * Name of columns.
	 */	
	private final String[] colNames = { "row","name","unit","heading","start"};
	
	/**
	 * Locale translation for columns.
	 */	
	private final String[] colCaption = { "№", "Наименование", "Раздел", "Заголовок", "Старт"};
	
	/**
	 * Align columns.
	 */		
	private final Integer[] colAlign = { JLabel.CENTER,JLabel.LEFT, JLabel.LEFT, JLabel.LEFT, JLabel.CENTER };
	
	/**
	 * Type of class in columns.
	 */		
	private final Class<?>[] colClass = { 	
		String.class, String.class, String.class,String.class, String.class 
		};
	
	/**
	 * Width of columns.
	 */		
	private final int[] COLUMN_width = { 60, 260, 230, 220, 120 };

	private final String META_INF = "META-INF";
	/**
	 * Compared case-insensitively with the file part of each entry, so META-INF/MANIFEST.MF is
	 * also excluded from the signature search.
	 */
	private final String MANIFEST_MF = "Manifest.MF";
	private final String DIGITAL_SIGN ="Digital sign"; 
	/**
	 * Relative to the working directory; a module named core maps to modules/core.jar.
	 */
	private final String DIR_modules = "modules/";
	private final String EXT_jar = ".jar";
	/**
	 * Matched against the upper-cased file name, so .rsa also matches, while EXT_sf is matched
	 * case-sensitively.
	 */
	private final String EXT_rsa = ".RSA";
	private final String EXT_sf = ".SF";
	private final String Bnd_LastModified = "Bnd-LastModified";
	private final String Bnd_SymbolicName = "Bundle-SymbolicName";
	private final String Bnd_Activator = "Bundle-Activator";
	private final String Bnd_Version = "Bundle-Version";
	
	private final String Bnd_Name = "Bundle-Name";
	private final String Export_Package = "Export-Package";
	private final String Import_Package = "Import-Package";
	
	/**
	 * Filled into the %dpx of every template; the security exception text uses this size plus one.
	 */
	private int BUNDLE_font_size = 13;
	
	/**
	 * Base width, in characters, before a package list is wrapped; continuation lines get 10 more.
	 */
	private final int LINE_length = 60;

	/**
	 * Takes the font size and then eight strings; the template has no line breaks of its own, so
	 * each caller argument ends with "<br />".
	 */
	private final String BUNDLE_EXT = "<span style=\"font-size: %dpx;\"><b>Location</b> : %s" +
									  "<b>Bnd-LastModified</b> : %s" + 
									  "<b>Bundle-Name</b> : %s" +
									  "<b>Bundle-SymbolicName</b> : %s" + 
									  "<b>Bundle-Activator</b> : %s" + 
									  "<b>Bundle-Version</b> : %s" + 
									  "<b>Export-Package</b> : %s" + 
									  "<b>Import-Package</b> : %s</span>";
	
	private final String DIGITAL_EXT = "<span style=\"font-size: %dpx;\"><b>Certificate</b> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;: %s" +
									   "<b>Signature file</b> : %s</span>";
	
	/**
	 * Has only the %d slot, so it is formatted with the font size alone.
	 */
	private final String EXCEPTION_FILE = "<span style=\"font-size: %dpx;color:red\"><b>Exception</b> : file not found</span>";
	
	private final String EXCEPTION_SEC = "<span style=\"font-size: %dpx;color:red\"><b>SecurityException</b> : %s</span>";	

	/**
	 * Indents every continuation line of a wrapped package list.
	 */
	private final String SPACES4 = "&nbsp;&nbsp;&nbsp;&nbsp;";
	
	/**
	 * Paths to the pictures
	 */		
	private final String IMG_filter_off = "/images/filter-off.png";
	private final String IMG_filter_on = "/images/filter-on.png";
	
	/**
	 * Builds nothing yet; createGUI(JPanel) must be called before the filter buttons, grid or
	 * detail panes exist.
	 */
	public AdminDigitalSignsGUI(AdminDigitalSignsActivator activator, BundleContext context){	
		super(context);
		this.activator = activator;
	} 
	
	/**
	 * Method is used to create the GUI.
	 * 
	 */		
	@Override
	protected void createGUI(){
		super.createGUI();
		
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(216, 216, 216));
		flow.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));		
		createToolbar(flow);
		// The filter field and buttons sit on the east side of the inherited title panel.
		pnlTitle.add(flow, BorderLayout.EAST);
	}
	
	@Override
	protected void createToolbar(JPanel flow){
		ImageIcon icon_help = getImage("/images/help16.png");
		ImageIcon icon_filter_on = getImage(IMG_filter_on);
		ImageIcon icon_filter_off = getImage(IMG_filter_off);
		
		tfFilter = new JTextField(16);
		btnFilter_on = new JButton(icon_filter_on);
		btnFilter_off = new JButton(icon_filter_off);
		btnHelp = new JButton(icon_help);		
		Dimension dim = new Dimension(28, 28);
		btnFilter_on.setPreferredSize(dim);
		btnFilter_off.setPreferredSize(dim);
		btnHelp.setPreferredSize(dim);		
		tfFilter.setPreferredSize(new Dimension(120, 28));
		
		// Stays disabled until reloadData sees a non-blank filter.
		btnFilter_off.setEnabled(false);
		
		SeparatorVertical vertical = new SeparatorVertical(new Color(216, 216, 216));
		SeparatorVertical vertical1 = new SeparatorVertical(new Color(216, 216, 216));
		flow.add(vertical);
		flow.add(tfFilter);
		flow.add(btnFilter_on);
		flow.add(btnFilter_off);
		flow.add(vertical1);
		flow.add(btnHelp);
		
		// Add an event for a click on the button
		btnFilter_on.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent event) {			
				btnFilterOn_onClick();
			}
		});
		
		// Add an event for a click on the button
		btnFilter_off.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent event) {			
				btnFilterOff_onClick();
			}
		});
		
		// Add an event for a click on the button
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Help is opened for this module's own bundle.
				openHelpBrowser(context.getBundle());
			}
		});
	}
	
	/**
	 * Method is used to create the GUI.
	 * 
	 * @param panel
	 * 			- Panel, which can create components.
	 * 
	 */	
	@Override
	public void createGUI (JPanel panel) {
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);
		
		// Default divider position; it is replaced only by a location saved under the JSplitPane
		// key.
		int div_pos = 900;
		if( cparams != null && cparams.size() > 0 ){
			ComponentParams cp = extractComponentParams( JSplitPane.class.getSimpleName(), JSplitPane.class.getSimpleName());
			if(cp != null) div_pos = cp.getLocation();
		}
		
		createSplitDesk(div_pos);
		splitDesk.setName( JSplitPane.class.getSimpleName() );
		splitDesk.setEnabled( true );
		splitDesk.setDividerSize( 4 );
		
		// The grid must exist before changeLocale, which passes the localized captions to it.
		createGrid();
		changeLocale(locale);	
		
		// create a panel for second component of splitPane
		JPanel pnlRecord = new JPanel( new BorderLayout() );
		JPanel pnlManifest = new JPanel( new BorderLayout() );
		createPanelRecord(pnlManifest);
		pnlRecord.add(pnlManifest, BorderLayout.CENTER);
		pnlRecord.add(createDigitalPanel(), BorderLayout.SOUTH);
		
		// The grid is on the left and the manifest pane over the signature pane on the right.
		splitDesk.setLeftComponent(grid.asWidget());
		splitDesk.setRightComponent(pnlRecord);	
		 
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(splitDesk, BorderLayout.CENTER);
		
		splitDesk.doLayout();
		pnlWork.doLayout();
	}
	
	/**
	 * Method creates the Grid.
	 * 
	 * @global <code>grid
	 * 
	 */	
	private void createGrid(){
		// Saved widths come as one string such as "80;300;230;220;120", one number per column;
		// they are used only when there are as many numbers as table columns (five here).
		grid = new Grid(colClass, colNames, colCaption);
		grid.setGridName(TABLE_name);
		
		if( cparams != null && cparams.size() > 0 ){
			ComponentParams cp = extractComponentParams( JTable.class.getSimpleName(), TABLE_name );
			if( cp != null ){
				String columns = cp.getColumns();
				String[] cols = columns.split(";");
				if( grid.getTable().getColumnCount() == cols.length ){
					try{
						// Writes into COLUMN_width as it goes, so with "80;300;x;220;120" the
						// first two widths change, parsing stops at "x" and the last three keep
						// their defaults.
						for( int i = 0; i < cols.length; i++ ){
							COLUMN_width[i] = Integer.valueOf(cols[i]);
						}
					}
					catch( Exception ex ){}
				}
			}
		}

		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);		// lock the column swap
		grid.setColumnsWidth( COLUMN_width );	// set the width of the columns
		grid.drawTableHeaderRaised();
		// Dragging a column edge resizes only the neighbouring column, so the total width stays
		// the same.
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().addMouseListener(new MouseListener(){
			
			public void mouseClicked(MouseEvent event) {
				// Reads the selection that the click has already set; -1 (nothing selected) is
				// skipped.
				int row = grid.getTable().getSelectedRow();
				if(row >= 0)
					showModuleItem(modules.get(row));
			}			
		
			public void mouseEntered(MouseEvent event) {}
	
			public void mouseExited(MouseEvent event) {}
			
			public void mousePressed(MouseEvent event) {}
			
			public void mouseReleased(MouseEvent event) {}
		} );
		
		grid.getTable().addKeyListener(new KeyListener() {
			
			public void keyTyped(KeyEvent e) {}
			
			public void keyReleased(KeyEvent e) {
				// Handled on release, so the arrow key has already moved the selection when it is
				// read.
				if(e.getKeyCode() == 0x28 || e.getKeyCode() == 0x26 ){//arrow down or up arrow
					int row = grid.getTable().getSelectedRow();
					if(row >= 0)
						showModuleItem(modules.get(row));
				}
			}
			
			public void keyPressed(KeyEvent e) {}
		});
	}
	
	/**
	 * Method creates the panel for data display.
	 * 
	 * @param pnlManifest
	 * 			- Panel, which be created components.
	 * 
	 * @global <code>lblSubtitle
	 * @global <code>jepMeta
	 * 
	 */	
	private void createPanelRecord(JPanel pnlManifest){
		// Builds the manifest label and read-only HTML pane and adds them to the north of
		// pnlManifest.
		lblSubtitle = new JLabel( MANIFEST_MF );
		jepMeta = new JEditorPane( );
		jepMeta.setContentType(CONTENT_TYPE);
		jepMeta.setEditable(false);
		jepMeta.setBackground(BACKGROUND);
		jepMeta.setSize( new Dimension( 360, 600 ) );
		jepMeta.setPreferredSize( new Dimension(360, 600) );
		jepMeta.setMargin(new Insets(5,5,5,5));
		
		lblSubtitle.setForeground( COLOR_SUBTITLE );
		lblSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		Font font = lblSubtitle.getFont();
		lblSubtitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
		
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel( layout );
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new java.awt.Insets( 3, 8, 3, 8 );
		constraints.ipady = 5;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add( lblSubtitle, constraints );
		constraints.gridy = 1;
		constraints.gridheight = 30;
		// The tall grid height and the scroll pane give long manifests room to scroll.
		pnl.add( new JScrollPane(jepMeta), constraints );
		pnlManifest.add(pnl, BorderLayout.NORTH);
	}
	
	/**
	 * Same layout as the manifest section but shorter (gridheight 4); the panel is returned and
	 * placed south of it.
	 */
	private JPanel createDigitalPanel(){
		lblDigital = new JLabel( DIGITAL_SIGN );
		jepDigital = new JEditorPane( );
		jepDigital.setContentType(CONTENT_TYPE);
		jepDigital.setEditable(false);
		jepDigital.setBackground(BACKGROUND);
		jepDigital.setSize( new Dimension( 360, 100 ) );
		jepDigital.setPreferredSize( new Dimension(360, 100) );
		jepDigital.setMargin(new Insets(5,5,5,5));
		
		lblDigital.setForeground( COLOR_SUBTITLE );
		lblDigital.setBorder(BorderFactory.createEmptyBorder(2, 0, 6, 0));
		Font font = lblDigital.getFont();
		lblDigital.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
		
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel( layout );
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new java.awt.Insets( 3, 8, 3, 8 );
		constraints.ipady = 5;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add( lblDigital, constraints );
		constraints.gridy = 1;
		constraints.gridheight = 4;
		pnl.add( new JScrollPane(jepDigital), constraints );		
		return pnl;
	}	

	/**
	 * Method for localization.
	 * 
	 * @global <code>grid
	 * 
	 */	
	@Override
	public void changeLocale(Locale locale){		
		super.changeLocale(locale);	
		
		// The inherited resources are turned into Properties so the grid can relabel its column
		// captions for the new locale.
		Properties props = convertResourceBundleToProperties(resources);
		grid.setLocale(props);
	}
	
	private void btnFilterOn_onClick() {
		// The detail panes are cleared because the selected row will no longer match the reloaded
		// list.
		jepMeta.setText("");	
		jepDigital.setText("");
		reloadData();
	}
	
	private void btnFilterOff_onClick() {	
		jepMeta.setText("");
		jepDigital.setText("");
		btnFilter_off.setEnabled(false);
		// Clearing the text makes reloadData pass a null filter, so the full list comes back.
		tfFilter.setText("");
		reloadData();
	}
	
	/**
	 * Method provides connection to the database.
	 * 
	 * @return connect.
	 */	
	private Connect getConnect(){
		// A new DAOImpl is made on each call to fetch the current connection.
		IDAO dao = new DAOImpl();			
		return dao.getConnect();		
	}
	
	public void changeConnect(){
		Connect connect = getConnect();
		// Loads only while CONNECTED is false, so a repeated connection change after the first
		// load does nothing.
		if( connect != null && connect.isConnected() && !CONNECTED ){			
			loadData(connect);
		}		
	}
	
	/**
	 * Method to get an object which creates the table and runs the query to the database. 
	 * 
	 * @global <code>mdao
	 */	
	private void createModuleDAO(){
		// Created once and reused by every later reload.
		if( mdao == null )
			mdao = new ModuleDAO();		
	}
	
	private void reloadData(){
		// Blank or whitespace-only text becomes null, meaning no filter; otherwise the trimmed
		// text is used.
		String filter = tfFilter.getText().trim().length() > 0 ? tfFilter.getText().trim() : null;
		btnFilter_off.setEnabled(filter != null);		
		
		// get records
		if (mdao != null && !permission.equalsIgnoreCase("forbidden"))
			modules = mdao.loadModuleItems(getConnect(), filter);
		if (modules != null) {
			// Convert the records in the list to the array
			Object[][] data = mdao.records2Objects(modules);

			// add array to the grid
			grid.addRecords(data);
		}		
		// A failed query is shown; the rows read before it stay listed.
		if (mdao != null && !permission.equalsIgnoreCase("forbidden") && mdao.getExceptionText() != null)
			transFailed(mdao.getExceptionText());
	}	
	
	private void loadData(Connect connect) {
		// Set before loading so that changeConnect will not start a second load.
		CONNECTED = true;		
		createModuleDAO();		
		reloadData();			
	}
	
	public void loadData(long start_time){
		// The start time is not used; the load happens only when a live connection is found.
		Connect connect = new DAOImpl().getConnect();		
		if( connect != null && connect.isConnected() )
			loadData(connect);
	}
	
	public void getPermission(String permission){
		// Stored for reloadData; any value other than "forbidden", in any letter case, starts a
		// load.
		this.permission = permission;	
		if (!permission.equalsIgnoreCase("forbidden"))
			loadData(activator.getStartTime());
	}
	
	/**
	 * Returns the end index, exclusive, of the chunk that begins at start: it looks past start
	 * plus 60 (70 after the first chunk) and cuts just after the first '.', ',', '=' or ';'. For a
	 * 100-character text with ';' at 64, the first chunk is 0 to 65; then 65 + 70 = 135 is past
	 * the end, so the second chunk runs to 100.
	 */
	private int getSplitPosition(int start, String text){
		int length = start > 0 ? (LINE_length + 10) : LINE_length;		
		int pos = start + length;	
		if(text.length() > pos) {
			for(int i=pos;i<text.length();i++){
				if(text.charAt(i)=='.' || text.charAt(i)==',' || text.charAt(i)=='=' || text.charAt(i)==';'){
					// Cutting after the delimiter keeps it at the end of the line it closes.
					pos = i+1;
					break;
				}
			}
		}
		else
			pos = text.length();
		
		if(start == 0 && length == LINE_length && text.length() <= LINE_length) pos = text.length();
		return pos;
	}
	
	private void drawDigitalSign(String certRSA, String certSF){
		// Output is written only when both a .RSA and a .SF file were found; otherwise the pane
		// stays empty as showModuleItem left it.
		if(certRSA != null && certSF != null){
			String bdigital = String.format(DIGITAL_EXT, 
					BUNDLE_font_size, 
					certRSA + "<br />",
					certSF + "<br />");
			jepDigital.setText(bdigital);
		}		
	}
	
	/**
	 * Reads the whole entry in 16 KB blocks and throws the bytes away. A JarFile opened with
	 * verification checks each signed entry's digest as it is read, which shows up as a
	 * SecurityException. That exception is returned rather than thrown; an IOException gives null,
	 * the same as success.
	 */
	private SecurityException readJarEntry(JarFile jarFile, JarEntry entry){
		SecurityException result = null;
		InputStream is = null;
	    try {
	      byte[] buffer = new byte[16384];
	      is = jarFile.getInputStream(entry);
	      while (is.read(buffer, 0, buffer.length) != -1) {
	        // we just read. this will throw a SecurityException  
	        // if the signature/digest check fails.
	      }
	      is.close();
	    }catch (IOException ex) {
	    }
	    catch (SecurityException se) {
	       result = se;
	    }	    
	    return result;
	}
	
	private void showModuleItem(ModuleItem item){
		// Both panes are cleared first so that no output from a previously selected module
		// remains.
		jepMeta.setText("");	
		jepDigital.setText("");
		if(item != null){
			
			String bdate = "";
			String bname ="";
			String bsymbolic = "";
			String bactivator = "";
			String bversion = "";
			String bexport = "";
			String bimport = "";
			
			String path = DIR_modules + item.getName() + EXT_jar;
			File file = new File(path);
			JarFile jarFile = null;
			
			// A missing JAR is reported in the manifest pane and nothing else is shown.
			if(!file.exists()){				
				jepMeta.setText(String.format(EXCEPTION_FILE, BUNDLE_font_size));
				return;
			}			
			
			try {				
				String certRSA = null; 
				String certSF = null;
				SecurityException err = null;
				jarFile = new JarFile(path);
				
				// check JAR for trouble looking up digital signs and exceptions
				for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
					JarEntry entry = entries.nextElement();	
					err = readJarEntry(jarFile,entry);					
					if(err != null){
						jepDigital.setText(String.format(EXCEPTION_SEC, BUNDLE_font_size + 1, err.getMessage() + "<br />"));
						break;
					}					
					String name = entry.getName(); 
					// Only files directly under META-INF count, such as META-INF/CERT.SF;
					// subfolders, folder entries and the manifest are skipped, and the first .RSA
					// and first .SF found are kept.
					if(name.startsWith(META_INF) && (certRSA == null || certSF == null)){
						String[] files = name.split("/");
						if(files.length == 2 && !name.endsWith("/") && !files[1].equalsIgnoreCase(MANIFEST_MF)){
							if(files[1].toUpperCase().endsWith(EXT_rsa))
								certRSA = name;
							else if(files[1].endsWith(EXT_sf))					
								certSF = name;								
						}
					};
				};
				
				// On a verification failure only the exception is shown; the manifest is not
				// displayed.
				if(err != null) {
					jarFile.close();
					return;
				}
				
				// draw digital signs
				drawDigitalSign(certRSA,certSF);
				
				// take Manifest
				Manifest manifest = jarFile.getManifest();
				if (manifest != null) {
					
					// take attributes for Manifest
	            	Attributes attributes = manifest.getMainAttributes();	            	
	            	String lastModified = attributes.getValue(Bnd_LastModified);
	            	// The value is read as a number of milliseconds, e.g. "1500" becomes "1500 ("
	            	// plus the ModuleDAO's date text plus ")"; when it is absent the field is
	            	// empty.
	            	bdate = lastModified != null ? (lastModified + " ("+mdao.fileDate2String(Long.valueOf(lastModified))+")") : "";
	            	bname = attributes.getValue(Bnd_Name);
	            	bsymbolic = attributes.getValue(Bnd_SymbolicName);
	            	bversion = attributes.getValue(Bnd_Version);	            	
	            	String bexp = attributes.getValue(Export_Package);
	            	String bimp = attributes.getValue(Import_Package);
	            	// The activator line is left empty when the attribute is missing.
	            	bactivator = attributes.getValue(Bnd_Activator) != null ? attributes.getValue(Bnd_Activator) : "";
	            	
	            	if(bimp != null && bimp.length() > 0 ){
	            		int pos = 0;
	            		// Splits the import list into chunks with getSplitPosition; each chunk
	            		// after the first starts on a new line indented by SPACES4.
	            		while(pos< bimp.length()){
	            			int start = pos;
	            			pos = getSplitPosition(start, bimp);	            			
	            			bimport += bimp.substring(start, pos);
	            			if(pos < bimp.length() ) bimport += "<br />" + SPACES4;	            			
	            		}	            		
	            	}
	            	else
	            		bimport = "<br />";
	            		
	            	// Wrapped the same way as the import list.
	            	if(bexp != null && bexp.length() > 0){
	            		int pos = 0;
	            		while(pos< bexp.length()){
	            			int start = pos;
	            			pos = getSplitPosition(start, bexp);
	            			bexport += bexp.substring(start, pos);
	            			if(pos < bexp.length() ) bexport += "<br />" + SPACES4;
	            		}
	            	}
	            	else
	            		bexport = "<br />";
				}
				// Fills the template in its fixed order: location, date, name, symbolic name,
				// activator, version, exports, imports.
				jepMeta.setText(String.format(BUNDLE_EXT, BUNDLE_font_size,
						path + "<br />",
						bdate + "<br />",
						bname + "<br />",
						bsymbolic + "<br />",
						bactivator + "<br />",
						bversion + "<br />",
						bexport + "<br />",
						bimport + "<br />") );				
				jarFile.close();
			}
	        catch (IOException e1) {					
				return;			
			} 							
			finally {
				if (jarFile != null) {
					try { jarFile.close(); } catch (IOException e2) {}
				}
			}
		}		
	}
}
