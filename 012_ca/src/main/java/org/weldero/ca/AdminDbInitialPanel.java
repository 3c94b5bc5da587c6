package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Панель приложения инициализации данных БД
 *
 */
public class AdminDbInitialPanel extends CommonPanel implements IWidgetsConstants {
	/** активатор приложения */
	private AdminDbInitialActivator activator = null;
	/** главная панель приложения */
	private AdminDbInitialGUI gui = null;
	
	/**
	 * создание панели приложения
	 * 
	 * @param activator активатор приложения
	 * @param container контейнер (JPanel)
	 */
	public AdminDbInitialPanel(AdminDbInitialActivator activator, Container container) {
		// The super call sets context from the activator's bundle context, and createPanel uses it
		// below.
		super(activator.getBundleContext());
		this.activator = activator;
		createPanel(container);
	}

	/**
	 * создание панели приложения (наполнение контейнера gui)
	 * 
	 * @param container контейнер (JPanel)
	 */
	protected void createPanel(Container container) {
		gui = new AdminDbInitialGUI(activator, context);

		// Saved settings are read before any component is built, so createDesk and createGUI can
		// use them.
		gui.readComponentParams();
		// начало создания JPanel
		// создание фона "под" остальные панели
		gui.createDesk();
		container.add(gui.getPnlDesk());
		// The desk stays hidden while createGUI fills it and both are laid out. It is shown only
		// once complete.
		gui.getPnlDesk().setVisible(false);
		// размещение этой панели
		gui.createGUI(gui.getPnlDesk());

		container.doLayout();
		gui.getPnlDesk().doLayout();
		gui.getPnlDesk().setVisible(true);
		
		// Sent last, so gui already exists when a permission reply arrives through getPermission.
		activator.sendPermissionRequest();
	}

	public void changeConnect() {
		gui.changeConnect();
	}
	
	/**
	 * сохранение настроек приложения
	 */
	public void saveComponentParams() {
		if (gui != null) {
			gui.saveComponentParams();
		}
	}
	
	/**
	 * установка текущей локали
	 * 
	 * @param locale локаль
	 */
	@Override
	public void changeLocale(Locale locale) {
		this.locale = locale;
		if (gui != null) {
			gui.changeLocale(locale);
		}
	}

	public JPanel getJPanel()	{ return gui.getPnlDesk(); }

	public void getPermission(String permission) {
		gui.getPermission(permission);
	}
}
