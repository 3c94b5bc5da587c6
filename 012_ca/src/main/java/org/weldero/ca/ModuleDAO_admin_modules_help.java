/*
 * Loads help pages for admin modules from data.init/admin-modules-help.txt and syncs them into a
 * help table and an image table inside one transaction. Each data line names a record id, a menu
 * title, an optional module name and a page, which is either a file under doc/ or an http URL. The
 * menu and module titles are resolved to ids through the shared static connection and table names.
 * These statics are set by getTableRecordsCount or dataInitialize, so one of them must run before
 * lookups can succeed. Local files are stored as SHA-256-tagged blobs, along with every image
 * their HTML references.
 */
package org.weldero.ca;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.ca.shared.ImageFile;
import org.weldero.ca.shared.ModuleHelp;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_admin_modules_help extends ModuleDAO_base {

	/**
	 * Each %s takes a resolved table name and the ? marks take values; the UPDATE clears file_help
	 * so writeBlob_help can rewrite it afterwards.
	 */
	private final String INSERT_help = "INSERT INTO %s (id, menu_id, module_id, module_name, file_name, file_size, file_date, file_md, url) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final String UPDATE_help = "UPDATE %s set menu_id=?, module_id=?, module_name=?, file_name=?, file_size=?, file_date=?, file_md=?, file_help=null, url=? where id=?";
	private final String UPDATE_blob_help = "update %s set file_help=? where id=?";
	private final String INSERT_image = "INSERT INTO %s (id, pid, file_name, file_size, file_date, file_md) VALUES(?, ?, ?, ?, ?, ?)";
	private final String UPDATE_blob_img = "update %s set file_img=? where id=?";
	private final String DELETE_image = "delete from %s where pid=?";
	private final String SELECT_MODULE_ID = "select id from %s where module_name = ?";
	private final String SELECT_MENU_ID = "select id from %s where title = ? and lang='ru'";
	private final String SHA_256 = "SHA-256";

	/**
	 * Shared by all instances and every lookup method; it is replaced whenever
	 * getTableRecordsCount or dataInitialize runs.
	 */
	private static Connection connection = null;

	private static String tblMenus_lang = null;
	private static String tblModules = null;
	private static String tblHelps = null;
	private static String tblHelps_img = null;

	private final String DIR_doc = "doc/";
	private final String QuotationMark = "\"";
	private final String IMAGE_TEMPL = "<img src=\"";
	private final String DIR_IMAGES_d = "images/";
	private final String DIR_IMAGES_b = "images\\";
	private final String PAGE_http = "http";

	private final String PATH_file_data = "admin-modules-help.txt";

	@Override
	public String getTables() {
		return "jbt_admin_modules_help";
	}

	@Override
	public String getFiles() {
		return PATH_file_data;
	}

	@Override
	public String getFileLinesCount() {
		// Built without images, and it counts only lines whose menu title resolved; before
		// tblMenus_lang is set, every line fails and the count is 0.
		List<ModuleHelp> items = createModuleHelpsList(false);

		return String.valueOf(items.size());
	}

	@Override
	public String getTableRecordsCount(Connect connect) {
		// Returns the count as text, "" when the table does not exist, and null when the query
		// throws; it also primes the module and menu table names for later lookups.
		int record_cnt = -1;

		if ( isObject_exists(connect, "table", "jbt_admin_modules_help"))
		{
			tblModules = getTableName(connect, "jbt_admin_modules");
			tblMenus_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
			String table_name = getTableName(connect, "jbt_admin_modules_help");

			try
			{
			    IDAO dao = connect.getDAO();
			    connection = dao.getConnection();

			    String sql = String.format("select count(id) from %s", table_name);

				Statement stmt = connection.createStatement();
				ResultSet rset = stmt.executeQuery(sql);
				if ( rset.next())
				{
					record_cnt = rset.getInt(1);
				}

				rset.close();
				stmt.close();
			}
			catch ( SQLException e )
			{
				System.err.println("ExceptionSQL : " + e.getMessage() );
				return null;
			}
		}

		return record_cnt >= 0 ? String.valueOf(record_cnt) : "";
	}

	/**
	 * Returns the id of the menu entry with the given title, preferring one equal to menu_id, and
	 * -1 when no entry matches, the table name is unset or the query throws.
	 */
	private int getMenuID( String menuName, int menu_id)
	{
		// With rows 5, 12, 7 and menu_id 12 the loop stops at 12; with menu_id 9 it runs out and
		// returns the last row, 7.
		int id = -1;

		if ( tblMenus_lang != null )
		{
			String sql = String.format(SELECT_MENU_ID, tblMenus_lang);

			try
			{
				PreparedStatement stmt = connection.prepareStatement(sql);
				stmt.setString(1, menuName);
				ResultSet rset = stmt.executeQuery();
				while ( rset.next())
				{
					id = rset.getInt(1);
					if ( id == menu_id )
					{
						id = menu_id;
						break;
					}
				}

				rset.close();
				stmt.close();
			}
			catch ( SQLException e )
			{
			}
		}

		return id;
	}

	private int getModuleID( String moduleName)
	{
		// Only the first matching row is used; -1 also covers an unset table name or a failed
		// query.
		int id = -1;

		if ( tblModules != null )
		{
			String sql = String.format(SELECT_MODULE_ID, tblModules);

			try
			{
				PreparedStatement stmt = connection.prepareStatement(sql);
				stmt.setString(1, moduleName);
				ResultSet rset = stmt.executeQuery();
				if ( rset.next())
				{
					id = rset.getInt(1);
				}

				rset.close();
				stmt.close();
			}
			catch ( SQLException e )
			{
			}
		}

		return id;
	}

	/**
	 * Returns the SHA-256 of the file as 64 lowercase hex chars, which fits file_md varchar(64),
	 * or null on a null path, a missing file or a read error.
	 */
	private String createFileMessageDigest(String path)
	{
		if ( path == null ) return null;

		MessageDigest md = null;
		StringBuffer sb = null;

		try
		{
			FileInputStream fis = new FileInputStream(path);

			// buffer must not be empty, otherwise read() never reaches end of stream
			byte[] dataBytes = new byte[Math.max(fis.available(), 1)];

        	int nread = 0;
        	md = MessageDigest.getInstance(SHA_256);

        	while (( nread = fis.read(dataBytes)) != -1 )
        	{
        		md.update(dataBytes, 0, nread);
        	}

        	fis.close();

        	byte[] mdbytes = md.digest();

        	if ( mdbytes != null && mdbytes.length > 0 )
        	{
	        	sb = new StringBuffer();
	            for (int j = 0; j < mdbytes.length; j++)
	            {
	            	String s = Integer.toHexString(0xff & mdbytes[j]);
	            	// Each byte gives two digits, so 0x0a becomes "a" and is padded to "0a";
	            	// without padding the hash length would vary.
	            	s = s.length() == 1 ? "0" + s : s;
	                sb.append(s);
	            }
        	}
        }
        catch ( NoSuchAlgorithmException | IOException e )
        {
        }

        return sb != null ? sb.toString() : null;
	}

	/**
	 * Streams the file into file_help of row id; failures are only logged and kept in
	 * exceptionText, so callers still report success.
	 */
	private void writeBlob_help( Connection connection, String tableName, File file, int id)
	{
		if ( file == null ) return;

		PreparedStatement ps = null;
		try
		{
			String sql = String.format(UPDATE_blob_help, tableName);

	        FileInputStream is = new FileInputStream(file);
	        ps = connection.prepareStatement( sql );
	        // The length is cast to int, which the setBinaryStream overload requires.
	        ps.setBinaryStream(1, is, (int) file.length());
	        ps.setInt(2, id);
	        ps.executeUpdate();
	        ps.close();
	        is.close();
        }
        catch ( FileNotFoundException | SQLException e)
        {
			exceptionText = e.getMessage();
			System.err.println("writeBlob_help : " + e.getMessage() );
        }
        catch ( Exception e )
        {
        }
	}

	/**
	 * Same as writeBlob_help but for file_img, and every failure is silently dropped.
	 */
	private void writeBlob_img( Connection connection, String tableName, File file, int id)
	{
		if ( file == null ) return;

		PreparedStatement ps = null;
		try
		{
			String sql = String.format(UPDATE_blob_img,tableName);

	        FileInputStream is = new FileInputStream(file);
	        ps = connection.prepareStatement( sql );
	        ps.setBinaryStream(1, is, (int) file.length() );
	        ps.setInt(2, id);
	        ps.executeUpdate();
	        ps.close();
	        is.close();
        }
        catch ( FileNotFoundException | SQLException e)
        {
        }
        catch ( Exception e )
        {
        }
	}

	private void addHelpImage( Connection connection, String tblImages, File file, int pid)
	{
		try
		{
			// coalesce turns an empty table into 0, so the first image gets id 1 and later ones
			// max+1.
			String sql = String.format("select coalesce(max(id),0) as id from %s", tblImages);

			int id = getID(connection, sql) +1;

			long size = file != null ? file.length() : 0;
			long date = file != null ? file.lastModified() : 0;
			String path = null;

			try { path = file != null ? file.getCanonicalPath() : null; } catch (IOException e) { }

			String file_md = null;
			// A null file inserts no row; the digest is taken from the canonical path.
			if ( file != null )
			{
				file_md = createFileMessageDigest(path);

				sql = String.format(INSERT_image, tblImages);
				PreparedStatement pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1, id);
				pstmt.setInt(2, pid);
				pstmt.setString(3, file.getName());
				pstmt.setLong(4, size);
				pstmt.setLong(5, date);
				pstmt.setString(6, file_md);
				pstmt.executeUpdate();
				pstmt.close();

				// update BLOB data
				writeBlob_img( connection, tblImages, file, id);
			}
		}
		catch (SQLException e)
		{
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage() );
		}
	}

	/**
	 * Inserts the row under the id from the data file, then its blob, then one image row per
	 * referenced image with pid set to that id; only a failure of the main insert returns false.
	 */
	private boolean insertModuleHelp( Connection connection, ModuleHelp record)
	{
		try
		{
			long size = record.getFile() != null ? record.getFile().length() : 0;
		    long date = record.getFile() != null ? record.getFile().lastModified() : 0;

			String sql = String.format(INSERT_help, tblHelps);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getId());
			pstmt.setInt(2, record.getMenu_id());
			pstmt.setInt(3, record.getModule_id());
			pstmt.setString(4, record.getModule_name());
			pstmt.setString(5, record.getFile_name());
			pstmt.setLong(6, size);
			pstmt.setLong(7, date);
			pstmt.setString(8, record.getFile_md());
			pstmt.setString(9, record.getUrl());
			pstmt.executeUpdate();
			pstmt.close();

			// update BLOB data
			writeBlob_help( connection, tblHelps, record.getFile(), record.getId() );

			// add images
			if ( record.getImages() != null && record.getImages().size() > 0 )
			{
				for ( int i=0; i < record.getImages().size(); i++ )
				{
					ImageFile ifile = record.getImages().get(i);

					addHelpImage(connection, tblHelps_img, ifile.getFile(), record.getId());
				}
			}

			return true;
		}
		catch (SQLException e)
		{
			System.out.println( "insertModuleHelp : " + e.getMessage());
			exceptionText = e.getMessage();
			return false;
		}
	}

	/**
	 * Removes every image row whose pid is help_id; errors are logged and not thrown.
	 */
	private void deleteHelpImages(Connection connection, String tableName, int help_id)
	{
		try
		{
			String sql = String.format(DELETE_image, tableName);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, help_id);
			pstmt.executeUpdate();
		}
		catch (SQLException e)
		{
			exceptionText = e.getMessage();
			System.err.println("SQLException : " + e.getMessage() );
		}
	}

	/**
	 * Returns false when the statement fails and keeps the message in exceptionText, so
	 * dataInitialize rolls back.
	 */
	public boolean updateModuleHelp( Connection connection, ModuleHelp record)
	{
		// The caller deletes the old images first, because this method adds them all again.
		try
		{
			long size = record.getFile() != null ? record.getFile().length() : 0;
		    long date = record.getFile() != null ? record.getFile().lastModified() : 0;

			String sql = String.format(UPDATE_help, tblHelps);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, record.getMenu_id());
			pstmt.setInt(2, record.getModule_id());
			pstmt.setString(3, record.getModule_name());
			pstmt.setString(4, record.getFile_name());
			pstmt.setLong(5, size);
			pstmt.setLong(6, date);
			pstmt.setString(7, record.getFile_md());
			pstmt.setString(8, record.getUrl());
			pstmt.setInt(9, record.getId());
			pstmt.executeUpdate();

			// update BLOB data
			writeBlob_help( connection, tblHelps, record.getFile(), record.getId() );

			// add images
			if ( record.getImages() != null && record.getImages().size() > 0 )
			{
				for ( int i=0; i < record.getImages().size(); i++ )
				{
					ImageFile ifile = record.getImages().get(i);

					addHelpImage(connection, tblHelps_img, ifile.getFile(), record.getId());
				}
			}
		}
		catch (SQLException e)
		{
			System.out.println( "updateModuleHelp : " + e.getMessage());
			exceptionText = e.getMessage();
			return false;
		}

		return true;
	}

	/**
	 * Images go first so no image row is left pointing at a deleted help id; image errors do not
	 * stop the row delete.
	 */
	private boolean deleteModuleHelp( Connection connection, int help_id)
	{
		try
		{
			// delete images
			deleteHelpImages(connection, tblHelps_img, help_id);

			// delete record
			String sql = String.format("delete from %s where id = ?", tblHelps);
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, help_id);
			pstmt.executeUpdate();

			return true;
		}
		catch (SQLException e)
		{
			System.out.println("deleteModuleHelp : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Lines are joined without separators, so tag text split across lines is glued together; a
	 * missing file gives "".
	 */
	private String readFileBody( File file )
	{
		StringBuffer content = new StringBuffer();
		if ( file.exists() )
		{
			try
			{
				FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
			    BufferedReader reader = new BufferedReader(isr);

			    String line;
				while ((line = reader.readLine()) != null)
				{
					content.append(line);
				}

			    reader.close();	isr.close(); fis.close();
			}
			catch (IOException e)
			{
				System.out.println(e.getMessage());
			}
		}

		return content.toString();
	}

	private String extractImageFileName( String fileName )
	{
		String fname = null;

		// Strips a leading "images/" or "images\" prefix: "images/a.png" gives "a.png", and any
		// other name gives null.
		String prefix = fileName.startsWith(DIR_IMAGES_d) ? DIR_IMAGES_d :
							fileName.startsWith(DIR_IMAGES_b) ? DIR_IMAGES_b :
								null;
		if ( prefix != null ) fname = fileName.substring(prefix.length());

		return fname;
	}

	private String extractImageName( String content, int idx )
	{
		String image = null;

		// Called with idx at the start of `<img src="`, so the first quote found is the one
		// opening the attribute; `<img src="images/a.png">` yields "images/a.png", and null if the
		// closing quote is missing.
		int idx_start = content.indexOf(QuotationMark, idx);
		int idx_end = idx_start > 0 ? content.indexOf(QuotationMark, idx_start+1) : 0;
		if ( idx_start > 0 && idx_end > idx_start )
		{
			image = content.substring(idx_start + 1, idx_end);
		}

		return image;
	}

	private ImageFile createImageFile( String canonicalPath, String fileName )
	{
		ImageFile fl = new ImageFile();
		fl.setFile_name(fileName);

		// The name is resolved against doc/; only when that file exists is the name replaced by
		// its prefix-stripped form.
		File file = new File(canonicalPath+fileName);
		if ( file.exists() )
		{
			fl.setFile(file);
			fl.setFile_name(extractImageFileName( fileName ));
		}

		return fl;
	}

	public List<ImageFile> extractFileImages( File file, boolean read_imgs )
	{
		// Returns null rather than an empty list when images are not requested; callers store that
		// as is.
		if ( !read_imgs ) return null;

		String content = file != null ? readFileBody(file) : "";

		List<ImageFile> list = new ArrayList<ImageFile>();

		// The loop stops when no tag is left, and also when the first tag sits at index 0; each
		// search resumes just past the previous tag.
		for ( int idx = content.indexOf(IMAGE_TEMPL); idx > 0; idx = content.indexOf(IMAGE_TEMPL, idx+IMAGE_TEMPL.length()))
		{
			String imgName = extractImageName( content, idx );

			boolean present = false;
			ImageFile img_fl = createImageFile(DIR_doc, imgName);

			for ( int i=0; i < list.size(); i++ )
			{
				// Duplicates are matched case-insensitively, so "images/Logo.png" and
				// "images/logo.png" give one entry.
				if ( list.get(i).getFile_name().equalsIgnoreCase(img_fl.getFile_name()))
				{
					present = true;
					break;
				}
			}


			if ( present == false )
			{
				// prepare String with full Images path
				String path = DIR_doc + DIR_IMAGES_d + img_fl.getFile_name();
				// The image is looked up again as doc/images/<name>; only when it exists does the
				// entry get a digest and a File, otherwise it is kept with just its name.
				file = new File(path);

				if ( file.exists() )
				{
					img_fl.setFile_md(createFileMessageDigest(path));
					img_fl.setFile(file);
				}

				list.add(img_fl);
			}
		}

		return list;
	}

	private ModuleHelp createModuleHelp( String line, boolean read_imgs )
	{
		ModuleHelp item = null;
		// split drops trailing empty fields, so "12|Menu||" has length 2 and is rejected, while
		// "12|Reports|reports|reports.html" gives four fields; a non-numeric id throws
		// NumberFormatException to the caller.
		String[] data = line.split("\\|");
		if ( data.length >= 4 )
		{
			int id = Integer.valueOf(data[0].trim());
			String menu = data[1].trim().length() > 0 ? data[1].trim() : null;
			String module = data[2].trim().length() > 0 ? data[2].trim() : null;
			String page = data[3].trim().length() > 0 ? data[3].trim() : null;

			// Id, menu and page are required; the module is optional and maps to module_id 0 when
			// blank.
			if ( id > 0 && menu != null &&
					page != null )
			{
				// get record ModuleID
				int module_id = module != null ? getModuleID(module) : 0;
				// The record's own id is passed as the preferred menu id.
				int menu_id = getMenuID(menu,id);
				// Since page is already non-null, this reduces to menu_id > 0, and the module id
				// does not gate the record.
				if ( (menu_id > 0 && module_id > 0) || (menu_id > 0 && page != null))
				{
					item = new ModuleHelp();
					item.setId(id);
					item.setMenu_id(menu_id);

					File file = null;
					String file_name = null;

					// "reports.html" becomes doc/reports.html, while a page starting with "http"
					// stays a URL.
					String path = !page.startsWith(PAGE_http) ? DIR_doc + page : page;

					// prepare File object
					if ( !page.startsWith(PAGE_http) )
					{
						file = !page.startsWith(PAGE_http) ? new File(path) : null;
						file_name = !page.startsWith(PAGE_http) ? page : null;
					}

					// A local page whose file is missing leaves an item with only id and menu_id
					// set; dataInitialize skips it, and so its database row is later deleted.
					if ( file != null && file.exists())
					{
						item.setModule_id(module_id);
						item.setModule_name(module);
						item.setFile_name(file_name);
						item.setFile(file);

						item.setFile_md(createFileMessageDigest(path));
						item.setImages(extractFileImages( file, read_imgs ));
					}
					else
						if ( page.startsWith(PAGE_http))
						{
							item.setUrl(page);
						}
				}
			}
		}

		return item;
	}

	private List<ModuleHelp> createModuleHelpsList(boolean read_imgs)
	{
		List<ModuleHelp> items = new ArrayList<ModuleHelp>();

		// The path is relative to the working directory; a missing file or an empty file gives an
		// empty list.
		String path = "data.init/" + PATH_file_data;
		File file = new File(path);

		if ( file.exists())
		{
			List<String> lines = readFileContent(file);
			if ( lines != null && lines.size() > 0 )
			{
				// skip header line
				for ( int i=1; i < lines.size(); i++ )
				{
					ModuleHelp item = createModuleHelp(lines.get(i), read_imgs);
					if ( item != null)
						items.add(item);
				}
			}
		}

		return items;
	}

	@Override
	public String dataInitialize(Connect connect)
	{
	    String result = null;

	    IDAO dao = connect.getDAO();
	    // All four table names are set before building the list, because the menu and module
	    // lookups inside it read the statics.
	    connection = dao.getConnection();

		tblModules = getTableName(connect, "jbt_admin_modules");
		tblMenus_lang = getTableName(connect, "jbt_admin_menu_navs_lang");
		tblHelps = getTableName(connect, "jbt_admin_modules_help");
		tblHelps_img = getTableName(connect, "jbt_admin_modules_help_img");

		List<ModuleHelp> items = createModuleHelpsList(true);

		int i=0;
		// Starts true so the finally block restores auto-commit even when nothing was processed.
		boolean commit = true;

		int added = 0;
		int updated = 0;
		int deleted = 0;

		try
		{
			if ( items.size() > 0 )
			{
				// Auto-commit is turned off so inserts and updates succeed or fail as one
				// transaction.
				commit = connection.getAutoCommit();
				connection.setAutoCommit(false);

				// Holds the ids already in the table; each id matched by a data line is removed,
				// so what remains are rows absent from the file.
				List<Integer> hds = readIds( connection, tblHelps );
				for ( i=0; i < items.size(); i++ )
				{
					ModuleHelp item = items.get(i);

					// skip items without file or url
					if ( item.getFile() != null || item.getUrl() != null )
					{
						int idx = -1;
						int idx_j = -1;

						for ( int j=0; j < hds.size(); j++ )
						{
							if ( hds.get(j) == item.getId() )
							{
								idx = hds.get(j);
								idx_j = j;
								break;
							}
						}

						// UPDATE
						if ( idx > 0 )
						{
							// delete images
							deleteHelpImages(connection, tblHelps_img, item.getId());

							if ( updateModuleHelp(connection, item) == false )
							{
								// Throwing routes to the catch, which rolls back every change made
								// so far in this run.
								throw new SQLException("Error at row = " + i);
							}

							hds.remove(idx_j); updated++;
						}
						// INSERT
						else
						{
							if ( insertModuleHelp(connection, item) == false )
							{
								throw new SQLException("Error at row = " + i);
							}
							else
							{
								added++;
							}
						}
					}
				}

				// remaining records in db will be deleted
				if ( hds.size() > 0 )
				{
					// Walks the leftover ids from the end; a failed delete is only logged and
					// neither stops the loop nor rolls back.
					for ( i=hds.size()-1; i >= 0; i-- )
					{
						if ( !deleteModuleHelp(connection, hds.get(i)) )
						{
							System.err.println(String.format("DELETE Transaction for id = %d FAILED", hds.get(i)));
						}
						else
							deleted++;
					}
				}

				connection.commit();

				// Counts are joined as added/updated/deleted, for example "3/5/1"; the result
				// stays null when the list is empty or the work was rolled back.
				result = String.valueOf(added) + "/" + String.valueOf(updated) + "/" + String.valueOf(deleted);
			}
		}
		catch ( SQLException e )
		{
			System.err.println("ExceptionSQL : " + e.getMessage() );

			try
			{
				connection.rollback();
			}
			catch ( SQLException e1 )
			{
			}
		}
		finally
		{
			try
			{
				connection.setAutoCommit(commit);
			}
			catch ( SQLException e )
			{
			}
		}

		return result;
	}

	// STRUCTURE: the tables of the object, as db/schema.sql has them
	private final String CREATE_admin_modules_help =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"menu_id int, " +
			"module_id int, " +
			"module_name varchar(128), " +
			"url varchar(1024), " +
			"file_name varchar(256), " +
			"file_size bigint, " +
			"file_date bigint, " +
			"file_md varchar(64), " +
			"file_help bytea, " +
			"PRIMARY KEY (id)" +
			") %s";
	/**
	 * pid holds the id of the help row the image belongs to; file_md matches the 64-char hex
	 * digest.
	 */
	private final String CREATE_admin_modules_help_img =
			"CREATE TABLE %s (" +
			"id int not null, " +
			"pid int not null, " +
			"file_name varchar(256), " +
			"file_size bigint, " +
			"file_date bigint, " +
			"file_md varchar(64), " +
			"file_img bytea, " +
			"PRIMARY KEY (id)" +
			") %s";

	@Override
	public String getObjects_names(String obj_name)
	{
		// Ignores obj_name and always names both tables, separated by "; ".
		return "jbt_admin_modules_help; jbt_admin_modules_help_img";
	}

	/**
	 * The later tables are created only when the earlier ones were.
	 */
	@Override
	public boolean createObjectDB(Connect connect)
	{
		return createTable(connect, CREATE_admin_modules_help, "jbt_admin_modules_help")
			&& createTable(connect, CREATE_admin_modules_help_img, "jbt_admin_modules_help_img");
	}
}
