/*
 * Holds one image file's record as plain fields with getters and setters and no checks.
 * FormHelpFiles matches local and database images by file_name, ignoring case, and marks a row as
 * differing when file_md differs, also ignoring case.
 */
package org.weldero.ca;

import java.io.File;

/**
 * Класс описывает файл с картинкой в базе данных.
 */
public class ImageFile {
	
	/**
	 * Both id and pid stay 0 until their setters are called; no value is checked.
	 */
	private int id = 0;
	private int pid = 0;
	private String file_name = null;
	private String file_size = null;
	private String file_date = null;
	private String file_md = null;				// md5 файла.
	private File file = null;
	
	/**
	 * Самый простой геттер.
	 * @return
	 */
	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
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

}
