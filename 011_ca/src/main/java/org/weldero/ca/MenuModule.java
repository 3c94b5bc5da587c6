/*
 * Plain holder for one menu access row: numeric unit and menu ids plus unit, menu, module, role
 * and access strings, each with a getter and setter. Ids default to 0 and strings to null until
 * set.
 */
package org.weldero.ca;

public class MenuModule
{
    /**
     * Setters store values exactly as given; nothing here checks that a name matches its id.
     */
    private int    unit_id = 0;
    private int    menu_id = 0;
    private String unit    = null;
    private String menu    = null;
    private String module  = null;
    private String role    = null;
    private String access  = null;
    
    public int getUnit_id()
    {
        return unit_id;
    }

    public int getMenu_id()
    {
        return menu_id;
    }

    public String getUnit()
    {
        return unit;
    }
    
    public String getMenu()
    {
        return menu;
    }
    
    public String getModule()
    {
        return module;
    }
    
    public String getRole()
    {
        return role;
    }
    
    public String getAccess()
    {
        return access;
    }
    
    public void setUnit_id(int unit_id)
    {
        this.unit_id = unit_id;
    }
    
    public void setMenu_id(int menu_id)
    {
        this.menu_id = menu_id;
    }
    
    public void setUnit(String unit)
    {
        this.unit = unit;
    }
    
    public void setMenu(String menu)
    {
        this.menu = menu;
    }
    
    public void setModule(String module)
    {
        this.module = module;
    }
    
    public void setRole(String role)
    {
        this.role = role;
    }
    
    public void setAccess(String access)
    {
        this.access = access;
    }
    
}
