/*
 * Modal dialog for choosing the menu modules of a role, shown as a grid with a checkbox column.
 * drawData keeps the caller's MenuModule list, and the radio buttons, filter field and filter
 * button redraw the grid from it. Checkbox clicks and double-clicks write 1 or 0 into the matching
 * MenuModule's choosed value and set the changed flag, so choices change the caller's objects
 * directly. The Choose button gathers modules with choosed equal to 1, stores them and the flag in
 * the RoleItem, and passes them to the parent. Closing is handed to the parent as well.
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

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;

/**
 * 
 * Диалоговая форма выбора модулей для роли
 * 
 */

public class FormModules extends ChooseDialog implements ICheckBoxCallback {

  private static final long serialVersionUID = 1L;

  private AdminRolesGUI parent = null;
  private RoleItem roleItem = null;
  /**
   * Dialog size in pixels; the same values are passed to formCentering.
   */
  private final int WIDTH = 1200;
  private final int HEIGHT = 800;
  private List<MenuModule> menuModules = null;

  private JTextField tfFilter = null;
  private JButton btnFilter = null;

  private JRadioButton radioSelected = null;
  private JRadioButton radioNoSelected = null;
  private JRadioButton radioAll = null;

  private boolean changed = false;

  private IGrid grid = null;
  /**
   * The five column arrays run in parallel, one entry per column, and the draw methods fill
   * data[row][0..4] in this order. Reordering a column means changing every array and the COLUMN_
   * indexes together.
   */
  private String[] colNames = new String[] { "module", "heading", "unit", "admin", "choose" };
  private String[] colCaption = { "Модуль", "Заголовок", "Раздел", "Администратор", "Выбор" };
  private Integer[] colAlign = new Integer[] { 2, 2, 2, 0, 0 };
  private Class<?>[] colClass = new Class<?>[] { String.class, String.class, String.class, Boolean.class, Boolean.class };
  private int[] COLUMN_width = new int[] { 300, 350, 230, 130, 100 };

  /**
   * Rows are matched to MenuModule objects through the module name in this column, compared
   * without regard to case; the first match wins.
   */
  private final int COLUMN_MODULE = 0;
  private final int COLUMN_CHECK = 4;

  private final String RSC_choose_title = "form.module";
  private final String RSC_selected = "radio.selected";
  private final String RSC_selected_no = "radio.not.selected";
  private final String RSC_all = "radio.all";

  private final String IMG_filter = "/images/filter-on.png";

  public FormModules(AdminRolesGUI parent, RoleItem roleItem) {
    this.parent = parent;
    this.roleItem = roleItem;
    // createGUI must run before localeGUI, because localeGUI sets texts on the buttons, radios and
    // grid created there.
    setSize(WIDTH, HEIGHT);
    setModal(true);
    createGUI();
    localeGUI();
    tfFilter.requestFocus();
    formCentering(WIDTH, HEIGHT);
  }

  private void createGUI() {
    createGrid();
    add(createToolPanel(), BorderLayout.NORTH);
    add(grid.asWidget(), BorderLayout.CENTER);
    add(createButtonsPanel(), BorderLayout.SOUTH);
  }

