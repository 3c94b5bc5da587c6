package org.weldero.ca;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.weldero.ca.shared.SeparatorVertical;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.universal.ComponentParams;
import org.weldero.universal.Reference;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.osgi.framework.BundleContext;

/**
 * GUI компонента "AppSettings". GUI состоит из формы и таблицы.
 * В панели формы размещены кнопки 
 *   <code>Добавить</code>,
 *   <code>Сохранить</code> и 
 *   <code>Удалить</code>.
 * В правом дополнительном заголовке находятся кнопки
 *   <code>Добавить</code> (добавляет новую запись),
 *   <code>Журнал</code>,
 *   <code>Помощь</code>.
 * <p>
 * При выборе любой строки таблицы, соответствующие данные автоматически
 * загружаются в форму для редактирования.
 * <p>
 * При изменении текущего соединения (<code>changeConnect</code>), происходит
 * перезагрузка данных в таблице.<br>
 * После получения разрешения на доступ к таблицам БД (<code>getPermission</code>)
 * происходит автоматическая загрузка данных в таблицу.
 *
 */
public class AppSettingsGUI extends CommonGUI {

	/**
	 * Активатор компонента.
	 */
	private AppSettingsActivator activator = null;
	/**
	 * Метка для наименования настройки.
	 */
	private JLabel lblName = null;
	/**
	 * Метка для значения настройки.
	 */
	private JLabel lblValue = null;
	/**
	 * Метка для уровня доступа к настройке.
	 */
	private JLabel lblAccess = null;
	/**
	 * Метка для примечания к параметру настройки.
	 */
	private JLabel lblNote = null;
	/**
	 * Поле ввода наименования настройки.
	 */
	private JTextField tfName = null;
	/**
	 * Поле ввода значения настройки.
	 */
	private JTextField tfValue = null;
	/**
	 * Комбо-бокс выбора уровня доступа к настройке.
	 */
	private JComboBox<Reference> cbAccess = null;
	/**
	 * Поле ввода примечания к настройке.
	 */
	private JTextArea taNote = null;
	/**
	 * Кнопка "Добавить запись".
	 */
	private JButton btnPlus = null;
	/**
	 * Кнопка открытия журнала действий пользователей.
	 */
	private JButton btnSchedule = null;
	/**
	 * Панель для отображения событий по таблице записей.
	 */
	private UserTransLog userTransLog = null;
	/**
	 * Список записей таблицы БД <code>appsettings</code> 
	 * (представлены экземплярами класса 
	 * <code>org.weldero.ca.AppSettings</code>).
	 */
	private List<AppSettings> appSettings = null;
	/**
	 * Экземпляр объекта доступа к таблицам метаданных.
	 */
	private ModuleDAO mdao = null;
	/**
	 * Метка для заголовка формы записи.
	 */
	private JLabel lblItemTitle = null;
	/**
	 * Дополнение к заголовку формы при создании новой записи.
	 */
	private String creatingItem = null;
	/**
	 * Заголовок формы.
	 */
	private String itemTitle = null;
	/**
	 * Текст признака создания записи.
	 */
	private String creating = null;
	/**
	 * Таблица для отображения записей.
	 */
	private IGrid grid = null;
	/**
	 * Имя таблицы, сохраняемое и восстанавливаемое в файле параметров.
	 * Используется для получения параметров размеров колонок.
	 */
	private final String TABLE_name = "tblAppSettings";
	/**
	 * Массив наименований колонок таблицы.
	 */
	private final String[] colNames = {"name", "value", "access", "note"};
	/**
	 * Массив допустимых уровней доступа к содержимому поля.
	 */
	private final String[] ACCESS_levels = {"public", "protected", "private"};
	/**
	 * Заголовки колонок таблицы */
	private final String[] colCaption = {"Наименование", "Значение", "Доступ", "Примечание"};
	/**
	 * Массив выравниваний столбцов таблицы.
	 * Значение <code>0</code> выравнивание по центру.
	 * Значение <code>2</code> выравнивание по левому краю.
	 * Значение <code>4</code> выравнивание по правому краю.
	 */
	private final Integer[] colAlign = {2, 2, 0, 2};
	/**
	 * Массив классов столбцов таблицы.
	 */
	private final Class<?>[] colClass = {String.class, String.class, String.class, String.class};
	/**
	 * Массив ширины столбцов таблицы.
	 */
	private final int[] COLUMN_width = {150, 200, 120, 400};
	/**
	 * Имя компонента для сохранения параметров.
	 */
	private final String COMP_tfName = "tfName";
	/**
	 * Имя компонента для сохранения параметров.
	 */
	private final String COMP_tfValue = "tfValue";
	/**
	 * Имя компонента для сохранения параметров.
	 */
	private final String COMP_cbAccess = "cbAccess";
	/**
	 * Имя компонента для сохранения параметров.
	 */
	private final String COMP_taNote = "taNote";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_item_title = "item.title";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_name = "name";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_value = "value";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_access = "access";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_note = "note";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_logging = "logging";
	/**
	 * Имя ключа в файле ресурсов
	 */
	private final String RSR_creating = "creating";
	/**
	 * Имя изображения кнопки.
	 */
	private final String IMG_plus = "/images/plus16.png";
	/**
	 * Имя изображения кнопки.
	 */
	private final String IMG_schedule = "/images/schedule.png";
	

