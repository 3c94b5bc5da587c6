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
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.weldero.ca.shared.SeparatorVertical;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.universal.ComponentParams;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * Module admin panel: a grid of ModuleItem rows on the left and the editing form on the right.
 * Rule kept throughout: the list "modules" and the grid rows share one order, so a selected grid
 * row index is also the list index. Adds insert at 0 in both; deletes and updates touch the same
 * index in both.
 */
public class AdminModulesGUI extends CommonGUI 
{
  // Ссылка на инициатор GUI
	private AdminModulesActivator  activator  = null;

	private JLabel      lblSubtitle = null,
	                    lblSymbolic = null,
                      lblUnit     = null,
											lblHeading  = null,
                      lblNote     = null;
	private JTextField  tfSymbolic  = null,
                      tfUnit      = null,
                      tfHeading   = null;
	private JTextArea   taNote      = null;
	private JCheckBox   chkActive   = null;
	// Поле для ввода условий фильтра
  private JTextField  tfFilter    = null;
  // Признак создания нового системного модуля
  private String      creatingModule = null;
  private String      creating       = null;  
  
  private JButton     btnPlus         = null,
                      btnFilter_on    = null,
                      btnFilter_off   = null;
	
	// Заголовок - имя файла
	private JLabel      lblModuleFile  = null,
	                    // Заголовок - размер файла
	                    lblModuleSize  = null,
	                    // Заголовок - дата файла
	                    lblModuleDate  = null;
	// Кнопка, открывающая диалог JFileChooser для выбора файла модуля
  private JButton     btnFile        = null;
  // Ссылка на файл модуля
  private File        fileModule     = null;
  // Поле с наименованием файла
  private JTextField  tfModuleName  = null,
                      // Поле с размером файла
                      tfModuleSize  = null,
                      // Поле с датой файла
                      tfModuleDate  = null;
  // Заголовок - режим запуска
  private JLabel      lblStartMode   = null,
  	                  // Заголовок - режим работы Jpanel/Jdialog
                      lblGuiMode     = null;
  // Радио-кнопка режима запуска: динамическая загрузка/загрузка при старте/основной модуль
  private JCheckBox   chkDynamic = null,
  	                  chkStart   = null,
  	                  chkMain    = null;
  // Радио-кнопка режима работы: Jpanel с кнопками/Jdialog
  private JCheckBox   chkPanel  = null,
  	                  chkDialog = null;
  
  
	// Список подгрузок
	private List<ModuleItem> modules = null;
	
  // Ссылка на DAO
  private ModuleDAO      mdao = null;
	
	// Панель таблицы
	private IGrid ap_grid = null;
  
  // Параметры таблицы подгрузок
	private final String TABLE_name   = "tblModules";
	/**
	 * colNames, colCaption, colAlign and colClass are parallel arrays and must keep the same
	 * length and order.
	 */
	private final String[] colNames   = {"idx","name","symbolic",
			                                 "unit","heading","start","active"};  
  private final String[] colCaption = { 
  	            "№","Наименование","SymbolicName",
                "Радел","Заголовок","Старт","Активность"};
  private final Integer[] colAlign  = { 
  	            SwingConstants.CENTER, SwingConstants.LEFT,  SwingConstants.LEFT,
  				      SwingConstants.LEFT,   SwingConstants.LEFT,  SwingConstants.CENTER,
  				      SwingConstants.CENTER};
  private final Class<?>[] colClass = {
  	            String.class, String.class, String.class, 
  	            String.class, String.class, String.class,
  	            Boolean.class
	};
  /**
   * Default widths, one per column in colNames order. Saved widths overwrite them in createGrid.
   */
  private final int[] COLUMN_width = {60,180,180,160,160,100,120};
  
  // Наименования объектов для сохранения параметров
  private final String COMP_tfName   = "tfName";
  private final String COMP_tfSize   = "tfSize";
  private final String COMP_tfDate   = "tfDate";
  private final String COMP_tfSymbolic  = "tfSymbolic";
  private final String COMP_tfUnit      = "tfUnit";
  private final String COMP_tfHeading   = "tfHeading";
  private final String COMP_taNote        = "taNote";
  private final String COMP_chkActive     = "chkActive";
  private final String COMP_chkDynamic    = "chkDynamic";
  private final String COMP_chkStart      = "chkStart";
  private final String COMP_chkMain       = "chkMain";
  
	private final String EXT_jar    = "jar";
	
  // Имена ресурсов для локалити
  private final String RSR_symbolic  = "symbolic";
	private final String RSR_unit      = "unit";
	private final String RSR_heading   = "heading";
	private final String RSR_active    = "active";
	private final String RSR_note      = "note";
	
  private final String RSR_start  = "run.mode";
  private final String RUN_dynamic  = "dynamic";
  private final String RUN_start    = "start";
  private final String RUN_main     = "main";
  
  private final String RSR_gui_mode  = "gui.mode";
  private final String RSR_gui_panel = "gui.panel";
  private final String RSR_gui_dialog = "gui.dialog";
  // Ключ для перезаписи признака главного модуля
  private final String RSR_change_main = "change.main";
  
  private final String Guimode_panel  = "jpanel";
  private final String Guimode_dialog = "jdialog";
  
  private final String RSR_module_sys  = "module.sys";
  // Признак создания нового системного модуля
  private final String RSR_creating = "creating";
  
  // Заголовок диалога JFileChooser
  private final String RSC_chooser_title = "chooser.title";
  
  private final String RSR_file_name  = "file.name";
  
  private final String RSR_file_size  = "file.size";
  private final String RSR_file_date  = "file.date";
  // Имена ресурсов для диалога JFileChooser
  private final String RSC_chooser_choise    = "chooser.choise";
  private final String RSC_chooser_cancel    = "chooser.cancel";
  private final String RSC_chooser_name      = "chooser.name";
  private final String RSC_chooser_type      = "chooser.type";
  private final String RSC_chooser_dir       = "chooser.dir";
  private final String RSC_chooser_path      = "chooser.path";
  private final String RSC_chooser_jar       = "chooser.jar";
  private final String RSC_error        = "error";
  private final String RSC_file_failed  = "file.not.defined";
  
  // Путь к каталогу модулей
  private final String DIR_modules = "modules/";
  // Ключ для извлечения значения BundleSymbolicName из манифеста
  private final String BUNDLE_SYMBOLIC = "Bundle-SymbolicName";
  // Путь к каталогу с собираемыми пакетами
  private final String DIR_bundles = "/modules/";
  
  // Пути к файлам изображений
  private final String IMG_plus         = "/images/plus16.png";
  private final String IMG_filter_off   = "/images/filter-off.png";
	private final String IMG_filter_on    = "/images/filter-on.png";
	private final String IMG_copy         = "/images/copy16.png";
	