  // Панель из Radio
  private JPanel createToolPanel() {
    radioSelected = new JRadioButton("");
    radioNoSelected = new JRadioButton("");
    radioAll = new JRadioButton("");
    ButtonGroup bg = new ButtonGroup();
    bg.add(radioSelected);
    bg.add(radioNoSelected);
    bg.add(radioAll);
    // All starts selected, which matches drawData drawing every record.
    radioAll.setSelected(true);
    JPanel pnlRadio = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlRadio.setBorder(BorderFactory.createEmptyBorder(8, 8, 10, 10));
    pnlRadio.add(radioSelected);
    pnlRadio.add(radioNoSelected);
    pnlRadio.add(radioAll);

    radioSelected.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        drawCheckedRecords();
      }
    });
    radioNoSelected.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        drawUnCheckedRecords();
      }
    });
    radioAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        drawAllRecord();
      }
    });

    return pnlRadio;
  }

  // Загрузка иконки
  public ImageIcon getImageIcon(String name) {
    ImageIcon image = null;
    try {
      // Any exception while loading the resource is swallowed and null is returned, so the filter
      // button simply has no icon.
      image = new ImageIcon(this.getClass().getClassLoader().getResource(name));
    } catch (Exception e2) {
    }
    return image;
  }

  // Создаём кнопки
  @Override
  protected JPanel createButtonsPanel() {
    int btn_width = 100;
    int btn_height = 24;
    float flt_width = 1;
    float flt_height = 1;
    IResources rsc = new ResourcesImpl();
    if (rsc != null) {
      flt_width = rsc.getFont_ratio_width();
      flt_height = rsc.getFont_ratio_height();
      // Button size is scaled by the font ratios and rounded; for example, a width ratio of 1.5
      // turns 100 into 150 pixels.
      btn_width = Math.round(btn_width * flt_width);
      btn_height = Math.round(btn_height * flt_height);
    }

    JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
    JPanel pnlFilter = new JPanel(new BorderLayout());
    pnlFilter.setPreferredSize(new Dimension(240, 24));
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Choose and Close sit on the right, and the filter field with its button sits on the left.
    panel.add(pnlButtons, BorderLayout.EAST);
    panel.add(pnlFilter, BorderLayout.WEST);

    ImageIcon icon_filter = getImageIcon(IMG_filter);
    tfFilter = new JTextField(16);
    btnFilter = new JButton(icon_filter);
    btnFilter.setPreferredSize(new Dimension(24, 24));
    pnlFilter.add(tfFilter, BorderLayout.CENTER);
    pnlFilter.add(btnFilter, BorderLayout.EAST);

    // These captions hold resource keys and are replaced with localized text in localeGUI.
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
        drawFilteredRecords();
      }
    });
    tfFilter.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {

      }

      // Pressing Enter in the filter field runs the same filter as the button.
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          drawFilteredRecords();
        }
      }

      public void keyTyped(KeyEvent e) {

      }
    });

    pnlButtons.add(btnChoose);
    pnlButtons.add(btnClose);

    return panel;
  }

  @Override
  public void onGridCheckBoxClick(int row) {
    // The checkbox value is read from the model as it stands and copied into the first MenuModule
    // with the same name. The grid is not redrawn, so the row keeps its place. changed is set even
    // when no module matches.
    String name = (String) grid.getGridModel().getValueAt(row, COLUMN_MODULE);
    boolean choised = (boolean) grid.getGridModel().getValueAt(row, COLUMN_CHECK);
    int choosed = choised ? 1 : 0;
    for (int i = 0; i < menuModules.size(); i++) {
      if (menuModules.get(i).getModule().equalsIgnoreCase(name)) {
        menuModules.get(i).setChoosed(choosed);
        break;
      }
    }
    changed = true;
  }

  private void createGrid() {
    grid = new Grid(colClass, colNames, colCaption);
    grid.addCheckBoxEditor(this, COLUMN_CHECK);
    grid.setColumnsAlign(colAlign);
    grid.setReorderingAllowed(false);
    grid.setColumnsWidth(COLUMN_width);
    grid.drawTableHeaderRaised();
    grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    grid.getTable().setFillsViewportHeight(true);

    grid.getTable().addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent event) {
        // A double-click on a selected row flips its choice. The flip is written to both the
        // MenuModule and the grid cell. changed is set only when a matching module is found.
        int row = grid.getTable().getSelectedRow();
        if (event.getClickCount() == 2 && row >= 0) {
          String name = (String) grid.getGridModel().getValueAt(row, COLUMN_MODULE);
          boolean choised = (boolean) grid.getGridModel().getValueAt(row, COLUMN_CHECK);
          choised = !choised;
          int choosed = choised ? 1 : 0;
          for (int i = 0; i < menuModules.size(); i++) {
            if (menuModules.get(i).getModule().equalsIgnoreCase(name)) {
              menuModules.get(i).setChoosed(choosed);
              grid.getGridModel().setValueAt(choised, row, COLUMN_CHECK);
              changed = true;
              break;
            }
          }
        }
      }

      public void mouseEntered(MouseEvent event) {
      }

      public void mouseExited(MouseEvent event) {
      }

      public void mousePressed(MouseEvent event) {
      }

      public void mouseReleased(MouseEvent event) {
      }
    });

  }

  private void localeGUI() {
    IResources rsc = new ResourcesImpl();
    Locale locale = rsc.getLocale();
    // The text bundle "properties/props" is chosen by the locale that ResourcesImpl reports. A
    // missing key throws MissingResourceException.
    ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
    setTitle(resources.getString(RSC_choose_title));
    btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.choose"));
    btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));
    radioSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected));
    radioNoSelected.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_selected_no));
    radioAll.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_all));

    // The grid receives the same bundle, converted to Properties, for its own captions.
    Properties props = convertResourceBundleToProperties(resources);
    grid.setLocale(props);
  }

  // Загрузка данных
  public void drawData(List<MenuModule> menuModules) {
    // The list is kept as given rather than copied, and the first drawing shows all records.
    this.menuModules = menuModules;
    drawAllRecord();
  }

  /**
   * Counts modules whose choosed equals 1. The count is 0 for a null or empty list.
   */
  private int getSelectedCount() {
    int count = 0;
    if (menuModules != null && menuModules.size() > 0) {
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() == 1) {
          count++;
        }
      }
    }
    return count;
  }

  // Вывод отфильтрованных записей
  private void drawFilteredRecords() {
    // A blank or all-space filter just redraws by the selected radio. Otherwise, checked modules
    // are added unfiltered when All or Selected is chosen. Unchecked modules are added only if
    // unit, heading or module contains the text, with a case-sensitive match. For example, filter
    // "adm" keeps a module named "sysadm" but not one named "Admin".
    String filter = tfFilter.getText().trim().length() > 0 ? tfFilter.getText().trim() : null;
    if (filter == null) {
      if (radioAll.isSelected()) {
        drawAllRecord();
      } else if (radioSelected.isSelected()) {
        drawCheckedRecords();
      } else {
        drawUnCheckedRecords();
      }
    } else {
      List<MenuModule> list = new ArrayList<MenuModule>(); // Рабочий массив
      // Переносим отмеченные для AllRecord || Selected
      if (radioAll.isSelected() || radioSelected.isSelected()) {
        for (int i = 0; i < menuModules.size(); i++) {
          if (menuModules.get(i).getChoosed() == 1) {
            list.add(menuModules.get(i));
          }
        }
      }
      // Переносим с фильтрацией неотмеченные элементы
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() == 0) {
          if ((menuModules.get(i).getUnit() != null && menuModules.get(i).getUnit().indexOf(filter) >= 0) || (menuModules.get(i).getHeading() != null && menuModules.get(i).getHeading().indexOf(filter) >= 0) || (menuModules.get(i).getModule() != null && menuModules.get(i).getModule().indexOf(filter) >= 0)) {
            list.add(menuModules.get(i));
          }
        }
      }
      // Перенос в строки
      Object[][] data = list.size() > 0 ? new Object[list.size()][5] : new Object[0][0];
      if (list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
          data[i][0] = list.get(i).getModule();
          data[i][1] = list.get(i).getHeading();
          data[i][2] = list.get(i).getUnit();
          data[i][3] = list.get(i).isAdmin();
          // choosed values of 1 are shown as checked and any other value as unchecked.
          data[i][4] = list.get(i).getChoosed() == 1 ? true : false;
        }
      }
      grid.addRecords(data);
    }
  }

  // Вывод всех записей
  private void drawAllRecord() {
    // Checked modules come first, then unchecked ones, each in list order. For example, [A
    // unchecked, B checked, C unchecked] is drawn as B, A, C. The array is sized to the whole
    // list.
    int checked = getSelectedCount();
    Object[][] data = menuModules != null && menuModules.size() > 0 ? new Object[menuModules.size()][5] : new Object[0][0];
    int row = 0;
    if (checked > 0) {
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() > 0) {
          data[row][0] = menuModules.get(i).getModule();
          data[row][1] = menuModules.get(i).getHeading();
          data[row][2] = menuModules.get(i).getUnit();
          data[row][3] = menuModules.get(i).isAdmin();
          data[row][4] = true;
          ++row;
        }
      }
    }
    if (menuModules != null && menuModules.size() > 0) {
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() == 0) {
          data[row][0] = menuModules.get(i).getModule();
          data[row][1] = menuModules.get(i).getHeading();
          data[row][2] = menuModules.get(i).getUnit();
          data[row][3] = menuModules.get(i).isAdmin();
          data[row][4] = false;
          ++row;
        }
      }
    }
    grid.addRecords(data);
  }

  // Выбранные позиции
  private void drawCheckedRecords() {
    // The array is sized by getSelectedCount, so only as many rows as there are modules with
    // choosed 1 are allocated.
    int checked = getSelectedCount();
    Object[][] data = checked > 0 ? new Object[checked][5] : new Object[0][0];
    if (checked > 0) {
      int row = 0;
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() > 0) {
          data[row][0] = menuModules.get(i).getModule();
          data[row][1] = menuModules.get(i).getHeading();
          data[row][2] = menuModules.get(i).getUnit();
          data[row][3] = menuModules.get(i).isAdmin();
          data[row][4] = true;
          ++row;
        }
      }
    }
    grid.addRecords(data);
  }

  // Не выбранные позиции
  private void drawUnCheckedRecords() {
    int all = menuModules != null && menuModules.size() > 0 ? menuModules.size() : 0;
    int checked = getSelectedCount();
    // The unchecked row count is the list size minus the checked count; for example, 10 modules
    // with 3 checked gives 7 rows.
    int size = all - checked;

    Object[][] data = size > 0 ? new Object[size][5] : new Object[0][0];
    if (size > 0) {
      int row = 0;
      for (int i = 0; i < menuModules.size(); i++) {
        if (menuModules.get(i).getChoosed() == 0) {
          data[row][0] = menuModules.get(i).getModule();
          data[row][1] = menuModules.get(i).getHeading();
          data[row][2] = menuModules.get(i).getUnit();
          data[row][3] = menuModules.get(i).isAdmin();
          data[row][4] = false;
          ++row;
        }
      }
    }
    grid.addRecords(data);
  }

  @Override
  protected void clickButtonChoose() {
    // Modules with choosed 1 are collected in list order. The RoleItem is updated before the
    // parent is told. The dialog itself is not closed here.
    List<MenuModule> selected = new ArrayList<MenuModule>();
    for (int i = 0; i < menuModules.size(); i++) {
      if (menuModules.get(i).getChoosed() == 1) {
        selected.add(menuModules.get(i));
      }
    }
    roleItem.setChanged(changed);
    roleItem.setModules(selected);
    parent.selectMenuModule(roleItem, selected, changed);
  }

  @Override
  protected void closeForm() {
    // Closing is left entirely to the parent.
    parent.closeFormMenu();
  }

}
