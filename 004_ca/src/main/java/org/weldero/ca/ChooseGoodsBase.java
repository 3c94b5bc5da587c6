/*
 * Modal dialog for picking nomenclature items in three panes: a product tree on the left, a
 * checkable list of nomenclature for the chosen tree node in the middle, and the picked items on
 * the right. The constructor reads saved sizes, builds and localizes the widgets, loads the tree
 * and fills the right grid from the caller's list. Each tree click calls the subclass's
 * showNomenclatures. A double-click in the middle grid appends to taggedNomenclats and gridGoods
 * and ticks the row. A double-click in the right grid unticks the item and removes it, keeping the
 * list and grid rows in step. Window size, divider and column widths are written back as key=value
 * lines.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.weldero.ca.shared.FilterProduct;
import org.weldero.ca.shared.Nomenclature;
import org.weldero.ca.shared.ProductNode;
import org.weldero.ca.shared.TaggedNomenclature;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;
import org.weldero.widgets.treetable.ITreeTableListener;
import org.weldero.widgets.treetable.JTreeTable;
import org.weldero.widgets.treetable.ObjectModel;
import org.weldero.widgets.treetable.ObjectNode;
import org.weldero.widgets.treetable.TreeTableModel;

/**
 * Subclasses supply filter matching, the not-found message and the filling of the middle grid;
 * listNomenclatures is never assigned here, yet grid row indexes of gridNomeclat are used directly
 * as indexes into it, so the two must hold the same rows in the same order.
 */
public abstract class ChooseGoodsBase extends ChooseDialog implements IWidgetsConstants, ITreeTableListener, ICheckBoxCallback {
	private static final long serialVersionUID = 1L;
	
	protected CommonGUI parent = null;
	private Locale locale = null;
	private ResourceBundle resources = null;

	private JSplitPane splitGrid = null;
	private JLabel lblTree = null;
	private JLabel lblNomenclat = null;
	private JLabel lblSelected = null;
	
	/**
	 * Created in createTreeTable and needed by the constructor to convert the product root, so
	 * createGUI must run before that conversion.
	 */
	private ObjectModel dataModel = null;
	protected JTreeTable treeTable = null;
	private final String FIELD_name = "name";
	private final String FIELD_leaf = "leaf";
	private final String TABLE_name = "tblStructure";
	private final String[] colNames = { FIELD_name };
	/**
	 * Placeholder caption; localeGUI overwrites each entry with the bundle text keyed by the
	 * matching colNames entry.
	 */
	private final String[] colCaption =  { "Наименование" };
	private final Class<?>[] colClass =  { TreeTableModel.class };
	/**
	 * Default tree column width, replaced by the "tree=" value in readFormSettings.
	 */
	private int[] COLUMN_width = { 550 };
	
	private IGrid gridGoods = null;
	private final String TABLE_goods = "tblGoods";
	private final String[] goodsNames = { "idx", "name", "measure" };
	private final String[] goodsCaption = { "№ пп", "Наименование", "Ед.измер." };
	private final Integer[] goodsAlign = { 0, 2, 0 };
	private final Class<?>[] goodsClass = { String.class, String.class, String.class };
	/**
	 * Defaults for the right grid; readFormSettings overwrites them in order from the "goods="
	 * line before the grid is built.
	 */
	private int[] goodsWidth = { 60, 400, 120 };
	
	/**
	 * Kept by reference from the constructor, so additions and removals here change the caller's
	 * list; when the caller passed null a new list is made that the caller does not see.
	 */
	protected List<TaggedNomenclature> taggedNomenclats = null;
	
	protected List<Nomenclature> listNomenclatures = null;
	protected IGrid gridNomeclat = null;
	private final String TABLE_nomenclat = "tblNomeclat";
	private final String[] nomenclatNames = { "check", "name", "measure" };
	private final String[] nomenclatCapt = { " ", "Наименование", "Ед.измер." };
	private final Integer[] nomenclatAligns = { 0, 2, 0 };
	private final Class<?>[] nomeclatClass = { Boolean.class, String.class, String.class };
	/**
	 * Defaults for the middle grid, overwritten from the "nomenclat=" line.
	 */
	private int[] nomeclatWidth = { 60, 400, 120 };
	
