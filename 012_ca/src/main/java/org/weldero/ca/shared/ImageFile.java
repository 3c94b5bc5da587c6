package org.weldero.ca.shared;

import java.io.File;

/**
 * The model of image file.
 */
public class ImageFile {
    private int id = 0;
    private int pid = 0;
    private String file_name = null;
    /**
     * file_size and file_date are strings, so no unit or date format is enforced.
     */
    private String file_size = null;
    private String file_date = null;
    /**
     * file_md is stored as given. Nothing here computes it from file or checks that it matches.
     */
    private String file_md = null;
    /**
     * file and file_name are set independently and are not kept in sync.
     */
    private File file = null;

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
	 * @return the file name
	 */
	public String getFile_name() {
		return file_name;
	}
	/**
	 * @return the File size
	 */
	public String getFile_size() {
		return file_size;
	}
	/**
	 * @return the File date
	 */
	public String getFile_date() {
		return file_date;
	}
	/**
	 * @return the File md5
	 */
	public String getFile_md() {
		return file_md;
	}
	/**
	 * @return the File
	 */
	public File getFile() {
		return file;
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
	 * @param fileName the file name to set
	 */
	public void setFile_name(String fileName) {
    	this.file_name = fileName;
	}
	/**
	 * @param fileSize the file size to set
	 */
	public void setFile_size(String fileSize) {
    	this.file_size = fileSize;
	}
	/**
	 * @param fileDate the file date to set
	 */
	public void setFile_date(String fileDate) {
    	this.file_date = fileDate;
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
}
