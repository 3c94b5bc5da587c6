package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * <p>AdminMenuActivator.java</p>
 *  
 * <p> это активатор компонента <b><i>AdminMenu</i></b>.
 * <p> Функции:
 * <br> 1. регистрация компонента;
 * <br> 2. активация компонента;
 * <br> 3. создание каркаса компонента для дальнейшей отрисовки {@link CommonPanel}, {@link AdminMenuPanel} и {@link AdminMenuGUI}.
 * <br> 4. создание подписчика на событие Permission/Response 
 *           {@link PermissionSubscriber}</p>
 * 
 * <br> Функциональность компоненты осуществляется классами {@link AdminMenuPanel} и {@link AdminMenuGUI};
 * 
 * <p>См.{@link CommonActivator} </p>
 */

public class AdminMenuActivator extends CommonActivator {
	
	
	/**
	 * super.start runs first so the bundle context is available to the subscriber registration.
	 * The subscriber is then registered before the container request, because the panel built from
	 * that request sends the permission request and its response must find a listener.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		createPermissionSubscriber();
		
		sendContainerRequestEvent();
	}
	
	
	public void changeLocale(Locale locale) {
		// jpanel is created in getJFrameResponseContainer; until then locale, connection and save
		// calls do nothing.
		if (jpanel != null) ((AdminMenuPanel)jpanel).changeLocale(locale);

	}
	
	
	public void changeConnect() {
		if (jpanel != null) ((AdminMenuPanel) jpanel).changeConnect();		
	}
	
	
	public void saveComponentParams() {
		if (jpanel != null) ((AdminMenuPanel) jpanel).saveComponentParams();
	}

	
	/**
	 * <p> данный метод создает панель компонента {@link AdminMenuPanel} в container </p>
	 * @param container 
	 */
	public void getJFrameResponseContainer(Container container) {
		jpanel = new AdminMenuPanel(this, container);
	}	
	
	/** 
	 * <p> передает время запуска родителю {@link CommonActivator} </p>
	 * @param start_time
	 */
	@Override
	public void getStartTimeResponseMessage(long start_time) {

		super.getStartTimeResponseMessage(start_time);

	}

	/**
	 * <p>getPermission.java</p>
	 * <p> передача полученного permission панели {@link AdminMenuPanel}
	 *     и родителю {@link CommonActivator} </p>
	 * @param permission 
	 */
	@Override
	public void getPermission(String permission) {

		((AdminMenuPanel) jpanel).getPermission(permission);
		
		// The panel gets the permission before the parent activator does.
		super.getPermission(permission);
		
	}	
	
	/**
	 * <p>createPermissionSubscriber.java</p>
	 * <p> метод создает объект класса {@link PermissionSubscriber} </p>
	 */
	private void createPermissionSubscriber() {
		Dictionary<String, Object> dict_permission = new Hashtable<>();	    	
    	// The subscriber receives only events published on exactly this topic.
    	dict_permission.put(EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
    	PermissionSubscriber subscriber = new PermissionSubscriber(this);
    	service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);	    	
	}	
	

}