	/**
	 * Defaults used when the settings file is missing or a value fails to parse.
	 */
	private int DIVIDER = 560;
	private int WIDTH = 1600;
	private int HEIGHT = 700;

	private final String RSC_title = "goods.services";
	private final String RSC_nomenclat_lst = "nomenclature.list";
	private final String RSC_nomenclat_grp = "nomenclature.group";
	private final String RSC_nomenclat_sel = "nomenclature.select";
	private final String FORM_name = "gui/choose-goods.txt";
	private final String KEY_form = "form=";
	private final String KEY_split = "split=";
	private final String KEY_tree = "tree=";
	private final String KEY_goods = "goods=";
	private final String KEY_nomenclat = "nomenclat=";
	
	protected final String POINT_pers = ".%";
	
	/**
	 * Initial label texts only; localeGUI replaces all three with bundle strings.
	 */
	protected final String NOMENCLAT_LIST = "Список товаров";
	protected final String NOMENCLAT_GROUP = "Список номенклатуры";
	protected final String NOMENCLAT_SELECTED = "Выбранная номенклатура";

	// Root node of the products tree
	protected ObjectNode rootProducts = null;
	private JTextField tfFilter = null;
	private JButton btnFilter = null; 
	
	/**
	 * Result of the last filter run; null when the filter was empty or found nothing.
	 */
	protected FilterProduct fltrProduct = null;
	
	private final String IMG_filter_on = "/images/filter-on.png";
	
	
	/**
	 * The order matters: settings are read before setSize and createGUI consume WIDTH, HEIGHT,
	 * DIVIDER and the width arrays, and localeGUI must follow createGUI because it sets text on
	 * buttons and labels it creates.
	 */
	public ChooseGoodsBase(CommonGUI parent, ProductNode root, List<TaggedNomenclature> taggedList) {
		this.parent = parent;
		this.taggedNomenclats = taggedList;
		
		setModal(true);
		readFormSettings();
		
		setSize(WIDTH, HEIGHT);
		setLayout(new BorderLayout());
		
		createGUI();
		localeGUI();		
		
		// A null root leaves the tree empty and skips the initial selection below.
		rootProducts = root != null ? dataModel.convertObjectRecord2ObjectNode(root) : null;
		
		if (dataModel != null && root != null) {
			dataModel.setRootNode(rootProducts);
			treeTable.updateUI();
			// Selects the row path {0, 1}, the same default that filterProductsGroup falls back to
			// when nothing is found.
			treeTable.selectRow(new int[]{0, 1}, true);
		}
		
		// Preloads the right grid so items chosen earlier appear numbered from 1.
		if (taggedList != null && taggedList.size() > 0) {
			Object[][] data = taggedNommenclats2Objects(taggedList);
			gridGoods.addRecords(data);
		}
		
		formCentering(WIDTH, HEIGHT);
	}

