package org.weldero.ca.shared;

import java.io.File;

/**
 * Holder of a menu unit's titles and image. id and idx are separate ints, and neither is checked.
 */
public class MenuUnit {
    private int id = 0;
    private int idx = 0;
    /**
     * Any title may be null, so callers picking a language must handle that.
     */
    private String title_ru = null;
    private String title_en = null;
    private String title_de = null;
    /**
     * image_name and image_file are set independently. Setting one does not update the other.
     */
    private String image_name = null;
    private File image_file = null;

    /**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the unit Id
	 */
	public int getIdx() {
		return idx;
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
	 * @return the image name
	 */
	public String getImage_name() {
		return image_name;
	}
	/**
	 * @return the image file
	 */
	public File getImage_file() {
		return image_file;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param idx the unit Id to set
	 */
	public void setIdx(int idx) {
		this.idx = idx;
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
	/**
	 * @param image_name the image name to set
	 */
	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	/**
	 * @param image_file the image file to set
	 */
	public void setImage_file(File image_file) {
		this.image_file = image_file;
	}

}
