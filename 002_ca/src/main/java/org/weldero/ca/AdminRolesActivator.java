/*
 * Registers an OSGi event handler for the "weldero/Permission/Response" topic when the bundle
 * starts, then asks for a container to host the module's panel. When the container arrives,
 * getJFrameResponseContainer builds an AdminRolesPanel into it. Locale, connection, save and
 * permission calls are then passed on to that panel. changeLocale, changeConnect and
 * saveComponentParams do nothing until the panel exists.
 */
package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventHandler;

/**
 * Точка входа в модуль
 * 
 */

public class AdminRolesActivator extends CommonActivator {
  
  @Override
  public void start(BundleContext context) throws Exception {
    // The base start runs first; the subscriber registration below uses the inherited context
    // field.
    super.start(context);
    // Подписка на получение прав доступа
    createPermissionSubscriber();
    // Запрос контейнера для размещения панели
    sendContainerRequestEvent();
  }
  
  public void changeLocale(Locale locale) {
    if (jpanel != null) ((AdminRolesPanel)jpanel).changeLocale(locale);
  }
  
  public void changeConnect() {
    if (jpanel != null) ((AdminRolesPanel)jpanel).changeConnect();
  }
  
  public void saveComponentParams(){
    if (jpanel != null) ((AdminRolesPanel)jpanel).saveComponentParams();    
  }
  
  public void getJFrameResponseContainer(Container container) {
    // The panel's constructor builds the GUI and itself sends the permission request, so
    // permissions are asked for only once a panel exists to receive them.
    jpanel = new AdminRolesPanel(this, container);
  }
  
  @Override 
  public void getStartTimeResponseMessage(long start_time) {
    super.getStartTimeResponseMessage(start_time);
  }  
  
  /**
   * Создание регистрации подписки
   */
  
  private void createPermissionSubscriber() {
    // Сервис и подписка на события 
    Dictionary<String, Object> dict_permission = new Hashtable<String, Object>();
    dict_permission.put("event.topics",  "weldero/Permission/Response");
    PermissionSubscriber subscriber = new PermissionSubscriber(this);    
    // The subscriber holds this activator, so responses on the topic come back through
    // getPermission; the registration is kept in service_permission.
    service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
  }
  
  // Приходят права доступа в данный модуль
  @Override
  public void getPermission(String permission) {
    ((AdminRolesPanel)jpanel).getPermission(permission);
    // The panel is updated before the base class handles the same permission string.
    super.getPermission(permission);
  }

}