	/**
	 * Builds the row-index path to the tree node named by the filter, counting rows as they appear
	 * when every branch is collapsed except the one being matched. Each level increments the
	 * counter for every sibling visited, names are compared without case, and matching stops at
	 * the first level that fails.
	 */
	private int[] createTreeTableRows(FilterProduct fp) {
		int idx1 = -1;
		int idx2 = -1;
		int idx3 = -1;
		int idx4 = -1;
		int idx5 = -1;
		int idx = 0;
		
		// Example: top-level nodes A, B, C where B has children B1 and B2; a filter of "b" then
		// "b2" counts A as 1, B as 2 (idx1), B1 as 3 and B2 as 4 (idx2), so with no third level
		// the result is {0, 2, 4}.
		for (int i = 0; i < rootProducts.getChildren().length; i++) {
			// Level 1 of hierarchy
			ObjectNode on1 = rootProducts.getChildren()[i];
			idx++;
			
			if (on1.toString().equalsIgnoreCase(fp.getProduct1())) {
				idx1 = idx;
				
				if (on1.getChildren().length > 0) {
					for (int j = 0; j < on1.getChildren().length; j++) {
						// Level 2 of hierarchy
						ObjectNode on2 = on1.getChildren()[j];
						idx++;
						
						if (on2.toString().equalsIgnoreCase(fp.getProduct2())) {
							idx2 = idx;
							
							if (fp.getProduct3() != null && on2.getChildren().length > 0) {
								for (int k = 0; k < on2.getChildren().length; k++) {
									// Level 3 of hierarchy
									ObjectNode on3 = on2.getChildren()[k];
									idx++;
									
									if (on3.toString().equalsIgnoreCase(fp.getProduct3())) {
										idx3 = idx;
										
										if (fp.getProduct4() != null && on3.getChildren().length > 0) {
											for (int n = 0; n < on3.getChildren().length; n++) {
												// Level 4 of hierarchy
												ObjectNode on4 = on3.getChildren()[n];
												idx++;
												
												if (on4.toString().equalsIgnoreCase(fp.getProduct4())) {
													idx4 = idx;
													
													if (fp.getProduct5() != null && on4.getChildren().length > 0) {
														for (int l = 0; l < on4.getChildren().length; l++) {
															// Level 5 of hierarchy
															ObjectNode on5 = on4.getChildren()[l];
															idx++;
															
															if (on5.toString().equalsIgnoreCase(fp.getProduct5())) {
																idx5 = idx;
																break; // REGION for level 5
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						
						if (idx2 > 0 ) {
							break; // REGION for level 2
						}
					}
				}
				
				if (idx1 > 0) {
					break; // REGION for level 1
				}
			}
			
			if (idx1 > 0) {
				break; // REGION for level 1
			}
		}
		
		// Path length is one more than the deepest matched level; with no match at all the result
		// is just {0}, the root row.
		int path = idx5 > 0 ? 6 : idx4 > 0 ? 5 : idx3 > 0 ? 4 : idx2 > 0 ? 3 : idx1 > 0 ? 2 : 1;
		
		int[] result = new int[path];
		result[0] = 0;
		if (path > 1) result[1] = idx1;
		if (path > 2) result[2] = idx2;
		if (path > 3) result[3] = idx3;
		if (path > 4) result[4] = idx4;
		if (path > 5) result[5] = idx5;
		
		return result;
	}

	/**
	 * Any exception while loading is swallowed, so a missing resource yields null and the filter
	 * button is created without an icon.
	 */
	public ImageIcon getImageIcon(String name) {
		ImageIcon image = null;
		try {
			 image = new ImageIcon(getClass().getClassLoader().getResource(name));
		} catch (Exception e) {}
		return image;
	}
	
	/**
	 * Creation bottom panel
	 */
	@Override
	protected JPanel createButtonsPanel() {
		// Base button size is scaled by the font ratios; for example a width ratio of 1.25 turns
		// 100 into 125, and a height ratio of 1.25 turns 28 into 35.
		int btn_width = 100; int btn_height = 28;
		float flt_width = 1; float flt_height = 1;
		IResources rsc = new ResourcesImpl();
		if (rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);
		}
		
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		
		JPanel pnlFilter = new JPanel(new BorderLayout());
		pnlFilter.setPreferredSize(new Dimension(240, 24));
		pnlFilter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(pnlButtons, BorderLayout.EAST);
		panel.add(pnlFilter, BorderLayout.WEST);		
		
		ImageIcon icon_filter = getImageIcon(IMG_filter_on);
		
		tfFilter = new JTextField(20);
		btnFilter = new JButton(icon_filter);
		btnFilter.setPreferredSize(new Dimension(24, 24));
		tfFilter.setPreferredSize(new Dimension(180, 24));
		pnlFilter.add(tfFilter, BorderLayout.CENTER);
		pnlFilter.add(btnFilter, BorderLayout.EAST);
		
		// The text is a placeholder that localeGUI replaces with the bundle strings; the HTML span
		// keeps the caption in normal weight.
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">btn.choose");
		btnClose = new JButton("<html><span style=\"font-weight:normal\">btn.close");
		
		btnChoose.setPreferredSize(new Dimension(btn_width, btn_height));
		btnClose.setPreferredSize(new Dimension(btn_width, btn_height));

		btnChoose.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				clickButtonChoose();
			} 
		});
		btnClose.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				closeForm();
			} 
		});
		btnFilter.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				filterProductsGroup();
			} 
		});
		// Enter in the field runs the same filter as the button, so both paths share
		// filterProductsGroup.
		tfFilter.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {									
			}
			
			@Override
			public void keyReleased(KeyEvent e) {									
			}
			
