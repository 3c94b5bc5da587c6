package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JTable;
import javax.swing.JTextField;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;

/**
 * Форма назначения прав доступа пользователям копированием от других
 * пользователей.
 */
public class FormPermissionsCopying extends ChooseDialog {
	/**
	 * Form that copies access rights onto one user from another user picked in a filterable list.
	 * The roles of the highlighted user are shown alongside.
	 */
	private static final long serialVersionUID = 1L;

	// Родительская форма.
	private AdminUsersGUI parent = null;
	
	// Размеры формы.
	private final int WIDTH  = 900;
	private final int HEIGHT = 600;
	
	// Текущий пользователь.
	private UserItem userItem = null;
	
	// Список пользователей.
	private List<UserItem> users = null;
	// Список пользователей, отфильтрованный по подстроке.
	private List<UserItem> userItems = null;
	
	//------------------------------------------------------------------------------------------------------------------------
	// Компоненты формы.
	//------------------------------------------------------------------------------------------------------------------------
	// Комментарий.
	private JLabel lblComment = null;
	
	// Список пользователей.
	private JLabel lblUsers = null;
	private IGrid gridUsers = null;

	private final String   TABLE_nameU         =  "tblUsers";
	private final String[] colNamesU           = {"user", "login"};
	private final String[] colCaptionU         = {"ФИО",  "Логин"};
	private final Integer[] colAlignU          = { 2,     2};
	private final Class<?>[] colClassU         = {String.class, String.class};
	// Ширина колонок (в пикселях).
	private       int[]    COLUMN_widthU       = {360, 120};

	// Список ролей.
	private JLabel lblRoles = null;
	private IGrid gridRoles = null;

	private final String   TABLE_nameR         =  "tblRoles";
	private final String[] colNamesR           =  {"role",        "access"};
	private final String[] colCaptionR         =  {"Роль",        "Доступ"};
	private final Integer[] colAlignR          = {2,              2};
	private final Class<?>[] colClassR         =  {String.class, String.class};
	// Ширина колонок (в пикселях).
	private       int[]    COLUMN_widthR       =  {300, 120};
	
	//------------------------------------------------------------------------------------------------------------------------
	// Локализация элементов формы.
	//------------------------------------------------------------------------------------------------------------------------
	// Цвет оформления подзаголовков (на звание колонок).
	private final Color    COLOR_SUBTITLE      = new Color(63, 72, 204);
	// Заголовок формы.
	private final String   RSC_title           = "form.users.access";
	// Заголовки каналок.
	private final String   RESOURCES_users     = "users";
	private final String   RESOURCES_roles     = "roles";
	// Заголовок кнопок.
	private final String   RSC_btn_choose      = "btn.choose";
	
	//------------------------------------------------------------------------------------------------------------------------
	// Компоненты для заголовка полей, предназначенных для ввода.
	//------------------------------------------------------------------------------------------------------------------------
	// Поле ввода для фильтра.
	private JTextField tfFilter  = null;
	// Кнопка "Фильтр".
	private JButton    btnFilter = null;
	// Образ для кнопки "Фильтр".
	private final String   IMG_filter_on = "/images/filter-on.png";
	// Комментарий.
	private final String   RSC_comment = "<html>Определить права доступа пользователя <b>%s</b> как у одного из пользователей </html>";
	
	/**
	 * Конструктор. Задание родительской формы администрирования, пользователя,
	 * чьи права назначаются, и списка пользователей. А также размеров
	 * создаваемой формы.
	 * 
	 * @param parent - Родительская форма администрирования.
	 */
	public FormPermissionsCopying(AdminUsersGUI parent, UserItem user, List<UserItem> users) {
		// Родительская форма.
		this.parent = parent;
		// Пользователь, чьи права назначаются.
		this.userItem = user;
		// Список пользователей.
		this.users = users;
		// Размеры формы.
		setSize(WIDTH, HEIGHT);
		// Делаем форму неактивной по отношению к другим окнам.
		setModal(true);
		// Создаем компоненты формы.
		createGUI();
		// Локализуем интерфейс пользователя.
		localeGUI();
		// Вывод данных.
		showData();
		// Центрирование окна.
		formCentering(WIDTH, HEIGHT);
	}
	
