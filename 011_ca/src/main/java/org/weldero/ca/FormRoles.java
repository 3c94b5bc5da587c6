package org.weldero.ca;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.ICheckBoxCallback;
import org.weldero.widgets.grid.IGrid;

/**
 * Форма выбора ролей пользователя.
 */
public class FormRoles extends ChooseDialog implements ICheckBoxCallback {
	private static final long serialVersionUID = 1L;

	// Родительская форма администрирования.
	private AdminUsersGUI parent = null;
	
	// Размеры формы.
	private final int WIDTH  = 650;
	private final int HEIGHT = 600;
	
	// Список ролей пользователей.
	private List<RoleItem> roles = null;
	
	// Список выбранных ролей пользователей.
	private List<RoleItem> selectedRoles = null;
	
	//------------------------------------------------------------------------------------------------------------------------
	// Компоненты для таблицы реквизитов.
	//------------------------------------------------------------------------------------------------------------------------
	private IGrid grid = null;

	private final String[]  colNames    = {"name", "access", "choose"};
	private final String[]  colCaption  = {"Наименование", "Доступ", "Выбор"};
	/**
	 * The Boolean column at index 2 is the one given the checkbox editor through COLUMN_CHECK.
	 */
	private final Integer[] colAlign    = {2, 2, 0};
	private final Class<?>[] colClass   = {String.class, String.class, Boolean.class};
	// Ширина колонок (в пикселях).
	private       int[]    COLUMN_width = {350, 150, 120};
	
	// Номера колонок.
	private final int COLUMN_NAME      = 0;
	/**
	 * These indexes must stay final with constant initializers, because roles2Objects uses them as
	 * case labels.
	 */
	private final int COLUMN_CHECK     = 2;
	
	// Признак внесения изменений.
	private boolean changed = false;
	//------------------------------------------------------------------------------------------------------------------------
	// Локализация элементов формы.
	//------------------------------------------------------------------------------------------------------------------------
	// Заголовок формы.
	private final String RSC_choose_title = "form.roles";

	
	/**
	 * Конструктор. Задание имени родительской формы администрирования и
	 * формы для ввода списка ролей. А также размеров создаваемой формы.
	 * 
	 * @param parent - Родительская форма администрирования.
	 */
	public FormRoles(AdminUsersGUI parent) {
		this.parent = parent;
		// Размеры формы.
		setSize(WIDTH, HEIGHT);
		// Делаем форму неактивной по отношению к другим окнам.
		setModal(true);
		// Создаем компоненты формы.
		createGUI();
		// Локализуем интерфейс пользователя.
		localeGUI();
		// Центрирование окна.
		formCentering(WIDTH, HEIGHT);
	}
	
	/**
	 * Создание основных компонент формы.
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
	 *  Создание панели кнопок.
	 * @return - Панель кнопок.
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
			this_btn_width = Math.round(this_btn_width  * this_font_ratio_width);
			this_btn_height = Math.round(this_btn_height * this_font_ratio_height);
		}
		
		// Панель кнопок.
		JPanel pnlButtons = new JPanel(new GridLayout(1, 4, HGAP, 0));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
		panel.add(pnlButtons, BorderLayout.EAST);
		
		// Кнопка - "Готово".
		btnChoose = new JButton("<html><span style=\"font-weight:normal\">" + "btn.choose");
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
		
		return panel;
	}
	
	/*
	* (non-Javadoc)
	* @see org.weldero.widgets.grid.ICheckBoxCallback#onGridCheckBoxClick(int)
	*/
	public void onGridCheckBoxClick(int arg0) {
		// Called by the grid when a checkbox in the choice column is clicked.
		changed = true;
	}
	
