/*
 * A JLabel subclass used as the data holder for one navigation menu entry. It stores ids, title,
 * language, page, grid position (colNum, rowNum) and boolean flags, which MenuDetailRenderer
 * combines to choose a colour. mid attaches a module to the entry: a linkable entry with mid below
 * 1 is drawn red. With mid above 0, linked decides between magenta and the later colour rules. The
 * title field is separate from the JLabel's own text.
 */
package org.weldero.ca;

import javax.swing.JLabel;

public class MenuNav
	extends JLabel
{

	private static final long serialVersionUID = 1L;
	
	private int id = 0;		// Код строки в главном меню.
	private int pid = 0;
	private String title = null;
	private String lang = null;
	private boolean subtitle = false;
	private boolean linkable = false;
	private boolean help = false;
	private boolean url = false;
	private String page = null;
	private boolean separator = false;
	/**
	 * colNum and rowNum default to 0; nothing here checks them against a table size.
	 */
	private int colNum = 0;
	private int rowNum = 0;
	
	/**
	 * Номер модуля. Нужен для присоединения модулей к пункту детализированного меню.
	 */
	private int mid = 0;
	
	private boolean linked = false;
	
	
	public MenuNav() {
		// The title starts as a single space rather than null, so the renderer's non-empty check
		// passes for a new entry.
		title = " ";
	}
	
	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getLang() {
		return lang;
	}

	public boolean isSubtitle() {
		return subtitle;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public boolean isHelp() {
		return help;
	}

	public boolean isUrl() {
		return url;
	}

	public String getPage() {
		return page;
	}

	public boolean isSeparator() {
		return separator;
	}
	
	public int getColNum() {
		return colNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	/**
	 * При подстановке в таблицу к пункту меню помещаем модуль.
	 * @return
	 */
	public int getMid() {
		return mid;
	}

	public boolean isLinked() {
		return linked;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setSubtitle(boolean subtitle) {
		this.subtitle = subtitle;
	}

	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	public void setHelp(boolean help) {
		this.help = help;
	}
	
	public void setUrl(boolean url) {
		this.url = url;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	@Override
	public String toString() {
		// Prints every field through its getter, replacing the description inherited from JLabel.
		return "MenuNav("
				+ "id=" + getId() 
				+ ", pid=" + getPid()
				+ ", title=" + getTitle()
				+ ", lang=" + getLang()
				+ ", subtitle=" + isSubtitle()
				+ ", linkable=" + isLinkable()
				+ ", help=" + isHelp()
				+ ", url=" + isUrl()
				+ ", page=" + getPage()
				+ ", separator=" + isSeparator()
				+ ", colNum=" + getColNum()
				+ ", rowNum=" + getRowNum()
				+ ", mid=" + getMid()
				+ ", linked=" + isLinked()
				+ ")";
	}

}
