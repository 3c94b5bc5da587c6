/*
 * Connects the settings component to the OSGi bundle lifecycle: start registers a handler for
 * permission responses and then asks for a container, whose callback builds the AppSettingsPanel.
 * Locale, connection and save calls are forwarded to that panel and are ignored until jpanel has
 * been set.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Класс активации OSGI бандла компонентов приожения.
 *
 */
public class AppSettingsActivator extends CommonActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		createPermissionSubscriber();
		// The subscriber is registered first because building the panel from the requested
		// container sends the permission request, and the reply needs a handler.
		sendContainerRequestEvent();
	}
	
	/**
	 * Изменение локализации под выбранную локаль.
	 * @param locale новая локаль.
	 */
	public void changeLocale(Locale locale) {
		if (jpanel != null) {
			((AppSettingsPanel) jpanel).changeLocale(locale);
		}
	}
	
	/**
	 * Обновление формы компонента при изменении текущего
	 * подключения.
	 */
	public void changeConnect() {
		if (jpanel != null) {
			((AppSettingsPanel) jpanel).changeConnect();
		}
	}

	public void saveComponentParams() {
		if (jpanel != null) {
			((AppSettingsPanel) jpanel).saveComponentParams();
		}
	}
	   
	public void getJFrameResponseContainer(Container container) {
		// The panel constructor builds the GUI and sends the permission request.
		jpanel = new AppSettingsPanel(this, container);
	}

	@Override
	public void getStartTimeResponseMessage(long start_time) {
		super.getStartTimeResponseMessage(start_time);
	}

	/**
	 * Создание подписчика на ответ о границах таблиц прав доступа.
	 */
	private void createPermissionSubscriber() {
		Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
		dict_permission.put(EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
		PermissionSubscriber subscriber = new PermissionSubscriber(this);
		// The registration is kept in service_permission.
		service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
	}

	@Override
	public void getPermission(String permission) {
		((AppSettingsPanel) jpanel).getPermission(permission);
		// The panel gets the permission before the superclass handles it.
		super.getPermission(permission);
	}

}