	/**
	 *  Создание панели кнопок.
	 * @return - Панель с комментарием, фильтром и кнопками.
	 */
	@Override
	protected JPanel createButtonsPanel() {
		// Высота и ширина кнопок формы.
		int this_btn_width  = 100;
		int this_btn_height = 24;	
		
		float this_font_ratio_width  = 1.0f;
		float this_font_ratio_height = 1.0f;
		
		IResources rsc = new ResourcesImpl();
		if (rsc != null) {
			this_font_ratio_width = rsc.getFont_ratio_width();
			this_font_ratio_height = rsc.getFont_ratio_height();
			// Scales the base size by the resource font ratios, e.g. a width ratio of 1.25 gives a
			// 125 px wide button.
			this_btn_width = Math.round(this_btn_width  * this_font_ratio_width);
			this_btn_height = Math.round(this_btn_height * this_font_ratio_height);
		}
		
		// Панель кнопок.
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		// Панель поиска.
		JPanel pnlFilter = new JPanel(new BorderLayout());
		// Панель кнопок.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(pnlButtons, BorderLayout.EAST);
		panel.add(pnlFilter, BorderLayout.WEST);
		
		// Комментарий.
		lblComment = new JLabel();
		lblComment.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// 880 px matches the combined width of the two list panels and fits inside the 900 px
		// form.
		lblComment.setPreferredSize(new Dimension(880, 36));
		// Получаем шрифт для комментария.
		Font font = lblComment.getFont();
		lblComment.setFont(new Font(font.getName(), Font.ITALIC, font.getSize()));
		lblComment.setForeground(COLOR_SUBTITLE);
		
		// Кнопка - "Готово".
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">" + RSC_btn_choose);
		// Кнопка - "Закрыть".
		btnClose = new JButton("<html><span style=\"font-weight:normal\">" + "btn.close");
		btnChoose.setPreferredSize(new Dimension(this_btn_width, this_btn_height));
		btnClose.setPreferredSize(new Dimension(this_btn_width, this_btn_height));
		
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
		
		pnlButtons.add(btnChoose);
		pnlButtons.add(btnClose);
		
		// Фильтр.
		tfFilter = new JTextField(18);
		ImageIcon fltr_on = getImage(IMG_filter_on);
		btnFilter = new JButton(fltr_on);
		btnFilter.setPreferredSize(new Dimension(22, 20));
		pnlFilter.add(tfFilter, BorderLayout.WEST);
		pnlFilter.add(btnFilter, BorderLayout.EAST);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(lblComment, BorderLayout.NORTH);
		pnl.add(panel, BorderLayout.SOUTH);
		
