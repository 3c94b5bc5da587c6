package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.weldero.ca.shared.KeyValue;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.universal.JBCommon;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Common class for GUI
 *
 */
public class CommonGUI extends JBCommon implements IWidgetsConstants, ICommon {

	/** Panels for guis */
	protected JPanel panel, pnlTitle, pnlWork;
	/** Screen title */
	protected JLabel lblTitle;
	/** Working buttons */
	protected JButton btnAdd, btnSave, btnDelete;
	/** Resources */
	protected ResourceBundle resources;
	/** Permission to access */
	protected String permission;
	/** Date format used in in project (one from enumerated set) */
	protected String DATE_FORMAT;
	/** Butto for open help browser */
	protected JButton btnHelp;
	/** Icon size */
	protected int ICON_SIZE;
	/** Path to icon file */
	protected final String IMG_HELP_16 = "/images/help16.png";
	protected boolean CONNECTED;

	/**
	 * Constructor
	 */
	public CommonGUI(BundleContext context) {
		// The bundle context goes to the base class; the help button later reads it through
		// context.getBundle().
		super(context);
		// Access starts as "forbidden", the same string as PERMISSION_forbidden.
		permission = "forbidden";
		CONNECTED = false;
		// Defaults to the first entry, "dd.MM.yyyy"; checkDateFormat falls back to the same value.
		DATE_FORMAT = DATE_FORMATS[0];
		ICON_SIZE = 16;
		resources = null;
		IResources rsc = new ResourcesImpl();
		locale = rsc.getLocale();
		// If the bundle cannot be loaded, resources stays null and every caption helper shows the
		// raw resource key instead.
		try {
			resources = ResourceBundle.getBundle("properties/props", locale);
		} catch (Exception ex) {
		}
		String fnt_name = rsc.getIniParam(TAG_font_name);
		String fnt_size = rsc.getIniParam(TAG_fnt_size);
		// Missing ini parameters fall back to "Arial" and size "12".
		if (fnt_name == null) {
			fnt_name = TAG_font_name_def;
		}
		if (fnt_size == null) {
			fnt_size = TAG_fnt_size_def;
		}
	}

	/**
	 * Add panels
	 */
	public void createGUI(JPanel panel) {
		// Must be assigned before createGUI(), which reads panel.getWidth() for the title size.
		this.panel = panel;
		createGUI();
		// The NORTH/CENTER constraints require the given panel to use BorderLayout.
		panel.add(pnlTitle, BorderLayout.NORTH);
		panel.add(pnlWork, BorderLayout.CENTER);
	}

