/*
 * Holds one login account and its owner in mutable fields: record id, linked employee id, name
 * parts and full name, login, note, audit strings for who created or updated it and when, an
 * active flag and a list of roles. FormUser fills it in and sets changed, and UserRenderer reads
 * changed to colour the row. No setter validates or normalizes its input.
 */
package org.weldero.ca;

import java.util.ArrayList;
import java.util.List;

public class UserItem
{
    /**
     * FormUser.selectUser gives new items id 0, the same as this default.
     */
    private int           id          = 0;
    /**
     * Set by FormUser.selectUser to the id of the employee picked in the chooser.
     */
    private int           employee_id = 0;
    private String        lastName    = null;
    private String        firstName   = null;
    private String        middleName  = null;
    private String        fullName    = null;
    private String        login       = null;
    private String        note        = null;
    
    /**
     * True once FormUser saves the item as new, or as edited with a different login or note;
     * UserRenderer then paints its row magenta.
     */
    private boolean       changed     = false;
    // the individual (jbt_individuals.id) the login belongs to, and whether that person is active
    private int           user_id     = 0;
    private boolean       active      = false;
    
    private String        user_create = null;
    private String        user_update = null;
    /**
     * Dates are kept as strings in whatever format they are set with.
     */
    private String        date_create = null;
    private String        date_update = null;
    
    private List<RoleItem> roles   = null;
    
    /**
     * Starts with an empty roles list, so getRoles is non-null until setRoles replaces it.
     */
    public UserItem()
    {
        roles = new ArrayList<RoleItem>();
    }
    
    public int getId()
    {
        return id;
    }
    
    public int getEmployee_id()
    {
        return employee_id;
    }
    
    public String getLastName()
    {
        return lastName;
    }
    
    public String getFirstName()
    {
        return firstName;
    }
    
    public String getMiddleName()
    {
        return middleName;
    }
    
    public String getFullName()
    {
        return fullName;
    }
    
    public String getLogin()
    {
        return login;
    }
    
    public String getNote()
    {
        return note;
    }
    
    public boolean isChanged()
    {
        return changed;
    }
    
    public String getUser_create()
    {
        return user_create;
    }
    
    public String getUser_update()
    {
        return user_update;
    }
    
    public String getDate_create()
    {
        return date_create;
    }
    
    public String getDate_update()
    {
        return date_update;
    }
    
    /**
     * Returns the field itself, so changes made through the returned list change this item.
     */
    public List<RoleItem> getRoles()
    {
        return roles;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setEmployee_id(int employee_id)
    {
        this.employee_id = employee_id;
    }
    
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    
    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }
    
    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }
    
    public void setLogin(String login)
    {
        this.login = login;
    }
    
    public void setNote(String note)
    {
        this.note = note;
    }
    
    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }
    
    public void setUser_create(String user_create)
    {
        this.user_create = user_create;
    }
    
    public void setUser_update(String user_update)
    {
        this.user_update = user_update;
    }
    
    public void setDate_create(String date_create)
    {
        this.date_create = date_create;
    }
    
    public void setDate_update(String date_update)
    {
        this.date_update = date_update;
    }
    
    public void setRoles(List<RoleItem> roles)
    {
        this.roles = roles;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
