package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * <p>AdminMenuPanel.java</p>
 *  
 * <p> это базовая панель компонента <b><i>AdminMenu</i></b>.
 * <br> Функции:
 * <br> 1. размещение компонента {@link AdminMenuGUI} на базовой панели {@link CommonPanel};
 * <br> 2. размещение панели desk компонента {@link AdminMenuGUI} в container.
 * 
 * <p>См.{@link AdminMenuActivator}, {@link AdminMenuGUI} и {@link CommonPanel}</p>
 *
 */
@SuppressWarnings("serial")
public class AdminMenuPanel extends CommonPanel implements IWidgetsConstants {
	
	/**
	 * <p> ссылка на активатор данной панели. Активатор {@link AdminMenuActivator} 
	 *     принимает на себя функции управления панелью и
	 *     интерфейса с внешними компонентами
	 */
	private AdminMenuActivator activator = null;
	
	/**
	 * <p> это GUI-секция компонента AdminMenu
	 */
	private AdminMenuGUI gui = null;

	/**
	 * <p> конструктор класса
	 * @param activator - ссылка на back-end
	 * @param container
	 */
	public AdminMenuPanel(AdminMenuActivator activator, Container container) {
		// The superclass needs the bundle context. The activator field is assigned before
		// createPanel because createPanel uses it.
		super(activator.getBundleContext());
		this.activator = activator;
		createPanel(container);		
	}

	/**
	 * <p> создает объект {@link AdminMenuGUI}
	 * <br> размещает его панель desk в container
	 * <p> запускает activator.sendPermissionRequest()
	 *     для получения прав доступа
	 * @param container
	 */
	protected void createPanel(Container container) {
		
		gui = new AdminMenuGUI(activator, context);

		// Component parameters are read before the desk and GUI are built.
		gui.readComponentParams();	
		
		gui.createDesk();

		container.add(gui.getPnlDesk());
		// The desk stays hidden while it is filled and laid out. It is shown again only after
		// layout, so a half-built GUI is not painted.
		gui.getPnlDesk().setVisible(false);
		
		gui.createGUI(gui.getPnlDesk());

		container.doLayout();
		gui.getPnlDesk().doLayout();
		
		gui.getPnlDesk().setVisible(true);
		
		// The permission request goes out last. Its response is passed to gui.getPermission, so
		// gui must already exist.
		activator.sendPermissionRequest();
		
	}

	/**
	 * <p> этот метод вызывается из {@link AdminMenuActivator} </p>
	 */
	public void changeConnect() {
		gui.changeConnect();
	}	
	

	/**
	 * <p> сохраняет параметры компонента через {@link AdminMenuGUI}</p>
	 */
	public void saveComponentParams() {
		gui.saveComponentParams();
	}
	
	/**
	 * <p> изменяет локализацию panel.locale </p>
	 * <p> и меняет локализацию GUI </p>
	 * @param locale 
	 */
	@Override
	public void changeLocale(Locale locale) {
		// The locale is stored even when gui is still null.
		this.locale = locale;
		
		if (gui != null) gui.changeLocale(locale);	

	}
	
	public JPanel getJPanel() {
		return gui.getPnlDesk();
	}


	/** 
	 * <p>getPermission.java</p>
	 * <p> передает permission в {@link AdminMenuGUI} </p>
	 * @param permission 
	 */
	public void getPermission(String permission) {
		
		gui.getPermission(permission);

	}

}