	/**
	 * Конструктор
	 * @param activator - Ссылка на инициатор GUI
	 */
	public AdminModulesGUI(AdminModulesActivator activator
			                  ,BundleContext context) {
		// Конструктор предка
		super(context);
		this.activator = activator;
		// Формат отображения даты
		IResources tempRsr = new ResourcesImpl();
		// Sets the static date format shared by all ModuleDAO instances before any file date is
		// formatted.
		ModuleDAO.DATE = tempRsr.getIniParam("date.format");
	}
	
	/**
	 * Создание композитного компонента
	 */
	@Override 
	protected void createGUI() {
		// Заглавная панель
		super.createGUI();
		
    // Добавление кнопок с фильтром подгрузки 
		JPanel pnl_tool = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pnl_tool.setBackground(new Color(216,216,216));
    pnl_tool.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
    createToolbar(pnl_tool);
    pnlTitle.add(pnl_tool, BorderLayout.EAST);
		
	}
	
	/**
	 * Заполнение панели
	 * @param panel - Панель композитного компонента
	 */
	@Override
	public void createGUI(final JPanel panel) {
		panel.setLayout(new BorderLayout());

		// Панель кнопок управления записью
		super.createGUI(panel);

    // Расположение разделителя панелей
    int div_pos = 900;
    // The divider stays at 900 px unless saved parameters hold a location for the split pane.
    if (cparams != null && cparams.size() > 0) {
    	ComponentParams cp = null;
  		cp = extractComponentParams( JSplitPane.class.getSimpleName()
  				                       ,JSplitPane.class.getSimpleName());
  		if (cp != null) {
  			div_pos = cp.getLocation();
  		}
    }
    
    // Создание разделенного рабочего поля в центральной части панели
    createSplitDesk(div_pos);
    // The name is the key used by extractComponentParams above, so the saved divider position can
    // be found again.
    splitDesk.setName(JSplitPane.class.getSimpleName());
    splitDesk.setEnabled(true);
    splitDesk.setDividerSize(4);
    
    // Панель таблицы записей
    createGrid();
    
    // Панель с описанием записи
    JPanel pnl_record = new JPanel(new BorderLayout());
    // Текстовые поля записи
    pnl_record.add(createPanelRecord(), BorderLayout.NORTH);
    // Панель кнопок
    pnl_record.add(createButtonsPanel(), BorderLayout.SOUTH);
    
    // Runs after the grid and the record panel exist, since it sets texts on their components. The
    // record buttons start disabled until a permission arrives.
    changeLocale(locale);
    btnAdd.setEnabled(false);
    btnSave.setEnabled(false);
    btnDelete.setEnabled(false);
    
    splitDesk.setLeftComponent(ap_grid.asWidget());
    splitDesk.setRightComponent(pnl_record);
    
    pnlWork.setLayout(new BorderLayout());
    pnlWork.add(splitDesk, BorderLayout.CENTER);
	}  

