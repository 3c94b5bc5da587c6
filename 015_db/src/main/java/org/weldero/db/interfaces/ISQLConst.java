/*
 * Gathers the constants shared by SQL-building and metadata code: source aliases, comment markers,
 * date-format tokens, yes/no flags, SQL keywords, key names, data-type names, enums for statement
 * kinds, ALTER TABLE actions and routine kinds, and code-to-keyword tables for Derby triggers. It
 * holds no state and no methods; classes such as Column implement it to use the names unqualified.
 */
package org.weldero.db.interfaces;

public interface ISQLConst {

	// Source (alias)
	public static final String ALIAS_pg_catalog = "PostgreSQL (pg_catalog)"; 
	/**
	 * Display labels for catalog sources, each naming its schema in parentheses.
	 */
	public static final String ALIAS_info_schema = "ANSII (information_schema)";
	public static final String ALIAS_pg_agent = "pgAgent (pgagent)";

	// Utility constants
	public static final String COMMENT_LINE = "--";							// Character to create comments
	/**
	 * Opening and closing markers of a block comment, beside the single-line marker above.
	 */
	public static final String COMMENT_MultiLineOn = "/*";
	public static final String COMMENT_MultiLineOff = "*/";
	
	/**
	 * Format tokens keep their exact case: FORMAT_HH is upper case while FORMAT_HH24 is lower
	 * case, and FORMAT_MM and FORMAT_MI differ only in their second letter, so case-sensitive
	 * comparisons must use them as written.
	 */
	public static final String FORMAT_YYYY = "yyyy";
	public static final String FORMAT_MM = "mm";
	public static final String FORMAT_DD = "dd";
	public static final String FORMAT_HH = "HH";
	public static final String FORMAT_HH24 = "hh24";
	public static final String FORMAT_MI = "mi";
	public static final String FORMAT_SS = "ss";

	/**
	 * Two spellings of the same yes/no flag: full words here, single letters below.
	 */
	public static final String VALUE_YES = "YES";
	public static final String VALUE_NO = "NO";
	
	public static final String VALUE_Y = "Y";
	public static final String VALUE_N = "N";

	/**
	 * Numeric outcome codes, 0 for failure and 1 for success.
	 */
	public static final int SQL_EXEC_FAILED   = 0;
	public static final int SQL_EXEC_SUCCESS  = 1;

	// Operands
	public static final String OPERAND_AS = "AS";							// operand AS
	/**
	 * OPERAND_NOT_NULL is NOT and NULL joined by one space, the same text as OPERAND_NOT + SPACE +
	 * OPERAND_NULL.
	 */
	public static final String OPERAND_IS = "IS";
	public static final String OPERAND_NOT = "NOT";
	public static final String OPERAND_NULL = "NULL";
	public static final String OPERAND_NOT_NULL = "NOT NULL";
	public static final String OPERAND_DEFAULT = "DEFAULT";
	public static final String OPERAND_COMMENT = "COMMENT";
	public static final String OPERAND_use = "use";

	/**
	 * NODE_KEY_NUMBER holds the same text as STRING_keynum below, so either names the same key.
	 */
	public static final String NODE_PRIMARY_KEY = "pkey";					// Primary key node
	public static final String NODE_KEY_NUMBER = "keynum";					// Column position in table
	public static final String NODE_AUTO_INCREMENT = "autoincrement";		// Auto increment node
	
	public static final String PROPS_ENCODING = "characterEncoding";		// Property
	public static final String PROPS_useUnicode = "useUnicode";				// Property
	public static final String PROPS_loginTimeout = "loginTimeout";			// Property
	
	public static final String STRING_CHECK = "CHECK";						// Reserved SQL word

	public static final String INDEX_BTREE = "BTREE";
	public static final String NODE_ENGINE = "ENGINE";						// Reserved SQL word
	public static final String NODE_COLLATE = "COLLATE";					// Reserved SQL word
	public static final String OPERAND_CHARACTER_SET = "CHARACTER_SET";
	/**
	 * This and OPERAND_IDENTITY are the non-empty values Column's auto_incr is documented to hold;
	 * an empty string there means no auto increment.
	 */
	public static final String OPERAND_AUTO_INCREMENT = "AUTO_INCREMENT";
	//
	// MS SQL
	public static final String OPERAND_IDENTITY = "IDENTITY";
	//
	public static final String STRING_Foreign_Key = "Foreign Key";
	public static final String STRING_table = "table";

