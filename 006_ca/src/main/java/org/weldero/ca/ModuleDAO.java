/*
 * Reads and writes the admin menu and module help data over JDBC, and prepares local help files
 * and their images for storage. Menu units and navigation entries are loaded from their tables,
 * and each gets one title picked from per-language rows with a fallback to LANG_default.
 * readAppSetting can replace LANG_default from the settings table, so it has to run before the
 * menu loaders for that value to count. Help records are found through the menu's linked module,
 * and their stored help file and images are written out into tmp/ by readFile. addModuleHelp,
 * updateModuleHelp and deleteModuleHelp change a help row and its image rows in one transaction on
 * the DAO's connection; extractFileImages builds the image list, with sizes, dates and SHA-256
 * digests, that the first two store.
 */
package org.weldero.ca;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * Table names are resolved per connection through getTableName, and SQL text is built with
 * String.format from the templates below, so each %s and %d must match the order of the format
 * arguments at its call.
 */
public class ModuleDAO extends CommonDAO {
	// menu
	// menu units
	private final String SELECT_units 	= "select id, image_name, idx from %s order by idx";
	/**
	 * Reads every unit title in every language with no filter; loadMenuUnits matches these rows to
	 * units by id in Java.
	 */
	private final String SELECT_ulangs 	= "select id, title, lang from %s";
	
	// menu navs
	private final String SELECT_navs 	= "select n.id, n.subtitle, n.linkable, n.separator, n.help, n.colNum, n.rowNum, l.module_id as mid,h.id as linked, p.url from %s n left join %s l on l.menu_id=n.id left join %s h on h.module_id=l.module_id left join %s p on p.menu_id=n.id where n.pid=%d";
	/**
	 * Arguments are the language table, the navs table and the parent id; only titles of navs
	 * under that parent are returned, ordered by id.
	 */
	private final String SELECT_nlangs 	= "select id, title, lang from %s where id in (select id from %s where pid = %d) order by id";

	// menu nav module
	private final String SELECT_MODULE	= "select module_name as name, symbolicName, unit from %s where id = %d";

	// module help
	private final String UPDATE_blob_h	= "update %s set file_help=? where id=?";
	/**
	 * The image row is inserted without its bytes; writeBlob_img fills file_img afterwards by id,
	 * so this insert must come first.
	 */
	private final String INSERT_record_i= "INSERT INTO %s (id, pid, file_name, file_size, file_date, file_md) VALUES(?, ?, ?, ?, ?, ?)";
	private final String UPDATE_blob_i	= "update %s set file_img=? where id=?";
	private final String DELETE_blob_i	= "delete from %s where pid=?";
	/**
	 * Arguments are the link table, the help table and the menu id; the help row is reached
	 * through the module linked to that menu.
	 */
	private final String READ_menu_help	= "select h.id, h.menu_id, h.module_id, h.module_name, h.url, h.file_name, h.file_size, h.file_date, h.file_md from %s l, %s h where l.menu_id=%d and h.module_id=l.module_id";
	private final String INSERT_record	= "INSERT INTO %s (id, menu_id, module_id, module_name, url, file_name, file_size, file_date, file_md) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * file_help is cleared here and rewritten by writeBlob_help, so an update without a file
	 * leaves the row with no stored help file.
	 */
	private final String UPDATE_record  = "UPDATE %s set menu_id=?, module_id=?, module_name=?, url=?, file_name=?, file_size=?, file_date=?, file_md=?, file_help=null where id=?";
	private final String DEL_MODULE_HELP= "delete from %s where id=?";
	/**
	 * Arguments are the blob column, the table, the id column and the id; for example file_help,
	 * the help table, id and 5 give select file_help, file_date from that table where id=5.
	 */
	private final String READ_FILE		= "select %s, file_date from %s where %s=%d";
	/**
	 * Image rows are tied to their help row by pid.
	 */
	private final String SELECT_IMAGES	= "select id, file_name, file_size, file_date, file_md from %s where pid=%d";
	

	// menu units
	private final String HELP_FIELD		= "file_help";
	private final String IMAGE_FIELD	= "file_img";
	private final String PARAM_img_name	= "image_name";
	private final String PARAM_idx		= "idx";
	private final String PARAM_title	= "title";
	private final String PARAM_lang		= "lang";

	// menu navs
	private final String PARAM_subtitle	= "subtitle";
	/**
	 * subtitle, linkable, help and separator are stored as integers; loadMenuNavs treats only the
	 * value 1 as true.
	 */
	private final String PARAM_linkable	= "linkable";
	private final String PARAM_help 	= "help";
	private final String PARAM_separator= "separator";
	private final String PARAM_colNum 	= "colNum";
	private final String PARAM_rowNum 	= "rowNum";

	// menu items
	private final String PARAM_symbolic	= "symbolicName";
	private final String PARAM_unit		= "unit";

	/**
	 * Aliases from SELECT_navs: mid is the linked module id, linked is the id of that module's
	 * help row.
	 */
	private final String PARAM_mid		= "mid";
	private final String PARAM_linked	= "linked";