	protected void createToolbar(JPanel flow) {
		Dimension dim;
		String help;
		// Icon size 16 gets 28x28 buttons; any other size gets 32x32.
		if (ICON_SIZE == 16) {
			dim = new Dimension(28, 28);
			help = IMG_HELP_16;
		} else {
			dim = new Dimension(32, 32);
			help = IMG_HELP_16;
		}
		ImageIcon icon_help = getImage(help);
		btnHelp = new JButton(icon_help);
		btnHelp.setPreferredSize(dim);
		flow.add(btnHelp);
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The bundle is resolved at click time, so a context replaced by setBundleContext
				// is used.
				openHelpBrowser(context.getBundle());
			}
		});
	}

	/**
	 * Create simple GUI
	 */
	protected void createGUI() {
		/** Set borders */
		Border border = BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 3, 0, 0),
				BorderFactory.createEtchedBorder());
		// work panel
		pnlWork = new JPanel();
		pnlWork.setBorder(border);
		// title panel
		pnlTitle = new JPanel();
		pnlTitle.setLayout(new BorderLayout());
		pnlTitle.setBorder(BorderFactory.createEtchedBorder());
		pnlTitle.setBackground(TITLE_bgColor);
		// In BorderLayout.NORTH the width is stretched anyway, so only TITLE_height (48 pixels)
		// matters here.
		Dimension dim = new Dimension(panel.getWidth(), TITLE_height);
		pnlTitle.setPreferredSize(dim);
		pnlTitle.setSize(dim);

		// A single space keeps the label's height until changeLocale sets the localized title.
		lblTitle = new JLabel(" ");
		lblTitle.setFont(TITLE_font);
		Border brd = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		lblTitle.setBorder(brd);
		pnlTitle.add(lblTitle, BorderLayout.WEST);
	}

	/**
	 * Change locale
	 */
	public void changeLocale(Locale locale) {
		// If no bundle loads for the new locale, the previous resources stay. A missing "title"
		// key, or a call before createGUI, is silently ignored.
		this.locale = locale;
		try {
			resources = ResourceBundle.getBundle("properties/props", locale);
		} catch (Exception e) {
		}
		try {
			if (resources != null) {
				lblTitle.setText(resources.getString("title"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Convert resource bundle to properties
	 *
	 * @param resource
	 * @return
	 */
	protected static Properties convertResourceBundleToProperties(ResourceBundle resource) {
		// Keys come from getKeys, so entries inherited from parent bundles are copied too.
		Properties properties = new Properties();
		Enumeration<String> keys = resource.getKeys();
		String key;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			properties.put(key, resource.getString(key));
		}
		return properties;
	}

	/**
	 * Getpresentation string for current locale
	 *
	 * @param key
	 * @return
	 */
	public String getResourceString(String key) {
		// Loaded on every call with no fallback: a missing bundle or key throws
		// MissingResourceException to the caller.
		ResourceBundle rsc = ResourceBundle.getBundle("properties/props", locale);
		return rsc.getString(key);
	}

	/**
	 * Set bundle context as parameter
	 *
	 * @param context
	 */
	public void setBundleContext(BundleContext context) {
		this.context = context;
	}

	/**
	 * Create and return panel with standard buttons
	 *
	 * @return JPanel
	 */
	protected JPanel createButtonsPanel() {
		// One row with equal-width cells; the right-aligned FlowLayout keeps the group at its
		// preferred size on the right edge.
		pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));

		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		String caption;
		if (resources != null) {
			// With a bundle loaded, a missing key throws; the key itself is used only when no
			// bundle exists.
			caption = resources.getString(RESOURCES_add);
		} else {
			caption = RESOURCES_add;
		}
		// The "<html>" prefix makes Swing render the caption as HTML, and the span sets normal
		// font weight.
		btnAdd = new JButton("<html><span style=\"font-weight:normal\">" + caption);

		if (resources != null) {
			caption = resources.getString(RESOURCES_save);
		} else {
			caption = RESOURCES_save;
		}
		btnSave = new JButton("<html><span style=\"font-weight:normal\">" + caption);

		if (resources != null) {
			caption = resources.getString(RESOURCES_del);
		} else {
			caption = RESOURCES_del;
		}
		btnDelete = new JButton("<html><span style=\"font-weight:normal\">" + caption);

		// The handlers delegate to recordAdd, recordSave and recordDelete, which are empty here
		// for subclasses to override.
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordAdd();
			}
		});
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordSave();
			}
		});
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recordDelete();
			}
		});

		pnlButtons.add(btnAdd);
		pnlButtons.add(btnSave);
		pnlButtons.add(btnDelete);

		return flow;
	}

	/**
	 * Check date format
	 *
	 * @param date_format
	 */
	protected void checkDateFormat(String date_format) {
		// verify date format
		int idx = -1;
		// Matching ignores case and stores the array entry, e.g. "DD.MM.YYYY" becomes
		// "dd.MM.yyyy". A null or unknown format gives the first entry.
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			String variant = DATE_FORMATS[i];
			if (variant.equalsIgnoreCase(date_format)) {
				idx = i;
				break;
			}
		}
		if (idx >= 0) {
			DATE_FORMAT = DATE_FORMATS[idx];
		} else {
			DATE_FORMAT = DATE_FORMATS[0];
		}
	}

	/**
	 * Show message
	 *
	 * @param cmpt
	 * @param icon
	 * @param title
	 * @param text
	 */
	protected void showMessage(Component cmpt, int icon, String title, String text) {
		JOptionPane.showMessageDialog(cmpt, text, title, icon);
	}

	/**
	 * Error message on failed transaction
	 *
	 * @param error
	 */
	protected void transFailed(String error) {
		String title = RESOURCES_error;
		String text = RESOURCES_trans;
		// With a bundle loaded, both keys must exist or getString throws.
		if (resources != null) {
			title = resources.getString(title);
			text = resources.getString(text);
		}
		// A non-empty error detail is appended on its own line under the standard text.
		if (error != null && error.length() > 0) {
			text += "\n" + error;
		}
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Show information message
	 *
	 * @param caption
	 * @param text
	 */
	protected void showMessage(String caption, String text) {
		// Arguments may be resource keys or literal text; only keys present in the bundle are
		// translated.
		if (resources != null) {
			if (resources.containsKey(caption)) {
				caption = resources.getString(caption);
			}
			if (resources.containsKey(text)) {
				text = resources.getString(text);
			}
		}

		dialogMessage(null, JOptionPane.INFORMATION_MESSAGE, caption, text);
	}

	/**
	 * Show dialog confirm
	 *
	 * @param title
	 * @param text
	 */
	protected boolean dialogConfirm(String title, String text) {
		// Without resources the yes/no labels stay null when passed to dialogConfirm.
		String btnYes = null;
		String btnNo = null;
		if (resources != null) {
			if (resources.containsKey(title)) {
				title = resources.getString(title);
			}
			if (resources.containsKey(text)) {
				text = resources.getString(text);
			}
			if (resources.containsKey(RESOURCES_yes)) {
				btnYes = resources.getString(RESOURCES_yes);
			} else {
				btnYes = RESOURCES_yes;
			}
			if (resources.containsKey(RESOURCES_no)) {
				btnNo = resources.getString(RESOURCES_no);
			} else {
				btnNo = RESOURCES_no;
			}
		}

		return dialogConfirm(null, title, text, btnYes, btnNo);
	}

	/**
	 * Show doubled message
	 *
	 * @param field
	 * @param single
	 */
	protected void showMessageDoubled(String field, boolean single) {
		String title = RESOURCES_error;
		String text = RESOURCES_doubled_field;
		if (resources != null) {
			title = resources.getString(title);
			// single: field is a resource key whose localized name fills the err.doubled template.
			// Otherwise field is shown verbatim as the message.
			if (single) {
				text = resources.getString(text);
				String fld = resources.getString(field);
				text = String.format(text, fld);
			} else {
				text = field;
			}
		}
		dialogMessage(null, JOptionPane.ERROR_MESSAGE, title, text);
	}

	/**
	 * Check correctness entered value
	 *
	 * @param field field name
	 * @param value entered value
	 * @return boolean
	 */
	protected boolean isEmptyField(String field, String value) {
		// Whitespace-only input counts as empty. The error dialog is shown before true is
		// returned.
		boolean result = value == null || value.trim().length() == 0;
		if (result) {
			String title = RESOURCES_error;
			String text = RESOURCES_empty;
			if (resources != null) {
				title = resources.getString(title);
				text = resources.getString(text);
				// field must be a resource key here, or getString throws.
				text = String.format(text, resources.getString(field));
			}
			dialogMessage(null, JOptionPane.ERROR_MESSAGE, title, text);
		}
		return result;
	}

	/**
	 * Confirm update of changed field
	 *
	 * @return boolean
	 */
	protected boolean confirmUpdate() {
		// The first argument is the dialog title key and the second is the message key.
		return confirmAction(RESOURCES_updating, RESOURCES_update);
	}

	/**
	 * Confirm delete action
	 *
	 * @return boolean
	 */
	protected boolean confirmDelete() {
		return confirmAction(RESOURCES_deleting, RESOURCES_delete);
	}

	/**
	 * Confirm action
	 *
	 * @param caption resource text
	 * @param txt resource key
	 * @return boolean
	 */
	protected boolean confirmAction(String caption, String txt) {
		// Unlike dialogConfirm(String, String), the yes/no labels fall back to their keys when no
		// bundle is loaded.
		String yes = RESOURCES_yes;
		String no = RESOURCES_no;
		String title = caption;
		String text = txt;
		if (resources != null) {
			title = resources.containsKey(title) ? resources.getString(title) : title;
			text = resources.containsKey(text) ? resources.getString(text) : text;
			yes = resources.containsKey(yes) ? resources.getString(yes) : yes;
			no = resources.containsKey(no) ? resources.getString(no) : no;
		}
		return dialogConfirm(null, title, text, yes, no);
	}

	/**
	 * Save string in file
	 *
	 * @param path
	 * @param content
	 */
	protected void saveFileContent(String path, String content) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
			}
		}
		BufferedWriter bw = null;
		try {
			// The stream opens in append mode, so content is added after existing text and never
			// replaces it. I/O failures are discarded.
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true), StandardCharsets.UTF_8));
			bw.write(content);
			bw.close();
		} catch (IOException ex) {
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Read content (strings) from file
	 *
	 * @param file
	 * @return List
	 */
	protected List<String> readFileContent(File file) {
		// A missing file yields an empty list. A read error yields the lines read before the
		// failure.
		List<String> lines = new ArrayList<>();
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader reader = new BufferedReader(isr);
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
				reader.close();
				isr.close();
				fis.close();
			} catch (IOException ex) {
				System.out.println(ex.getMessage());
			}
		}
		return lines;
	}

	/**
	 * Read content (strings) from file
	 *
	 * @param fname
	 * @return List
	 */
	protected List<String> readFileContent(String fname) {
		File file = new File(fname);
		// Unlike the File variant, a missing file gives null here instead of an empty list.
		if (!file.exists()) {
			return null;
		}
		return readFileContent(file);
	}

	/**
	 * Check help file in DB
	 *
	 * @param bundleName
	 * @param version
	 */
	private void checkHelpFile(String bundleName, String version) {
		CommonDAO cdao = new CommonDAO();
		IDAO dao = new DAOImpl();
		// Relative path, resolved against the working directory, e.g. "doc/orders.html".
		String fhelp = DIR_doc + bundleName + EXT_html;
		File file = new File(fhelp);
		boolean date_out = file.exists() ? cdao.isFileHelpOutOfDate(dao.getConnect(), file,
				bundleName + "-" + version) : false;
		// The help page is written from the database when the local copy is absent, or when it is
		// outdated for the "name-version" key.
		if (!file.exists() || (file.exists() && date_out)) {
			cdao.unloadingFileHelp(dao.getConnect(), fhelp, bundleName + "-" + version);
		}
	}

	/**
	 * Open html page in Browser
	 *
	 * @param page help page file name
	 */
	private void openHelpBrowser(String page) {
		File file = new File(".");
		String help_dir = null;
		try {
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			if (desktop != null) {
				String dir = file.getCanonicalPath().replaceAll(BACK_DOUBLE_SLASH, "/");
				String fpath = dir + HELP_directory + page;
				file = new File(fpath);
				help_dir = HELP_root + dir + HELP_directory;
				String url;
				// Falls back to index.html when page is null or its file does not exist.
				if (page != null && file.exists()) {
					url = help_dir + page;
				} else {
					url = help_dir + MAIN_help;
				}
				// when the page contains more than one word
				if (url.indexOf(" ") > 0) {
					String tmp = url.replace(" ", "%20");
					url = tmp;
				}
				java.net.URI uri = new java.net.URI(url);
				desktop.browse(uri);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

	/**
	 * Open help browser for bundle
	 *
	 * @param bundle GUI bundle
	 */
	protected void openHelpBrowser(Bundle bundle) {
		CommonDAO cdao = new CommonDAO();
		IDAO dao = new DAOImpl();
		// A URL stored in the database for the full symbolic name takes precedence over a local
		// help file.
		String url = cdao.getHelpURL(dao.getConnect(), bundle.getSymbolicName());
		if (url == null) {
			// file in DB is absent
			String bundleName = extractArtifactId(context.getBundle().getSymbolicName());
			checkHelpFile(bundleName, context.getBundle().getVersion().toString());
			openHelpBrowser(bundleName + EXT_html);
		} else {
			try {
				Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
				if (desktop != null) {
					java.net.URI uri = new java.net.URI(url);
					desktop.browse(uri);
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

		}
	}

	/**
	 * Extract artifactID from bundle symbolic name
	 *
	 * @param symbolicName
	 * @return artifactId
	 */
	protected String extractArtifactId(String symbolicName) {
		String[] tmp = symbolicName.split(
				CommonDAO.REGEXPR_POINT);
		// Returns the last split segment. A name that does not split gives null.
		if (tmp.length > 1) {
			return tmp[tmp.length - 1];
		}
		return null;
	}

	/**
	 * Loaded loist of names convert to list of KeyValue
	 *
	 * @param list
	 * @return List of KeyValue
	 */
	protected List<KeyValue> convertStrings2KeyValues(List<String> list) {
		// Null in, null out. Otherwise there is one KeyValue per string, in the same order.
		if (list == null) {
			return null;
		}
		List<KeyValue> kvs = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			kvs.add(new KeyValue(list.get(i)));
		}
		return kvs;
	}

	/**
	 * Delete goods/service item from grid
	 *
	 * @param grd Table grid
	 * @param row
	 */
	protected void deleteGoodServItem(IGrid grd, int row) {
		grd.delRecord(row);
	}

	/**
	 * Clear table grid
	 *
	 * @param grd
	 */
	protected void clearGrid(IGrid grd) {
		grd.addRecords(new Object[][]{});
	}

	/**
	 * Update goods/service item from grid
	 *
	 * @param grd Table grid
	 * @param data extracted data
	 * @param row current row
	 */
	protected void updateGoodServiceItem(IGrid grd, Object[] data, int row) {
		// data needs at least as many slots as the table has columns, or the copy throws
		// ArrayIndexOutOfBoundsException.
		for (int col = 0; col < grd.getTable().getColumnCount(); col++) {
			data[col] = grd.getGridModel().getValueAt(row, col);
		}
	}

	/**
	 * Up goods/service item from grid
	 *
	 * @param grd Table grid
	 * @param row
	 * @param Object[] source
	 * @param Object[] dest
	 */
	protected void taggedNomenclatUp(IGrid grd, int row, Object[] source, Object[] dest) {
		// row must be at least 1. Column 0 holds a 1-based number: for row=2, source moves to
		// index 1 numbered 2, and dest moves to index 2 numbered 3.
		updateGoodServiceItem(grd, source, row);
		updateGoodServiceItem(grd, dest, row - 1);
		source[0] = row - 1 + 1;
		dest[0] = row + 1;
		grd.updateRecord(row - 1, source);
		grd.updateRecord(row, dest);
		// The selection follows the moved item.
		grd.getTable().getSelectionModel().setSelectionInterval(row - 1, row - 1);
	}

	/**
	 * Up selected line from grid
	 *
	 * @param grd Table grid
	 * @param row
	 * @param Object[] source
	 * @param Object[] dest
	 */
	protected void rowdServiceUp(IGrid grd, int row, Object[] source, Object[] dest) {
		// Same swap as taggedNomenclatUp, but column 0 is left unchanged.
		updateGoodServiceItem(grd, source, row);
		updateGoodServiceItem(grd, dest, row - 1);
		grd.updateRecord(row - 1, source);
		grd.updateRecord(row, dest);
		grd.getTable().getSelectionModel().setSelectionInterval(row - 1, row - 1);
	}

	/**
	 * Down goods/service item from grid
	 *
	 * @param grd Table grid
	 * @param row
	 * @param Object[] source
	 * @param Object[] dest
	 */
	protected void taggedNomenclatDown(IGrid grd, int row, Object[] source, Object[] dest) {
		// row must be below the last index. For row=1, source moves to index 2 numbered 3, and
		// dest moves to index 1 numbered 2.
		updateGoodServiceItem(grd, source, row);
		updateGoodServiceItem(grd, dest, row + 1);
		source[0] = row + 2;
		dest[0] = row + 1;
		grd.updateRecord(row, dest);
		grd.updateRecord(row + 1, source);
		grd.getTable().getSelectionModel().setSelectionInterval(row + 1, row + 1);
	}

	/**
	 * Down selected line from grid
	 *
	 * @param grd Table grid
	 * @param row
	 * @param Object[] source
	 * @param Object[] dest
	 */
	protected void rowServiceDown(IGrid grd, int row, Object[] source, Object[] dest) {
		// Same swap as taggedNomenclatDown, but column 0 is left unchanged.
		updateGoodServiceItem(grd, source, row);
		updateGoodServiceItem(grd, dest, row + 1);
		grd.updateRecord(row, dest);
		grd.updateRecord(row + 1, source);
		grd.getTable().getSelectionModel().setSelectionInterval(row + 1, row + 1);
	}

	/**
	 * Save modified value
	 */
	protected void recordSave() {
	}

	/**
	 * Add new value
	 */
	protected void recordAdd() {
	}

	/**
	 * Delete current value
	 */
	protected void recordDelete() {
	}

}