	/**
	 * Lower-case key names; some repeat another constant's text, such as STRING_schema and
	 * OPERAND_schema.
	 */
	public static final String STRING_user = "user";
	public static final String STRING_password = "password";
	public static final String STRING_host = "host";
	public static final String STRING_index = "index";
	public static final String STRING_columns = "columns";
	public static final String STRING_column = "column";
	public static final String STRING_length = "length";
	public static final String STRING_keynum = "keynum";
	//
	public static final String STRING_default_ = "default_";
	public static final String STRING_unique = "unique";
	public static final String STRING_isprimary = "isprimary";
	public static final String STRING_isunique = "isunique";
	public static final String STRING_database = "database";
	//
	public static final String STRING_if = "if";
	public static final String VALUE_VALID = "VALID";
	public static final String VALUE_INVALID = "INVALID";
	//
	public static final String STRING_schema = "schema";
	public static final String STRING_event = "event";
	public static final String STRING_action = "action";
	public static final String STRING_id = "id";
	public static final String STRING_name = "name";
	public static final String STRING_type = "type";
	public static final String STRING_create = "create";
	public static final String STRING_created = "created";
	public static final String STRING_status = "status";
	public static final String STRING_body = "body";
	public static final String STRING_returns = "returns";
	public static final String STRING_cycle = "cycle";
	public static final String STRING_cache = "cache";
	public static final String STRING_charset = "charset";
	public static final String STRING_collation = "collation";
	public static final String STRING_isSystem = "isSystem";
	public static final String STRING_encrypted = "encrypted";
	public static final String STRING_content = "content";
	public static final String STRING_begin = "begin";
	public static final String STRING_end = "end";
	//
	// References
	//
	public static final String REF_schema = "ref_schema";					// referenced table schema  
	/**
	 * REF_table and REF_schema carry a ref_ prefix, but REF_rule_update, REF_rule_delete and
	 * REF_mathtype do not, so their text differs from their constant names.
	 */
	public static final String REF_table = "ref_table";						// referenced table 
	public static final String REF_col = "ref_col";
	public static final String REF_rule_update = "rule_update";
	public static final String REF_rule_delete = "rule_delete";
	public static final String REF_mathtype = "mathtype";
	public static final String REF_oid = "ref_oid";

	//
	public static final String SQL_select = "select";

	public static final String OPERAND_FROM = "FROM";
	public static final String OPERAND_ON = "ON";
	public static final String OPERAND_OR = "OR";
	public static final String OPERAND_AND = "AND";
	/**
	 * OPERAND_REPLACE is mixed case and OPERAND_volatile through OPERAND_owner are lower case,
	 * unlike the upper-case operands beside them.
	 */
	public static final String OPERAND_REPLACE = "Replace";
	public static final String OPERAND_WHERE = "WHERE";
	public static final String OPERAND_volatile = "volatile";
	public static final String OPERAND_language = "language";
	public static final String OPERAND_oid = "oid";
	public static final String OPERAND_schema = "schema";
	public static final String OPERAND_owner = "owner";
	/**
	 * The text <null> in angle brackets, distinct from the keyword OPERAND_NULL.
	 */
	public static final String BRACKET_null = "<null>";
	//
	// Procedures & functions
	//
	public static final String OPERAND_IN = "IN";
	/**
	 * Parameter direction keywords, followed by precision and scale as lower-case keys.
	 */
	public static final String OPERAND_OUT = "OUT";
	public static final String OPERAND_INOUT = "INOUT";
	public static final String OPERAND_precision = "precision";
	public static final String OPERAND_scale = "scale";
	
	//
	// Node names
	//
	public static final String NODE_ENUM_NAME = "enum_name";
	
	//
	// Data types
	//
	public static final String TYPE_bigint = "bigint";
	/**
	 * Column.isInteger compares a type case-insensitively against int, integer, bigint, smallint
	 * and tinyint, so "INT" or "BigInt" count as integer while numeric or decimal do not.
	 */
	public static final String TYPE_int = "int";
	public static final String TYPE_integer = "integer";
	public static final String TYPE_smallint = "smallint";
	public static final String TYPE_tinyint = "tinyint";
	public static final String TYPE_binary = "binary";
	public static final String TYPE_number = "number";
	public static final String TYPE_numeric = "numeric";
	public static final String TYPE_dec = "dec";
	public static final String TYPE_decimal = "decimal";
	public static final String TYPE_money = "money";
	public static final String TYPE_float = "float";
	public static final String TYPE_real = "real";
	public static final String TYPE_double = "double";
	/**
	 * The value joins double and precision with an underscore, so it equals no type name written
	 * with a space.
	 */
	public static final String TYPE_double_precision = "double_precision";
	public static final String TYPE_enum = "enum";
	public static final String TYPE_set = "set";
	public static final String TYPE_char = "char";
	public static final String TYPE_date = "date";
	public static final String TYPE_time = "time";
	public static final String TYPE_boolean = "boolean";
	public static final String TYPE_datetime = "datetime";
	public static final String TYPE_timestamp = "timestamp";
	public static final String TYPE_array = "array";
	public static final String TYPE_text = "text";
	public static final String TYPE_bytea = "bytea";

	
    // SQL operations validation arrays	
	public enum SQLMode {
		/**
		 * Fifteen statement kinds, with Block listed after the SQL verbs.
		 */
		Create, Insert, Update, Delete, Drop, Alter, Select, 
		Truncate, Call, Rename, Describe, Purge, Comment, Use,
		Block
	};
	
	// alter table action
	public enum AlterAction {
		ADD, RENAME, MODIFY, DROP
	};
	
	// Procedure / Function enum
	public enum StoredProc {
		PROCEDURE, FUNCTION
	};
	
	// Derby trigger actions
	public static final String[] TRIGGER_DERBY_ACTIONS = {"I","U"};
	/**
	 * Each row pairs a one-letter code at index 0 with its keyword at index 1: A maps to AFTER in
	 * this single-row table, and R to ROW and S to STATEMENT below.
	 */
	public static final String[][] TRIGGER_DERBY_EVENTS = 
		{{"A", "AFTER"}, 
		};
	public static final String[][] TRIGGER_DERBY_FOR_EACH = 
		{{"R", "ROW"}, {"S", "STATEMENT"},};
	
	
} // interface
