package org.weldero.ca;

import java.awt.Color;
import java.awt.Font;

/**
 * Common interface for GUI
 *
 */
public interface ICommon {

	/** Background color for title panel */
	Color TITLE_bgColor = new Color(216, 216, 216);
	/** Title height pixels */
	int TITLE_height = 48;
	/** Title font */
	Font TITLE_font = new Font("Arial", Font.BOLD, 18);
	/** Parameter fo font name */
	String TAG_font_name = "font.name";
	/** Parameter fo font size */
	String TAG_fnt_size = "font.size";
	/** Font name used for other controls */
	String TAG_font_name_def = "Arial";
	/** Font size used for other controls */
	String TAG_fnt_size_def = "12";
	/** Color for subtitles */
	Color COLOR_SUBTITLE = new Color(63, 72, 204);
	/** Intermodular file */
	String intermodularFile = "intermodular.data";
	/** Date formats */
	String[] DATE_FORMATS = {"dd.MM.yyyy", "yyyy.MM.dd", "dd-MM-yyyy", "yyyy-MM-dd", "dd MMM yyyy"};
	/** Resources */
	String RESOURCES_add = "btnAdd";
	/**
	 * These are keys into properties/props. When no bundle is loaded, CommonGUI shows the keys
	 * themselves as text.
	 */
	String RESOURCES_save = "btnSave";
	String RESOURCES_del = "btnDelete";
	String RESOURCES_yes = "btn.yes";
	String RESOURCES_no = "btn.no";
	String RESOURCES_error = "error";
	String RESOURCES_trans = "err.trans";
	String RESOURCES_empty = "err.empty";
	String RESOURCES_doubled_field = "err.doubled";
	String RESOURCES_unpossible = "err.unpossible";
	String RESOURCES_saving = "saving";
	String RESOURCES_saved = "saved";
	String RESOURCES_updating = "updating";
	String RESOURCES_updated = "updated";
	String RESOURCES_update = "update";
	String RESOURCES_deleting = "deleting";
	String RESOURCES_deleted = "deleted";
	String RESOURCES_delete = "delete";
	/** line break */
	String BR = "<br />";
	/**
	 * double back slash to replace
	 *
	 */
	String BACK_DOUBLE_SLASH = "\\\\";
	/** Main page for help */
	String MAIN_help = "index.html";
	/** Extension for help */
	String EXT_html = ".html";
	/** Root path file for opening file */
	String HELP_root = "file:///";
	/** Folder for help files */
	String DIR_doc = "doc/";
	/**
	 * The leading slash is needed because this is appended to the canonical working directory,
	 * which has no trailing slash. DIR_doc is used as a relative path.
	 */
	String HELP_directory = "/doc/";
	/** zero */
	String ZERO = "0";
	/** one */
	String ONE = "1";
	/** Integer zero format */
	String INTEGER_ZERO = ".000";
	/** Regular expression for point */
	String EXPR_POINT = "\\.";
	/** Span with bold font */
	String SPAN_bold = "<html><span style=font-weight:bold\\>";

}