	/**
	 * Конструктор.
	 * @param activator активатор компонента.
	 * @param context контекст активатора компонента OSGi.
	 */
	public AppSettingsGUI(AppSettingsActivator activator, BundleContext context) {
		super(context);
		this.activator = activator;
	}
	
	/**
	 * Создание дополнительного заголовка окна приложения 
	 * с набором соответствующих действиям приложения кнопок.
	 */
	@Override
	protected void createGUI() {
		super.createGUI();
	    JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    flow.setBackground(new Color(216, 216, 216));
	    flow.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 2, 0, 2));
	    createToolbar(flow);
	    pnlTitle.add(flow, BorderLayout.EAST);
	}
	
	/**
	 * Создание кнопок в дополнительном заголовке.
	 * @param flow панель для размещения кнопок.
	 */
	@Override
	protected void createToolbar(JPanel flow) {
	    // Side length of the square toolbar buttons, in pixels.
	    final int DIMENSION = 28;
	    ImageIcon icon_plus = getImage(IMG_plus);
	    ImageIcon icon_help = getImage("/images/help16.png");
	    ImageIcon icon_schedule = getImage(IMG_schedule);
	    
	    btnPlus = new JButton(icon_plus);
	    btnSchedule = new JButton(icon_schedule);
	    btnHelp = new JButton(icon_help);
	    
	    Dimension dim = new Dimension(DIMENSION, DIMENSION);
	    btnPlus.setPreferredSize(dim);
	    btnSchedule.setPreferredSize(dim);
	    btnHelp.setPreferredSize(dim);
		
		SeparatorVertical vertical = new SeparatorVertical(new Color(216, 216, 216));
		SeparatorVertical vertical1 = new SeparatorVertical(new Color(216, 216, 216));
	   
	    flow.add(btnPlus);
	    flow.add(vertical);
	    flow.add(btnSchedule);
	    flow.add(vertical1);
	    flow.add(btnHelp);

	    btnPlus.addActionListener(
	    		new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						clearForm();
						// The form is cleared and the title gets the "creating" mark, so a later
						// Add creates a new record instead of editing the selection.
						creatingItem = " " + creating;
						setLabelOrderTitle();
					}
	    		}
	    );

	    btnSchedule.addActionListener(
	    		new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						openUserLog();
					}
	    		}
            );

	    btnHelp.addActionListener(
	    		new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						openHelpBrowser(context.getBundle());
					}
	    		}
            );
	}
	
	/**
	 * Создание содержимого рабочей панели компонента.
	 * @param panel рабочая панель GUI.
	 */
	@Override
	public void createGUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		super.createGUI(panel);
		// The default divider position is used when no parameters were saved or none exist for the
		// split pane.
		int div_pos = 900;
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = null;
			cp = extractComponentParams(JSplitPane.class.getSimpleName(), JSplitPane.class.getSimpleName());
			if (cp != null) {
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
		
		// Runs only after the grid and the form labels exist, because it sets their texts and the
		// grid locale.
		changeLocale(locale);
		
		// All edit actions stay off until getPermission reports "granted".
		btnPlus.setEnabled(false);
		btnAdd.setEnabled(false);
		btnSave.setEnabled(false);
		btnDelete.setEnabled(false);
		
		splitDesk.setLeftComponent(grid.asWidget());
		splitDesk.setRightComponent(pnlRecord);

		pnlWork.setLayout(new BorderLayout());
		pnlWork.add(splitDesk, BorderLayout.CENTER);
	}
	
	/**
	 * Создание таблицы для отображения записей.
	 */
	private void createGrid() {
		grid = new Grid(colClass, colNames, colCaption);
		grid.setGridName(TABLE_name);
		if (cparams != null && cparams.size() > 0) {
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_name);
			if (cp != null) {
				String columns = cp.getColumns();
				// Saved widths are ";"-separated, for example "150;200;120;400". They are applied
				// only when their count equals the column count. A non-numeric entry ends the
				// loop, but widths parsed before it stay in COLUMN_width.
				String cols[] = columns.split(";");
				if (grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i=0; i<cols.length; i++) {
							COLUMN_width[i] = Integer.valueOf(cols[i]);
						}
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		/**
		 * Слушатель (listener) выбора записи в таблице.
		 */
		grid.getTable().addMouseListener(
				new MouseListener() {

					@Override
					public void mouseClicked(MouseEvent event) {
						// The grid row index is used directly as the list index, so appSettings
						// and the grid rows must stay in the same order. Add, delete and reload
						// keep both in step.
						int row = grid.getTable().getSelectedRow();
						if (row >= 0) {
							showAppSettings(appSettings.get(row));
						}
					}

					@Override
					public void mouseEntered(MouseEvent event) {
						
					}

					@Override
					public void mouseExited(MouseEvent event) {

					}

					@Override
					public void mousePressed(MouseEvent event) {
						
					}

					@Override
					public void mouseReleased(MouseEvent event) {
						
					}
					 
				 }
				);

		grid.getTable().addKeyListener(
				 new KeyListener() {
					@Override
					public void keyPressed(KeyEvent e) {
					}
	
					@Override
					public void keyReleased(KeyEvent e) {
						// Acts on key release, when the arrow key has already moved the selection.
						if (e.getKeyCode() == KeyEvent.VK_DOWN || 
								e.getKeyCode() == KeyEvent.VK_UP) {
							int row = grid.getTable().getSelectedRow();
							if (row >= 0) {
								showAppSettings(appSettings.get(row));
							}
						}
					}
	
					@Override
					public void keyTyped(KeyEvent e) {
					}
	
				 }
			 );
	}
	
	/**
	 * Создание формы записи настройки.
	 * @return панель с содержимым формы записи.
	 */
	private JPanel createPanelRecord() {
		lblItemTitle = new JLabel("");
		lblName = new JLabel();
		lblValue = new JLabel();
		lblAccess = new JLabel();
		lblNote = new JLabel();
		lblItemTitle.setForeground(COLOR_SUBTITLE);
		Font font = lblItemTitle.getFont();
		lblItemTitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));

		tfName = new JTextField(20);
		tfValue = new JTextField(20);
		taNote = new JTextArea(3, 24);
		taNote.setMargin(new Insets(3, 3, 3, 3));
		taNote.setLineWrap(true);
		taNote.setWrapStyleWord(true);
		
		cbAccess = new JComboBox<Reference>();
		for(int i=0; i<ACCESS_levels.length; i++) {
			// Each Reference id equals its index in ACCESS_levels. showAppSettings relies on this
			// and selects by index.
			cbAccess.addItem(new Reference(i, ACCESS_levels[i]));	
		}

		tfName.setName(COMP_tfName);
		tfValue.setName(COMP_tfValue);
		cbAccess.setName(COMP_cbAccess);
		taNote.setName(COMP_taNote);

		GridBagLayout layout = new GridBagLayout();
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.insets = new Insets(3, 8, 3, 8);
		constraints.ipady = 5;
		constraints.gridwidth = 2;

		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblItemTitle, constraints);

		constraints.gridy = 1;
		pnl.add(lblName, constraints);

		constraints.gridy = 2;
		pnl.add(tfName, constraints);

		constraints.gridy = 3;
		pnl.add(lblValue, constraints);

		constraints.gridy = 4;
		pnl.add(tfValue, constraints);

		constraints.gridwidth = 1;
		constraints.gridy = 5;
		constraints.gridx = 0;
		pnl.add(lblAccess, constraints);

		constraints.gridx = 1;
		pnl.add(cbAccess, constraints);

		constraints.gridwidth = 2;
		constraints.gridx = 0;

		constraints.gridy = 6;
		pnl.add(lblNote, constraints);

		constraints.gridy = 7;
		constraints.gridheight = 3;
		pnl.add(new JScrollPane(taNote), constraints);

		return pnl;
	}
	
	/**
	 * Установка заголовка формы.	
	 */
	private void setLabelOrderTitle() {
		// A null creatingItem means a record is being viewed or edited. Otherwise the creating
		// mark is appended to the title.
		String text = creatingItem != null ? itemTitle + creatingItem : itemTitle;
		lblItemTitle.setText(
				"<html><span style=" + 
				"font-weight:bold\\>" +
				text
				);
	}
	
	/**
	 * Смена локализации компонента на выбранную пользователем локаль.
	 * @param locale выбранная пользователем локаль.
	 */
	@Override
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		// This can run before createGUI has built the buttons and labels. In that case only the
		// base class updates.
		if (btnAdd == null) {
			return;
		}
		btnAdd.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnAdd"));
		btnSave.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnSave"));
		btnDelete.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btnDelete"));
		lblName.setText(
				"<html><span style=" + 
				"font-weight:bold\\>" +
				resources.getString(RSR_name) 
				);
		lblValue.setText(
				"<html><span style=" + 
				"font-weight:bold\\>" +
				resources.getString(RSR_value) 
				);
		lblAccess.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_access) + "");
		lblNote.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSR_note) + "");
		btnSchedule.setToolTipText("<html><span style=\"font-weight:normal\">" 
				+ resources.getString(RSR_logging));
		
		itemTitle = resources.getString(RSR_item_title);
		// Stored with a leading space, which the title text is built from.
		creating = " " + resources.getString(RSR_creating);
	    setLabelOrderTitle();
	    
	    Properties props = convertResourceBundleToProperties(resources);
	    grid.setLocale(props);
	    
	}
	
	/**
	 * Доступ к текущему подключению клиента к БД.
	 * @return текущее подключение клиента к БД преставленное классом 
	 * {@link org.weldero.db.objects.Connect}.
	 */
	private Connect getConnect() {
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}
	
	/**
	 * Обновление формы компонента при изменении текущего
	 * подключения.
	 */
	public void changeConnect() {
		Connect connect = getConnect();
		if (connect != null && connect.isConnected()) {
			// CONNECTED is set inside loadData, so repeated connect notifications do not reload or
			// duplicate rows.
			if (!CONNECTED) {
				loadData(connect);
			}
		} else {
			// With no live connection, the form and grid are emptied and the record list is
			// dropped.
			CONNECTED = false;
			showAppSettings(null);
			Object[][] objects = new Object[][]{};
			grid.addRecords(objects);
			if (appSettings != null) {
				appSettings.clear();
				appSettings = null;
			}
		}
	}

	/**
	 * Создание экземпляра объекта доступа к таблицам метаданных.
	 */
	private void createModuleDAO() {
		if (mdao == null) {
			mdao = new ModuleDAO();
		}
		// Copied on every call, so the DAO uses the current date format even when it already
		// exists.
		mdao.DATE_FORMAT = DATE_FORMAT;
	}
	
	/**
	 * Загрузка данных в таблицу, после получения данных о 
	 * границах доступа к таблицам БД.
	 * @param connect экзкмпляр класса <code>Connect</code> с
	 * данными для подключения к базе данных.
	 */
	private void loadData(Connect connect) {
		CONNECTED = true;
		createModuleDAO();
		// Without the metadata table, the component drops to "forbidden", which disables the
		// buttons and skips loading.
		if (!mdao.isTable_modules_exists(connect)) {
			this.permission = "forbidden";
			setButtonsEnabled(permission);
		}
		if (!permission.equalsIgnoreCase("forbidden")) {
			appSettings = mdao.loadAppSettings(connect);
			if (appSettings != null) {
				Object[][] data = mdao.records2Objects(appSettings);
				grid.addRecords(data);
			}
		}
	}

	/**
	 * После получения разрешения на доступ к таблицам БД происходит 
	 * загрузка данных в таблицу.
	 */
	public void loadData(long start_time) {
		Connect connect = new DAOImpl().getConnect();
		if (connect != null && connect.isConnected()) {
			loadData(connect);
			Date saved = getSaveDateTime();
			if (saved == null) {
				return;
			}
			// Saved field values are restored only when they were saved after this component's
			// start time. For example, saved at 5000 ms and start at 3000 ms gives a diff of 2000,
			// so they are restored.
			long diff = saved.getTime() - start_time;
			if (diff > 0) {
				restoreComponentsValue();
			}
		}
	}	
	
	/**
	 * Включение/Выключение органов управления.
	 * @param permission уровень доступа к таблицам БД.
	 */
	private void setButtonsEnabled(String permission) {
		// Only "granted", in any letter case, enables editing. Every other value disables all four
		// buttons.
		btnAdd.setEnabled(permission.equalsIgnoreCase("granted"));
		btnSave.setEnabled(permission.equalsIgnoreCase("granted"));
		btnDelete.setEnabled(permission.equalsIgnoreCase("granted"));
		btnPlus.setEnabled(permission.equalsIgnoreCase("granted"));
	}
	
	/**
	 * Получение разрешения на доступ к таблицам БД.
	 * Установка соответствующего состояния кнопок.
	 */
	public void getPermission(String permission) {
		this.permission = permission;
		setButtonsEnabled(permission);
		// Any value except "forbidden" still loads the data, even when it leaves the buttons
		// disabled.
		if (!permission.equalsIgnoreCase("forbidden")) {
			loadData(activator.getStartTime());
		}
	}

	/**
	 * Очистка формы
	 */
	private void clearForm() {
		tfName.setText("");
		tfValue.setText("");
		taNote.setText("");
		// Index 0 is "public".
		cbAccess.setSelectedIndex(0);
		grid.getTable().getSelectionModel().clearSelection();
	}
	
	/**
	 * Отображение записи настройки в форме.
	 * @param item запись, представленная классом 
	 * <code>AppSettings</code>, или null для очистки формы.
	 */
	private void showAppSettings(AppSettings item) {
		tfName.setText("");
		tfValue.setText("");
		taNote.setText("");
		cbAccess.setSelectedIndex(0);
		creatingItem = null;
		setLabelOrderTitle();
		if (item != null) {
			tfName.setText(item.getName());
			tfValue.setText(item.getData());
			taNote.setText(item.getNote());
			int idx = 0;
			for(int i=0; i<ACCESS_levels.length; i++) {
				// Case-insensitive match. A null or unknown access value leaves index 0.
				if (ACCESS_levels[i].equalsIgnoreCase(item.getAccess())) {
					idx = i;
					break;
				}
			}
			cbAccess.setSelectedIndex(idx);
		}
	}

	public void closeUserLog() {
		if (userTransLog != null) {
			userTransLog.setVisible(false);
			userTransLog = null;
		}
	}
	
	private void openUserLog() {
		AppSettings item = null;
		// The log opens with the selected record's data, or empty when no row is selected.
		if (grid.getTable().getSelectedRow() >= 0) {
			item = appSettings.get(grid.getTable().getSelectedRow());
		}
		userTransLog = new UserTransLog(this);
		if (item != null) {
			userTransLog.showData(item);
		}
		userTransLog.setVisible(true);
	}
	
	/**
	 * Проверка значения поля на наличие дубликата в таблице.
	 * @param field наименование поля формы.
	 * @param value значение поля формы.
	 * @param id уникальный идентификатор записи.
	 * @return true, если значение поля уже существует в таблице; 
	 * false, если нет.
	 */
	private boolean isDoubled(String field, String value, int id) {
		// Counts stored records with the same name, other than the one with this id. A new record
		// passes -1.
		int count = mdao.getAppSettingCount(getConnect(), value, id);
		boolean result = count > 0;
		if (result) {
			final String title = "error";
			final String text = "err.doubled";
			String fld = field;
			String	title_resource  = title;
			String	text_resource  = text;
			if (resources != null) {
				title_resource  = resources.getString(title);
				text_resource  = resources.getString(text);
				fld  = resources.getString(field);
				// The "err.doubled" resource is a format string that receives the localized field
				// name.
				text_resource  = String.format(text_resource, fld);
			}
			JOptionPane.showMessageDialog(
					null, 
					text_resource, 
					title_resource, 
					JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	
	/**
	 * Перенос данных из полей формы в запись 
	 * для добавления/сохранения в БД.
	 * @param record запись, представленная классом 
	 * <code>AppSettings</code>.
	 */		
	private void updateAppSettings(AppSettings record) {
		record.setName(tfName.getText().trim());
		record.setData(tfValue.getText().trim());
		record.setNote(taNote.getText().trim());
		// The combo box is filled when the form is built, so a selected index exists here.
		Reference ref = cbAccess.getItemAt(cbAccess.getSelectedIndex());
		record.setAccess(ref.getName());
	}
	
	@Override
	public void recordAdd() {
		AppSettings item = new AppSettings();
		item.setId(-1);
		updateAppSettings(item);
		if (isEmptyField("name", item.getName())) {
			return;
		}
		if (isDoubled("name", item.getName(), -1)) {
			return;
		}
		if (mdao.addAppSettings(getConnect(), item) != null) {
			// Inserted at position 0 in both the list and the grid, so row indexes keep matching
			// list indexes.
			appSettings.add(0, item);
			grid.addRecord(0, mdao.record2Objects(item));
			grid.getTable().getSelectionModel().clearSelection();
			grid.getTable().getSelectionModel().setSelectionInterval(0, 0);
			creatingItem = null;
			setLabelOrderTitle();
			showMessage("saving", "saved");
		} else {
			transFailed(null);
		}
	}
	
	@Override
	public void recordSave() {
		if (grid.getTable().getSelectedRow() == -1) {
			return;
		}
		int row = grid.getTable().getSelectedRow();
		AppSettings item = appSettings.get(row);
		// The form values go into a copy, so the cached record stays unchanged if the update
		// fails. On success the cached record is refreshed and takes the update user and date from
		// the copy.
		AppSettings temp = new AppSettings();
		temp.setId(item.getId());
		updateAppSettings(temp);
		if (isEmptyField("name", temp.getName())) {
			return;
		}
		if (isDoubled("name", temp.getName(), temp.getId())) {
			return;
		}
		if (mdao.updateAppSettings(getConnect(), temp) != null) {
			updateAppSettings(item);
			item.setUser_update(temp.getUser_update());
			item.setDate_update(temp.getDate_update());
			grid.updateRecord(row, mdao.record2Objects(item));
			grid.getTable().getSelectionModel().setSelectionInterval(row, row);
			showMessage("updating", "updated");
		} else {
			transFailed(null);
		}
	}

	@Override
	public void recordDelete() {
		if (grid.getTable().getSelectedRow() == -1) {
			return;
		}
		AppSettings item = appSettings.get(grid.getTable().getSelectedRow());
		if (confirmDelete()) {
			if (mdao.deleteAppSettings(getConnect(), item)) {
				appSettings.remove(item);
				// The selection still points at the removed record here, so it gives the grid row
				// to delete.
				grid.delRecord(grid.getTable().getSelectedRow());
				showAppSettings(null);
				showMessage("deleting", "deleted");
			} else {
				transFailed(null);
			}
		}		
	}
	
	/**
	 * Восстановление параметров расположения окна компонента,
	 * состояние текстовых полей ввода.
	 */
	protected void restoreComponentsValue() {
		// Each value is looked up by the component's class simple name and its component name. The
		// grid uses "JTable" and its grid name.
		restoreComponentsValue(tfName, tfName.getClass().getSimpleName(), tfName.getName());
		restoreComponentsValue(tfValue, tfValue.getClass().getSimpleName(), tfValue.getName());
		restoreComponentsValue(taNote, taNote.getClass().getSimpleName(), taNote.getName());
		restoreComponentsValue(grid.getTable(), JTable.class.getSimpleName(), grid.getGridName());
	}
}
