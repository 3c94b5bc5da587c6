/*
 * Holds one menu section as mutable fields: each setter stores its value unchecked and each getter
 * returns it, with no field derived from another.
 */
package org.weldero.ca;

import java.awt.Image;
import java.io.File;

/**
 * A section of the main menu (jbt_admin_menu_units) with its title in one language and the file
 * of its icon.
 */
public class MenuUnit {
	private int id;
	private int idx;
	/**
	 * Stored as given; no file or path is built from it here.
	 */
	private String image_name;
	private String title;
	private String lang;
	/**
	 * The file and the image are separate fields: setting one neither sets nor loads the other, so
	 * a caller that needs the picture must set it too.
	 */
	private File file;
	private Image image;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getImage_name() {
		return image_name;
	}
	public void setImage_name(String image_name) {
		this.image_name = image_name;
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
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
}
