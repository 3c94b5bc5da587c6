package org.weldero.ca;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JPanel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Обеспечивает создание формы этого компонента.
 */
public class AdminUsersPanel extends CommonPanel implements IWidgetsConstants{
    
    private AdminUsersActivator activator = null; 
    
    private AdminUsersGUI gui = null; 

    public AdminUsersPanel(AdminUsersActivator activator, Container container){
        super(activator.getBundleContext());    
        // This must be assigned before createPanel, which passes it to the GUI and sends the
        // permission request through it.
        this.activator = activator;
                
        createPanel(container);                
    } 
    
    /**
     * Метод генерирует панель с компонентами и размещает ее в контейнере,
     * после чего запрашивает права на компонент.
     */
    protected void createPanel(Container container){ 
        // Создание формы
        gui = new AdminUsersGUI(activator, context);        
        
        // Считаем параметры компонента
        gui.readComponentParams();  
        
        // Создание десктопа
        gui.createDesk();

        // Размещение десктопа в контейнере
        container.add(gui.getPnlDesk());
        // The desk stays hidden while its contents are built and laid out, so a half-built form is
        // never painted.
        gui.getPnlDesk().setVisible(false);
        
        gui.createGUI(gui.getPnlDesk());
        // Обновление контейнера
        container.doLayout();
        gui.getPnlDesk().doLayout();
        gui.getPnlDesk().setVisible(true);    
        
        // Запрос на получение прав
        activator.sendPermissionRequest();                  
    }      
  
    /**
     * Обработчик смены подключения.
     */
    public void changeConnect(){
        // gui is set during construction, so these delegations assume createPanel has completed.
        gui.changeConnect();
    }
    
    /**
     * Выполняет сохранение параметров компонента.
     */
    public void saveComponentParams(){       
        gui.saveComponentParams();
    }
    
    /**
     * Обработчик смены локали.
     */
    @Override
    public void changeLocale(Locale locale){
        // The locale is stored even when no form exists yet.
        this.locale = locale;
        
        if (gui != null){
            gui.changeLocale(locale);
        }     
    }
  
    public JPanel getJPanel() {
        return gui.getPnlDesk(); 
    }  
    
    /**
     * Обработка ответа с правами. 
     */
    public void getPermission(String permission){
        gui.getPermission(permission);       
    }           
}
