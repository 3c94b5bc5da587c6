/*
 * Modal dialog that lists database objects (ObjectDB) in a four-column grid with a checkbox
 * column, lets the user mark them, and hands the marked ones to AdminModulesDbGUI. setObjectsDB
 * supplies the list, and that list is shared state: checkbox clicks and double-clicks write the
 * choice into its ObjectDB objects, and every redraw rebuilds the grid rows from them. The radio
 * buttons show marked, unmarked or all objects, while the text filter narrows the list but keeps
 * marked objects. Clicking a row asks the parent for that routine's parameters and shows them
 * below the grid, and Choose passes the marked objects to the parent.
 */
package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;

public class ChooseDbRoutines extends ChooseDialog implements
		ICheckBoxCallback {
	// -----------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	// родительская форма
	private AdminModulesDbGUI parent = null;

	/**
	 * Dialog size in pixels, also passed to formCentering.
	 */
	private final int WIDTH = 800;
	private final int HEIGHT = 800;

	// параметры выбранной процедуры, функции
	private JLabel lblParams = null;
	private JTextArea taParams = null;

	// в данный список попадают объекты класса ObjectDB
	private List<ObjectDB> listObjects = null;

	// отфильтрованные объекты класса ObjectDB
	private List<ObjectDB> fltrObjects = null;

	// поле шаблона фильтрации
	protected JTextField tfFilter = null;
	// кнопка фильтрации
	private JButton btnFilter = null;

	// работа с выбранным радиобаттоном
	private JRadioButton radioSelected = null;
	private JRadioButton radioNoSelected = null;
	private JRadioButton radioAll = null;

	// таблица объектов
	private IGrid grid = null;

	/**
	 * The column arrays are indexed alike: column 1 holds the name used to find a row's ObjectDB,
	 * and column 3 holds the Boolean choice flag.
	 */
	private String[] colNames = { "row", "name", "type", "choose" };
	private String[] colCaption = { "№",
			"Наименование", "Тип объекта", "Выбор" };
	private Integer[] colAlign = { SwingConstants.CENTER,
			SwingConstants.LEFT, SwingConstants.CENTER,
			SwingConstants.CENTER };
	private Class<?>[] colClass = { String.class, String.class, String.class,
			Boolean.class };
	// 0-номер записи, 1-наименование, 2-тип объекта, 3-чекбокс
	private int[] COLUMN_width = { 80, 380, 220, 120 };
	private final String RSC_choose_title = "choose.db.routines";
	private final String RSC_params = "params";
	private final String RSC_selected = "radio.selected";
	private final String RSC_selected_no = "radio.not.selected";
	private final String RSC_all = "radio.all";
	private final String IMG_filter = "/images/filter-on.png";

	// ----------------------------------------------------------------------------
	public ChooseDbRoutines(AdminModulesDbGUI parent) {
		this.parent = parent;
		setSize(WIDTH, HEIGHT);
		setModal(true);

		// createGUI must run before localeGUI, which sets texts on the label, buttons and radio
		// buttons that createGUI creates.
		createGUI();
		localeGUI();

		// Created here because doFilter clears and refills this list on every filter run.
		fltrObjects = new ArrayList<ObjectDB>();

		tfFilter.requestFocus();
		formCentering(WIDTH, HEIGHT);
	}

	private void createGUI() {
		createGrid();

		JPanel pnlGrid = new JPanel(new BorderLayout());
		pnlGrid.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		pnlGrid.add(grid.asWidget(), BorderLayout.CENTER);
		createGridPanel(pnlGrid);

		add(createToolPanel(), BorderLayout.NORTH);
		add(pnlGrid, BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	// -----------------------------------------------------------------------------
	private void createGridPanel(JPanel pnlGrid) {
		JPanel pnlCall = new JPanel(new BorderLayout());
		// Fixed-height strip under the grid that holds the parameters label and text area.
		pnlCall.setPreferredSize(new Dimension(600, 120));

		pnlGrid.add(grid.asWidget(), BorderLayout.CENTER);
		pnlGrid.add(pnlCall, BorderLayout.SOUTH);

		lblParams = new JLabel("");
		taParams = new JTextArea(2, 24);
		taParams.setLineWrap(true);
		taParams.setWrapStyleWord(true);
		taParams.setMargin(new Insets(3, 3, 3, 3));

		Font font = lblParams.getFont();
		lblParams.setFont(new Font(font.getName(), Font.BOLD,
				(font.getSize() + 2)));
		lblParams.setForeground(new Color(63, 72, 204));

		lblParams.setBorder(BorderFactory.createEmptyBorder(20, 6, 0, 6));
		pnlCall.add(lblParams, BorderLayout.NORTH);
		pnlCall.add(new JScrollPane(taParams), BorderLayout.CENTER);
	}

	// -----------------------------------------------------------------------------
	private JPanel createToolPanel() {
		radioSelected = new JRadioButton("");
		radioNoSelected = new JRadioButton("");
		radioAll = new JRadioButton("");

		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(radioSelected);
		bg1.add(radioNoSelected);
		bg1.add(radioAll);

		// All is the starting choice, matching the unfiltered list drawn by setObjectsDB.
		radioAll.setSelected(true);
		JPanel pnlRadio = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlRadio.setBorder(BorderFactory.createEmptyBorder(8, 8, 10, 10));
		pnlRadio.add(radioSelected);
		pnlRadio.add(radioNoSelected);
		pnlRadio.add(radioAll);

		radioSelected.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg) {
				drawCheckedRecords();
			}
		});
		radioNoSelected.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg) {
				drawUnCheckedRecords();
			}
		});
		radioAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg) {
				drawAllRecord();
			}
		});

		return pnlRadio;
	}

	// ----------------------------------------------------------------------------
	// загрузка изображения из ресурсов
	public ImageIcon getImageIcon(String name) {
		// Any exception while loading the resource is swallowed, so the method returns null in
		// that case.
		ImageIcon image = null;
		try {
			image = new ImageIcon(getClass().getClassLoader()
					.getResource(name));
		} catch (Exception ex) {
			// do nothing
		}
		return image;
	}

	// -----------------------------------------------------------------------------
	@Override
	protected JPanel createButtonsPanel() {
		int btn_width = 100;
		int btn_height = 24;

		float flt_width = 1;
		float flt_height = 1;

		// поиск коэффициента разрешения экрана
		IResources rsc = new ResourcesImpl();
		if (rsc != null) {
			flt_width = rsc.getFont_ratio_width();
			flt_height = rsc.getFont_ratio_height();

			// Scales the base button size by the screen ratios: for example, ratios of 1.25 turn
			// 100 x 24 into 125 x 30, with Math.round dropping fractions.
			btn_width = Math.round(btn_width * flt_width);
			btn_height = Math.round(btn_height * flt_height);
		}

		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel pnlFilter = new JPanel(new BorderLayout());
		// размер панели фильтра
		pnlFilter.setPreferredSize(new Dimension(240, 24));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(15, 8, 6, 8));
		panel.add(pnlButtons, BorderLayout.EAST);
		panel.add(pnlFilter, BorderLayout.WEST);

		ImageIcon icon_filter = getImageIcon(IMG_filter);

		tfFilter = new JTextField(16);
		btnFilter = new JButton(icon_filter);
		btnFilter.setPreferredSize(new Dimension(24, 24));

		pnlFilter.add(tfFilter, BorderLayout.CENTER);
		pnlFilter.add(btnFilter, BorderLayout.EAST);

		// The key names are shown only until localeGUI replaces them with resource strings; the
		// HTML span keeps the captions at normal weight.
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">" + "btn.choose");
		btnClose = new JButton("<html><span style=\"font-weight:normal\">" + "btn.close");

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
				doFilter();
			}
		});

		tfFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent arg0) {
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
			}

			// Pressing Enter in the filter field runs the same filter as the button.
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
					doFilter();
			}
		});

		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		return panel;
	}

	// -----------------------------------------------------------------------------
	public void onGridCheckBoxClick(int row) {
		// The value read from column 3 is copied onto the first ObjectDB whose name equals this
		// row's name, ignoring case, so the choice survives later redraws that rebuild rows from
		// listObjects.
		String name = (String) grid.getGridModel().getValueAt(row, 1);
		boolean choised = (boolean) grid.getGridModel().getValueAt(row, 3);

		for (int i = 0; i < listObjects.size(); i++) {
			if (listObjects.get(i).getName().equalsIgnoreCase(name)) {
				ObjectDB obj = listObjects.get(i);
				obj.setChoised(choised);
				break;
			}
		}
	}

	// -----------------------------------------------------------------------------
	// поиск объекта по наименованию, отображаемому в строке грида
	private ObjectDB findObjectByName(String name) {
		// Names are compared ignoring case and the first match wins; returns null when nothing
		// matches.
		for (int i = 0; i < listObjects.size(); i++) {
			if (listObjects.get(i).getName().equalsIgnoreCase(name))
				return listObjects.get(i);
		}
		return null;
	}

	// -----------------------------------------------------------------------------
	private void createGrid() {
		grid = new Grid(colClass, colNames, colCaption);

		// Makes this dialog the checkbox callback for column 3, so onGridCheckBoxClick receives
		// the row of each checkbox click.
		grid.addCheckBoxEditor(this, 3);
		grid.setColumnsAlign(colAlign);

		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();

		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grid.getTable().setFillsViewportHeight(true);
		grid.getTable().addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent event) {
			}

			public void mousePressed(MouseEvent event) {
			}

			public void mouseExited(MouseEvent event) {
			}

			public void mouseEntered(MouseEvent event) {
			}

			public void mouseClicked(MouseEvent event) {
				// The selected row indexes the rows currently drawn, which may be filtered or
				// subset, so the object is looked up by the name in column 1 rather than by
				// position.
				int row = grid.getTable().getSelectedRow();
				if (row >= 0) {
					ObjectDB selected = findObjectByName((String) grid
							.getGridModel().getValueAt(row, 1));
					if (selected != null)
						drawRoutineParams(selected);
					// A double-click toggles the row's choice: the ObjectDB gets the opposite of
					// the flag currently in column 3, and then the row is redrawn.
					if (event.getClickCount() == 2) {
						ObjectDB obj = null;

						String name = (String) grid.getGridModel().getValueAt(
								row, 1);
						boolean choised = (boolean) grid.getGridModel()
								.getValueAt(row, 3);

						for (int i = 0; i < listObjects.size(); i++) {
							if (listObjects.get(i).getName()
									.equalsIgnoreCase(name)) {
								obj = listObjects.get(i);
								obj.setChoised(!choised);
								break;
							}
						}
						// objectsDB2Object inverts the column-3 value, which still holds the old
						// flag, so the redrawn checkbox matches the value just stored.
						Object[] data = objectsDB2Object(row, obj);
						grid.updateRecord(row, data);
					}
				}
			}
		});
	}

	// -----------------------------------------------------------------------------
	private void localeGUI() {
		IResources rsc = new ResourcesImpl();
		Locale locale = rsc.getLocale();
		// Texts come from the properties/props bundle for the locale reported by ResourcesImpl.
		ResourceBundle resources = ResourceBundle.getBundle("properties/props",
				locale);

		setTitle(resources.getString(RSC_choose_title));

		lblParams.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_params));

		btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.choose"));
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));

		radioSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected));
		radioNoSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected_no));
		radioAll.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_all));

		// установка локализации для грида
		Properties props = convertResourceBundleToProperties(resources);
		// The grid receives the same bundle, converted to Properties.
		grid.setLocale(props);
	}

	// -----------------------------------------------------------------------------
	private Object[] objectsDB2Object(int row, ObjectDB item) {
		// The flag is the inverse of what column 3 shows now, so an unticked row yields
		// Boolean.TRUE; row numbers are 1-based, so row 0 shows "1".
		boolean bool = (boolean) grid.getGridModel().getValueAt(row, 3);
		bool = !bool;

		Object[] data = new Object[4];

		data[0] = String.valueOf(row + 1);
		data[1] = item.getName();
		data[2] = item.getType();
		data[3] = Boolean.valueOf(bool);

		return data;
	}

	// -----------------------------------------------------------------------------
	public void setObjectsDB(List<ObjectDB> list) {
		// The list is stored, not copied, so choice changes in this dialog land on the caller's
		// ObjectDB objects.
		this.listObjects = list;
		drawObjectsDB(list);
	}

	// -----------------------------------------------------------------------------
	private int getSelectedCount() {
		int count = 0;
		if (listObjects != null && listObjects.size() > 0) {
			for (int i = 0; i < listObjects.size(); i++) {
				if (listObjects.get(i).isChoised())
					count++;
			}
		}

		return count;
	}

	// -----------------------------------------------------------------------------
	private void drawCheckedRecords() {
		// The filter text is cleared because the subset shown next no longer follows it; rows are
		// renumbered from 1 within the subset.
		tfFilter.setText("");

		int checked = getSelectedCount();
		// With nothing marked, an empty array is still passed to the grid rather than skipping the
		// call.
		Object[][] data = checked > 0 ? new Object[checked][4] : new Object[0][0];

		if (checked > 0) {
			int row = 0;

			for (int i = 0; i < listObjects.size(); i++) {
				if (listObjects.get(i).isChoised()) {
					data[row][0] = String.valueOf((row + 1));
					data[row][1] = listObjects.get(i).getName();
					data[row][2] = listObjects.get(i).getType();
					data[row][3] = Boolean.valueOf(listObjects.get(i)
							.isChoised());
					row++;
				}
			}
		}
		grid.addRecords(data);
	}

	// -----------------------------------------------------------------------------
	private void drawUnCheckedRecords() {
		tfFilter.setText("");

		int all = listObjects != null && listObjects.size() > 0 ? listObjects
				.size() : 0;
		int checked = getSelectedCount();
		// Unmarked rows are the total minus the marked ones, so 10 objects with 3 marked give 7
		// rows.
		int size = all - checked;

		Object[][] data = size > 0 ? new Object[size][4] : new Object[0][0];

		if (size > 0) {
			int row = 0;

			// формируем новый список неотмеченных позиций
			for (int i = 0; i < listObjects.size(); i++) {
				if (listObjects.get(i).isChoised() == false) {
					data[row][0] = String.valueOf((row + 1));
					data[row][1] = listObjects.get(i).getName();
					data[row][2] = listObjects.get(i).getType();
					data[row][3] = Boolean.valueOf(listObjects.get(i)
							.isChoised());
					row++;
				}
			}
		}

		grid.addRecords(data);
	}

	// -----------------------------------------------------------------------------
	private void drawAllRecord() {
		tfFilter.setText("");

		int checked = getSelectedCount();
		// One row per object, filled by the two passes below with marked objects first: with A, B,
		// C and only B marked, the rows read B, A, C, numbered 1 to 3.
		Object[][] data = listObjects != null && listObjects.size() > 0 ? new Object[listObjects
				.size()][4] : new Object[0][0];

		int row = 0;

		if (checked > 0) { // сначала отмеченные
			for (int i = 0; i < listObjects.size(); i++) {
				if (listObjects.get(i).isChoised()) {
					data[row][0] = String.valueOf((row + 1));
					data[row][1] = listObjects.get(i).getName();
					data[row][2] = listObjects.get(i).getType();
					data[row][3] = Boolean.valueOf(listObjects.get(i)
							.isChoised());
					row++;
				}
			}
		}
		if (listObjects != null && listObjects.size() > 0) { // затем
																// неотмеченные
																// позиции
			for (int i = 0; i < listObjects.size(); i++) {
				if (listObjects.get(i).isChoised() == false) {
					data[row][0] = String.valueOf((row + 1));
					data[row][1] = listObjects.get(i).getName();
					data[row][2] = listObjects.get(i).getType();
					data[row][3] = Boolean.valueOf(listObjects.get(i)
							.isChoised());
					row++;
				}
			}
		}
		grid.addRecords(data);
	}

	// -----------------------------------------------------------------------------
	private void doFilter() {
		// Filtering always switches the view to All, because the filtered rows mix marked and
		// unmarked objects.
		if (radioAll.isSelected() == false)
			radioAll.setSelected(true);

		fltrObjects.clear();

		// A blank template redraws the full list.
		if (tfFilter.getText().trim().length() == 0)
			drawObjectsDB(listObjects);
		else {
			// Matching is a case-insensitive substring test on name or type, in list order, and
			// marked objects are kept whether they match or not: the template "get" keeps GET_USER
			// plus every marked object.
			String tmpl = tfFilter.getText().trim().toUpperCase();

			for (int i = 0; i < listObjects.size(); i++) {
				ObjectDB obj = listObjects.get(i);
				if (obj.isChoised())
					fltrObjects.add(obj);
				else {
					if (obj.getName().toUpperCase().indexOf(tmpl) >= 0
							|| obj.getType().toUpperCase().indexOf(tmpl) >= 0)
						fltrObjects.add(obj);
				}
			}

			drawObjectsDB(fltrObjects);
		}
	}

	// -----------------------------------------------------------------------------
	private void drawObjectsDB(List<ObjectDB> list) {
		// Rows follow the list order, numbered from 1, and each checkbox comes from that object's
		// current choice.
		Object[][] data = list != null && list.size() > 0 ? new Object[list.size()][4] : new Object[0][0];

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				data[i][0] = String.valueOf((i + 1));
				data[i][1] = list.get(i).getName();
				data[i][2] = list.get(i).getType();
				data[i][3] = Boolean.valueOf(list.get(i).isChoised());
			}
		}
		grid.addRecords(data);
	}

	// -----------------------------------------------------------------------------
	private void drawRoutineParams(ObjectDB objectDB) {
		taParams.setText("");
		// The parameter text is supplied by the parent and keyed by the object's id.
		taParams.setText(parent.getRoutineParams(objectDB.getId()));
	}

	// -----------------------------------------------------------------------------
	@Override
	protected void clickButtonChoose() {
		// Counts first so the array is sized exactly, then copies the marked objects in list
		// order; with none marked, an empty array goes to the parent.
		int count = 0;

		for (int i = 0; i < listObjects.size(); i++) {
			if (listObjects.get(i).isChoised())
				count++;
		}

		int row = 0;
		ObjectDB[] data = new ObjectDB[count];

		for (int i = 0; i < listObjects.size(); i++) {
			if (listObjects.get(i).isChoised()) {
				data[row] = listObjects.get(i);
				row++;
			}
		}

		parent.chooseDbRoutines(data);
	}

	// -----------------------------------------------------------------------------
	@Override
	protected void closeForm() {
		parent.closeChooseDbRoutines();
	}
}
