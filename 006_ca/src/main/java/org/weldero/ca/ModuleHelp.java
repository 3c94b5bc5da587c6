/*
 * Holds one module's help record: menu and module ids, module name, url, the help file's name,
 * size, date and md5 text, a File reference and the list of its images. FormHelpFiles reads the
 * name, size, date and md of the local and database copies. It marks them different when both md
 * strings exist and differ (ignoring case), or when only one side has one.
 */
package org.weldero.ca;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Класс описывает структуру помощи для модуля системы.
 */
public class ModuleHelp {
	
	private int id = 0;
	private int menu_id = 0;
	private int module_id = 0;
	private String module_name = null;
	private String url = null;
	private String file_name = null;
	/**
	 * Size and date are kept as strings and shown as given, without parsing.
	 */
	private String file_size = null;
	private String file_date = null;
	private String file_md = null;				// md5 файла.
	private File file = null;
	private List<ImageFile> images = null;
	
	public ModuleHelp() {
		
		// images starts as an empty list, so callers can add to it without a null check. setImages
		// can replace it, even with null. getImages returns this same list object, so changes made
		// through it affect this record.
		images = new ArrayList<ImageFile>();
	
	}
	
	/**
	 * Самый простой геттер.
	 * @return
	 */
	public int getId() {
		return id;
	}

	public int getMenu_id() {
		return menu_id;
	}

	public int getModule_id() {
		return module_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public String getUrl() {
		return url;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public String getFile_date() {
		return file_date;
	}
	
	public String getFile_md() {
		return file_md;
	}
	
	public File getFile() {
		return file;
	}

	public List<ImageFile> getImages() {
		return images;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public void setFile_date(String file_date) {
		this.file_date = file_date;
	}

	public void setFile_md(String file_md) {
		this.file_md = file_md;
	}
	
	public void setFile(File file) {
		this.file = file;
	}

	public void setImages(List<ImageFile> images) {
		this.images = images;
	}

}
