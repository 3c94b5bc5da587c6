package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Класс-активатор bundle справки модулей.
 * Управляет ресурсами и запускает визуальное представление
 */
public class AdminModulesHelpActivator extends CommonActivator {

	public AdminModulesHelpActivator() {
		super();
	}
	
	/**
	 * Activate bundle msg.
	 * @param context
	 * @throws Exception
	 */
	@Override
	public void start(BundleContext context) throws Exception {
				
		// The permission subscriber is registered before the container request is sent. The panel
		// built from the response calls sendPermissionRequest, so the handler for
		// "weldero/Permission/Response" must already exist.
		super.start(context);
		
		/*
		 * Создаём подписчиков на события
		 */
		createPermissionSubscriber();
		
		/*
		 * Посылаем запрос на создание основной панели
		 */
		sendContainerRequestEvent();
	}

	/**
	 * Stop bundle msg.
	 * @param context
	 * @throws Exception
	 */
	@Override
	public void stop(BundleContext context) throws Exception {	

		if (jpanel != null) {
			((AdminModulesHelpPanel) jpanel).clearTempDir();
		}
		
		// Runs after the panel, if it was built, has cleared its temporary folder.
		super.stop(context);
	}

	/**
	 * jpanel stays null until getJFrameResponseContainer runs, so before that this call does
	 * nothing.
	 */
	public void changeLocale(Locale locale) {
		
		if (jpanel != null) {
			((AdminModulesHelpPanel) jpanel).changeLocale(locale);
		}
		
	}
	
	/**
	 * Does nothing while jpanel is still null, as in changeLocale.
	 */
	public void changeConnect() {
		
		if (jpanel != null) {
			((AdminModulesHelpPanel) jpanel).changeConnect();
		}
		
	}
	
	/**
	 * Does nothing while jpanel is still null, as in changeLocale.
	 */
	public void saveComponentParams() {
		
		if (jpanel != null) {
			((AdminModulesHelpPanel) jpanel).saveComponentParams();
		}
		
	}
	
	/**
	 * Принимаем ответ на запрос создания основной панели.
	 * После получения фрейма создаем основную панель.
	 * @param container
	 */
	public void getJFrameResponseContainer(Container container) {
		// The panel is built only when the container arrives in answer to the request sent in
		// start. Building it also sends the permission request.
		jpanel = new AdminModulesHelpPanel(this, container);
	}
	
	/**
	 * Получаем ответ - время запуска системы.
	 * @param start_time
	 */
	@Override
	public void getStartTimeResponseMessage(long start_time) {
		
		super.getStartTimeResponseMessage(start_time);
	}
	
	/**
	 * Создаём подписчика на события:
	 * - ответ от сервиса прав пользователей
	 */
	private void createPermissionSubscriber() {
		
		// The handler receives only events on the topic "weldero/Permission/Response". The
		// registration is kept in service_permission.
		Dictionary<String,Object> dict_permission = new Hashtable<String,Object>();
		dict_permission.put(EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
    	PermissionSubscriber subscriber = new PermissionSubscriber(this);
    	service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
    	
	}
	
	/**
	 * Принимаем ответ на запрос прав доступа.
	 * @param permission права пользователя
	 */
	@Override
	public void getPermission(String permission) {
		
		// Передаем параметр не только в панель,
		// но и в свой класс
		((AdminModulesHelpPanel) jpanel).getPermission(permission);
		// Runs after the panel has received the same permission string.
		super.getPermission(permission);
		
	}

}
