/*
 * Shared base for the data modules, supplying SQL templates, the data directory and message texts.
 * Its helpers read a UTF-8 text file into lines, fetch a table's ids in ascending order and delete
 * one row by id. Subclasses override the null-returning getters and dataInitialize, and they
 * resolve table names through getTableName before filling the SQL templates with String.format.
 */
package org.weldero.ca;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public abstract class ModuleDAO_base extends CommonDAO
{
	protected final String SELECT_ids		= "select id from %s order by id";
	protected final String DELETE_RECORD		= "delete from %s where id = ?";
	protected final String SELECT_count		= "select count(id) from %s";

	protected final String DIR_DATA 		= "data.init/";
	protected final String SLASH			= "/";
	
	protected final String ExceptionSQL		= "ExceptionSQL : ";
	/**
	 * SEPARATOR_7C is a regex because String.split takes one, and an unescaped pipe would match
	 * the empty string and split between every character.
	 */
	protected final String NULL 			= "null",
			       SEPARATOR_7C		= "\\|",
			       ERROR_row		= "Error at row = ",
			       TRANS_failed		= "DELETE Transaction for id = %d FAILED",
			       DB_OBJECT_TBL		= "table"
			       ;
	
	@Override
	protected String getTableName(Connect connect, String tableName)
	{
		// Passes the connection's provider name, database and schema with the logical name to
		// getObjectName, so the same logical table resolves per connection.
		return getObjectName(connect.getProvider().name(), connect.getDatabase(), connect.getSchema(), tableName);
	}
	
	protected boolean isObject_exists(Connect connect, String db_object, String db_name)
	{
		return connect.getDAO().isObjectExist(connect, db_object, db_name);
	}
	
	/**
	 * These defaults return null, and subclasses override the ones they support.
	 */
	public String getTables()						{ return null; }
	public String getFiles()						{ return null; }
	
	public String getDataBaseTables()					{ return null; }
	
	public String dataInitialize(Connect connect)				{ return null; }
	
	public String getTableRecordsCount(Connect connect)			{ return null; }	// records existing in table
	public String getFileLinesCount()					{ return null; }	// records in data file
	
	/**
	 * The structure screen: the tables that make up the object, and their creation. A module
	 * that owns no object keeps these.
	 */
	public String getObjects_names(String obj_name)			{ return obj_name; }
	/**
	 * Returns false by default, for modules that create no object.
	 */
	public boolean createObjectDB(Connect connect)				{ return false; }
	
	/**
	 * Runs the CREATE statement ddl for the table; ddl holds %s for the table's name and %s for
	 * the provider's engine. A failure leaves its reason in the DAO's exception text.
	 */
	protected boolean createTable(Connect connect, String ddl, String table)
	{
		IDAO dao = connect.getDAO();
		return dao != null && dao.execSQL(String.format(ddl, getTableName(connect, table), createEngine(connect.getProvider().name())));
	}
	
	/**
	 * Returns the lines in file order without terminators; a missing file gives an empty list, and
	 * an IOException prints its message and returns the lines read before it.
	 */
	protected List<String> readFileContent(File file)
	{
		List<String> content = new ArrayList<String>();
		
		if(file.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				InputStreamReader isr = new InputStreamReader(fis, java.nio.charset.StandardCharsets.UTF_8);
				BufferedReader reader = new BufferedReader(isr);
				
				String line;
				
				while((line = reader.readLine()) != null) { content.add(line); }
				
				reader.close();
				isr.close();
				fis.close();
			}
			catch(IOException e) { System.out.println(e.getMessage()); }
		}
		
		return content;
	}
	
	/**
	 * The order by clause keeps the list ascending, and on a SQLException the message is printed
	 * and whatever ids were read by then are returned.
	 */
	protected java.util.List<Integer> readIds(Connection connection, String tableName)
	{
		List<Integer> ids = new ArrayList<Integer>();
		
		try
		{
			String sql = String.format(SELECT_ids, tableName);
			
			java.sql.Statement stmt = connection.createStatement();
			
			ResultSet rset = stmt.executeQuery(sql);
			
			while(rset.next())
			{
				ids.add(new Integer(rset.getInt("id")));
			}
			
			rset.close();
			stmt.close();
		}
		catch(SQLException e) { System.err.println(ExceptionSQL + e.getMessage()); }
		
		return ids;
	}
	
	protected boolean deleteRecord(Connection connection, int id, String tableName)
	{
		boolean result = false;
		
		try
		{
			// The template has a single %s, so String.format ignores the extra id argument, and
			// the id is bound as parameter 1 instead.
			String sql = String.format(DELETE_RECORD, tableName, id);
			
			try(java.sql.PreparedStatement pstmt = connection.prepareStatement(sql))
			{
				pstmt.setInt(1, id);
				
				pstmt.executeUpdate();
			}
			result = true;
		}
		catch(SQLException e) { result = false; exceptionText = e.getMessage(); System.err.println("SQLException : " + e.getMessage()); }
		
		return result;
	}
}