	// module help
	private final String PARAM_module_id= "module_id";
	private final String PARAM_url		= "url";
	private final String PARAM_file_name= "file_name";
	/**
	 * file_size and file_date are stored as bytes and milliseconds and turned into display strings
	 * when read.
	 */
	private final String PARAM_file_size= "file_size";
	private final String PARAM_file_date= "file_date";
	private final String PARAM_file_md	= "file_md";

	// application
	public String LANG_default			= "ru";
	/**
	 * Name of the settings row whose data column holds the default language.
	 */
	private final String LANG_DEFAULT	= "language_default";
	private final String SELECT_settings= "select id, name, data from %s where name='%s'";

	// text messages
	private final String SIZE_b			= " B";
	/**
	 * Unit suffixes appended by fileSize2String.
	 */
	private final String SIZE_kb		= " KB";
	/**
	 * Appended to DATE to form the full date-time pattern; the leading space separates the date
	 * from the time.
	 */
	private final String TIME			= " HH:mm";
	/**
	 * Delimiter of the src attribute value that extractImageName cuts out.
	 */
	private final String QuotationMark	= "\"";
	
	// Parsing file
	private final String IMAGE_TEMPL	= "<img src=\"";

	// directories
	public final String DIR_TEMP		= "tmp/";
	/**
	 * The forward-slash and backslash forms cover both separators a src value may use;
	 * extractImageFileName strips either one.
	 */
	private final String DIR_IMAGES_d	= "images/";
	private final String DIR_IMAGES_b	= "images\\";
	/**
	 * Base directory under which help files and their images/ folder are looked up.
	 */
	public static final String DIR_doc	= "doc/";
	
	// date format
	public static String DATE			= "dd.MM.yyyy";

	/**
	 * Digest algorithm for createFileMessageDigest; its 32 bytes give a 64-character hex string.
	 */
	private final String SHA_256		= "SHA-256"; 
	
	// database objects mode
	private final String DB_OBJECT_TBL	= "table"; 

	/**
	 * Uses the length the file system reports; a missing file has length 0 and so gives "0 B".
	 */
	public String fileSize2String(File file) {
		return fileSize2String(file.length());
	}

	/**
	 * Below 1024 bytes the size is shown in B. Otherwise it is shown in whole KB, rounded up when
	 * the remainder is at least 512 bytes. From 1000 KB on, the thousands are split off with a
	 * space, and the remainder is padded with zeros to three digits. E.g. 1,600 bytes is 1 KB + 576 B,
	 * giving "2 KB". 1,075,200 bytes is 1050 KB, giving "1 050 KB".
	 */
	private String fileSize2String(long size) {
		String length		= "";
	    long kb				= size / 1024;
	    if (kb == 0) {
			length			= String.valueOf(size) + SIZE_b;
	    }
	    else {
	    	int bb			= (int)size % 1024; 
	    	int ad			= bb >= 512 ? 1 : 0;
		    kb				= kb + ad;
		    int mb			= (int)kb / 1000;
			if (mb == 0) {
				length		= String.valueOf(kb) + SIZE_kb;
			}
			else {
			    kb			= kb % 1000;
			    String skb	= kb < 10 ? "00" + String.valueOf(kb) : kb < 100 ? "0" + String.valueOf(kb) : String.valueOf(kb);
			    length		= String.valueOf(mb) + " " + skb + SIZE_kb;
			}
	    }
		return length;
	}

	/**
	 * Formats the modification time with DATE plus TIME, by default dd.MM.yyyy HH:mm, in the
	 * default time zone; a new SimpleDateFormat is made on each call, so concurrent calls share no
	 * formatter state.
	 */
	public String fileDate2String(File file) {
		SimpleDateFormat sdf= new SimpleDateFormat(DATE + TIME);
		Date date			= new Date(file.lastModified());
		return sdf.format(date);
	}

	/**
	 * Same pattern for a stored millisecond value, as read from the file_date columns.
	 */
	public String fileDate2String(long lastModified) {
		SimpleDateFormat sdf= new SimpleDateFormat(DATE + TIME);
		Date date			= new Date(lastModified);
		return sdf.format(date);
	}

	/**
	 * Returns an empty string when the file does not exist; lines are joined without their line
	 * breaks, so the result is one long line that extractFileImages scans for tags.
	 */
	protected String readFileContent(File file) {
		StringBuffer content= new StringBuffer();
		if (file.exists()) {
			FileInputStream fis;
			try {
				fis 		= new FileInputStream(file.getAbsolutePath());
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader reader = new BufferedReader(isr);
				String line;
				while ((line = reader.readLine()) != null)
					content.append(line);
				reader .close();
				isr    .close();
				fis    .close();
			} catch (IOException e) {
				// On a read error the text read so far is returned.
				System.out.println(e.getMessage());
			}
		}
		return content.toString();
	}

	/**
	 * idx points at the start of IMAGE_TEMPL, so the first quote found is the one that ends the
	 * template and the next quote closes the src value; for <img src="images/a.png"> the result is
	 * images/a.png. Null when no closing quote follows.
	 */
	private String extractImageName(String content, int idx) {
		String image		= null;
		int idx_start		= content.indexOf(QuotationMark, idx);
		int idx_end			= idx_start > 0 ? content.indexOf(QuotationMark, idx_start+1) : 0;
		if (idx_start > 0 && idx_end > idx_start) {
			image			= content.substring(idx_start+1, idx_end);
		}
		return image;
	}