		// Обработчик событий для кнопки  "Фильтр".
		btnFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				filterClick();
			}
		});
		
		tfFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent arg0) {
				// Key code 10 is Enter, so pressing Enter in the filter field reruns the filter
				// like the button does.
				if (arg0.getKeyCode() == 10) {
					filterClick();
				}
			}

			@Override
			public void keyTyped(KeyEvent arg0) {}
		});
		
		return pnl;
	}

	/**
	 * Создание основных компонент формы.
	 */
	private void createGUI() {
		// Создание таблица пользователей.
		createGridUsers();
		// Создание таблицы ролей пользователей.
		createGridRoles();
		
		// Список пользователей.
		lblUsers = new JLabel("");
		// Список ролей.
		lblRoles = new JLabel("");
		
		lblUsers.setForeground(COLOR_SUBTITLE);
		lblRoles.setForeground(COLOR_SUBTITLE);
		lblUsers.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 0));
		lblRoles.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 0));
		
		Font font = lblUsers.getFont();
		lblUsers.setFont(new Font(font.getName(), Font.BOLD,  font.getSize()));
		lblRoles.setFont(new Font(font.getName(), Font.BOLD,  font.getSize()));

		JPanel pnlUsers = new JPanel(new BorderLayout());
		JPanel pnlRoles = new JPanel(new BorderLayout());
		pnlUsers.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 5));
		pnlRoles.setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 6));
		// 470 + 410 = 880 px of panels inside the 900 px form; both are 540 px high to leave room
		// for the bottom panel.
		pnlUsers.setPreferredSize(new Dimension(470, 540));
		pnlRoles.setPreferredSize(new Dimension(410, 540));
		pnlUsers.add(lblUsers, BorderLayout.NORTH);
		pnlUsers.add(gridUsers.asWidget(), BorderLayout.CENTER);
		pnlRoles.add(lblRoles, BorderLayout.NORTH);
		pnlRoles.add(gridRoles.asWidget(), BorderLayout.CENTER);
		
		add(pnlUsers, BorderLayout.WEST);
		add(pnlRoles, BorderLayout.EAST);
		// Builds tfFilter and lblComment, which showData reads later in the constructor.
		add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Создание таблицы пользователей.
	 */
	private void createGridUsers() {
		// Создание таблицы реквизитов.
		gridUsers = new Grid(colClassU, colNamesU, colCaptionU);
		// Имя таблицы.
		gridUsers.setGridName(TABLE_nameU);

		// Выравнивание колонок.
		gridUsers.setColumnsAlign(colAlignU);
		// Запрещаем перемещать колонку.
		gridUsers.setReorderingAllowed(false);

		// Ширина колонок.
		gridUsers.setColumnsWidth(COLUMN_widthU);

		// Включаем визуальное отображение перетаскивания колонок за счет
		// рисования заголовка таблицы как кнопки с рамкой.
		gridUsers.drawTableHeaderRaised();
		
		// Resizing a column only takes space from the column next to it, so the total width stays
		// fixed.
		gridUsers.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Обработчик мыши.
		gridUsers.getTable().addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {
				// The selected row index is used directly as an index into userItems. This holds
				// because the grid rows are built from userItems in the same order.
				int row = gridUsers.getTable().getSelectedRow();
				if (row >= 0) {
					showUserRoles(userItems.get(row));
				}
				if (row >= 0 && event.getClickCount() == 2) {
					clickButtonChoose();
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

		//Обрабатываем нажатие клавиш на таблице.
		gridUsers.getTable().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyTyped(KeyEvent arg0) {}

			// Any released key, including navigation keys, shows the roles of the selected user.
			public void keyReleased(KeyEvent e) {
				int row = gridUsers.getTable().getSelectedRow();
				if (row >= 0) {
					showUserRoles(userItems.get(row));
				}
			}
		});
	}

	/**
	 * Создание таблицы ролей.
	 */
	private void createGridRoles() {
		// Создание таблицы.
		gridRoles = new Grid(colClassR, colNamesR, colCaptionR);
		// Имя таблицы.
		gridRoles.setGridName(TABLE_nameR);
		
		// Выравнивание колонок.
		gridRoles.setColumnsAlign(colAlignR);
		// Запрещаем перемещать колонку.
		gridRoles.setReorderingAllowed(false);
		
		// Ширина колонок.
		gridRoles.setColumnsWidth(COLUMN_widthR);
		
		// Включаем визуальное отображение перетаскивания колонок за счет
		// рисования заголовка таблицы как кнопки с рамкой.
		gridRoles.drawTableHeaderRaised();
		
		gridRoles.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}
	
	/**
	 * Локализация всех элементов формы.
	 */
	private void localeGUI() {
		IResources rsc = new ResourcesImpl();
		
		Locale locale = rsc.getLocale();
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
		
		// Runs after createGUI because it overwrites the texts of labels and buttons created
		// there.
		setTitle(resources.getString(RSC_title));
		// Список пользователей.
		lblUsers.setText("<html><span style=\"font-weight:bold\">" + resources.getString(RESOURCES_users));
		// Список ролей.
		lblRoles.setText("<html><span style=\"font-weight:bold\">" + resources.getString(RESOURCES_roles));
		// Кнопка "Готово".
		btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RSC_btn_choose));
		// Кнопка "Закрыть".
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));
		
		Properties props = convertResourceBundleToProperties(resources);
		
		gridUsers.setLocale(props);
		gridRoles.setLocale(props);
	}
	
	private void createUsersList() {
		// Trimmed, so a filter of only spaces counts as empty and keeps every user.
		String filter = tfFilter.getText().trim();
		
		if ((users != null) && (users.size() > 0)) {
			// The filtered list is reused between calls, and it is reset only when the source list
			// is non-empty. It is created lazily and stays null until some user matches.
			if (userItems != null) {
				userItems.clear();
			}
			for (int i = 0; i < users.size(); i++) {
				UserItem record = users.get(i);
				// Skips the user whose rights are being assigned, matched by id, so that user
				// never appears as a source.
				if ((userItem != null) && (userItem != null) && (record.getId() == userItem.getId()))
					continue;
				// Критерий подходит.
				boolean use = (filter.length() == 0) ? true : false;
				// Проверяем на вхождение подстроки в IFO или логин.
				if (!use && 
						((record.getFirstName().contains(filter)) || 
						 (record.getLastName().contains(filter)) ||
						 (record.getLogin().contains(filter)))) {
						// Использовать запись.
						use = true;
				}
				if (use) {
					if (userItems == null) {
						userItems = new ArrayList<UserItem>();
					}
					userItems.add(record);
				}
			}
		}
	}
	
	/**
	 * Вывод списка пользователей.
	 */
	private void showData() {
		createUsersList();
		// An empty result is not pushed to the grid, so the grid keeps whatever rows it already
		// had.
		Object[][] data = ((userItems != null) && (userItems.size() > 0)) ? 
				new Object[userItems.size()][2] : new Object[0][0];
		
		if ((userItems != null) && (userItems.size() > 0)) {
			for (int i = 0; i < userItems.size(); i++) {
				data[i][0] = userItems.get(i).getFullName();
				data[i][1] = userItems.get(i).getLogin();
			}
			gridUsers.addRecords(data);
		}
		
		if (userItem != null) {
			// The login of the target user is placed into the %s of the comment text.
			lblComment.setText(String.format(RSC_comment, userItem.getLogin()));
		}
	}
	
	/**
	 * Показ списка ролей пользователя
	 * 
	 * @param item - Текущий пользователь.
	 */
	private void showUserRoles(UserItem item) {
		// Список ролей пользователя.
		List<RoleItem> roles = ((item.getRoles() != null) && (item.getRoles().size() > 0)) ?
				item.getRoles() : parent.readUserRoles(item);
		if ((roles != null) && (roles.size() > 0)) {
			Object[][] data = new Object[roles.size()][2];
			for (int i = 0; i < roles.size(); i++) {
				data[i][0] = roles.get(i).getName();
				data[i][1] = roles.get(i).getAccess();
			}
			gridRoles.addRecords(data);
		} else {
			// Пустая таблица.
			gridRoles.addRecords(new Object[0][0]);
		}
	}
	/** 
	 * Нажатие на кнопку "Фильтр".
	 */
	private void filterClick() {
		// сбрасываем выборку.
		gridUsers.getTable().clearSelection();
		// Убираем список пользователей.
		gridUsers.addRecords(new Object[0][0]);
		// Убираем список ролей.
		gridRoles.addRecords(new Object[0][0]);
		// Формируем новый список пользователей.
		createUsersList();
		Object[][] data = ((userItems != null) && (userItems.size() > 0)) ? 
				new Object[userItems.size()][2] : new Object[0][0];
		
		if ((userItems != null) && (userItems.size() > 0)) {
			for (int i = 0; i < userItems.size(); i++) {
				data[i][0] = userItems.get(i).getFullName();
				data[i][1] = userItems.get(i).getLogin();
			}
			gridUsers.addRecords(data);
		}
	}
	
	/**
	 * Нажатие на кнопку "Готово".
	 */
	protected void clickButtonChoose() {
		int row = gridUsers.getTable().getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected. In that case, or without a target
		// user, the parent is not called.
		if ((row != -1) && (userItem != null)) {
			// Passes the chosen source user to the parent.
			parent.setUserRoles(userItems.get(row));
		}
	}

	/**
	 * Закрываем форму.
	 */
	protected void closeForm() {
		parent.closeFormUsersAccess();
	}
}