  /**
   * Панель кнопок фильтра состояния
   */
	@Override
  protected void createToolbar(final JPanel pnl) {

		// Пиктограммы кнопок панели инструментов
    ImageIcon icon_plus = getImage(IMG_plus);
    ImageIcon icon_help = getImage("/images/help16.png");
    ImageIcon icon_filter_on  = getImage(IMG_filter_on);
    ImageIcon icon_filter_off = getImage(IMG_filter_off);
	  
		// Фильтр
		tfFilter  = new JTextField(16);
		// Кнопка создания системного модуля 
    btnPlus =  new JButton(icon_plus);
    // Кнопка - применения фильтра
    btnFilter_on =  new JButton(icon_filter_on);
    // Кнопка - снятия фильтра
    btnFilter_off =  new JButton(icon_filter_off);

    // Кнопка вызова справки
    btnHelp =  new JButton(icon_help);

    Dimension dim = new Dimension(28,28);
    // Размеры кнопок
    btnPlus.setPreferredSize(dim);
    btnFilter_on.setPreferredSize(dim);
    btnFilter_off.setPreferredSize(dim);
    btnHelp.setPreferredSize(dim);
    // Размер поля фильтра
    tfFilter.setPreferredSize(new Dimension(120,28));
    // Вне фильтра кнока выключена
    btnFilter_off.setEnabled(false);

	  // Разделитель 1
    SeparatorVertical v1 = new SeparatorVertical(new Color(216,216,216));
    // Разделитель 2
    SeparatorVertical v2 = new SeparatorVertical(new Color(216,216,216));
    
    // Добавление компонентов
    pnl.add(btnPlus);
    pnl.add(v1);
    pnl.add(tfFilter);
    pnl.add(btnFilter_on);
    pnl.add(btnFilter_off);
    pnl.add(v2);
    pnl.add(btnHelp);
    
    // Обработчик нажатия кнопки создания системного модуля подгрузки
    btnPlus.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev){
      	// Entering create mode clears the selection and the form, so a later Add builds a new
      	// record rather than editing a row.
      	ap_grid.getTable().getSelectionModel().clearSelection();
      	// Очистка формы
      	showModuleItem(null);
      	// Кнопка очистки фильтра
      	btnFilter_off.setEnabled(false);
      	// Заголовок - Создания системного модуля
        creatingModule = " " + creating;
        setLabelOrderTitle();
      }
    });

    // Обработчик нажатия кнопки применения фильтра
    btnFilter_on.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
      	btnFilterOn_onClick();
      }
    });
    
    // Обработчик нажатия кнопки снятия фильтра
    btnFilter_off.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
      	btnFilterOff_onClick();
      }
    });

    // Обработчик фильтрации при нажатии ENTER в поле фильтра
    tfFilter.addKeyListener(new KeyListener() {
	    public void keyPressed (KeyEvent e) { }
	    public void keyTyped   (KeyEvent e) { }
	    public void keyReleased(KeyEvent e) { 
	    	// Enter in the filter field works like the apply-filter button.
	    	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	        btnFilterOn_onClick();
	    	}
	    }
    });
    
    // Обработчик нажатия кнопки помощи
    btnHelp.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent ev){
      	openHelpBrowser(context.getBundle());
      }
    });
    
  }

  /**
   * Создание таблицы подгрузок
   */
	private void createGrid() {

		ap_grid = new Grid(colClass, colNames, colCaption);
		ap_grid.setGridName(TABLE_name);
		
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = extractComponentParams( JTable.class.getSimpleName()
					                               , TABLE_name);
			if (cp != null) {
				String columns = cp.getColumns();
				String[] cols = columns.split(";");
				
				// Saved widths are used only when their count matches the column count. For
				// example, "60;180;180;160;160;100;120" gives seven widths. A non-numeric entry
				// stops parsing, keeping the widths copied before it.
				if (ap_grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i = 0; i < cols.length; i++)
						  COLUMN_width[i] = Integer.valueOf(cols[i]);
						
					} catch (Exception e) {}
				}
			}
		}

		// Определение таблицы
		ap_grid.setColumnsAlign(colAlign);
		// Columns keep fixed positions, so saved widths always match the same columns.
		ap_grid.setReorderingAllowed(false);
		ap_grid.setColumnsWidth(COLUMN_width);
		ap_grid.drawTableHeaderRaised();
		// Автоматическое изменение ширины колонок
		ap_grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Активация таблицы
		ap_grid.getTable().addMouseListener(new MouseListener() {
			public void mouseClicked(final MouseEvent event) {
				// Сброс признака создания системной подгрузки
				creatingModule = null;
				// Заголовок - Создания системной подгрузки
				setLabelOrderTitle();
				
				// Read in mouseClicked, after JTable has already moved the selection. The row maps
				// straight into "modules" only because the grid is never sorted and rows stay in
				// list order.
				int row = ap_grid.getTable().getSelectedRow();
				if (row >= 0) {
          // Визуализация записи таблицы
					showModuleItem(modules.get(row));
				}
			}
			public void mouseEntered(final MouseEvent event) {}
			public void mouseExited(final MouseEvent event)  {}
			public void mousePressed(final MouseEvent event) {}
			public void mouseReleased(final MouseEvent event) {}
		});

		ap_grid.getTable().addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent e) {}
			// keyReleased, not keyPressed, so the selection has already moved when the row is
			// read.
			public void keyReleased(KeyEvent e) { 
				// Перемещение по таблице кнопками "вверх", "вниз"
				if (e.getKeyCode() == KeyEvent.VK_DOWN
 	        || e.getKeyCode() == KeyEvent.VK_UP ) { 

					// Сброс признака создания системной подгрузки
					creatingModule = null;
					// Заголовок - Создания системной подгрузки
					setLabelOrderTitle();

					int row = ap_grid.getTable().getSelectedRow();
					if (row >= 0) {
						// Визуализация записи таблицы
						showModuleItem(modules.get(row));
					}
		    }
			}
			public void keyTyped(KeyEvent e) {}
		});
	}
	
	/**
	 * Описание подгрузки
	 * @param pnl - Панель формы с текстовыми параметрами подгрузки
	 */
	private void createDescUpdate(final JPanel pnl) {

    // Заголовок - имя файла
		lblModuleFile  = new JLabel();
		// Заголовок - размер файла
		lblModuleSize  = new JLabel();
		// Заголовок - дата файла
		lblModuleDate  = new JLabel();
		// Поле с наименованием файла
		tfModuleName = new JTextField(16);
		// Поле с размером файла
		tfModuleSize = new JTextField(16);
		// Поле с датой файла
		tfModuleDate = new JTextField(16);
    // Поле только для чтения 
    tfModuleName.setName(COMP_tfName);
    tfModuleSize.setName(COMP_tfSize);
    tfModuleDate.setName(COMP_tfDate);
    tfModuleName.setFocusable(false);
    tfModuleSize.setFocusable(false);
    tfModuleDate.setFocusable(false);
    // Иконка пиктограммы копирования файла
    ImageIcon icon_copy = getImage(IMG_copy);
		// Кнопка, открывающая диалог JFileChooser для выбора файла модуля
		btnFile = new JButton(icon_copy);
		btnFile.setPreferredSize(new Dimension(22,20));
		
		// Панель с наименованием файла и кнопкой открытия диалога
		JPanel pnl_subtitle = new JPanel(new BorderLayout());
		// Панель с размещением кнопки диалога
		JPanel pnl_but = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		pnl_subtitle.add(lblModuleFile, BorderLayout.WEST); 
		pnl_subtitle.add(pnl_but, BorderLayout.EAST);
		pnl_but.add(btnFile);
		
    // Обработчик нажатия кнопки вызова диалога выбора файла подгрузки
		btnFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event){

    		FileFilter filter = new FileNameExtensionFilter(
    			                      resources.getString(RSC_chooser_jar), EXT_jar);

    		// Определение стартового каталога файлов	 			
    		File f = new File(".");
    		// Настройка и открытие диалога JFileChooser 
    		JFileChooser fc = new JFileChooser();
    		try {
     		  // The chooser opens in "modules" under the canonical working directory. If the path
     		  // cannot be resolved, a default chooser is used without the preferred size.
     		  String path = f.getCanonicalPath() + DIR_bundles; 
    			fc = new JFileChooser(path);
    			fc.setPreferredSize(new Dimension(800, 600));
    		} catch (IOException e) {}

    		// Фильтр по расширению файла
    		fc.setFileFilter(filter);
    		// Заголовок
    		fc.setDialogTitle(resources.getString(RSC_chooser_title));
    		// Выбор только файлов
    		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	
    		// Откытие диалога
    		int result = fc.showOpenDialog(btnFile);
    	
    		// Cancel or close leaves the form unchanged.
    		if (result == JFileChooser.APPROVE_OPTION) {
    			// Извлечение имени файла и его полного пути
    			showChoosedFile(fc.getSelectedFile());
    		}
      }
		});
		
		/*
		 * Компоновка панелей диалога
		 */
		pnl.setLayout(new GridBagLayout());
  	
	  /*
	   * Определение ограничений
	   */
    GridBagConstraints gbcon = new GridBagConstraints();
    // The file subtitle and the file name span both columns; the size and date rows then pair a
    // label with a field.
    gbcon.fill = GridBagConstraints.HORIZONTAL;
    // Вес наращения
    gbcon.weightx = 0.2; 
    // Внутренние вертикальные отступы компонентов
    gbcon.insets = new Insets(3,6,3,6);
    // Ширина одного компонента
    gbcon.gridwidth    = 2;
    // Высота одного компонента
    gbcon.gridheight   = 1;

    // Панель с заглавием диалога
    gbcon.gridy = 0;
    gbcon.gridx = 0;
    pnl.add(pnl_subtitle, gbcon);
    // Наименование файла
    gbcon.gridy = 1;
    pnl.add(tfModuleName, gbcon);

    // From here on, each label and field takes one column.
    gbcon.gridwidth    = 1;
    // Размер файла
    gbcon.gridy = 2;
    gbcon.gridx = 0;
    pnl.add(lblModuleSize, gbcon);
    gbcon.gridx = 1;
    pnl.add(tfModuleSize, gbcon);
    // Дата файла
    gbcon.gridy = 3;
    gbcon.gridx = 0;
    pnl.add(lblModuleDate, gbcon);
    gbcon.gridx = 1;
    pnl.add(tfModuleDate, gbcon);
    
	}

	/**
	 * Панель радио-кнопок режима запуска
	 * @param  pnl - Панель добавляемых радио-кнопок
	 */
	private void createPanelRunMode(final JPanel pnl) {
		
		// Метка-заглавие
		lblStartMode = new JLabel("");
		// Радио-кнопки 
		chkDynamic = new JCheckBox("dynamic");
		chkStart   = new JCheckBox("start");
		chkMain    = new JCheckBox("main");
    chkDynamic.setName(COMP_chkDynamic);
    chkStart.setName(COMP_chkStart);
    chkMain.setName(COMP_chkMain);
    
		// Компоновка радио-кнопок
		pnl.setLayout(new GridBagLayout());
	  /*
	   * Определение ограничений
	   */
    GridBagConstraints gbcon = new GridBagConstraints();
    gbcon.fill = GridBagConstraints.HORIZONTAL;
    // Вес наращения
    gbcon.weightx = 0.2; 
    // Внутренние вертикальные отступы компонентов
    gbcon.insets = new Insets(3,6,3,6);
    // Ширина одного компонента
    gbcon.gridwidth    = 1;
    // Высота одного компонента
    gbcon.gridheight   = 1;

    gbcon.gridy = 0;
    gbcon.gridx = 0;
    pnl.add(lblStartMode, gbcon);
    gbcon.gridy = 1;
    pnl.add(chkDynamic, gbcon);
    gbcon.gridy = 2;
    pnl.add(chkStart, gbcon);
    gbcon.gridy = 3;
    pnl.add(chkMain, gbcon);

    // Обработчики выбора режимов запуска, взаимоисключающий. Только главный...
    chkDynamic.addActionListener(new ActionListener() {
      // Together these three listeners make the boxes exclusive, like radio buttons. Unlike a
      // ButtonGroup, all three may be cleared, which leaves the run mode null.
      public void actionPerformed(final ActionEvent event) {
        if (chkDynamic.isSelected()) {
        	chkStart.setSelected(false);
        	chkMain.setSelected(false);
        }        	  
      }
    });
    chkStart.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        if (chkStart.isSelected()) {
        	chkDynamic.setSelected(false);
        	chkMain.setSelected(false);
        }        	  
      }
    });
    chkMain.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        if (chkMain.isSelected()) {
        	chkDynamic.setSelected(false);
        	chkStart.setSelected(false);
        }        	  
      }
    });
    

	}
	/**
	 * Тип отображения графического интерфейса
	 * @param  pnl - Панель добавляемых радио-кнопок
	 */
	private void createPanelGuiMode(final JPanel pnl) {
		
		// Метка-заглавие
		lblGuiMode = new JLabel("");
		// Радио-кнопки 
		chkPanel = new JCheckBox("");
		chkDialog = new JCheckBox("");

		// Компоновка радио-кнопок
		pnl.setLayout(new GridBagLayout());
	  /*
	   * Определение ограничений
	   */
    GridBagConstraints gbcon = new GridBagConstraints();
    gbcon.fill = GridBagConstraints.HORIZONTAL;
    // Вес наращения
    gbcon.weightx = 0.2; 
    // Внутренние вертикальные отступы компонентов
    gbcon.insets = new Insets(3,6,3,6);
    // Ширина одного компонента
    gbcon.gridwidth    = 1;
    // Высота одного компонента
    gbcon.gridheight   = 1;

    gbcon.gridy = 0;
    gbcon.gridx = 0;
    pnl.add(lblGuiMode, gbcon);
    gbcon.gridy = 1;
    pnl.add(chkPanel, gbcon);
    gbcon.gridy = 3;
    pnl.add(chkDialog, gbcon);

    // Обработчики выбора режимов интерфейса, взаимоисключающие
    chkPanel.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        if (chkPanel.isSelected()) 
        	chkDialog.setSelected(false);
      }
    });
    chkDialog.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        if (chkDialog.isSelected()) 
        	chkPanel.setSelected(false);
      }
    });
    

	}
	
	
	/**
	 * Компоновка текстовых полей и меток записи подгрузки
	 * @return - Готовая панель
	 */
	private JPanel createPanelRecord() {
		/**
		 * Текстовые поля записи подгрузки
		 */
		// Метка-заглавие
		lblSubtitle = new JLabel("");
		// Заголовок-идентификация
		lblSymbolic = new JLabel();
		// Заголовок-раздел
		lblUnit = new JLabel();
		// Заголовок-описание
		lblHeading = new JLabel();
		// Заголовок-примечание
		lblNote = new JLabel();
		// Поле идентификации
		tfSymbolic = new JTextField(16);
		// Поле раздела
		tfUnit = new JTextField(16);
		// Поле описания
		tfHeading = new JTextField(16);
		// Поле примечания
		taNote = new JTextArea(2, 16);
		// Признак активности
		chkActive = new JCheckBox();
    // Переносимые слова
		taNote.setWrapStyleWord(true);
		// Перенос по строкам
		taNote.setLineWrap(true);
		// Поле отступа
		taNote.setMargin(new Insets(3,3,3,3));
		
    // These names are the keys for saving component parameters.
    tfSymbolic.setName(COMP_tfSymbolic);
    tfUnit.setName(COMP_tfUnit);
    tfHeading.setName(COMP_tfHeading);
    taNote.setName(COMP_taNote);
    chkActive.setName(COMP_chkActive);
		// Текстовые поля недоступны для редактирования
		tfSymbolic.setFocusable(false);	
		
		// The symbolic name is not typed in. It comes from the jar manifest or from the stored
		// record.
		lblSubtitle.setForeground(COLOR_SUBTITLE);
		// Конфигурация надписей			
		lblSubtitle.setBorder(BorderFactory.createEmptyBorder(2, 0, 6,0));
    Font fnt = lblSubtitle.getFont();
    // Bold, two points larger than the label's default font.
    Font font = new Font(fnt.getName(), Font.BOLD, (fnt.getSize()+2));
    lblSubtitle.setFont(font);
		
		// Граница для всех панелей
		Border border_label = BorderFactory.createCompoundBorder(
                 BorderFactory.createEmptyBorder(10,0,4,0)
                ,BorderFactory.createEtchedBorder());		
		
    // Панель режимов запуска
    JPanel pnl_run_mode = new JPanel();
    pnl_run_mode.setBorder(border_label);
    // Размер панели режимов запуска
    pnl_run_mode.setPreferredSize(new Dimension(200, 140));
    // Панель с кнопками режима запуска
    createPanelRunMode(pnl_run_mode);
    
    // Панель типа задействования интерфейса
    JPanel pnl_gui = new JPanel();
    pnl_gui.setBorder(border_label);
    // Размер панели типа интерфейса
    pnl_gui.setPreferredSize(new Dimension(200, 100));
    // Панель с кнопками типа интерфейса
    createPanelGuiMode(pnl_gui);

    // Обновление файла
    JPanel pnl_update_file = new JPanel();
    pnl_update_file.setBorder(border_label);
    pnl_update_file.setPreferredSize(new Dimension(200, 150));
    // Панель обновления файла
    createDescUpdate(pnl_update_file);
		
    // Размещение текстовых полей и меток
		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
    pnl.setLayout(layout);
    pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));    
    GridBagConstraints gbcon = new GridBagConstraints();
    gbcon.fill = GridBagConstraints.HORIZONTAL;
    // Вес наращения
    gbcon.weightx = 0.2; 
    // Внутренние вертикальные отступы компонентов
    gbcon.insets = new Insets(3,8,3,8);
    gbcon.ipady = 5;

    // Заглавие
    gbcon.gridy = 0;
    gbcon.gridx = 0;
    pnl.add(lblSubtitle, gbcon);	
    
    // Панель загрузки/обновления файла
    gbcon.gridy = 1;
    // The height spans count in rows, so each following gridy must skip them. For example, the
    // file panel takes rows 1 to 6, so the next item sits at row 7.
    gbcon.gridheight   = 6;
    pnl.add(pnl_update_file, gbcon);	

    // Заголовок-название. Отображает наименование
    gbcon.gridy = 7;
    gbcon.gridheight   = 1;
    pnl.add(lblSymbolic, gbcon);
    // Поле идентификации
    gbcon.gridy = 8;
    pnl.add(tfSymbolic, gbcon);
    
    // Заголовок-раздел
    gbcon.gridy = 9;
    pnl.add(lblUnit, gbcon);
    // Текстовые поля доступны
    gbcon.gridy = 10;
    pnl.add(tfUnit, gbcon);
    
    // Заголовок-описание
    gbcon.gridy = 11;
    pnl.add(lblHeading, gbcon);
    // Текстовые поля доступны
    gbcon.gridy = 12;
    pnl.add(tfHeading, gbcon);
    
    // Панель типа задействования интерфейса
    gbcon.gridy = 13;
    gbcon.gridheight   = 2;
    pnl.add(pnl_gui, gbcon);	
    
    // Панель режимов запуска
    gbcon.gridy = 15;
    gbcon.gridheight   = 4;
    pnl.add(pnl_run_mode, gbcon);	

    // Заголовок - примечание
    gbcon.gridy = 19;
    gbcon.gridheight   = 1;
    pnl.add(lblNote, gbcon);
    // Поле ввода примечания
    gbcon.gridy = 20;
    gbcon.gridheight   = 2;
    pnl.add(new JScrollPane(taNote), gbcon);
    // Признак активности
    gbcon.gridy = 22;
    gbcon.gridheight   = 1;
    pnl.add(chkActive, gbcon);

		return pnl;
	}
	
  /**
   * Установка заголовка формы системного модуля
   */
  private void setLabelOrderTitle() {
  	
    String title = resources.getString(RSR_module_sys);
    // The creating suffix is shown only while creatingModule is set; selecting a row resets it to
    // null.
    String text  = (creatingModule != null ? title + creatingModule : title );
    
		lblSubtitle.setText("<html><span style=font-weight:bold\\>" + text);
  }

	
	/**
	 * Переключение на указанную локализацию
	 */
	@Override
	public void changeLocale(final Locale locale) {
		
		// Вызов метода предка
		super.changeLocale(locale);

		// May be called by the parent before createGUI(JPanel) has built the buttons and fields.
		// Everything below needs them, so this returns early until then.
		if (btnAdd == null) return;
		
    btnAdd.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnAdd"));
    btnSave.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnSave"));
    btnDelete.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnDelete"));	
  	
	  // Текстовые поля
		lblSymbolic.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_symbolic));
		lblUnit.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_unit));
		lblHeading.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_heading));
		lblNote.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_note));
		chkActive.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_active));

		// Режимы запуска
		lblStartMode.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_start));
		
		// Тип интерфейса
		lblGuiMode.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_gui_mode));
  	chkPanel.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_gui_panel));
  	chkDialog.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_gui_dialog));
  	
		// Загрузка файла
  	lblModuleFile.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_file_name));
  	lblModuleSize.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_file_size));
  	lblModuleDate.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_file_date));
  	
  	// Диалог	
		UIManager.put("FileChooser.openButtonText", resources.getString(RSC_chooser_choise));
		UIManager.put("FileChooser.cancelButtonText", resources.getString(RSC_chooser_cancel));
		UIManager.put("FileChooser.fileNameLabelText", resources.getString(RSC_chooser_name));
		UIManager.put("FileChooser.filesOfTypeLabelText", resources.getString(RSC_chooser_type));
		UIManager.put("FileChooser.lookInLabelText", resources.getString(RSC_chooser_dir));
		UIManager.put("FileChooser.folderNameLabelText", resources.getString(RSC_chooser_path));
		
  	lblSubtitle.setText("<html><span style=font-weight:bold\\>" + resources.getString(RSR_module_sys));
  	// Признак создания новой записи
  	creating = " " + resources.getString(RSR_creating);
  	
  	// Переключение локализации таблицы подгрузок
    Properties rsr_grid = convertResourceBundleToProperties(resources);
    // The grid takes its captions from the same bundle converted to Properties.
    ap_grid.setLocale(rsr_grid);
	}

  /**
   *  Очистка полей формы
   */
  private void clearForm() {
  	// Сброс выделения таблицы
  	ap_grid.getTable().getSelectionModel().clearSelection();
  	// Очистка формы записи
  	showModuleItem(null);

  }
	
  /**
   * Обработчик кнопки фильтра списка #1
   */
  private void btnFilterOn_onClick() {
  	clearForm();
  	// ПерезагрузкаСПИСКА
	  reloadData();
  }

  /*
   * Обработчик кнопки фильтра списка #2
   */
  private void btnFilterOff_onClick() {
  	clearForm();
	  // Кнопка очистки фильтра отключена
  	btnFilter_off.setEnabled(false);
  	// Очистка поля фильтра
  	tfFilter.setText("");
	  // ПерезагрузкаСПИСКА
	  reloadData();
  }
  
  /**
   *  Получение аккуратного соединения
   */
  private Connect getConnect(){
  	// Opens a new DAOImpl on every call to get the current connection.
  	IDAO dao = new DAOImpl();
  	return dao.getConnect();
  }

  /**
   * Инициация соединения с DBMS
   */
	public void changeConnect() {
		// Если аккуратное соединение не установлено, очистка формы и таблицы
		Connect connect = getConnect(); 
  	// CONNECTED stops a second load while the connection stays up.
  	if (connect != null && connect.isConnected()) {
  		if (!CONNECTED)  loadData(connect);
  	}
    else {
      // Очистка формы
  		CONNECTED = false;
  		showModuleItem(null);	
	    // Очистка таблицы
	    Object[][] objects = new Object[0][0];
			// Without a connection the grid is emptied and the list dropped, so no stale item can
			// be picked by row index.
			ap_grid.addRecords(objects);
			// Очистка modules
			if (modules != null) {
				modules.clear();
				modules = null;
			}
		}
	}

	/**
	 *  Создание ЕДИНСТВЕННОГО экземпляра DAO и класса работы с файлами подгрузок
	 */
	private void createModuleDAO() {
		// Один если такового нет
		if (mdao == null) {
			// A single DAO per form, created on first load and reused after.
			mdao = new ModuleDAO();
		}
	}
  
  /**
   * УДАЛЕНИЕ ВРЕМЕННЫХ ФАЙЛОВ ПОДГРУЗОК
   */
  public void clearTempDir() {
  	// Does nothing until the DAO has been created by loadData.
  	if (mdao != null)
  		mdao.clearTempDir();
  }
	
  /**
   * Загрузка modules в модель таблицы согласно заданного
   * условием фильтра
   */
	private void reloadData() {
		
		// Параметры фильтра
		String filter = tfFilter.getText().trim().length() > 0 ? 
				           tfFilter.getText().trim() : null;

		// Кнопка - Снять фильтр, активна, когда в фильтре заполнено поле
		btnFilter_off.setEnabled(filter != null );
		
		// Список подгрузок загружается только если у пользователя есть права
		// на работу с подгрузками
		if (!permission.equalsIgnoreCase("forbidden"))
			// Перезагрузка списка
			modules = mdao.loadModuleItems(getConnect(),filter);	
		
		// When permission is "forbidden", the list is not reloaded, and the grid is refreshed only
		// from a list already present.
		if (modules != null) {
			// Представление списка для таблицы
  		Object[][] objects = mdao.records2Objects(modules);
			// ПЕРЕЗАГРУЗКА таблицы
			ap_grid.addRecords(objects);			
		}
		// A failed query is shown; the rows read before it stay listed.
		if (!permission.equalsIgnoreCase("forbidden") && mdao.exceptionText != null)
			transFailed(mdao.exceptionText);
		// УДАЛЕНИЕ ВРЕМЕННЫХ ФАЙЛОВ ПОДГРУЗОК
		clearTempDir();
	}
	
	/**
	 * Загрузка данных 
	 * @param  connect - Аккуратное соединение
	 */
	private void loadData(Connect connect) {
		// Соединение установлено
		CONNECTED = true;
		
		// Создание DAO подгрузок
		createModuleDAO();
    
		// Если таблица подгрузок не созданы, права на работу запрещены полностью.
		// Проверка наличия таблицы modules
		if (!mdao.isTable_modules_exists(connect)) {
			// Если таблица не создана, права запрещены.
			permission = "forbidden";
			// Кнопки становятся недоступны
			setButtonsEnabled(permission);
		}
		// Загрузка подгрузок
		reloadData();
	}
	
	/**
	 * Инициация загрузки списка подгрузок
	 */
	public void loadData(final long start_time) {
		// Аккуратное соединение
		Connect connect = new DAOImpl().getConnect();
    // Если соединение отсутствует, это признак того, что
		// подключение небыло произведено в стартовом меню
  	if (connect != null && connect.isConnected()) {
  		// Загрузка данных
  		loadData(connect);
  	}	
	}
	
  /**
   * Установка доступности кнопок
   * @param permission - Права на работу с подгрузками
   */
  private void setButtonsEnabled(final String permission) {
  	// Only "granted" (case ignored) enables editing. Any value other than "forbidden" still allows
  	// filtering. permission must not be null.
  	btnAdd.setEnabled(permission.equalsIgnoreCase("granted"));
  	btnSave.setEnabled(permission.equalsIgnoreCase("granted"));
  	btnDelete.setEnabled(permission.equalsIgnoreCase("granted"));
  	
  	btnFilter_on.setEnabled(!permission.equalsIgnoreCase("forbidden"));
  }
  
	/**
	 * Получение прав пользователя на работу с подгрузками
	 * @param permission - Права записи 
	 */
	public void getPermission(final String permission) {
		// Признак прав доступа
		this.permission = permission;
		// Управление кнопками
		setButtonsEnabled(permission);
		// Загрузка списка подгрузок
		if (!permission.equalsIgnoreCase("forbidden")) {
			// Загрузка входного списка
			loadData(activator.getStartTime());
		}
	}
	
	/**
	 * Извлечение имени файла и его полного пути и представление на форме  
	 */
	private void showChoosedFile(final File file) {
		
		// Признак расширения файла подгрузки
		final String ext = ".jar";
		
		String str = file.getName();
		// Everything from the first ".jar" on is cut. For example, "core-1.2.jar" gives
		// "core-1.2", and "a.jar.jar" gives "a". A name that starts with ".jar" (index 0) is kept
		// whole.
		int index  = str.indexOf(ext);

		String file_name = (index > 0 ? file.getName().substring(0, index) : file.getName());
		
		// This relies on mdao, which exists only after loadData has run.
		fileModule = file;
		// Наименование загруженного файла
		tfModuleName.setText(file_name);
		// Размер файла
		tfModuleSize.setText(mdao.fileSize2String(fileModule));
		// Дата файла
		tfModuleDate.setText(mdao.fileDate2String(fileModule));
		// Извлечение Bundle-SymbolicName из манифеста файла модуля
		tfSymbolic.setText(extractSymbolicName(fileModule));
	}
	
	/**
	 * Извлечение значения BundleSymbolicName из манифеста файла модуля
	 * @param file - Файл модуля, имя которого ищется в каталоге модулей
	 * @return String - Значение Bundle-SymbolicName или null
	 */
	private String extractSymbolicName(final File file) {
		JarFile jarFile = null;
	  Attributes attributes = null;
	  String symbolicName = null;
		try {
			// Подготовка файла к просмотру
			String path = DIR_modules + file.getName();
			jarFile = new JarFile(path);

			Manifest manifest = null;
			manifest = jarFile.getManifest();
			
			// A jar without a manifest, or a manifest without Bundle-SymbolicName, yields null.
			// Any IOException also yields null.
			if (manifest != null) {
				attributes = manifest.getMainAttributes();
				symbolicName = attributes.getValue(BUNDLE_SYMBOLIC);
		  }
		} catch (IOException e) {
		} finally {
			// Закрытие файла
			if (jarFile != null) {
				try { jarFile.close(); } catch (IOException e) {}
			}
		}

		return symbolicName;
	}	
	
	/**
	 * Визуализация записи подгрузки
	 * @param item - Запись подгрузки
	 */
	private void showModuleItem(final ModuleItem item) {
        
		/**
		 * Сброс полей
		 */
    // Файл обновления
    tfModuleName.setText("");
    tfModuleSize.setText("");
    tfModuleDate.setText("");
    // Наименование
		tfSymbolic.setText("");
		tfUnit.setText("");
		tfHeading.setText("");
		taNote.setText("");
		chkActive.setSelected(false);
		// Сброс режимов запуска
		chkDynamic.setSelected(false);
		chkStart.setSelected(false);
		chkMain.setSelected(false);
		// Режим отображения интерфейса
		chkPanel.setSelected(false);
		chkDialog.setSelected(false);
		
    // Файл обновления сбрасывается
		fileModule = null;
		
	  // Если item не null - ЕСТЬ запись текущей строки,
		if (item != null) {
			// Файл обновления
	    tfModuleName.setText(item.getName());
	    tfModuleSize.setText(item.getSize());
	    tfModuleDate.setText(item.getDate());
			// Наименование
			tfSymbolic.setText(item.getSymbolicName());
			tfHeading.setText(item.getHeading());
			tfUnit.setText(item.getUnit());
			chkActive.setSelected(item.isActive());
			taNote.setText(item.getNote());
			// Извлечение файла из БД
			fileModule = mdao.readBlob(getConnect(),item.getName(),item.getId());
			// The stored file is read from the database on every selection and kept on the item.
			// mdao must already exist, which happens in loadData.
			item.setFile(fileModule);
			
			// contentEquals is case-sensitive, so a stored run or guimode value in another case
			// leaves all its boxes unchecked.
			if (item.getRun() != null) {
				chkDynamic.setSelected(item.getRun().contentEquals(RUN_dynamic));
				chkStart.setSelected(item.getRun().contentEquals(RUN_start));
				chkMain.setSelected(item.getRun().contentEquals(RUN_main));
			}
			
			if (item.getGuimode() != null) {
				chkPanel.setSelected(item.getGuimode().contentEquals(Guimode_panel));
				chkDialog.setSelected(item.getGuimode().contentEquals(Guimode_dialog));
			}
		}
	}

	/**
	 * Проверка наличия дубля наименования подгрузки.
	 * @param field - Имя проверяемого поля для локализации.
	 * @param value - Проверяемое значение
	 * @param id - Идентификатор записи. Если id < 0, это добаление новой
	 * @return boolean - true, если найден дубль записи
	 */
	private boolean isDoubled(final String field, final String value, final int id) {
		boolean result = false;
		
		for(int i = 0; i < modules.size(); i++) {
			// An id of -1 marks a new record, so every stored item with the same name counts as a
			// duplicate. On save the record's own id is skipped, so keeping the same name is
			// allowed. Names are compared ignoring case: "Core" and "core" collide.
			ModuleItem item = modules.get(i);
			// Если добавление, дубль найден, когда совпадают проверяемые данные...
			if ( id != item.getId() && value.equalsIgnoreCase(item.getName())) {
				result = true;
				break;
			}
		}
		
  	// Если найдено дублирование, выдача сообщения в диалоге
		if (result) {
	    // Локализация параметров диалога
			String title = RSC_error;
	    String text = "err.doubled";
	    String fld  = field;
	    
	    // If resources are missing, the raw keys are shown. Otherwise the localized field name is
	    // put into the message with String.format.
	    if (resources != null) {
				 title = resources.getString(title);
	    	 text = resources.getString(text);
	    	 fld  = resources.getString(fld);
	    	 text = String.format(text, fld );
	    }
	    
	  	JOptionPane.showMessageDialog(
											null, text, title, JOptionPane.ERROR_MESSAGE);

		}
		return result;
	}	

  
  /**
   * Запрос подтверждения режима старта нового главного модуля
   * @return - Выбор пользователя
   */
  private boolean confirmRunMain() {
		// Заголовок диалога
  	String title = "updating";
	  // Содержание диалога
    String text = RSR_change_main;
    // Локализация кнопок диалга
    String yes  = "btn.yes";
    String no   = "btn.no";
	    
    // Without resources the dialog shows the raw keys as text.
    if (resources != null) {
    	title = resources.getString(title);
    	text = resources.getString(text);
    	yes  = resources.getString(yes);
    	no   = resources.getString(no);
    }
    return dialogConfirm(null, title, text, yes, no );
  }
  
	/**
	 * Подсчет количества других модулей с режимом запуска main
	 * 
	 * @param id - Идентификатор проверяемой записи
	 * @return int - Подсчитанное число
	 */
	private int calcRunMainCount(final int id) {
		int calc = 0;
		
		// Records with a null run are skipped. Others are compared to "main" ignoring case. The
		// given id is excluded, so an edited record does not count itself.
		for(int i = 0; i < modules.size(); i++) {
			if (modules.get(i).getRun() != null
					  && modules.get(i).getId() != id 
					  && modules.get(i).getRun().equalsIgnoreCase(RUN_main)) {
				calc++;
			}
		}
		return calc;
	}

	/**
	 * Поиск другой записи с режимом запуска main
	 * @param id - Идентификатор записи.
	 * @return int - индекс записи в списке
	 */
	private int calcRunMainIDX(final int id) {
		int row = -1;
		
		// Returns the list index of the first other main record, or -1 if there is none.
		for(int i = 0; i < modules.size(); i++) {
			if ( modules.get(i).getRun() != null
					  && modules.get(i).getId() != id 
				    && modules.get(i).getRun().equalsIgnoreCase(RUN_main)) {
				row = i;
				break;
			}
		}
		return row;
	}

	
	/**
	 * Обновление записи подгрузки значениями полей формы
	 * @param item - Запись подгрузки
	 */
	private void updateModuleItem(final ModuleItem item) {
		// Определение NULL-полей
  	// Заголовок
		String heading = tfHeading.getText().trim().length() > 0 ? 
				                 tfHeading.getText().trim() : null;
		// Примечание
		String note    = taNote.getText().trim().length() > 0 ? 
		                         taNote.getText().trim() : null;  	
		
    // Обновление файла           
		item.setName(tfModuleName.getText());
		item.setFile(fileModule);
		item.setDate(tfModuleDate.getText());
		// Наименование
    item.setSymbolicName(tfSymbolic.getText());
    item.setUnit(tfUnit.getText());
		item.setHeading(heading);
		item.setNote(note);
		
		item.setActive(chkActive.isSelected());
		
		item.setFile(fileModule);
		
		// Run mode defaults to null. If several boxes were somehow checked, dynamic wins over
		// start, and start over main.
		item.setRun(null);
		if (chkDynamic.isSelected()) {
			item.setRun(RUN_dynamic);
		} else
		  if (chkStart.isSelected()) {
			   item.setRun(RUN_start);
		  } else 
		     if (chkMain.isSelected()) {
		    	 item.setRun(RUN_main);
		     }
                                 
		// With neither GUI box checked, guimode is left as it was. A fresh item keeps its default,
		// and an edited item keeps its old value.
		if (chkPanel.isSelected())  item.setGuimode(Guimode_panel);
		else 
  		if (chkDialog.isSelected())  item.setGuimode(Guimode_dialog);
		
  }
	
	/**
	 * Проверка наличия нового файла подгрузки, формирование сообщения при его отсутствии
	 * @return - Признак
	 */
	private boolean fileModuleExist() {
  	boolean result = false;
  	
		// Used only for adding. It returns false after showing an error when no file has been
		// chosen or loaded.
		if (fileModule == null) {
	    // Локализация параметров диалога
			String title = RSC_error;
	    String text  = RSC_file_failed;
	    
	    if (resources != null) {
		    title = resources.getString(title);
	    	text = resources.getString(text);
	    }
	    
	  	JOptionPane.showMessageDialog(
												null, text, title, JOptionPane.ERROR_MESSAGE);
		}
		else result = true;
		
		return result;
  	
  }

  /**
   * Добавление записи подгрузки
   */
	@Override
  public void recordAdd() {
  	/**
  	 * ПРОВЕРКИ
  	 */
		// ФАЙЛ ПОДГРУЗКИ, СИМВОЛИЧЕСКОЕ НАИМЕНОВАНИЕ И РАЗДЕЛ ДОЛЖНЫ БЫТЬ ЗАПОЛНЕНЫ
  	if(!fileModuleExist() ) return;
  	// Each check shows its own dialog and stops at the first failure. The file presence check
  	// above applies only to adding; saving does not require a newly chosen file.
  	if(isEmptyField(RSR_file_name, tfModuleName.getText())) return;
  	if(isEmptyField(RSR_symbolic, tfSymbolic.getText())) return;
  	if(isEmptyField(RSR_unit, tfUnit.getText())) return;
    // Проверка на наличие дубля    
  	if(isDoubled(RSR_file_name, tfModuleName.getText(), -1)) return;
  	
	  // Временное определение записи
		ModuleItem item = new ModuleItem();
		// Идентификатор записи = -1. Признак создания
		item.setId(-1);
		// Обновление полей полями формы
	  updateModuleItem(item);
	  
	  // Признак необходимости замены основной
	  boolean change = false;
	  
	  // Only one module should be main. If another record is already main, the user must confirm
	  // the takeover; declining cancels the add.
	  if (item.getRun() != null && item.getRun().equalsIgnoreCase(RUN_main)) {
	  	int count = calcRunMainCount(item.getId());
	  	// Если есть хоть одна проинициированная, запрос на подтверждение изменения
	  	if (count > 0) {
	  		change = confirmRunMain();
	  		if (!change)
	  			return;
	  	}
	  	 
	  }

	  // Вызов DAO. В случае неудачи получено будет null
		ModuleItem row = mdao.addModuleItem(getConnect(), item, change);
		if ( row != null) {
			// New records go to the top of both the list and the grid, so the indices stay
			// aligned.
			int index = 0;
			// новый объект добавляется в список
			modules.add(index, item);

			// Добавление строки грида в представление и обновление
			Object[] objects = mdao.record2Objects(item);
			ap_grid.addRecord(index, objects);
			
			// Устанавливается выделение у только что вставленной строки...
			ap_grid.getTable().getSelectionModel().clearSelection();
			ap_grid.getTable().getSelectionModel().setSelectionInterval(index, index);			
			
			// проинициированный устанавливается в null ТОЛЬКО если change == true
			if (change) {
				// Выявление записи основной
				index = calcRunMainIDX(item.getId());
				// Если была назначена основная, сбросить у предыдущей
				if (index >= 0) {
					// Only the first other main record found is cleared locally; the change flag
					// passed to the DAO covers the stored data.
					item = modules.get(index);
					item.setRun(null);
					ap_grid.updateRecord(index, mdao.record2Objects(item));					
				}
			}
			// Заголовок - Создания системной подгрузки
			creatingModule = null;
			setLabelOrderTitle();

			showMessage("saving", "saved");
		}
		else {
			transFailed(null);
		}
  }
  

  /**
   * Исправление записи подгрузки
   */
  @Override
  public void recordSave(){
		
  	// Если пустая ячейка...
  	if (ap_grid.getTable().getSelectedRow() == -1) return;  

  	// Выделение строки
		int row = ap_grid.getTable().getSelectedRow();
		
		// Выделение записи для обновления в списке
		ModuleItem item = modules.get(ap_grid.getTable().getSelectedRow());

  	/**
  	 * ПРОВЕРКИ
  	 */
  	// Поля обязательны для заполнения
  	if(isEmptyField(RSR_file_name, tfModuleName.getText())) return;
  	if(isEmptyField(RSR_symbolic, tfSymbolic.getText())) return; 
  	if(isEmptyField(RSR_unit, tfUnit.getText())) return;
  	// Дубль по наименованию
  	if(isDoubled(RSR_file_name, tfModuleName.getText(), item.getId() )) return;

  	// Временное определение записи для обновления
  	ModuleItem temp = new ModuleItem();
  	temp.setId(item.getId());
  	// The DAO gets a copy filled from the form, so the list item stays unchanged if the update
  	// fails or the user declines.
  	updateModuleItem(temp);

  	// Признак необходимости замены основной
  	boolean change = false;
  	
  	// Same main-takeover rule as in recordAdd. The record's own id is excluded from the count.
  	if (temp.getRun() != null && temp.getRun().equalsIgnoreCase(RUN_main)) {
  		int count = calcRunMainCount(temp.getId());
  		// Если есть хоть одна проинициированная, запрос на подтверждение изменения
  		if (count > 0) {
  			change = confirmRunMain();
  			if (!change)
  				return;
  		} 
  	}

  	// Запрос на подтверждение обновления записи
  	if (confirmUpdate()) {    
  		
  		// Вызов DAO. В случае неудачи получено будет null
  		ModuleItem upd = mdao.updateModuleItem(getConnect(), temp, change);
  		// Only after the database accepts the change is the form copied into the list item and the
  		// same grid row redrawn.
  		if ( upd != null ) {

      	// Обновление записи для обновления в списке данных
      	updateModuleItem(item);
      	
      	// Обновление строки грида в представлении
  			ap_grid.updateRecord(ap_grid.getTable().getSelectedRow(), 
  					                  mdao.record2Objects(item));
  			// Устанавливается выделение
  			ap_grid.getTable().getSelectionModel().setSelectionInterval(row, row);			

  			// проинициированный устанавливается в null ТОЛЬКО если change == true
  			if (change) {
  				// Выявление записи основной
  				row = calcRunMainIDX(temp.getId());
  				// Если была назначена основная, сбросить у предыдущей
  				if (row >= 0) {
  					// Clears the run mode of the previous main record in the list and redraws its
  					// row.
  					item = modules.get(row);
  					item.setRun(null);
  					ap_grid.updateRecord(row, mdao.record2Objects(item));					
  				}
  			}
  			
  			showMessage("updating", "updated");
  		}
  		else {
  			transFailed(mdao.exceptionText);
  		}
  	}

  }

  /**
   * Удаление записи
   */
  @Override
  public void recordDelete() {
  	
  	// Если пустая ячейка...
  	if (ap_grid.getTable().getSelectedRow() == -1) return;  

  	// Выделение удаляемой записи в списке
  	ModuleItem item = modules.get(ap_grid.getTable().getSelectedRow());
    
  	// Запрос на подтверждение
  	if (confirmDelete()) {
    	
  		// Вызов DAO. В случае неудачи получен будет false
  		if ( mdao.deleteModuleItem(getConnect(), item)) {
  			// Исключение записи из списка
  			modules.remove(item);
  			// Удаление строки грида в представлении
  			ap_grid.delRecord(ap_grid.getTable().getSelectedRow());
  			// Сброс формы.  
  			showModuleItem(null);
  			
  			// By this point the list and the grid have each lost the same row, and the form has
  			// been cleared.
  			showMessage("deleting", "deleted");
  		}
  		else {
  			transFailed(null);
  		}
  	}
  }
}