	/**
	 * Returns the lowercase hex SHA-256 of the file, two characters per byte, or null when the
	 * path is null or opening or reading fails.
	 */
	public String createFileMessageDigest(String path) {
		if (path == null) {
			return null;
		}
		MessageDigest md	= null;
		StringBuffer sb 	= null;
		try {
			FileInputStream fis;
			fis 			= new FileInputStream(path);
			// at least one byte, otherwise read() of an empty buffer never reaches -1
			byte[] dataBytes= new byte[Math.max(fis.available(), 1)];
			int nread 		= 0; 
			md 				= MessageDigest.getInstance(SHA_256);
			// The buffer is sized from available(), but read() is repeated until end of stream, so
			// bytes beyond that size are still hashed.
			while ((nread= fis.read(dataBytes)) != -1)
				md.update(dataBytes, 0, nread);
			fis.close();
			byte[] mdbytes 	= md.digest();
			if (mdbytes != null && mdbytes.length > 0) {
				sb 			= new StringBuffer();
				for (int j=0; j<mdbytes.length; j++) {
	        		// Masking with 0xff keeps negative bytes from turning into ffffffxx; one-digit
	        		// values get a leading zero, so byte 0x0a gives 0a.
	        		String s= Integer.toHexString(0xff & mdbytes[j]);
	        		s 		= s.length() == 1 ? "0" + s : s;
	        		sb.append(s);
				}
			}
		} catch (NoSuchAlgorithmException | IOException e) {
		}
		if (sb != null) return sb.toString();
		return null;
	}

	/**
	 * Returns the name after an images/ or images\ prefix, or null when the name has neither;
	 * images/a.png gives a.png.
	 */
	private String extractImageFileName(String fileName) {
		String fname		= null;
		String prefix		= fileName.startsWith(DIR_IMAGES_d) ? 
				DIR_IMAGES_d : fileName.startsWith(DIR_IMAGES_b) ? DIR_IMAGES_b : null;  
		if (prefix != null) fname = fileName.substring(prefix.length());
		return fname;
	}

	/**
	 * The name starts as the given relative path and is replaced by the stripped name only when
	 * canonicalPath plus that path exists; size and date are filled in only in that case too.
	 */
	private ImageFile createImageFile(String canonicalPath, String fileName) {
		ImageFile fl		= new ImageFile();
		fl					.setFile_name(fileName);
		File file			= new File(canonicalPath + fileName);
		if (file.exists()) {
			fl				.setFile(file);
			fl				.setFile_size(fileSize2String(file));
			fl				.setFile_date(fileDate2String(file));
			fl				.setFile_name(extractImageFileName(fileName));
		}
		return fl;
	}

