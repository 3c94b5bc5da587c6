package org.weldero.ca;

import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Активатор.
 */
public class AdminUsersActivator extends CommonActivator{

    /**
     * The permission subscriber is registered before the container request. The panel built from
     * the container response sends the permission request, so the handler already exists by then.
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        
        createPermissionSubscriber();
        
        sendContainerRequestEvent();       
    }

    /**
     * Метод делегирует смену локали панели.
     */
    public void changeLocale(Locale locale) { 
        // jpanel stays null until the container response arrives, so these delegations do nothing
        // before that.
        if (jpanel != null){
           ((AdminUsersPanel) jpanel).changeLocale(locale); 
        }                
    }
    
    /**
     * Метод делегирует смену подключения панели.
     */
    public void changeConnect() {
        if (jpanel != null){
            ((AdminUsersPanel) jpanel).changeConnect();    
        }  
    }
        
    /**
     * Метод делегирует сохранение параметров компонента панели.
     */
    public void saveComponentParams() {
        if (jpanel != null){
            ((AdminUsersPanel) jpanel).saveComponentParams();             
        }
    }
    
    /**
     * Обработчик ответа на запрос моего контейнера.
     */
    public void getJFrameResponseContainer(Container container){
        // The panel constructor builds the form and sends the permission request itself.
        jpanel = new AdminUsersPanel(this, container);        
    }   
    
    /**
     * Обработчик ответа с временем старта.
     */   
    @Override
    public void getStartTimeResponseMessage(long start_time){
        super.getStartTimeResponseMessage(start_time);               
    }
    
    /**
     * Создание подписчика на события ответа с правами на отображение компонента.
     */
    private void createPermissionSubscriber(){       
        // Регистрация подписчика
        Dictionary<String,Object> dict_permission = new Hashtable<String,Object>();
        // Only events on this topic reach the subscriber.
        dict_permission.put(EventConstants.EVENT_TOPIC, "weldero/Permission/Response");
        PermissionSubscriber subscriber = new PermissionSubscriber(this);
        service_permission = context.registerService(EventHandler.class.getName(), subscriber, dict_permission);
    }
    
    /**
     * Обработка результата запроса прав на доступ к компоненту.
     */
    @Override
    public void getPermission(String permission){
        ((AdminUsersPanel) jpanel).getPermission(permission);        
        // The panel applies the permission first, and then the base class handles it.
        super.getPermission(permission);        
    }
}
