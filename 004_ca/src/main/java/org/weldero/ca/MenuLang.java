package org.weldero.ca;

/**
 * One title of a menu section or item in one language (jbt_admin_menu_units_lang, _navs_lang).
 */
public class MenuLang {
	private int id;
	private String title;
	private String lang;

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
}