	/**
	 * Создание таблицы реквизитов.
	 */
	private void createGrid() {
		// Создание таблицы.
		grid = new Grid(colClass, colNames, colCaption);
		// COLUMN_CHECK must point at the Boolean entry of colClass.
		grid.addCheckBoxEditor(this, COLUMN_CHECK);
		
		// Выравнивание колонок.
		grid.setColumnsAlign(colAlign);
		// Запрещаем перемещать колонку.
		grid.setReorderingAllowed(false);
				
		// Ширина колонок.
		grid.setColumnsWidth(COLUMN_width);
		
		// Включаем визуальное отображение перетаскивания колонок за счет
		// рисования заголовка таблицы как кнопки с рамкой.
		grid.drawTableHeaderRaised();
				
		grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Stretches the table over the whole viewport height instead of only the height of its
		// rows.
		grid.getTable().setFillsViewportHeight(true);
		
		// Обработчик мыши.
		grid.getTable().addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {
				int row = grid.getTable().getSelectedRow();
				if (row >= 0 && event.getClickCount() == 2) {
					// A double click toggles the tick of the row. The cell is expected to hold a
					// Boolean, since the unboxing fails on null.
					boolean choised = (Boolean) grid.getGridModel().getValueAt(row, COLUMN_CHECK);
					choised = !choised;
					grid.getGridModel().setValueAt(choised, row, COLUMN_CHECK);
					changed = true;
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

	/**
	 * Локализация всех элементов формы.
	 */
	private void localeGUI() {
		IResources rsc = new ResourcesImpl();
		
		Locale locale = rsc.getLocale();
		ResourceBundle resources = ResourceBundle.getBundle("properties/props", locale);
		
		setTitle(resources.getString(RSC_choose_title));
	
		// Кнопка "Готово".
		btnChoose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.choose"));
		// Кнопка "Закрыть".
		btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString("btn.close"));
		
		Properties props = convertResourceBundleToProperties(resources);
		
		grid.setLocale(props);
	}
	
	/**
	 * Roles are compared by id only. A null selection list means nothing is selected.
	 */
	private boolean isRoleSelected(int role_id) {
		if (selectedRoles == null) {
			return false;
		}
		boolean selected = false;
		for (int i = 0; i < selectedRoles.size(); i++) {
			RoleItem item = selectedRoles.get(i);
			if (item.getId() == role_id) {
				// Роль выбрана.
				selected = true;
				break;
			}
		}
		
		return selected;
	}
	
	/**
	 * Builds the rows in two passes: selected roles with a tick, then the rest without one. Each
	 * role is written exactly once, so row ends at roles.size(). For example, roles A, B, C with B
	 * selected give rows B(true), A(false), C(false).
	 */
	private Object[][] roles2Objects() {
		// Данные для таблицы.
		Object[][] objects = new Object[roles.size()][3];
		// Номер строки.
		int row = 0;
		
		// Grid row order therefore differs from the order of roles, which is why clickButtonChoose
		// looks roles up by name.
		for (int i = 0; i < roles.size(); i++) {
			RoleItem record = roles.get(i);
			// Признак выбранной роли.
			if (isRoleSelected(record.getId())) {
				for (int j = 0; j < 3; j++) {
					switch (j) {
					// Наименование.
					case COLUMN_NAME:
						objects[row][COLUMN_NAME] = record.getName();
						break;
					// Доступ.
					case 1:
						objects[row][1] = record.getAccess();
						break;
					// Признак выбора.
					case COLUMN_CHECK:
						objects[row][COLUMN_CHECK] = true;
						break;
					}
				}
				row++;
			}
		}
		for (int i = 0; i < roles.size(); i++) {
			RoleItem record = roles.get(i);
			// Признак выбранной роли.
			if (!isRoleSelected(record.getId())) {
				for (int j = 0; j < 3; j++) {
					switch (j) {
					// Наименование.
					case COLUMN_NAME:
						objects[row][COLUMN_NAME] = record.getName();
						break;
					// Доступ.
					case 1:
						objects[row][1] = record.getAccess();
						break;
					// Признак выбора.
					case COLUMN_CHECK:
						objects[row][COLUMN_CHECK] = false;
						break;
					}
				}
				row++;
			}
		}
		
		return objects;
	}
	
	/**
	 * Передает список ролей и список уже выбранных ролей.
	 * 
	 * @param roles - Список ролей.
	 * @param selectedRoles - Список выбранных ролей.
	 */
	public void drawRole(List<RoleItem> roles, List<RoleItem> selectedRoles) {
		// Проверяем на пустоту.
		if ((roles == null) || (roles.size() == 0)) {
			// An empty or null role list leaves the previous roles, selection and grid contents as
			// they were.
			return;
		}
		// Список ролей.
		this.roles = roles;
		// Список выбранных ролей.
		this.selectedRoles = selectedRoles;
		// Роли представляем в виде записей таблицы.
		Object[][] objects = roles2Objects();
		// Рисуем таблицу.
		grid.addRecords(objects);
	}
	
	/**
	 * Поиск роли по наименованию.
	 * 
	 * @param roleName - Наименование роли.
	 * @return - Роль, найденная по наименованию.
	 */
	private RoleItem getRoleItem(String roleName) {
		// Проверяем на пустоту.
		if ((roles == null) || (roles.size() == 0)) {
			return null;
		}
		// Результат.
		RoleItem item = null;
		
		// Обходим список ролей.
		for (int i = 0; i < roles.size(); i++) {
			// The comparison ignores case and stops at the first match. Names differing only in
			// case resolve to the first such role.
			if (roles.get(i).getName().equalsIgnoreCase(roleName)) {
				// Искомая роль найдена.
				item = roles.get(i);
				break;
			}
		}
		
		return item;
	}
	
	/**
	 * Нажатие на кнопку "Готово".
	 */
	protected void clickButtonChoose() {
		// Опрелдяем отмеченные строки таблицы.
		int[] rows = grid.getCheckedRows();
		// Проверяем на пустоту.
		if (rows.length > 0) {
			// Список выбранных ролей.
			List<RoleItem> selected = new ArrayList<RoleItem>();
			// Обходим список отмеченных строк.
			for (int i = 0; i < rows.length; i++) {
				// Имя роли.
				String roleName = (String)grid.getGridModel().getValueAt(rows[i], COLUMN_NAME);
				// Искомая роль.
				RoleItem item = getRoleItem(roleName);
				// A row whose name matches no role is skipped.
				if (item != null) {
					selected.add(item);
				}
			}
			// With no checked rows the parent is not called at all.
			parent.selectRoleItems(selected, changed);
		}
	}

	/**
	 * Закрываем форму.
	 */
	protected void closeForm() {
		parent.closeFormRoles();
	}
}
