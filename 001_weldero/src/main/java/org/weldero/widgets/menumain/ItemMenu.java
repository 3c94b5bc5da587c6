package org.weldero.widgets.menumain;

/**
 * An item of a main menu section read from the database, with the module it starts.
 */
public class ItemMenu {
	private int id;
	private String title;
	private String lang;
	private boolean subtitle;
	private boolean linkable;
	private boolean help;
	private boolean separator;
	private int colNum;
	private int rowNum;
	private String guimode;
	private String url;
	private String access;
	private String groupId;
	private String artifactId;
	private String version;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public boolean isSubtitle() {
		return subtitle;
	}
	public void setSubtitle(boolean subtitle) {
		this.subtitle = subtitle;
	}
	public boolean isLinkable() {
		return linkable;
	}
	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}
	public boolean isHelp() {
		return help;
	}
	public void setHelp(boolean help) {
		this.help = help;
	}
	public boolean isSeparator() {
		return separator;
	}
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
	public int getColNum() {
		return colNum;
	}
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	public int getRowNum() {
		return rowNum;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public String getGuimode() {
		return guimode;
	}
	public void setGuimode(String guimode) {
		this.guimode = guimode;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getArtifactId() {
		return artifactId;
	}
	public void setArtifactId(String artifactId) {
		this.artifactId = artifactId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
