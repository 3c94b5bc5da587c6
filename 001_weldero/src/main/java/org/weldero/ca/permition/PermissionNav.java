/*
 * Holds one navigation entry's permission data: a menu item, group and artifact ids, a bundle
 * symbolic name, a permission string and a visibility flag. It is a plain mutable bean whose
 * setters store values without checks, and every field starts null except the flag.
 */
package org.weldero.ca.permition;

public class PermissionNav {
    
    private String menu_item=null;
    private String groupId=null, artifactId=null;
    private String symbolicName=null;
    private String permission=null;
    /**
     * Starts true, so an entry counts as visible until setVisible(false) is called.
     */
    private boolean visible=true;
    
    public String getMenu_item() {
        return menu_item;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setMenu_item(String menu_item) {
        this.menu_item = menu_item;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    } 
}
