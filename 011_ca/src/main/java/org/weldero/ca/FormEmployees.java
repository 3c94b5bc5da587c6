/*
 * A modal dialog that shows the given employees in a four-column grid, narrows the rows to those
 * containing the text typed in a filter field, and lets the user pick one with the Choose button
 * or a double-click. The constructor builds the grid and button panel, replaces the captions with
 * localized ones, then fills the grid from the list it was given. On a choice, the selected row's
 * four cells are turned back into a UserItem, matched against the original list, and the match (or
 * null) is handed to the parent form through selectUser. Closing is also delegated to the parent.
 * The list is kept by reference and is only read here.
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
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

/**
 * Форма выбора служащего.
 */
public class FormEmployees extends ChooseDialog{
    
    private static final long serialVersionUID = 1L;
    /**
     * Receives both the chosen employee and the close request, so every exit from this dialog goes
     * through the parent form.
     */
    private FormUser parent = null;
    
    /**
     * The same size is passed to setSize and later to formCentering, so centering uses the real
     * window size.
     */
    private final int WIDTH = 720, HEIGHT = 640;
    /**
     * May be null or empty. Then drawData and drawFilteredRecords return before touching the grid,
     * and the grid stays empty.
     */
    private List<UserItem> employees = null; 
    private JTextField tfFilter = null;
    private JButton btnFilter = null;
    private IGrid grid = null; 
    
    /**
     * These arrays run in parallel by index: column j has its name, caption, alignment, class and
     * width at index j. The same index order (0 last name, 1 first name, 2 middle name, 3 login)
     * is also written into the row-building switches and into createUser, so reordering a column
     * means changing all of them together.
     */
    private String[] colNames   = {"lastName",     "firstName",      "middleName",   "login"};
    private String[] colCaption = {"Фамилия", "Имя", "Отчество", "Логин"};
    private Integer[] colAlign  = {SwingConstants.LEFT, SwingConstants.LEFT, 
                                   SwingConstants.LEFT, SwingConstants.LEFT};
    private Class<?>[] colClass = {String.class, String.class, String.class, String.class};
    private int[] COLUMN_width = { 200, 180, 200, 120 };
    
    private final String RSC_choose_title = "form.employees";   
    /**
     * Classpath resource path, resolved through the class loader in getImageIcon.
     */
    private final String IMG_filter = "/images/filter-on.png";
    
    public FormEmployees(FormUser parent, List<UserItem> users){
        this.parent = parent;
        this.employees = users;
        
        // The calls below must run in this order. createGUI creates the grid, buttons and filter
        // field. localeGUI then writes text into those objects, and drawData fills the grid. Focus
        // goes to the filter field so the user can start typing at once.
        setSize(WIDTH, HEIGHT);
        this.setModal(true);
        
        // Создание интерфейса пользователя.
        createGUI();

        // Локализация с учетом текущего языка.
        localeGUI();

        // Вывод данных в таблицу.
        drawData();     
        
        tfFilter.requestFocus();
        
        // Размещение формы по центру экрана.
        formCentering(WIDTH, HEIGHT);        
    }  
    
    /**
     * createGrid must run first because grid.asWidget() is added to the panel on the next lines.
     */
    private void createGUI() {
        createGrid(); 
        
        JPanel pnlDesc = new JPanel(new BorderLayout());
        pnlDesc.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(pnlDesc, BorderLayout.CENTER);
        
        pnlDesc.add(grid.asWidget(), BorderLayout.CENTER);
        pnlDesc.add(createButtonsPanel(), BorderLayout.SOUTH);
    }
    
    /**
     * Возвращает иконку.
     * @param name - полное имя файла для иконки.
     * @return иконка или null, если ресурс не найден.
     */
    private ImageIcon getImageIcon(String name){
        ImageIcon image = null;
        try{
            // When the resource is missing, getResource returns null and the ImageIcon(URL)
            // constructor throws. The exception is swallowed, image stays null, and the filter
            // button is then created without an icon.
            image = new ImageIcon(getClass().getClassLoader().getResource(name));
        }catch(Exception e){ }
        
        return image;
    }
    
