package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

public class AdminModulesLinkActivator extends CommonActivator {
	
	@Override
	public void start(BundleContext context) throws Exception {
		// The subscriber is registered here, before the container request, because the panel built
		// from the reply asks for permission at once and the answer must find a handler.
		super.start(context);

		// Стартуем сабскрайбер
		createPermissionSubscriber();
		
		// Вызываем контейнер
		sendContainerRequestEvent();
	}

	// Меняем локаль (сработало событие при смене локали на основной панели)
	public void changeLocale(Locale locale) {
		// jpanel stays null until the container reply arrives, so calls made before that are
		// ignored.
		if (jpanel != null) {
			((AdminModulesLinkPanel) jpanel).changeLocale(locale);
		}
	}
	
	// Меняем константы подключения (сработало событие при смене константы на основной панели)
	public void changeConnect() {
		if (jpanel != null) {
			((AdminModulesLinkPanel) jpanel).changeConnect();
		}
	}
	
	// Сохдраняем значение параметров (сработало событие при выгрузке модуля с основной панели)
	public void saveComponentParams() {
		if (jpanel != null) {
			((AdminModulesLinkPanel) jpanel).saveComponentParams();
		}
	}
	
	// Permission that arrived before the panel existed, guarded by permission_lock.
	private final Object permission_lock = new Object();
	private String pending_permission;
	
	// Событие: вернулся контейнер от MDI формы - создаем панель нашего модуля
	public void getJFrameResponseContainer(Container container) {
		// Building the panel also sends the permission request.
		AdminModulesLinkPanel panel = new AdminModulesLinkPanel(this, container);
		String pending;
		synchronized (permission_lock) {
			jpanel = panel;
			pending = pending_permission;
			pending_permission = null;
		}
		if (pending != null) {
			panel.getPermission(pending);
		}
	}
	
	// Событие: вернулось время старта платформы
	@Override
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}

	// Создаем сабскрайбер
	private void createPermissionSubscriber() {
		Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
		// Only permission responses reach this handler; they come back through getPermission.
		dict_permission.put("event.topics", "weldero/Permission/Response");
		PermissionSubscriber subscriber = new PermissionSubscriber(AdminModulesLinkActivator.this);
		service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
	}
	
	// Событие: вернулись права
	@Override
	public void getPermission(String permission) {
		AdminModulesLinkPanel panel;
		synchronized (permission_lock) {
			panel = (AdminModulesLinkPanel) jpanel;
			if (panel == null) {
				pending_permission = permission;
			}
		}
		if (panel != null) {
			panel.getPermission(permission);
		}
		// The panel gets the permission before the base class handles it.
		super.getPermission(permission);
	}
}
