package org.weldero.ca.shared;

import java.io.File;

/**
 * The model of application module.
 */
public class ModuleItem {
    private int id = 0;
    /**
     * name and symbolicName are separate fields. Nothing keeps them consistent or unique.
     */
    private String name = null;
    private String symbolicName = null;
    private String unit = null;
    private String heading = null;
    private String note = null;
    /**
     * run and guimode are free strings that this class neither checks nor acts on.
     */
    private String run = null;
    private String guimode = null;
    /**
     * active starts true, so a new module counts as active until setActive(false) is called.
     */
    private boolean active = true;
    /**
     * file is only stored. Nothing here opens, reads or checks it.
     */
    private File file = null;
    /**
     * Row number in a list, the jar's size and date as shown.
     */
    private int idx = 0;
    private String size = null;
    private String date = null;

    /**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the module name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the symbolic name
	 */
	public String getSymbolicName() {
		return symbolicName;
	}
	/**
	 * @return the unit name
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @return the heading name
	 */
	public String getHeading() {
		return heading;
	}
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	/**
	 * @return the run name
	 */
	public String getRun() {
		return run;
	}
	/**
	 * @return the GUI mode
	 */
	public String getGuimode() {
		return guimode;
	}
	/**
	 * @return true if active
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * @return the file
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
	 * @param name the module name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param symbolicName the symbolic name to set
	 */
	public void setSymbolicName(String symbolicName) {
		this.symbolicName = symbolicName;
	}
	/**
	 * @param unit the unit name to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @param heading the heading name to set
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * @param run the run name to set
	 */
	public void setRun(String run) {
		this.run = run;
	}
	/**
	 * @param guimode the GUI mode to set
	 */
	public void setGuimode(String guimode) {
		this.guimode = guimode;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
