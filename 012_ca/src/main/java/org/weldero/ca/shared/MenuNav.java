package org.weldero.ca.shared;

import javax.swing.JLabel;

/**
 * The model for application menu navigator.
 */
public class MenuNav extends JLabel {
    /**
     * JLabel is Serializable. Changing this value stops previously serialized instances from being
     * read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These fields are extra state beside the label's own properties. As a Swing component, an
     * instance should be changed on the event dispatch thread.
     */
    private int id = 0;
    private int pid = 0;
    /**
     * subtitle, linkable, help and separator are ints, not booleans. Any value can be stored, and
     * nothing here restricts them.
     */
    private int subtitle = 0;
    private int linkable = 0;
    private int help = 0;
    private int separator = 0;
    /**
     * colNum and rowNum are not checked against any grid size or sign.
     */
    private int colNum = 0;
    private int rowNum = 0;
    /**
     * Setting a title does not call setText, so the label's displayed text is independent of these
     * fields.
     */
    private String title_ru = null;
    private String title_en = null;
    private String title_de = null;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}
	/**
	 * @return the subtitle
	 */
	public int getSubtitle() {
		return subtitle;
	}
	/**
	 * @return the linkable
	 */
	public int getLinkable() {
		return linkable;
	}
	/**
	 * @return the help
	 */
	public int getHelp() {
		return help;
	}
	/**
	 * @return the separator
	 */
	public int getSeparator() {
		return separator;
	}
	/**
	 * @return the colNum
	 */
	public int getColNum() {
		return colNum;
	}
	/**
	 * @return the rowNum
	 */
	public int getRowNum() {
		return rowNum;
	}
	/**
	 * @return the titleRu
	 */
	public String getTitle_ru() {
		return title_ru;
	}
	/**
	 * @return the titleEn
	 */
	public String getTitle_en() {
		return title_en;
	}
	/**
	 * @return the titleDe
	 */
	public String getTitle_de() {
		return title_de;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param pid the pid to set
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(int subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * @param linkable the linkable to set
	 */
	public void setLinkable(int linkable) {
		this.linkable = linkable;
	}
	/**
	 * @param help the help to set
	 */
	public void setHelp(int help) {
		this.help = help;
	}
	/**
	 * @param separator the separator to set
	 */
	public void setSeparator(int separator) {
		this.separator = separator;
	}
	/**
	 * @param colNum the colNum to set
	 */
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	/**
	 * @param rowNum the rowNum to set
	 */
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	/**
	 * @param titleRu the title_ru to set
	 */
	public void setTitle_ru(String titleRu) {
		this.title_ru = titleRu;
	}
	/**
	 * @param titleEn the title_en to set
	 */
	public void setTitle_en(String titleEn) {
		this.title_en = titleEn;
	}
	/**
	 * @param titleDe the title_de to set
	 */
	public void setTitle_de(String titleDe) {
		this.title_de = titleDe;
	}

}
