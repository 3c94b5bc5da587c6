package org.weldero.widgets.menumain;

import java.awt.Image;

import javax.swing.JLabel;

/*
 * Implement this component for use in the menu-main and menu-detail. 
 */
public class MenuLink extends JLabel
{
	/**
	 * The Swing properties of the label hold the display text and component name. The fields below
	 * hold the menu data read by MenuUnit.
	 */
	private static final long serialVersionUID = 1L;	
	
	private int id = -1;
	private String groupId = null;
	private String artifactId = null;
	private String version = null;
	private String guimode = null;
	private boolean linkable = true;
	/**
	 * The isEnabled and setEnabled accessors below override the JComponent methods without calling
	 * super. Toggling this flag therefore never changes Swing's own enabled state or how the label
	 * is painted.
	 */
	private boolean enabled = true;
	private boolean title = false;
	/**
	 * MenuUnit puts colNum 1 and 2 into the second and third detail columns. Any other value,
	 * including the default 0, goes to the first column.
	 */
	private int colNum = 0;
	
	/**
	 * MenuUnit fills only image_name. The image stays null until setImage is called.
	 */
	private String image_name = null;
	private Image image = null;
	
	/**
	 * MenuUnit.setSelectedMainMenu keeps at most one main link flagged, as long as selection goes
	 * only through that method.
	 */
	private boolean selected = false;
	
	private String help = null;

	/**
	 * Constructor which create a empty MenuLink.
	 */
	public MenuLink() {
		super();
	}

	/**
	 * Constructor which create a MenuLink with a name and a text.
	 * 
	 * @param componentName is the name of the object.
	 * @param text is the name to be displayed in the menu.
	 */
	public MenuLink(String componentName, String text) {
		// The component name is the lookup key for both the resource property and the XML node
		// search. The text is only what is shown.
		super();
		setText(text);
		setName(componentName);
	}	
	
	/**
	 * Change the text to be displayed in the menu.
	 * @param text is the name to be displayed in the menu.
	 */
	public void changeText(String text) {
		this.setText(text);
	}
	
	public int getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public String getVersion() {
		return version;
	}

	public String getGuimode() {
		return guimode;
	}
	
	public boolean isLinkable() {
		return linkable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isTitle() {
		return title;
	}

	public int getColNum() {
		return colNum;
	}

	public String getImage_name() {
		return image_name;
	}	

	public Image getImage() {
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getHelp() {
		return help;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setArtifactId(String artifactId) {
		this.artifactId = artifactId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setGuimode(String guimode) {
		this.guimode = guimode;
	}
	
	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	@Override
	public String toString() {
		return "MenuLink(id=" + getId() + ", groupId=" + getGroupId() + ", artifactId=" + getArtifactId() + 
				", version=" + getVersion() + 
				", guimode=" + getGuimode() + 
				", linkable=" + isLinkable() + 
				", enabled=" + isEnabled() + 
				", title=" + isTitle() + 
				", colNum=" + getColNum() + 
				", image_name=" + getImage_name() + 				
				", image=" + getImage() + 
				", selected=" + isSelected() + 
				", help=" + getHelp() + ")";
	}
}