	/**
	 * Each match of IMAGE_TEMPL gives one candidate; the search resumes past the template and ends
	 * when indexOf finds no more. A candidate whose name equals, ignoring case, one already in the
	 * list is skipped, so a picture used twice appears once.
	 */
	public List<ImageFile> extractFileImages(File file) {
		String content		= file != null ? readFileContent(file) : "";
		List<ImageFile> list= new ArrayList<ImageFile>();
		for (int idx = content.indexOf(IMAGE_TEMPL); idx > 0; idx = content.indexOf(IMAGE_TEMPL, (idx + IMAGE_TEMPL.length()))) {
			String imgName	= extractImageName(content, idx); 
			boolean present	= false;
			// For example src images/a.png is looked up as doc/images/a.png; when that file
			// exists, the name becomes a.png.
			ImageFile img_fl= createImageFile(DIR_doc, imgName);
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getFile_name() != null && list.get(i).getFile_name().equalsIgnoreCase(img_fl.getFile_name())) {
					present	= true;
					break;
				}
			if (!present) {
				// The image is then looked up under doc/images/ by that name, and only a file
				// found there gets a digest, size and date.
				String path	= DIR_doc + DIR_IMAGES_d + img_fl.getFile_name();
				// The parameter is reused here; the content was already read, so this does not
				// affect the scan.
				file 		= new File(path);
				if (file.exists()) {
					img_fl	.setFile_md(createFileMessageDigest(path));
					img_fl	.setFile_size(fileSize2String(file));
					img_fl	.setFile_date(fileDate2String(file));
				}
				else {
					// Not found: the name is reduced to the part after the images prefix, or null
					// if there is none.
					img_fl	.setFile_name(extractImageFileName(imgName));
				}
				list		.add(img_fl);
			}
		}
		return list;
	}

	/**
	 * Whether the menu tables are present is judged by the units table alone.
	 */
	public boolean areMenuTable_exists(Connect connect) {
		return isTable_exists(connect, "jbt_admin_menu_units"); 
	}

	private boolean isTable_exists(Connect connect, String table_name) {
		// Delegates to the DAO's isObjectExist with the object kind table.
		return connect.getDAO().isObjectExist(connect, DB_OBJECT_TBL, table_name);
	}

	/**
	 * Replaces LANG_default with the data of the language_default row when the settings table and
	 * that row exist; otherwise the value stays as it was, initially ru. SQL errors are ignored.
	 */
	public void readAppSetting(Connect connect) {
		if (isTable_exists(connect, "jbt_app_settings")) {
			String tableName= getTableName(connect, "jbt_app_settings");
			String sql		= String.format(SELECT_settings, tableName, LANG_DEFAULT);
			try {
				IDAO dao	= connect.getDAO();
				Statement st= dao.getConnection().createStatement();
				ResultSet rs= st.executeQuery(sql); 
				if (rs.next()) { 
					// Only the first matching row is used.
					LANG_default = rs.getString("data");
				};
				st.close();
				rs.close();
			} catch (SQLException ex) {
			}
		}
	}

	/**
	 * Returns one MenuNav per title row, holding only id, title and lang; the list is empty or
	 * partial after an SQL error.
	 */
	private List<MenuNav> loadMenuNavLangs(Connection connection, int pid, String navs, String langs) {
		List<MenuNav> list	= new ArrayList<MenuNav>();
		String sql			= String.format(SELECT_nlangs, langs, navs, pid);
		try {
			Statement st	= connection.createStatement();
			ResultSet rs	= st.executeQuery(sql); 
			while (rs.next()) { 
				MenuNav record		= new MenuNav();
				record 				.setId(rs.getInt("id"));
				record 				.setTitle(rs.getString(PARAM_title));
				record 				.setLang(rs.getString(PARAM_lang));
				list 				.add(record); 
				}; 
			st.close();
			rs.close();
		} catch (SQLException ex) {
		}
		return list; 
	}
	
	/**
	 * Public entry that resolves the nav and language table names for this connection and runs on
	 * the DAO's connection.
	 */
	public List<MenuNav> loadMenuNavLangs(Connect connect, int pid) {
		String navs	= getTableName(connect, "jbt_admin_menu_navs");
		String langs= getTableName(connect, "jbt_admin_menu_navs_lang");
		IDAO dao	= connect.getDAO();
		Connection connection	= dao.getConnection();
		return loadMenuNavLangs(connection, pid, navs, langs);
	}

	/**
	 * Returns null when connect is null or not connected; otherwise the navs under pid with their
	 * flags, link data and one title each, or the rows read so far when SQL fails.
	 */
	public List<MenuNav> loadMenuNavs(Connect connect, int pid, String lang) {
		if (connect != null && connect.isConnected()) {
			List<MenuNav> list	= new ArrayList<MenuNav>();
			String navs			= getTableName(connect, "jbt_admin_menu_navs");
			String langs		= getTableName(connect, "jbt_admin_menu_navs_lang");
			String links		= getTableName(connect, "jbt_admin_modules_link");
			String helps		= getTableName(connect, "jbt_admin_modules_help");
			// The help table is passed twice: as h, joined by module, for the linked id, and as p,
			// joined by menu id, for the url. Left joins keep navs that have no link or help row.
			String sql			= String.format(SELECT_navs, navs, links, helps, helps, pid);
			try {
				IDAO dao		= connect.getDAO();
				Connection connection		= dao.getConnection();
				Statement st	= connection.createStatement();
				ResultSet rs	= st.executeQuery(sql); 
				while (rs.next()) { 
					MenuNav record		= new MenuNav();
					String url 			= rs.getString(PARAM_url);
					record 				.setId(rs.getInt("id"));
					record 				.setSubtitle(rs.getInt(PARAM_subtitle) == 1);
					record 				.setLinkable(rs.getInt(PARAM_linkable) == 1);
					record 				.setHelp(rs.getInt(PARAM_help) == 1);
					record 				.setSeparator(rs.getInt(PARAM_separator) == 1);
					record 				.setColNum(rs.getInt(PARAM_colNum));
					record 				.setRowNum(rs.getInt(PARAM_rowNum));
					// getInt gives 0 for SQL NULL, so a nav without a linked module gets mid 0 and
					// linked false.
					record 				.setMid(rs.getInt(PARAM_mid));
					record 				.setLinked(rs.getInt(PARAM_linked) > 0);
					record 				.setPage(url);
					// A nav counts as a url entry exactly when the help row joined by menu id has
					// a url.
					record 				.setUrl(url != null); 
					list 				.add(record); 
					}; 
				st.close();
				rs.close();
				// Titles are loaded only when some nav was found.
				if (list.size() > 0) {
					List<MenuNav> lngs	= loadMenuNavLangs(connection, pid, navs, langs); 
					if (lngs.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							MenuNav item= list.get(i);
							// Separators keep a null title.
							if (!item.isSeparator()) {
								String title	= null;
								// Title choice per nav: a row in the requested lang wins and ends
								// the search; otherwise a LANG_default row replaces any earlier
								// pick; otherwise the first row found is kept. With rows en, ru,
								// de, lang fr and default ru the result is ru; with lang de it is
								// de.
								for (int l = 0; l < lngs.size(); l++) {
									MenuNav lng	= lngs.get(l);
									if (item.getId() == lng.getId()) {
										if (lang.equalsIgnoreCase(lng.getLang())) {
											title		= lng.getTitle();
											break;
										}
										else if (title == null || lng.getLang().equalsIgnoreCase(LANG_default))
											title = lng.getTitle();
										}
									}
								// Null when the nav has no title rows.
								item.setTitle(title);
								}
							}
						}
					}
			} catch (SQLException ex) {
				System.out.println (ex.getMessage());
			}
			return list; 
		}
		return null;
	}
	
	/**
	 * Same pattern as loadMenuNavs for units ordered by idx: null without a live connection, and
	 * titles chosen by lang, then LANG_default, then first found. SQL errors are ignored and the
	 * rows read so far returned.
	 */
	public List<MenuUnit> loadMenuUnits(Connect connect, String lang) {
		if (connect != null && connect.isConnected()) {
			List<MenuUnit> list	= new ArrayList<MenuUnit>();
			String units		= getTableName(connect, "jbt_admin_menu_units");
			String tbl_lang		= getTableName(connect, "jbt_admin_menu_units_lang");
			String sql			= String.format(SELECT_units, units);
			try {
				IDAO dao		= connect.getDAO();
				Connection connection		= dao.getConnection();
				Statement st	= connection.createStatement();
				ResultSet rs	= st.executeQuery(sql); 
				while (rs.next()) { 
					MenuUnit record		= new MenuUnit();
					record 				.setId(rs.getInt("id"));
					record 				.setImage_name(rs.getString(PARAM_img_name));
					record 				.setIdx(rs.getInt(PARAM_idx));
					list 				.add(record); 
					}; 
				st.close();
				rs.close();
				if (list.size() > 0) {
					// Reads all unit title rows at once; the nested loops below match them to
					// units by id.
					List<MenuUnit> langs= readMenuUnitTitles(connection, tbl_lang); 
					if (langs.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							MenuUnit item= list.get(i);
							String title	= null;
							for (int l = 0; l < langs.size(); l++) {
								MenuUnit lng= langs.get(l);
								if (item.getId() == lng.getId()) {
									if (lang.equalsIgnoreCase(lng.getLang())) {
										title		= lng.getTitle();
										break;
									}
									else if (title == null || lng.getLang().equalsIgnoreCase(LANG_default))
										title = lng.getTitle();
								}
							}
							item 		.setTitle(title);
							}
						}
					}
			} catch (SQLException ex) {
			}
			return list; 
		}
		return null;
	}

	/**
	 * Returns every unit title row in every language, each as a MenuUnit with only id, title and
	 * lang set.
	 */
	public List<MenuUnit> readMenuUnitTitles(Connect connect) {
		String tbl_lang	= getTableName(connect, "jbt_admin_menu_units_lang");
		IDAO dao		= connect.getDAO();
		Connection connection		= dao.getConnection();
		return readMenuUnitTitles(connection, tbl_lang);
	}

	/**
	 * Empty or partial list after an SQL error.
	 */
	private List<MenuUnit> readMenuUnitTitles(Connection connection, String tableName) {
		List<MenuUnit> list			= new ArrayList<MenuUnit>();
		String sql					= String.format(SELECT_ulangs, tableName);
		try {
			Statement st			= connection.createStatement();
			ResultSet rs			= st.executeQuery(sql); 
			while (rs.next()) { 
				MenuUnit item		= new MenuUnit();
				item 				.setId(rs.getInt("id"));
				item 				.setTitle(rs.getString(PARAM_title));
				item 				.setLang(rs.getString(PARAM_lang));
				list 				.add(item); 
				}; 
			st.close();
			rs.close();
		} catch (SQLException ex) {
		}
		return list;
	}

	/**
	 * Returns the module's name, symbolic name and unit, marked as used, or null when not
	 * connected, when no row has that id or when SQL fails.
	 */
	public ModuleMenu readModuleMenu(Connect connect, int module_id) {
		if (connect != null && connect.isConnected()) {
			ModuleMenu item		= null;
			String modules		= getTableName(connect, "jbt_admin_modules");
			String sql			= String.format(SELECT_MODULE, modules, module_id);
			try {
				IDAO dao		= connect.getDAO();
				Statement st	= dao.getConnection().createStatement();
				ResultSet rs	= st.executeQuery(sql); 
				if (rs.next()) { 
					item		= new ModuleMenu();
					item		.setId(module_id);
					item		.setName(rs.getString("name"));
					item		.setSymbolic(rs.getString(PARAM_symbolic));
					item		.setUnit(rs.getString(PARAM_unit));
					item		.setUsed(true); 
					}; 
				st.close();
				rs.close();
			} catch (SQLException ex) {
			}
			return item; 
		}
		return null;
	}

	/**
	 * Streams the file into file_help of the row with this id, so that row must already exist; the
	 * length is passed as an int. Every exception is caught here and not passed on, and a null
	 * file leaves the row unchanged.
	 */
	private void writeBlob_help(Connection connection, String tableName, File file, int id) {
		if (file == null) return;
		FileInputStream is		= null;
		PreparedStatement ps	= null;
		try {
			String sql			= String.format(UPDATE_blob_h, tableName);
			is					= new FileInputStream (file);
			ps 					= connection.prepareStatement(sql);
			ps 					.setBinaryStream(1, is, (int) file.length());
			ps 					.setInt(2, id);
			ps 					.executeUpdate();
			ps					.close();
		} 
		catch (FileNotFoundException ex) {}
	    catch (SQLException ex) {}
	    catch (Exception ex) {}
		finally {
			// The stream is closed here whether or not the update ran.
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Inserts one image row under help row pid, then writes its bytes into that row. The id is one
	 * more than what getID returns for the maximum-id query, which coalesce turns into 0 on an
	 * empty table.
	 */
	private void addHelpImage(Connection connection, String tblImages, File file, int pid) {
		try {
			String sql	= String.format("select coalesce(max(id),0) as id from %s", tblImages);
			int id		= getID(connection, sql) + 1;
			long size	= file != null ? file.length() : 0;
			long date	= file != null ? file.lastModified() : 0;
			String path	= null;
			try {
				path 	= file.getCanonicalPath();
			}
			catch (IOException e) {
			}
			// The digest is taken from the canonical path of the file as given.
			String file_md	= createFileMessageDigest(path);
			sql			= String.format(INSERT_record_i, tblImages);
			PreparedStatement pstmt	= connection.prepareStatement(sql);
			pstmt 		.setInt(1, id);
			pstmt 		.setInt(2, pid);
			pstmt 		.setString(3, file.getName());
			pstmt 		.setLong(4, size);
			pstmt 		.setLong(5, date);
			pstmt 		.setString(6, file_md);
			pstmt 		.executeUpdate();
			pstmt 		.close();
			// Must follow the insert because writeBlob_img updates the row by id.
			writeBlob_img(connection, tblImages, file, id); 
		} catch (SQLException ex) {
			// The error is kept in exceptionText and printed, not thrown, so the caller's
			// transaction goes on.
			exceptionText =	ex.getMessage();
			System.err.println("SQLException : " + ex.getMessage());
		}
	}

	/**
	 * Runs inside the caller's transaction: updateModuleHelp and deleteModuleHelp commit or roll
	 * back the deleted images with the rest.
	 */
	private void deleteHelpImages(Connection connection, String tableName, ModuleHelp record) {
		try {
			// Removes every image row whose pid is the help record's id.
			String sql			= String.format(DELETE_blob_i, tableName);
			PreparedStatement pstmt	= connection.prepareStatement(sql);
			pstmt 				.setInt(1, record.getId());
			pstmt 				.executeUpdate();
			pstmt 				.close();
		} 
		catch (SQLException ex) {
			exceptionText =	ex.getMessage();
			System.err.println("SQLException : " + ex.getMessage());
		    }
	}
	
	/**
	 * Same as writeBlob_help, for the file_img column of an image row.
	 */
	private void writeBlob_img(Connection connection, String tableName, File file, int id) {
		if (file == null) return;
		FileInputStream is		= null;
		PreparedStatement ps	= null;
		try {
			String sql			= String.format(UPDATE_blob_i, tableName);
			is					= new FileInputStream (file);
			ps 					= connection.prepareStatement(sql);
			ps 					.setBinaryStream(1, is, (int) file.length());
			ps 					.setInt(2, id);
			ps 					.executeUpdate();
			ps					.close();
		} 
		catch (FileNotFoundException ex) {}
	    catch (SQLException ex) {}
	    catch (Exception ex) {}
		finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Writes the stored help file out into tmp/ under the record's file name.
	 */
	private File readModuleHelpFile(Connection connection, String tblName, ModuleHelp item) {
		return readFile(connection, tblName, item.getFile_name(), HELP_FIELD, "id", item.getId());
	}

	/**
	 * Writes the blob of fieldFile from the row where fieldId equals id into tmp/ plus flName and
	 * sets the file's modified time from file_date. When no row matches, an empty file with time 0
	 * is written. The File object is returned in every case, also when an SQL or I/O error stopped
	 * the write.
	 */
	private File readFile(Connection connection, String tblName, String flName, String fieldFile, String fieldId, int id) {
		File file			= new File(DIR_TEMP + flName);
		String sql			= String.format(READ_FILE, fieldFile, tblName, fieldId, id);
		try {
			InputStream is	= null;
			long file_date	= 0;
			Statement stmt 	= connection.createStatement();
			ResultSet rset	= stmt.executeQuery(sql);
			if (rset.next()) {
				// bytea: read as a stream (getBlob takes the value for a large object id and fails)
				is			= rset.getBinaryStream(fieldFile);
				file_date	= rset.getLong("file_date");
			}
			// An existing file of that name in tmp/ is overwritten.
			OutputStream out		= new FileOutputStream(file.getCanonicalFile());
			int length				= -1;
			byte[] buf 				= new byte[2048];
			// Copied in 2 KB chunks; a null stream, from no row or a NULL column, writes nothing.
			while (is != null && (length = is.read(buf)) != -1)
			    out.write(buf, 0, length);
			if (is != null) is.close();
			out				.close();
			rset			.close();
			stmt			.close();
			file			.setLastModified(file_date);
		}
		catch (SQLException e) {}
		catch (IOException e) {}
		return file;
	}

	/**
	 * For each image row of the help record, fills the size and date strings from the stored
	 * numbers, writes the image blob out into tmp/ and adds the result to the record's image list.
	 * readFile runs a second statement on the same connection while this result set is still open.
	 */
	private void readModuleHelpImages(Connection connection, String tblName, ModuleHelp item) {
		String sql				= String.format(SELECT_IMAGES, tblName, item.getId());
		try {
			Statement st		= connection.createStatement();
			ResultSet rs		= st.executeQuery(sql); 
			while (rs.next()) { 
				ImageFile img	= new ImageFile();
				img 			.setId(rs.getInt("id"));
				img 			.setPid(item.getId());
				img 			.setFile_name(rs.getString("file_name"));
				long size		= rs.getLong("file_size");
				long date		= rs.getLong("file_date");
				img 			.setFile_md(rs.getString("file_md"));
				img 			.setFile_size(fileSize2String(size));
				img 			.setFile_date(fileDate2String(date));
				File fl_img		= readFile(connection, tblName, img.getFile_name(), IMAGE_FIELD, "id", img.getId());
				img				.setFile(fl_img);
				item			.getImages().add(img);
				}; 
			st.close();
			rs.close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * Returns the help row linked to menu_id's module, or null when not connected, when none
	 * exists or when SQL fails; only the first row is used.
	 */
	public ModuleHelp readModuleHelp(Connect connect, int menu_id) {
		if (connect != null && connect.isConnected()) {
			ModuleHelp item		= null;
			String links		= getTableName(connect, "jbt_admin_modules_link");
			String helps		= getTableName(connect, "jbt_admin_modules_help");
			String images		= getTableName(connect, "jbt_admin_modules_help_img");
			String sql			= String.format(READ_menu_help, links, helps, menu_id);
			try {
				IDAO dao		= connect.getDAO();
				Statement st	= dao.getConnection().createStatement();
				ResultSet rs	= st.executeQuery(sql); 
				if (rs.next()) { 
					item		= new ModuleHelp();
					item		.setId(rs.getInt("id"));
					item		.setMenu_id(menu_id);
					item		.setModule_id(rs.getInt(PARAM_module_id));
					item		.setModule_name(rs.getString("module_name"));
					item		.setUrl(rs.getString(PARAM_url));
					item		.setFile_name(rs.getString(PARAM_file_name));
					long size	= rs.getLong(PARAM_file_size);
					long date	= rs.getLong(PARAM_file_date);
					item		.setFile_md(rs.getString(PARAM_file_md));
					item		.setFile_size(fileSize2String(size));
					item		.setFile_date(fileDate2String(date));
					// The stored file and its images are written out only for file-based help,
					// that is, with no url and with a file name.
					if (item.getUrl() == null && item.getFile_name() != null) {
						File fl_help=readModuleHelpFile(dao.getConnection(), helps, item);
						if (fl_help != null) {
							item.setFile(fl_help);
							readModuleHelpImages(dao.getConnection(), images, item);
						}
					}
				}; 
				st.close();
				rs.close();
			} catch (SQLException ex) {
			}
			return item; 
		}
		return null;
	}
	
	/**
	 * Inserts a help row and its images in one transaction and returns the record with its new id,
	 * or null after a rollback on SQL error. The auto-commit mode found on entry is restored in
	 * finally.
	 */
	public ModuleHelp addModuleHelp(Connect connect, ModuleHelp record) {
		IDAO dao			= connect.getDAO();
		Connection connection= dao.getConnection();
		boolean commit		= true;
		String helps		= getTableName(connect, "jbt_admin_modules_help");
		String images		= getTableName(connect, "jbt_admin_modules_help_img");
		try {
			commit			= connection.getAutoCommit();
			connection		.setAutoCommit(false);
			String sql		= String.format("select coalesce(max(id),0) as id from %s", helps);
			// The new id is one more than the current maximum, which is 0 on an empty table; a
			// maximum of 7 gives 8.
			int id			= getID(connection, sql) + 1;
			// Size and date are stored as raw bytes and milliseconds, 0 when the record has no
			// file; file_md comes from the record as the caller set it.
			long size		= record.getFile() != null ? record.getFile().length() : 0;
			long date		= record.getFile() != null ? record.getFile().lastModified() : 0;
			sql				= String.format(INSERT_record, helps);
			PreparedStatement pstmt	= connection.prepareStatement(sql);
			pstmt 			.setInt(1, id);
			pstmt 			.setInt(2, record.getMenu_id());
			pstmt 			.setInt(3, record.getModule_id());
			pstmt 			.setString(4, record.getModule_name());
			pstmt 			.setString(5, record.getUrl());
			pstmt 			.setString(6, record.getFile_name());
			pstmt 			.setLong(7, size);
			pstmt 			.setLong(8, date);
			pstmt 			.setString(9, record.getFile_md());
			pstmt 			.executeUpdate();
			pstmt 			.close();
			// The help file is written after the insert, since writeBlob_help updates the new row
			// by id.
			writeBlob_help(connection, helps, record.getFile(), id);
			if (record.getImages() != null && record.getImages().size() > 0) {
				for (int i = 0; i < record.getImages().size(); i++) {
					ImageFile ifile = record.getImages().get(i);
					// Images that carry no File are left out of the store.
					if (ifile.getFile() == null) continue;
					addHelpImage(connection, images, ifile.getFile(), id);
					// After storing, the image's digest, size and date strings are refreshed, the
					// digest from doc/images/ by name.
					String path		= DIR_doc + DIR_IMAGES_d + ifile.getFile_name();
					ifile			.setFile_md(createFileMessageDigest(path));
					ifile			.setFile_size(fileSize2String(ifile.getFile().length()));
					ifile			.setFile_date(fileDate2String(ifile.getFile().lastModified()));
				}
			}
		    connection.commit();
			record				.setId(id);
		}
		catch (SQLException ex) {
			exceptionText =	ex.getMessage();
			try {
				connection			.rollback();
				// Returning null tells the caller the insert was rolled back.
				record				= null;
			} catch (SQLException e) {
			}
		}
		finally {
			try {
				connection			.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return record;
	}

	/**
	 * Replaces a help row in one transaction: all its image rows are deleted, the row is rewritten
	 * with its file blob cleared, then the file and the record's current images are written again.
	 * Returns the record, or null after a rollback on SQL error.
	 */
	public ModuleHelp updateModuleHelp(Connect connect, ModuleHelp record) {
		IDAO dao			= connect.getDAO();
		Connection connection= dao.getConnection();
		boolean commit		= true;
		String helps		= getTableName(connect, "jbt_admin_modules_help");
		String images		= getTableName(connect, "jbt_admin_modules_help_img");
		try {
			commit			= connection.getAutoCommit();
			connection		.setAutoCommit(false);
			long size		= record.getFile() != null ? record.getFile().length() : 0;
			long date		= record.getFile() != null ? record.getFile().lastModified() : 0;
			// Old images go first, so after commit only the images now in the record remain.
			deleteHelpImages(connection, images, record);
			String sql		= String.format(UPDATE_record, helps);
			PreparedStatement pstmt	= connection.prepareStatement(sql);
			pstmt 			.setInt(1, record.getMenu_id());
			pstmt 			.setInt(2, record.getModule_id());
			pstmt 			.setString(3, record.getModule_name());
			pstmt 			.setString(4, record.getUrl());
			pstmt 			.setString(5, record.getFile_name());
			pstmt 			.setLong(6, size);
			pstmt 			.setLong(7, date);
			pstmt 			.setString(8, record.getFile_md());
			pstmt 			.setInt(9, record.getId());
			pstmt 			.executeUpdate();
			pstmt 			.close();
			// Skipped when the record has no file, which leaves file_help null from the update.
			writeBlob_help(connection, helps, record.getFile(), record.getId());
			if (record.getImages() != null && record.getImages().size() > 0) {
				for (int i = 0; i < record.getImages().size(); i++) {
					ImageFile ifile = record.getImages().get(i);
					if (ifile.getFile() == null) continue;
					// New image rows get fresh ids under the record's existing id.
					addHelpImage(connection, images, ifile.getFile(), record.getId());
					String path		= DIR_doc + DIR_IMAGES_d + ifile.getFile_name();
					ifile			.setFile_md(createFileMessageDigest(path));
					ifile			.setFile_size(fileSize2String(ifile.getFile().length()));
					ifile			.setFile_date(fileDate2String(ifile.getFile().lastModified()));
				}
			}
		    connection.commit();
		}
		catch (SQLException ex) {
			exceptionText =	ex.getMessage();
		    try {
				connection			.rollback();
				record				= null;
			} catch (SQLException e) {
			}
		}
		finally {
			try {
				connection			.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return record;
	}

	/**
	 * Deletes the image rows and then the help row in one transaction; true only after the commit
	 * succeeds, false after a rollback.
	 */
	public boolean deleteModuleHelp(Connect connect, ModuleHelp record) {
		boolean result				= false;
		boolean commit				= true;
		IDAO dao					= connect.getDAO();
		Connection connection		= dao.getConnection();
		String helps				= getTableName(connect, "jbt_admin_modules_help");
		String images				= getTableName(connect, "jbt_admin_modules_help_img");
		try {
			commit					= connection.getAutoCommit();
			connection				.setAutoCommit(false);
			// Image rows go first, in the same transaction, so none is left pointing at a deleted
			// help row.
			deleteHelpImages(connection, images, record);
			String sql				= String.format(DEL_MODULE_HELP, helps);
			PreparedStatement pstmt	= connection.prepareStatement(sql);
			pstmt 					.setInt(1, record.getId());
			pstmt 					.executeUpdate();
			pstmt 					.close();
			connection				.commit();
			result					= true;
		} 
		catch (SQLException ex) {
			exceptionText =	ex.getMessage();
			System.err.println("SQLException : " + ex.getMessage());
		    try {
				connection			.rollback();
			} catch (SQLException e) {
			}
		    }
		finally {
			try {
				connection			.setAutoCommit(commit);
			} catch (SQLException e) {
			}
		}
		return result;
	}

}
