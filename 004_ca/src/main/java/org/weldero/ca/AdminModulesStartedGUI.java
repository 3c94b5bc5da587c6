/*
 * Builds a Swing view that lists every bundle in the OSGi framework in a grid (id, symbolic name,
 * version, state). Selecting a row by mouse click or up/down arrow shows that bundle's location,
 * last-modified time, name, export and import headers as HTML in a read-only editor pane.
 * createGUI(JPanel) puts the grid on the left of a split pane and the manifest panel plus a button
 * on the right, restoring the divider position and column widths from saved component params, then
 * fills the grid with drawBundle. Grid rows and clicks both index into context.getBundles(), so
 * row i is taken as the i-th bundle of that array at click time.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class AdminModulesStartedGUI extends CommonGUI {

	private JLabel lblSubtitle = null;
	private JEditorPane jepMeta = null;
	private final Color BACKGROUND = new Color(0xF8, 0xF8, 0xF8);
	private final String CONTENT_TYPE = "text/html";

	private IGrid grid = null;
	private final String TABLE_name = "tblBundles";
	private final String[] colNames = { "column.id", "column.symbolic", "column.version", "column.state"};
	private final Integer[] colAlign = { 0, 2, 0, 0, };
	private final Class<?>[] colClass = { String.class, String.class, String.class, String.class, };
	/**
	 * Not final because createGrid overwrites these defaults with widths restored from saved
	 * component params.
	 */
	private int[] COLUMN_width = { 60, 340, 80, 120, };

	/**
	 * Order matters: onTableBundleClick matches header keys case-insensitively against indexes 0
	 * to 3 to decide which field a header fills.
	 */
	private final String[] MANIFEST_params = {Constants.BUNDLE_NAME, Constants.EXPORT_PACKAGE, Constants.IMPORT_PACKAGE,
			"Bnd-LastModified",  };

	private int BUNDLE_font_size = 13;
	/**
	 * Takes the font size, then five strings in this order: location, last-modified, name, export,
	 * import. Each argument carries its own trailing line break, so every bold label starts on a
	 * new line.
	 */
	private final String BUNDLE_EXT = "<span style=\"font-size: %dpx;\"><b>Location</b> : %s<b>Bnd-LastModified</b> : %s<b>Bundle-Name</b> : %s<b>Export-Package</b> : %s<b>Import-Package</b> : %s</span>";
    private final String SPACES4 = "&nbsp;&nbsp;&nbsp;&nbsp;";
	/**
	 * Chunk length for the first line of a split manifest header; continuation lines use 83 in
	 * getSplitPosition.
	 */
	private final int LINE_length = 65;
	private final String MANIFEST_MF = "Manifest.MF";
	private final String TIME = " HH:mm";
	private final String DATE = "dd.MM.yyyy";
	
	public AdminModulesStartedGUI(AdminModulesStartedActivator activator, BundleContext context) {
		super(context);
	}

	/**
	 * create GUI elements
	 */
	protected void createGUI() {
		super.createGUI();
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flow.setBackground(new Color(0xD8,0xD8,0xD8));
		flow.setBorder(BorderFactory.createEmptyBorder(0 + 3, 2, 0, 2));
		createToolbar(flow);
		
		pnlTitle.add(flow, BorderLayout.EAST);
	}
	
	/**
	 * create button panel
	 * @return JPanel
	 */
	protected JPanel createButtonsPanel() {
		pnlButtons = new JPanel(new GridLayout(1, 1, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);

		String caption;
		// Without a resource bundle the raw key becomes the caption.
		if (resources != null) {
			caption = resources.getString("btnSave");
		} else {
			caption = "btnSave";
		}

		btnSave = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recordSave();
			}
		});
		pnlButtons.add(btnSave);
		
		return flow;
	}

	/**
	 * create GUI content
	 * 
	 * @param panel
	 *            JPanel
	 */
	public void createGUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);

		//add split panel with table
		int div_pos = 900;
		// The divider defaults to 900 unless the saved params hold an entry for the split pane.
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = null;
			cp = extractComponentParams(JSplitPane.class.getSimpleName(), 
					JSplitPane.class.getSimpleName());
			if (cp != null) 
				div_pos = cp.getLocation();
		}
		createSplitDesk(div_pos);
		splitDesk.setName(JSplitPane.class.getSimpleName());
		splitDesk.setEnabled(true);
		splitDesk.setDividerSize(4);
				
		createGrid();
		JPanel pnlRecord = new JPanel(new BorderLayout());
		pnlRecord.add(createPanelRecord(), BorderLayout.NORTH);
		pnlRecord.add(createButtonsPanel(), BorderLayout.SOUTH);
		
		// Called only after createGrid, createPanelRecord and createButtonsPanel, because
		// changeLocale touches btnSave, lblSubtitle and grid.
		changeLocale(locale);
		splitDesk.setLeftComponent(grid.asWidget());
		splitDesk.setRightComponent(pnlRecord);
		
		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(splitDesk, BorderLayout.CENTER);
		
		drawBundle();
	}

	/**
	 * get Bundle state
	 * @param bundle Bundle
	 * @return
	 */
	private String getBundleState(Bundle bundle) {
		// A null bundle yields an empty string; a state code outside the six known constants is
		// shown as its number.
		String state = "";
		if (bundle == null)
			return state;
		
		switch (bundle.getState()) {
		case Bundle.UNINSTALLED:
			state = "UNINSTALLED";
			break;
		case Bundle.INSTALLED:
			state = "INSTALLED";
			break;
		case Bundle.RESOLVED:
			state = "RESOLVED";
			break;
		case Bundle.STARTING:
			state = "STARTING";
			break;
		case Bundle.STOPPING:
			state = "STOPPING";
			break;
		case Bundle.ACTIVE:
			state = "ACTIVE";
			break;
		default:
			state = String.valueOf(bundle.getState());
		}
		
		return state;
	}
	
	private JPanel createPanelRecord() {
		lblSubtitle = new JLabel("Manifest.MF");
		jepMeta = new JEditorPane();
		jepMeta.setContentType(CONTENT_TYPE);
		jepMeta.setEditable(false);
		jepMeta.setBackground(BACKGROUND);
		jepMeta.setPreferredSize(new Dimension(400, 720));
		jepMeta.setMargin(new Insets(5, 5, 5, 5));
		
		// Fills the template with bare line breaks so the labels show with empty values until a
		// row is selected.
		jepMeta.setText(String.format(BUNDLE_EXT, BUNDLE_font_size, "<br />", "<br />", "<br />", "<br />", "<br />"));
		
		lblSubtitle.setForeground(COLOR_SUBTITLE);
		lblSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 0, 0 + 6, 0));
		Font font = lblSubtitle.getFont();
		lblSubtitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));

		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(0 + 8, 8, 8, 8));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(0 + 3, 8, 3, 8);
		constraints.ipady = 0 + 5;
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblSubtitle, constraints);
		constraints.gridy = 1;
		constraints.gridheight = 30;
		pnl.add(new JScrollPane(jepMeta), constraints);
		
		return pnl;
	}
	
	/**
	 * create grid
	 */
	private void createGrid() {
		grid = new Grid((Class[])colClass, colNames, colNames);
		grid.setGridName(TABLE_name);
		if (cparams != null && cparams.size() > 0) {
			// Saved widths are a ";"-separated string. They are applied only when the count equals
			// the grid's column count. A non-numeric part stops parsing, but widths already parsed
			// stay: "70;300;x;100" gives 70, 300, 80, 120.
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_name);
			if (cp != null) {
				String columns = cp.getColumns();
				String[] cols = columns.split(";");
				// test if columns are identical
				if (grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i = 0; i < cols.length; i++)
							COLUMN_width[i] = Integer.valueOf(cols[i]);
					} catch (Exception e1) {
					}
				}
			}
		}
		
		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent event) {
	        	// Uses the table's current selection, not the clicked point, so clicks that do not
	        	// select a row are ignored.
	        	int row = grid.getTable().getSelectedRow();
	        	if (row >= 0) {
	        		onTableBundleClick(row);
	        	}
			}

			@Override
			public void mouseEntered(MouseEvent event) { }

			@Override
			public void mouseExited(MouseEvent event) { }

			@Override
			public void mousePressed(MouseEvent event) { }

			@Override
			public void mouseReleased(MouseEvent event) { }
		});
		grid.getTable().addKeyListener(new KeyListener() {
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				// Reacts on release so the selection has already moved to the new row.
				if ((e.getKeyCode() == KeyEvent.VK_DOWN) || e.getKeyCode() == KeyEvent.VK_UP) {
		        	int row = grid.getTable().getSelectedRow();
		        	if (row >= 0) {
		        		onTableBundleClick(row);
		        	}
				}
			}
			
			@Override
			public void keyTyped(KeyEvent arg0) {
			}
		});
	}

	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		// Stops before touching widgets until createButtonsPanel has built the button; lblSubtitle
		// and grid are created no later than it.
		if (btnSave == null)
			return;
		
		btnSave.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnSave"));
		lblSubtitle.setText("<html><span style=\"font-weight:normal\">" + MANIFEST_MF);

		Properties props = convertResourceBundleToProperties(resources);
		grid.setLocale(props);
	}

	/**
	 * shows all bundles in grid
	 */
	private void drawBundle() {
		// Row i holds bundle i of this array; onTableBundleClick reads the array again and looks
		// up the same index.
		Bundle[] bundles = context.getBundles();
		Object[][] data = new Object[bundles.length][4];
		for (int i = 0; i < bundles.length; i++) {
			data[i][0] = String.valueOf(bundles[i].getBundleId());
			data[i][1] = bundles[i].getSymbolicName();
			data[i][2] = bundles[i].getVersion().toString();
			data[i][3] = getBundleState(bundles[i]);
		}
		
		grid.addRecords(data);
	}

	/**
	 * reload bundle list
	 */
	public void recordSave() {
		// The save button only rebuilds the grid records from the current bundle list.
		drawBundle();
	}

	/**
	 * save permission
	 * @param permission
	 */
	public void getPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * find position after a delimiter where a manifest line is broken
	 */
	private int getSplitPosition(int start, String text) {
		// The chunk starts at start plus 65 for the first line or plus 83 after that. The end then
		// moves just past the first '.', ',', '=' or ';' at or beyond that point, or stays there
		// if none is found. Example: for text of 100 chars with the first '.' at 68, the first
		// chunk ends at 69 and the second at 100. The result always exceeds start, so the callers'
		// loops always advance.
		int length = (start > 0 ? 83 : LINE_length);
		int pos = start + length;
		if (text.length() > pos) {
			for (int i = pos; i < text.length(); i++) {
				if (text.charAt(i) == ".".charAt(0) || text.charAt(i) == ",".charAt(0) || 
						text.charAt(i) == "=".charAt(0) || text.charAt(i) == ";".charAt(0)) {
					pos = i + 1;
					break;
				}
			}
		} else {
			pos = text.length();
		}
		
		// A header of at most 73 chars stays on one line even though it passes the 65-char mark.
		if (start == 0 && length == LINE_length && text.length() <= 73) {
			pos = text.length();
		}
		
		return pos;
	}

	/**
	 * show table element clicked
	 * @param row int table row
	 */
	private void onTableBundleClick(int row) {
		// The state is re-read from the bundle, and the grid cell is corrected if it has changed
		// since the grid was filled.
		Bundle bundle = context.getBundles()[row];
		String bname = "";
		String bexport = "";
		String bimport = "";
		String bdate = "";
		String b_state = getBundleState(bundle);
		TableModel tm = grid.getTable().getModel();
		String t_state = (String)tm.getValueAt(row, 3);
		if (!b_state.equalsIgnoreCase(t_state))
			tm.setValueAt(b_state, row, 3);  
		
		Dictionary<String, String> headers = bundle.getHeaders(); 
		if (headers != null) {
			Enumeration<String> e = headers.keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				if (key.equalsIgnoreCase(MANIFEST_params[0])) { //Bundle-Name 
					bname = headers.get(key).toString();
				} else if (key.equalsIgnoreCase(MANIFEST_params[1])) { //Export-Package
					String bexp = headers.get(key).toString();
					//split exp line
					if (bexp != null && bexp.length() > 0) {
						int pos = 0;
						while (pos < bexp.length()) {
							int start = pos; 
							pos = getSplitPosition(start, bexp);
							// Each chunk after the first goes on a new line indented by four
							// non-breaking spaces.
							bexport += bexp.substring(start, pos);
							if (pos < bexp.length()) {
								bexport += "<br />" + SPACES4;
							}
						}
					} else {
						bexport =  "<br />";
					}
				} else if (key.equalsIgnoreCase(MANIFEST_params[2])) { //Import-Package
					String bimp = headers.get(key).toString();
					//split imp line
					if (bimp != null && bimp.length() > 0) {
						int pos = 0;
						while (pos < bimp.length()) {
							int start = pos; 
							pos = getSplitPosition(start, bimp);
							bimport += bimp.substring(start, pos);
							if (pos < bimp.length()) {
								bimport += "<br />" + SPACES4;
							}
						}
					} else {
						bimport =  "<br />";
					}
				} else if (key.equalsIgnoreCase(MANIFEST_params[3])) { //LAST_MODIFIED
					String lastModified = headers.get(key).toString();
					// The header is parsed as epoch milliseconds. A non-numeric value makes
					// Long.valueOf throw NumberFormatException out of this method, and the pane is
					// not updated.
					bdate = (lastModified != null ? lastModified + " (" + fileDate2String(Long.valueOf(lastModified)) + ")" : "");
				}
			}
		}
		
		// The location comes straight from the bundle. Fields whose header is absent stay empty,
		// leaving just the label.
		jepMeta.setText(String.format(BUNDLE_EXT, BUNDLE_font_size, bundle.getLocation() + "<br />", 
				bdate + "<br />", bname + "<br />", bexport + "<br />", bimport + "<br />"));
	}

	/**
	 * create String from file date
	 * @param lastModified
	 * @return String
	 */
	private String fileDate2String(long lastModified) {
		// Formats as "dd.MM.yyyy HH:mm" in the default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE + TIME);
		Date date = new Date(lastModified);
		return sdf.format(date);
	}
}