    @Override
    protected JPanel createButtonsPanel() {
      // Размер кнопки
      int btn_width  = 100;
      int btn_height = 24;
      
      float flt_width  = 1f;
      float flt_height = 1f;
      
      // The 100x24 base button size is scaled by the resource ratios and rounded. For example,
      // ratios of 1.2 and 1.5 give round(120.0)=120 by round(36.0)=36.
      IResources rsc = new ResourcesImpl();
      // Загружаем корректирующие параметры
      if (rsc != null){
          flt_width  = rsc.getFont_ratio_width();
          flt_height = rsc.getFont_ratio_height();
          
          btn_width  = Math.round(btn_width * flt_width);
          btn_height = Math.round(btn_height * flt_height);
      }
        
      // GridLayout with a non-zero row count ignores the column count. The two buttons added below
      // are therefore laid out as two equal cells separated by HGAP.
      JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
      JPanel pnlFilter =  new JPanel(new BorderLayout());
      // The filter field and its 24x24 button share a fixed 240-pixel-wide strip on the left,
      // while the buttons sit on the right.
      pnlFilter.setPreferredSize(new Dimension(240, 24));
      
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
      
      panel.add(pnlFilter,  BorderLayout.WEST);    
      panel.add(pnlButtons, BorderLayout.EAST);   
      
      // Создаем элементы для фильтра строк таблицы
      ImageIcon icon_filter = getImageIcon(IMG_filter); 
      
      tfFilter = new JTextField(16);
      btnFilter = new JButton(icon_filter);
      btnFilter.setPreferredSize(new Dimension(24,24));
      
      pnlFilter.add(tfFilter, BorderLayout.CENTER);
      pnlFilter.add(btnFilter,BorderLayout.EAST); 
      
      // The key names are only initial text. localeGUI replaces them with the localized strings,
      // and the HTML span keeps the label from being drawn bold.
      btnChoose = new JButton("<html><span style=\"font-weight:normal\">btn.choose");
      btnClose = new JButton("<html><span style=\"font-weight:normal\">btn.close");
      
      btnChoose.setPreferredSize(new Dimension(btn_width,btn_height));
      btnClose.setPreferredSize(new Dimension(btn_width,btn_height));
      
      // Обработчики событий кнопок
      btnChoose.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e) {
              clickButtonChoose();
          }  
      });
      
      btnClose.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e) {
              closeForm();
          }  
      });      
      
      // Фильтрация строк (обработчик нажатия кнопки фильтра)
      btnFilter.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e) {
              drawFilteredRecords();              
          }
      });
      
      // Обработчик нажатия кнопки Enter после ввода значения фильтра
      tfFilter.addKeyListener(new KeyListener(){
          @Override
          public void keyPressed(KeyEvent e) { }

          @Override
          public void keyReleased(KeyEvent e) {
              // Key code 10 is the Enter key. Checking on release runs the filter after the
              // keystroke has finished, with the field's full text.
              if (e.getKeyCode() == 10){
                  drawFilteredRecords();           
              }
          }

          @Override
          public void keyTyped(KeyEvent e) { }            
      });
        
      pnlButtons.add(btnChoose);
      pnlButtons.add(btnClose);
      
      return panel;
    }
    
    private void createGrid(){
        grid = new Grid(colClass, colNames, colCaption);
        grid.setColumnsAlign(colAlign); 
        grid.setReorderingAllowed(false); 
        grid.setColumnsWidth(COLUMN_width);
        grid.drawTableHeaderRaised(); 
        // When a column border is dragged, only the neighbouring column gives up or gains width,
        // so the total width stays the same.
        grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        grid.getTable().setFillsViewportHeight(true);
           
        // Обработчик двойного клика по строке таблицы
        grid.getTable().addMouseListener(new MouseListener(){
            @Override
            public void mouseClicked(MouseEvent event) { 
                // A double-click acts like the Choose button, but only while a row is selected.
                int row = grid.getTable().getSelectedRow();
               
                if (row >= 0){ 
                    if (event.getClickCount() == 2){
                       clickButtonChoose();
                    }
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
    }    
    
    private void localeGUI(){
        IResources rsc = new ResourcesImpl();
        Locale locale = rsc.getLocale();
        
        // The locale comes from ResourcesImpl rather than the system default. getString throws
        // MissingResourceException if a key is absent from the bundle.
        ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
        setTitle(resources.getString(RSC_choose_title));      
        
        btnChoose.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btn.choose"));       
        btnClose.setText("<html><span style=\"font-weight:normal\">"+resources.getString("btn.close")); 
        
        // The grid is localized from Properties, so the bundle is converted first.
        Properties props = convertResourceBundleToProperties(resources);
        // Локализация таблицы
        grid.setLocale(props); 
    } 
    
    /**
     * Отфильтровать все строки реестра и вывести в таблицу записи, подходящие 
     * под условие отбора.
     */
    private void drawFilteredRecords(){
        if (employees == null || employees.size() == 0){
           return;               
        }
        
        // Whitespace-only input counts as no filter, and the full list is redrawn through
        // drawData.
        String filter = tfFilter.getText().trim().length() > 0 ? tfFilter.getText().trim() : null;
        
        if (filter == null){
            drawData();
            return;
        }
        
        // Производим фильтрацию всех записей по ФИО и логину
        List<UserItem> data = new ArrayList<UserItem>();
        for (int i=0; i<employees.size(); i++){
            UserItem item = employees.get(i);
            // Matching is case-sensitive, so "Ив" matches "Иванов" but "ив" does not. Middle name
            // and login may be null and are then skipped.
            if ( item.getFirstName().contains(filter) || 
                 item.getLastName().contains(filter) || 
                 (item.getMiddleName() != null && item.getMiddleName().contains(filter)) || 
                 (item.getLogin() != null && item.getLogin().contains(filter))
                ){
                 data.add(item);
            }
        }
        
        // Отображение данных
        Object[][] objects = new Object[data.size()][colNames.length];
        
        for (int i=0; i<data.size(); i++){
            UserItem record = data.get(i); 
            
            for (int j=0; j<colNames.length; j++){
                switch (j){                
                    case 0:
                        objects[i][0] = record.getLastName();
                        break;   
                    case 1:
                        objects[i][1] = record.getFirstName();
                        break;  
                    case 2:
                        objects[i][2] = record.getMiddleName();
                        break;   
                    case 3:
                        objects[i][3] = record.getLogin();
                        break;                        
                    default:
                        break;        
                }
            }    
        }
        
        grid.addRecords(objects);         
    }
    
    /**
     * Отображение списка служащих в виде псевдомассива для формирования таблицы.
     */
    private Object[][] userItems2Objects(){
        // The row width 4 is written out here, while the inner loop runs to colNames.length. The
        // two are equal, and both must change together if a column is added.
        Object[][] objects = new Object[employees.size()][4];

        for (int i=0; i<employees.size(); i++){
           UserItem record = employees.get(i);

           for (int j=0; j<colNames.length; j++){
               switch (j){                
                   case 0:
                       objects[i][0] = record.getLastName();
                       break;   
                   case 1:
                       objects[i][1] = record.getFirstName();
                       break;  
                   case 2:
                       objects[i][2] = record.getMiddleName();
                       break;
                   case 3:
                       objects[i][3] = record.getLogin();
                       break;                       
                   default:
                       break;        
               }
           }    
        }     
        
        return objects;
    }
    
    /**
     * Returns early on a null or empty list, so addRecords is not called at all in that case.
     */
    private void drawData(){
        if (employees == null || employees.size() == 0){
           return;               
        }
        
        // Отображение данных
        Object[][] objects = userItems2Objects();
       
        grid.addRecords(objects);        
    }
    
    /**
     * Создает нового <User> по выделенной строке в таблице.
     */
    private UserItem createUser(){
        // The selected index is used directly as the model row. The cell values are copied into a
        // fresh UserItem that carries only the four shown fields, not the original object from the
        // list.
        int row = grid.getTable().getSelectedRow();
        UserItem item = new UserItem();
        
        item.setLastName((String) grid.getTable().getModel().getValueAt(row, 0));
        item.setFirstName((String) grid.getTable().getModel().getValueAt(row, 1));
        item.setMiddleName((String) grid.getTable().getModel().getValueAt(row, 2));
        item.setLogin((String) grid.getTable().getModel().getValueAt(row, 3));
        
        return item; 
    }

    /**
     * After filtering, grid rows no longer line up with list indices, so the original entry is
     * found by comparing field values instead of by row number. For example, with filter "Пет" the
     * grid's row 0 may be employees entry 5.
     */
    @Override
    protected void clickButtonChoose() {
         // Без выделенной строки выбирать нечего
         if (grid.getTable().getSelectedRow() < 0){
             return;
         }
         
         UserItem user = createUser();   
         UserItem item = null;          
         
         // The employee is matched by full name, ignoring case, and by login, and the first match
         // wins. With no match, null is passed to the parent.
         for (int i=0; i<employees.size(); i++){
             if (employees.get(i).getLastName()  .equalsIgnoreCase(user.getLastName()) && 
                 employees.get(i).getFirstName().equalsIgnoreCase(user.getFirstName()) &&
                 (employees.get(i).getMiddleName() == null ? user.getMiddleName() == null
                  : employees.get(i).getMiddleName().equalsIgnoreCase(user.getMiddleName())) &&
                 (employees.get(i).getLogin() == null ? user.getLogin() == null
                  : employees.get(i).getLogin().equals(user.getLogin()))){
                  item = employees.get(i);
                  
                  break;
             }
         }         
         
         // Передаем выбранного служащего родительской форме.
         parent.selectUser(item);         
    }

    @Override
    protected void closeForm() {
      // The parent decides how the dialog is closed. This method does not dispose of the window
      // itself.
      parent.closeFormEmployees();
    }
}
