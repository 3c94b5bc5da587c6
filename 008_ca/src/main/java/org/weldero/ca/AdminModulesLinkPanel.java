package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

public class AdminModulesLinkPanel extends CommonPanel implements IWidgetsConstants {
	
	private AdminModulesLinkActivator activator = null;
	
	private AdminModulesLinkGUI gui = null;
	
	// Конструктор
	public AdminModulesLinkPanel(AdminModulesLinkActivator activator, Container container) {
		// The base panel needs the bundle context before the GUI is built.
		super(activator.getBundleContext());
		this.activator = activator;
		createPanel(container);
	}
	
	// Создаем панель 
	protected void createPanel(Container container) {
		gui = new AdminModulesLinkGUI(activator, context);
		gui.readComponentParams();
		// создаем принимающую панель
		gui.createDesk();
		// привязываем к контейнеру
		container.add(gui.getPnlDesk());
		// невидимы
		gui.getPnlDesk().setVisible(false);
		// создаем форму
		gui.createGUI(gui.getPnlDesk());
		// устанавливаем раскладку
		container.doLayout(); 
		// The desk is added hidden, filled and laid out, and only then shown, so a half-built form
		// is never displayed.
		gui.getPnlDesk().doLayout();
		// Once the desk is visible, a permission request follows; its answer arrives through the
		// activator's getPermission.
		gui.getPnlDesk().setVisible(true);
		
		// получим право на запуск модуля
		activator.sendPermissionRequest();
	}
	
	// Меняем константы подключения (сработало событие при смене константы на основной панели)
	public void changeConnect() {
		// gui is set in the constructor, so it is not null here.
		gui.changeConnect();
	}
	
	// Сохдраняем значение параметров (сработало событие при выгрузке модуля с основной панели)
	public void saveComponentParams() {
		gui.saveComponentParams();
	}
	
	// Меняем локаль
	@Override
	public void changeLocale(Locale locale) {
		// The locale is kept even when there is no gui yet.
		this.locale = locale;
		if (gui != null) {
			gui.changeLocale(locale);
		}
	}
	
	public JPanel getJPanel() {
		return gui.getPnlDesk();
	}
	
	// Событие: вернулись права
	public void getPermission(String permission) {
		gui.getPermission(permission);
	}
}
