/*
 * Modal dialog that shows products in a one-column tree table and lets the user pick one, either
 * with the Choose button or by double-clicking a row. The window size and the selected tree path
 * are kept in a settings file. They are read in the constructor before the layout is built, and
 * written back when the user chooses, closes or resets. A selection is handed out through
 * getSelectedProductNode, which yields a record only for leaf nodes. Button texts start as
 * resource keys and are replaced by localized strings once every widget exists.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.weldero.ca.shared.ProductNode;
import org.weldero.db.objects.Connect;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.weldero.widgets.treetable.ITreeTableListener;
import org.weldero.widgets.treetable.JTreeTable;
import org.weldero.widgets.treetable.ObjectModel;
import org.weldero.widgets.treetable.ObjectNode;
import org.weldero.widgets.treetable.TreeTableModel;

public class ChooseProductBase extends ChooseDialog implements
		IWidgetsConstants, ITreeTableListener {

	private static final long serialVersionUID = 1L;

	protected CommonGUI parent = null;
	// used external data
	protected List<ProductNode> products = null;
	// used local resources
	private Locale locale = null;
	private ResourceBundle resources = null;
	// default height of main form
	protected int WIDTH = 500;
	/**
	 * Defaults used when the settings file has no valid form= line; readFormSettings overwrites
	 * them before setSize runs.
	 */
	protected int HEIGHT = 600;
	protected JButton btnReset = null;
	// data model for table
	protected ObjectModel dataModel = null;
	protected JTreeTable treeTable = null;
	// field names
	private final String FIELD_name = "name";
	private final String FIELD_leaf = "leaf";
	/**
	 * Leading entry written before the computed row offsets in the path= line, representing the
	 * root level that getSelectionRows skips.
	 */
	private final String ZERO = "0";
	// name of table
	private final String TABLE_name = "tblProduct";
	// fields names
	protected String[] colNames = { FIELD_name };
	// column titles
	protected String[] colCaption = { "Наименование" };
	// column classes
	private final Class<?>[] colClass = { TreeTableModel.class };
	// column width
	private int[] COLUMN_width = { 400 };
	// last selected rows
	protected int[] selectedRows = null;
	// store form settings in file
	private final String FORM_name = "gui/choose-product.txt";
	/**
	 * Line prefixes in the settings file: form=WIDTH,HEIGHT and path= followed by comma-separated
	 * row offsets, e.g. form=500,600 and path=0,3,5.
	 */
	private final String KEY_form = "form=";
	private final String KEY_path = "path=";
	// resources
	private final String RSC_title = "title.choose.product";
	/**
	 * Resource keys; until localeGUI runs, the buttons display these keys as their text.
	 */
	private final String RSC_btn_reset = "btn.reset";
	private final String RSC_btn_choose = "btn.choose";
	private final String RSC_btn_close = "btn.close";

	// constructor

	public ChooseProductBase(CommonGUI parent, Connect connect) {
		// readFormSettings must run before setSize and createGUI so the stored size, and the
		// column width derived from it, are in place when the window and table are built;
		// localeGUI must follow createGUI because it sets texts on the buttons and table created
		// there.
		this.parent = parent;
		setModal(true);
		readFormSettings();
		setSize(WIDTH, HEIGHT);
		setLayout(new BorderLayout());
		createGUI();
		localeGUI();
		drawData(connect);
	}

	// create graphics interface

	private void createGUI() {
		setLayout(new BorderLayout());
		createTreeTable();
		add(new JScrollPane(treeTable), BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	protected void drawData(Connect connect) {
		if (products != null && products.size() > 0 && dataModel != null) {
		}
	}

	@Override
	public void treeTableCallBack(Object obj) {
	}

	// create table

	private void createTreeTable() {
		// create new model with required columns
		dataModel = new ObjectModel(colNames, colCaption, colClass);
		// descript data structure - need for build tree
		dataModel.setSignificantFields(FIELD_name, FIELD_leaf);
		// new table
		treeTable = new JTreeTable(dataModel);
		// custom draw table header
		treeTable.drawTableHeaderRaised();
		treeTable.setName(TABLE_name);
		treeTable.setAutoResizeColumn(1);
		treeTable.setParentCallBack(this);
		// column width
		treeTable.setColumnsWidth(COLUMN_width);
		treeTable.setRowHeight(22);
		treeTable.setAutoResizeColumn(0);
		// listener double clicks on items
		treeTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				// A double click acts like pressing Choose, which goes through the overridden
				// clickButtonChoose and so also saves the form settings.
				if (event.getClickCount() == 2)
					clickButtonChoose();
			}
		});

	}

	public Dimension getFormSize() {
		return new Dimension(WIDTH, HEIGHT);
	}

	// localizate texts in GUI

	private void localeGUI() {
		// The locale comes from the shared resources object, and the bundle loaded for it supplies
		// the dialog title, button texts and column titles.
		IResources rscs = new ResourcesImpl();
		locale = rscs.getLocale();
		resources = ResourceBundle.getBundle("properties/props", locale); //$NON-NLS-1$
		setTitle(resources.getString(RSC_title));
		btnReset
				.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_reset)); //$NON-NLS-1$
		btnChoose
				.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_choose)); //$NON-NLS-1$
		btnClose
				.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_close)); //$NON-NLS-1$
		// titles of table columns
		for (int i = 0; i < colCaption.length; i++)
			colCaption[i] = resources.getString(colNames[i]);
		// Titles are looked up by field name, so the bundle needs a key for each entry of
		// colNames, here "name"; a missing key makes getString throw MissingResourceException.
		treeTable.setColumnTitles(colCaption);
	}

	@Override
	protected JPanel createButtonsPanel() {
		// The base button size of 100 by 24 is scaled by the font ratios from the resources, e.g.
		// ratios of 1.25 give 125 by 30 after rounding.
		int btn_width = 100;
		int btn_height = 24;

		float flt_width = 1.0f;
		float flt_height = 1.0f;
		IResources rsc = new ResourcesImpl();
		if (rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);
		}

		// A one-row grid gives the buttons equal widths, and wrapping it in a right-aligned flow
		// panel keeps it at its preferred size instead of stretching across the bottom of the
		// dialog.
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(pnlButtons);
		// Initial texts are the resource keys; localeGUI replaces them with the localized strings.
		btnReset = new JButton(
				"<html><span style=\"font-weight:normal\">" + RSC_btn_reset); //$NON-NLS-1$
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">"
				+ RSC_btn_choose); //$NON-NLS-1$
		btnClose = new JButton(
				"<html><span style=\"font-weight:normal\">" + RSC_btn_close); //$NON-NLS-1$
		btnReset.setPreferredSize(new Dimension(btn_width, btn_height));
		btnChoose.setPreferredSize(new Dimension(btn_width, btn_height));
		btnClose.setPreferredSize(new Dimension(btn_width, btn_height));
		btnReset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clickButtonReset();
			}
		});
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
		pnlButtons.add(btnReset);
		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		return flow;
	}

	/**
	 * Reset only writes the current size and selection to the settings file; it does not close the
	 * dialog.
	 */
	protected void clickButtonReset() {
		saveFormSettings();
	}

	protected Object getTreeTableSelectedObject() {
		Object object = null;
		// retrieve path first
		TreePath path = treeTable.getTree().getSelectionPath();
		if (path != null)
			object = ((ObjectNode) path.getLastPathComponent());
		return (object);
	}

	protected ProductNode getSelectedProductNode() {
		ProductNode product = null;
		ObjectNode object = (ObjectNode) getTreeTableSelectedObject();
		// Only a leaf selection yields a product; a selected branch or no selection gives null,
		// and a leaf's record must be a ProductNode or the cast throws.
		if (object != null)
			if (object.isLeaf())
				product = (ProductNode) object.getRecord();
		return product;
	}

	/**
	 * Нажатие кнопки "Выбрать"
	 */
	@Override
	protected void clickButtonChoose() {
		// The inherited choose handling runs first, then the current size and selection are saved.
		super.clickButtonChoose();
		saveFormSettings();
	}

	/**
	 * Закрыть форму
	 */
	@Override
	protected void closeForm() {
		super.closeForm();
		saveFormSettings();
	}

	/**
	 * Чтение размеров формы и выбранных строк из файла настроек
	 */
	private void readFormSettings() {
		// Each line is split at its first '='; lines without one, or with an unknown prefix, are
		// ignored.
		List<String> lines = readFormSettings(FORM_name);
		if (lines == null || lines.size() == 0)
			return;
		for (int i = 0; i < lines.size(); i++) {
			int idx = lines.get(i).indexOf("=");
			if (idx != -1) {
				String value = lines.get(i).substring(idx + 1).trim();
				if (lines.get(i).startsWith(KEY_form)) {
					String[] data = value.split(",");
					try {
						// Parse errors are swallowed and the earlier values stay; if only the
						// height fails, the new width is kept alongside the old height.
						WIDTH = Integer.valueOf(data[0]);
						HEIGHT = Integer.valueOf(data[1]);
						// The single column is made 32 pixels narrower than the form, e.g. a width
						// of 500 gives 468.
						COLUMN_width[0] = WIDTH - 32;
					} catch (Exception e) {
					}
				} else if (lines.get(i).startsWith(KEY_path)) {
					String[] data = value.split(",");
					// The array has one slot per entry; if an entry fails to parse, it and every
					// later slot stay 0. For path=0,3,5 the result is {0, 3, 5}.
					selectedRows = new int[data.length];
					try {
						for (int j = 0; j < data.length; j++)
							selectedRows[j] = Integer.valueOf(data[j]);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Поиск строк в дереве, соответствующих выбранным элементам
	 */
	private String getSelectionRows(final ObjectNode node, final TreePath t,
			final int j, final int offs) {
		// Recursively turns the tree path into comma-separated numbers. At level j it finds the
		// child of node whose text matches path element j, ignoring case, and records that child's
		// index plus the parent's offset plus one. Example: child 2 below the root, then child 1
		// of that node, gives 2+0+1=3, then 1+3+1=5, so the result is "3,5".
		if (node != null && t != null && t.getPath() != null
				&& j < t.getPath().length) {
			String row = "";
			String name = (((ObjectNode) t.getPath()[j]).toString());
			if (node.getChildren() != null) {
				for (int i = 0; i < node.getChildren().length; i++)
					if (node.getChildren()[i].toString()
							.equalsIgnoreCase(name)) {
						ObjectNode nd = node.getChildren()[i];
						int offset = i + offs + 1;
						row = String.valueOf(offset);
						// The method descends only while more path elements remain and the matched
						// node has children; otherwise it returns this level's offset alone.
						if (j < t.getPathCount() - 1)
							if (nd.getChildren().length > 0) {
								String rw = getSelectionRows(nd, t, j + 1,
										offset);
								row = row + "," + rw;
							}
						return row;
					}
				// No child matched the name, so the result is empty and saveFormSettings writes no
				// path= line.
				return row;
			} else
				return row;
		} else
			return "";
	}

	/**
	 * Сохранить данные формы в файл
	 */
	@Override
	protected void saveFormSettings() {
		String content = "";
		// The size is read from the live window, so a resized dialog is remembered.
		content += KEY_form + getSize().width + "," + getSize().height + "\n";
		String selectedRows = getSelectionRows((ObjectNode) dataModel.getRoot(),
				treeTable.getTree().getSelectionPath(), 1, 0);
		// A path= line is written only when the selection was matched, e.g. path=0,3,5; otherwise
		// the file holds just the form= line.
		if (selectedRows.trim().length() > 0) {
			String rows = ZERO + ",";
			rows += selectedRows;
			if (rows.length() > 0)
				content += KEY_path + rows + "\n";
		}
		saveFormSettings(FORM_name, content);
	}
}
