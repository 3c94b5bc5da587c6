package org.weldero.ca.shared;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The model of help file and links.
 */
public class ModuleHelp {
    private int id = 0;
    private int menu_id = 0;
    private int module_id = 0;
    private String module_name = null;
    private String file_name = null;
    /**
     * url and file are independent, and nothing here requires either to be set.
     */
    private String url = null;
    /**
     * file_md is stored as given. It is not computed from file or checked against it.
     */
    private String file_md = null;
    private File file = null;
    /**
     * The constructor creates an empty ArrayList here. After setImages(null), the getter returns
     * null.
     */
    private List<ImageFile> images = null;

    public ModuleHelp(){
    	images = new ArrayList<ImageFile>();
    }

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the menu_id
	 */
	public int getMenu_id() {
		return menu_id;
	}
	/**
	 * @return the module_id
	 */
	public int getModule_id() {
		return module_id;
	}
	/**
	 * @return the module_name
	 */
	public String getModule_name() {
		return module_name;
	}
	/**
	 * @return the file_name
	 */
	public String getFile_name() {
		return file_name;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @return the file_md
	 */
	public String getFile_md() {
		return file_md;
	}
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}
	/**
	 * @return the images
	 */
	public List<ImageFile> getImages() {
		// Returns the live list, not a copy, so adding to it changes this object.
		return images;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param menuId the menu_id to set
	 */
	public void setMenu_id(int menuId) {
		this.menu_id = menuId;
	}
	/**
	 * @param moduleId the module_id to set
	 */
	public void setModule_id(int moduleId) {
		this.module_id = moduleId;
	}
	/**
	 * @param moduleName the found module name to set
	 */
	public void setModule_name(String moduleName) {
		this.module_name = moduleName;
	}
	/**
	 * @param fileName the file name to set
	 */
	public void setFile_name(String fileName) {
    	this.file_name = fileName;
	}
	/**
	 * @param url the help url to set
	 */
	public void setUrl(String url) {
    	this.url = url;
	}
	/**
	 * @param fileMd the file md5 to set
	 */
	public void setFile_md(String fileMd) {
    	this.file_md = fileMd;
	}
	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
    	this.file = file;
	}
	/**
	 * @param images the images to set
	 */
	public void setImages(List<ImageFile> images) {
		// Stores the given reference without copying, and the previous list is dropped.
		this.images = images;
	}

}
