package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Класс панели компонента настроек приложения.
 *
 */
public class AppSettingsPanel extends CommonPanel implements IWidgetsConstants {

	/**
	 * Активатор компонента.
	 */
	private AppSettingsActivator activator = null;
	/**
	 * GUI модуля.
	 */
	private AppSettingsGUI gui = null;
	
	/**
	 * Конструктор.
	 * @param activator активатор компонента.
	 * @param container контейнер для размещения GUI модуля.
	 */
	public AppSettingsPanel(AppSettingsActivator activator, Container container) {
		super(activator.getBundleContext());
		this.activator = activator;
		createPanel(container);
	}
	
	/**
	 * Создание GUI модуля.
	 * @param container контейнер для размещения GUI модуля.
	 */
	protected void createPanel(Container container) {
		// Component parameters are read before createGUI, because the divider position and column
		// widths come from them.
		gui = new AppSettingsGUI(activator, context);
		gui.readComponentParams();
		gui.createDesk();
		container.add(gui.getPnlDesk());
		// The desk stays hidden while it is filled and laid out, and is shown afterwards.
		gui.getPnlDesk().setVisible(false);
		gui.createGUI(gui.getPnlDesk());
		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);

		// Sent last, so the reply reaches a fully built GUI that can enable the buttons and load
		// the data.
		activator.sendPermissionRequest();
	}
	
	/**
	 * Обновление формы компонента при изменении текущего
	 * подключения.
	 */
	public void changeConnect() {
		gui.changeConnect();
	}

	public void saveComponentParams() {
		gui.saveComponentParams();
	}

	/**
	 * Смена локализации в соответствии с выбранной пользователем локалью.
	 * @param locale выбранная пользователем локаль.
	 */
	@Override
	public void changeLocale(Locale locale) {
		// The locale is kept even before the GUI exists; the GUI is updated only once it has been
		// created.
		this.locale = locale;
		if (gui != null) {
			gui.changeLocale(locale);
		}
	}

	/**
	 * Доступ к основной рабочей панели компонента.
	 * @return рабочая панель компонента.
	 */
	public JPanel getJPanel() {
		return gui.getPnlDesk();
	}

	/**
	 * Получение разрешения на доступ к таблицам БД.
	 * Установка соответствующего состояния кнопок.
	 */
	public void getPermission(String permission) {
		gui.getPermission(permission);
	}

}
