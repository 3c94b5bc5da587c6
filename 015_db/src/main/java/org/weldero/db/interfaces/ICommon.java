package org.weldero.db.interfaces;

import java.util.List;

/**
 * Shared constants. Interface fields are implicitly public static final, so classes implementing
 * this interface use them without qualification.
 */
public interface ICommon {
	// constants
	public static final String EMPTY = "";									// empty string
	/**
	 * Pad character used by ToolString.alignLength.
	 */
	public static final String SPACE = " ";									// space string
	public static final String COMMA = ",";									// comma string
	public static final String POINT = ".";									// point string
	public static final String SEMICOLON = ";";								// semicolon string
	/**
	 * MessageFormat reads this as its quote character, so ToolString.createText hides it before
	 * formatting.
	 */
	public static final String APOSTROPHE = "'";							// apostrophe string
	public static final String QUOTATION = "\"";							// Quotation marks
	public static final String EQUAL = "=";									// equal string
	public static final String PERCENT = "%";								// percentage string
	public static final String CRLF  = "\r\n";								// next line string
	public static final String LF  = "\n";									// LF (\n) next line string
	public static final String CR  = "\r";									// CR (\r)
	public static final char CHAR_CR = '\r';								// CR char
	public static final char CHAR_LF = '\n';								// LF char
	public static final char CHAR_TAB = '\t';								// TAB char
	public static final String TAB = "\t";									// tabulation
	public static final String SLASH = "/";									// slash string
	public static final String BACKSLASH = "\\";							// backslash string
	public static final String ELLIPSIS = "...";							// ellipsis string
	public static final String SEPARATOR_COLON = " : "; 					// Separator string ":"
	public static final String SEPARATOR_MINUS = " - "; 					// Separator string "-"
	public static final String MINUS = "-"; 								// Separator string "-"
	public static final String LOW_LINE = "_";								// Low line

	/**
	 * Target name ToolString.createText gives to each following {N}, so every pass formats
	 * argument zero only.
	 */
	public static final String PARAM_0  = "{0}";							// zero parameter
	public static final String PARAM_1  = "{1}";							// first parameter

	public static final String SIGN_USD  = "$";								// Sign $
	public static final String SHARP  = "#";								// Sign #
	public static final String ASTERISK  = "*";								// Sign *

	public static final String ZERO = "0";
	public static final String ONE = "1";
	public static final String NINE = "9";

	public final static String BRACKET_ROUND_L = "(";						// round open bracket
	public final static String BRACKET_ROUND_R = ")";						// round close bracket
	public final static String BRACKET_STRAIGHT_L = "[";					// square open bracket
	public final static String BRACKET_STRAIGHT_R = "]";					// square close bracket
	public final static String BRACKET_ANGLE_L = "<";						// angle open bracket
	public final static String BRACKET_ANGLE_R = ">";						// angle close bracket
	/**
	 * With BRACKET_CURLY_R this builds the {N} masks in ToolString.createText.
	 */
	public final static String BRACKET_CURLY_L = "{";						// curly open bracket
	public final static String BRACKET_CURLY_R = "}";						// curly close bracket

	public static final String FILE_EXT_jar = ".jar";						// jar file extension
	public static final String EXT_properties = ".properties"; 				// extension of properties file

	public static final String DIR_resources = "resources/";				// Directory for some files

	/**
	 * A charset name usable with java.nio Charset lookups. ENCODING_utf8 below differs only in
	 * case but is an int code, not a name.
	 */
	public static final String ENCODING_UTF8 = "UTF-8"; 
	public static final String ENCODING_WIN1251 = "Windows-1251"; 			// Windows encoding
	
	// user credentials 
	public static final String LOGIN_sa = "sa"; 
	// default MS SQL Server schema
	public static final String SCHEMA_dbo = "dbo";

	/**
	 * Int code, unrelated in type to the String ENCODING_UTF8.
	 */
	public static final int ENCODING_utf8 = 0;								// encoding (utf8) 
	
	// encodings description
	public static final List<String> ENCODINGS = null;


	
	// database driver providers
	public enum Provider {
		/**
		 * Declaration order fixes ordinal() and values() order, so adding a constant in the middle
		 * shifts later ordinals.
		 */
		Oracle, MSSQL, MySQL, Postgres, DerbyEmbedded, DerbyClient 
	}

	/**
	 * Same ordinal rule as Provider. IDAO.isObjectExist takes the type as a plain String, not this
	 * enum.
	 */
	public enum ObjectType {
		Schema, Database, Sequence, Table, View, Procedure, Function, TriggerFunction,  
		Trigger, Package, Index, Role, GroupRole, Type, Synonym, SQL, Catalog, Tablespace, Recyclebin
	}

}