			@Override
			public void keyPressed(KeyEvent ke) {									
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
					filterProductsGroup();
				}
			}
		});
		
		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		
		return panel;
	}
	
	/**
	 * Builds the three panes: the tree sits at WEST outside the split pane, while the middle and
	 * right grids share the adjustable split.
	 */
	private void createGUI() {
		splitGrid = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		splitGrid.setDividerSize(1);
		splitGrid.setDividerLocation(DIVIDER);
		splitGrid.setBorder(BorderFactory.createEmptyBorder(0, 4, 2, 4));
		
		lblTree = new JLabel(NOMENCLAT_LIST);
		lblNomenclat = new JLabel(NOMENCLAT_GROUP);
		lblSelected = new JLabel(NOMENCLAT_SELECTED);

		// The widgets must exist before the panels below add them.
		createTreeTable();
		createTableNomenclat();
		createTableGoods();
		
		JPanel pnlNomenclat1 = new JPanel(new BorderLayout());
		JPanel pnlNomenclat2 = new JPanel(new BorderLayout());
		JPanel pnlNomenclat3 = new JPanel(new BorderLayout());

		pnlNomenclat1.setBorder(BorderFactory.createEmptyBorder(6, 4, 0, 4));
		pnlNomenclat2.setBorder(BorderFactory.createEmptyBorder(6, 4, 0, 4));
		pnlNomenclat3.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 4));

		pnlNomenclat1.add(lblTree, BorderLayout.NORTH);
		pnlNomenclat1.add(new JScrollPane(treeTable), BorderLayout.CENTER);
		pnlNomenclat2.add(lblNomenclat, BorderLayout.NORTH);
		pnlNomenclat2.add(gridNomeclat.asWidget(), BorderLayout.CENTER);
		pnlNomenclat3.add(lblSelected, BorderLayout.NORTH);
		pnlNomenclat3.add(gridGoods.asWidget(), BorderLayout.CENTER);

		splitGrid.setLeftComponent(pnlNomenclat2);
		splitGrid.setRightComponent(pnlNomenclat3);

		add(pnlNomenclat1, BorderLayout.WEST);
		add(splitGrid, BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Builds the tree table over an ObjectModel with one tree column.
	 */
	private void createTreeTable() {
		dataModel = new ObjectModel(this.colNames, this.colCaption, this.colClass);
		dataModel.setSignificantFields(FIELD_name, FIELD_leaf);
		// Set table model to tree table
		treeTable = new JTreeTable(dataModel);
		treeTable.drawTableHeaderRaised();
		treeTable.setName(TABLE_name);
		treeTable.setAutoResizeColumn(1);
		treeTable.setParentCallBack(this);
		treeTable.setColumnsWidth(COLUMN_width);
		treeTable.setRowHeight(22);
		treeTable.setAutoResizeColumn(0);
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
			
			// Fires on any click count, so every click reloads the middle grid for the current
			// selection.
			@Override
			public void mouseClicked(MouseEvent event) {
				showNomenclatures();
			}
		});
	}
	
	/**
	 * Maps products to rows of a 1-based position string, name and measure.
	 */
	public Object[][] products2Objects(List<ProductNode> list) {
		Object[][] objects = new Object[list.size()][3];
		for (int i = 0; i < list.size(); i++) {
			ProductNode item = list.get(i);
			for (int j = 0; j < 3; j++) {
				switch (j) {
					case 0: objects[i][0] = String.valueOf(i + 1); break;
					case 1: objects[i][1] = item.getName(); break;
					case 2: objects[i][2] = item.getMeasure(); break;
				}
			}
		}
		return objects;
	}

	/**
	 * Row numbers come from list position plus one, not from each item's stored idx; the third
	 * cell takes packaging.
	 */
	public Object[][] taggedNommenclats2Objects(List<TaggedNomenclature> list) {
		Object[][] objects = new Object[list.size()][3];
		for (int i = 0; i < list.size(); i++) {
			TaggedNomenclature n = list.get(i);
			
			for (int j = 0; j < 3; j++) {
				switch (j) {
					case 0: objects[i][0] = String.valueOf(i + 1); break;
					case 1: objects[i][1] = n.getNomenclature(); break;
					case 2: objects[i][2] = n.getPackaging(); break;
				}
			}
		}
		return objects;
	}

	/**
	 * Builds one right-grid row, with idx supplied by the caller as the displayed number.
	 */
	public Object[] taggedNommenclat2Objects(TaggedNomenclature item, int idx) {
		Object[] objects = new Object[3];
		for (int j = 0; j < 3; j++) {
			switch (j) {
				case 0: objects[0] = String.valueOf(idx); break;
				case 1: objects[1] = item.getNomenclature(); break;
				case 2: objects[2] = item.getPackaging(); break;
			}
		}
		return objects;
	}

	/**
	 * The first cell is a Boolean for the checkbox column, true when the item is already in
	 * taggedNomenclats.
	 */
	public Object[][] nomenclatures2Objects(List<Nomenclature> list) {
		Object[][] objects = new Object[list.size()][3];
		for (int i = 0; i < list.size(); i++) {
			Nomenclature record = list.get(i);
			for (int j = 0; j < 3; j++) {
				switch (j) {
					case 0: objects[i][0] = isSelected(record); break;
					case 1: objects[i][1] = record.getName(); break;
					case 2: objects[i][2] = record.getPackaging(); break;
				}
			}
		}
		return objects;
	}
	
	/**
	 * Linear search by id against the picked list; returns false when that list is null.
	 */
	private boolean isSelected(Nomenclature n) {
		boolean result = false;
		
		if (taggedNomenclats == null) return result;
		
		for (int i = 0; i < taggedNomenclats.size(); i++) {
			if (n.getId() == taggedNomenclats.get(i).getNid()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Copies id, name, measure, packaging and VAT rate from the nomenclature into a new picked
	 * entry. Callers check isSelected first so the same id is not added twice.
	 */
	private void addNomenclature2List(Nomenclature n) {
		if (taggedNomenclats == null)
			taggedNomenclats = new ArrayList<TaggedNomenclature>();
		
		TaggedNomenclature item = new TaggedNomenclature();
		item.setIdx(taggedNomenclats.size() + 1);
		item.setNid(n.getId());
		item.setNomenclature(n.getName());
		
		item.setMeasure_id(n.getMeasure_id());
		item.setMeasure(n.getMeasure());
		
		item.setPackaging_id(n.getPackaging_id());
		item.setPackaging(n.getPackaging());
		
		item.setVat_rate(n.getVat_rate());
		
		if (taggedNomenclats == null) {
			taggedNomenclats = new ArrayList<TaggedNomenclature>();
		}
		// idx is size plus one before the add, so with two items present the new entry gets 3,
		// matching the number shown in the grid row added below.
		item.setIdx(taggedNomenclats.size() + 1);
		taggedNomenclats.add(item);

		Object[] record = taggedNommenclat2Objects(item, taggedNomenclats.size());
		gridGoods.addRecord(record);
	}
	
	/**
	 * Removes the entry at rw from both the list and the grid, then renumbers every remaining row
	 * from 1. For example, removing the second of three items turns the third into number 2. A row
	 * of -1 is ignored.
	 */
	private void delNomenclatureFromList(int rw) {
		if (rw != -1) {
			TaggedNomenclature record = taggedNomenclats.get(rw);
			if (record != null) {
				taggedNomenclats.remove(rw);
				gridGoods.delRecord(rw);
				for (int row = 0; row < taggedNomenclats.size(); row++) {
					TaggedNomenclature item = taggedNomenclats.get(row);
					item.setIdx(row + 1);
					Object[] obj = taggedNommenclat2Objects(item, item.getIdx());
					gridGoods.updateRecord(row, obj);
				}
			}
		}
	}
	
	private void createTableGoods() {
		gridGoods = new Grid(this.goodsClass, this.goodsNames, this.goodsCaption);
		gridGoods.setGridName(TABLE_goods);
		gridGoods.setColumnsAlign(this.goodsAlign);
		gridGoods.setReorderingAllowed(false);
		gridGoods.setColumnsWidth(this.goodsWidth);
		gridGoods.drawTableHeaderRaised();
		gridGoods.getTable().setFillsViewportHeight(true);
		gridGoods.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		gridGoods.getTable().addMouseListener(new MouseListener() {
			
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
			
			// resetSelection must read the entry before delNomenclatureFromList removes it, or
			// get(row) would refer to the next item.
			@Override
			public void mouseClicked(MouseEvent event) {
				int row = gridGoods.getTable().getSelectedRow();
				if (event.getClickCount() == 2 && row >= 0) {
					resetSelection(taggedNomenclats.get(row));
					delNomenclatureFromList(row);
				}
			}
		});
	}
	
	/**
	 * Reset selection of item of list
	 * @param record
	 */
	private void resetSelection(TaggedNomenclature record) {
		for (int i = 0; i < listNomenclatures.size(); i++) {
			Nomenclature n = listNomenclatures.get(i);
			if (n.getId() == record.getNid()) {
				Object[] object = new Object[3];
				object[0] = false;
				object[1] = n.getName();
				object[2] = n.getPackaging();
				gridNomeclat.updateRecord(i, object);
				break;
			}
		}
	}
	
	@Override
	public void onGridCheckBoxClick(int row) {
	}
	
	/**
	 * Builds the middle grid with a checkbox editor on column 0 that reports to this dialog.
	 */
	private void createTableNomenclat() {
		gridNomeclat = new Grid(this.nomeclatClass, this.nomenclatNames, this.nomenclatCapt);
		gridNomeclat.setGridName(TABLE_nomenclat);
		gridNomeclat.setColumnsAlign(this.nomenclatAligns);
		gridNomeclat.setReorderingAllowed(false);
		gridNomeclat.setColumnsWidth(this.nomeclatWidth);
		gridNomeclat.drawTableHeaderRaised();
		gridNomeclat.getTable().setFillsViewportHeight(true);
		gridNomeclat.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		gridNomeclat.addCheckBoxEditor(this, 0);
		gridNomeclat.getTable().addMouseListener(new MouseListener() {
			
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
				int row = gridNomeclat.getTable().getSelectedRow();
				
				if (event.getClickCount() == 2 && row >= 0) {
					Nomenclature n = listNomenclatures.get(row);
					
					// Appends only when the id is not already picked, but the row is ticked either
					// way, so a repeat double-click does not create a duplicate.
					if (!isSelected(n)) addNomenclature2List(n);

					Object[] object = new Object[3];
					object[0] = true;
					object[1] = n.getName();
					object[2] = n.getPackaging();
					gridNomeclat.updateRecord(row, object);
				}
			}
		});
	}
	
	/**
	 * Loads the bundle "properties/props" for the configured locale and swaps in the real
	 * captions. ResourceBundle.getString throws MissingResourceException for an absent key, which
	 * would abort construction.
	 */
	private void localeGUI() {
		IResources rscs = new ResourcesImpl();
		locale = rscs.getLocale();
		resources = ResourceBundle.getBundle("properties/props", locale);
		
		setTitle(resources.getString(RSC_title));
		
		btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.choose"));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));
		
		lblTree.setText("<html><span style=\"font-weight:bold\">" + resources.getString(RSC_nomenclat_lst));
		lblNomenclat.setText("<html><span style=\"font-weight:bold\">" + resources.getString(RSC_nomenclat_grp));
		lblSelected.setText("<html><span style=\"font-weight:bold\">" + resources.getString(RSC_nomenclat_sel));
		
		// The grids take Properties rather than a ResourceBundle, so the bundle is converted once
		// and shared by both.
		Properties props = convertResourceBundleToProperties(resources);
		gridGoods.setLocale(props);
		gridNomeclat.setLocale(props);
		
		// Looks up tree column captions by field name, e.g. the key "name", overwriting the
		// placeholder array in place.
		for (int i = 0; i < colCaption.length; i++) {
			colCaption[i] = resources.getString(colNames[i]);
		}
		treeTable.setColumnTitles(colCaption);
	}
	
	/**
	 * Read form's settings
	 */
	private void readFormSettings() {
		List<String> lines = readFormSettings(FORM_name);
		
		if (lines == null || lines.size() == 0) return;
		
		for (int i = 0; i < lines.size(); i++) {
			int idx = lines.get(i).indexOf("=");
			if (idx != -1) {
				String value = lines.get(i).substring(idx + 1).trim();
				
				if (lines.get(i).startsWith(KEY_form)) {
					// "form=1400,650" sets WIDTH to 1400 and HEIGHT to 650; a single value sets
					// WIDTH and then fails on HEIGHT, which keeps its default.
					String[] data = value.split(",");
					try {
						WIDTH  = Integer.valueOf(data[0]);
						HEIGHT = Integer.valueOf(data[1]);
					} catch (Exception e) {}
				} else if (lines.get(i).startsWith(KEY_split)) {
					try { DIVIDER = Integer.valueOf(value); } catch (Exception e) {}
				} else if (lines.get(i).startsWith(KEY_tree)) {
					try { COLUMN_width[0] = Integer.valueOf(value); } catch (Exception e) {}
				} else if (lines.get(i).startsWith(KEY_goods)) {
					String[] data = value.split(",");
					// Values are applied in order until one fails, so "goods=60,x,120" sets the
					// first width and leaves the rest at their defaults; a fourth value overruns
					// the three-element array and is dropped the same way.
					try { for (int j = 0; j < data.length; j++) { goodsWidth[j]  = Integer.valueOf(data[j]); }} catch (Exception e) {}
				} else if (lines.get(i).startsWith(KEY_nomenclat)) {
					// nomenclat
					String[] data = value.split(",");
					try { for (int j = 0; j < data.length; j++) { nomeclatWidth[j]  = Integer.valueOf(data[j]); }} catch (Exception e) {}
				}
			}
		}
	}
	
	@Override
	protected void saveFormSettings() {
		String columns = "";
		String content = "";
		
		content += KEY_form + getSize().width + "," + getSize().height + "\n";
		content += KEY_split + splitGrid.getDividerLocation() + "\n";
		content += KEY_tree +  treeTable.getTableHeader().getColumnModel().getColumn(0).getWidth() + "\n";
		
		for (int i = 0; i < gridGoods.getTable().getColumnCount(); i++ ) {
			if (columns.length() > 0) columns += ",";
			String name = gridGoods.getGridModel().getColumnName(i);
			columns += String.valueOf(gridGoods.getTable().getColumn(name).getWidth());
		}
		// A grid with no columns gives an empty string, and its key is left out.
		if (columns.length() > 0) content += KEY_goods + columns + "\n";

		columns = "";
		for (int i = 0; i < gridNomeclat.getTable().getColumnCount(); i++ ) {
			if (columns.length() > 0) columns += ",";
			String name = gridNomeclat.getGridModel().getColumnName(i);
			columns += String.valueOf(gridNomeclat.getTable().getColumn(name).getWidth());
		}
		if (columns.length() > 0) content += KEY_nomenclat + columns + "\n";
		
		saveFormSettings(FORM_name, content);
	}
	
	/**
	 * Returns null when the text matches no product, which triggers the not-found message.
	 */
	protected abstract FilterProduct createFilterProduct(String filter);
	protected abstract void msgNotFoundNomenclatur();
	protected abstract void showNomenclatures();
	
	/**
	 * Runs the tree filter: an empty or childless tree does nothing, and empty filter text clears
	 * the selection without a message.
	 */
	private void filterProductsGroup() {
		ObjectNode on = dataModel.getRoot() != null ? (ObjectNode)dataModel.getRoot() : null;
		
		if (on == null || on.getChildren().length == 0) return;
		
		String filter = tfFilter.getText().trim().toLowerCase();
		fltrProduct = filter.length() > 0 ? createFilterProduct(filter) : null;
		
		if (fltrProduct != null) {
			// Collapse all items of tree
			for (int i = treeTable.getTree().getRowCount() - 1; i > 0; i--) {
				treeTable.getTree().collapseRow(i);
			}
			int[] rws = createTreeTableRows(fltrProduct);
			treeTable.selectRow(rws, true);
		} else {
			// Collapse all items of tree
			for (int i = treeTable.getTree().getRowCount() - 1; i > 0; i--) {
				treeTable.getTree().collapseRow(i);
			}
			treeTable.selectRow(new int[] { 0, 1 }, true);
			
			// The message appears only for non-empty text that matched nothing.
			if (filter.length() > 0) msgNotFoundNomenclatur();
		}
	}

	/**
	 * Returns the last node of the tree selection path, or null when nothing is selected.
	 */
	protected Object getTreeTableSelectedObject() {
		Object object = null;
		
		TreePath path = treeTable.getTree().getSelectionPath();
		if (path != null) {
			object = (ObjectNode)path.getLastPathComponent();
		}
		return object;
	}

	@Override
	protected void closeForm() {
		super.closeForm();
	}

	@Override
	protected void clickButtonChoose() {
		super.clickButtonChoose();
	}

}
