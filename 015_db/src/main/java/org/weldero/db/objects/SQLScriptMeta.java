/*
 * Holds one statement cut from an SQL script together with what was recognised in it: the
 * operation, object type and name, alter details, a stored procedure and two flags. Callers create
 * it with the text and provider, then fill the parsed parts through setScriptMeta or the setters.
 * After the statement runs, they call setResult, which turns the outcome into a status line that
 * getMessage returns. The status line comes from the static RESOURCES array, so every instance
 * formats with the same texts.
 */
package org.weldero.db.objects;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.ISQLConst;

public class SQLScriptMeta implements ICommon, ISQLConst{

	private Provider    provider = null;
	// SQL-script  in sequence in the original script
	private String      sqlScript = null;
	// ALTER, CREATE, GRANT, REVOKE
	private SQLMode     sqlMode = null;
	// OBJECT TYPE
	private ObjectType  objType = null;
	private AlterAction alterAction = null;
	private String      alterObject = null;
	
	/**
	 * Starts true and changes only through setInsertOne; within this class only toString reads it.
	 */
	private boolean     insertOne = true;
	
	private StoredProc  storedProc = null;
	
	// object name : table, function, index, sequence, view, trigger, type, synonym, etc.
	private String      objName = null;
	// The time of execution
	private long        execution = 0L;
	
	// messages	
	private String      message = null;

	/**
	 * Holds the code last passed to setResult; only a code equal to SQL_EXEC_SUCCESS makes
	 * setResult build a message.
	 */
	private int         result = 0;
	
	// create or replace, etc
	private boolean     orReplace = false; 
	
	// localization
	
	private final int RESOURCE_created   = 0;
	/**
	 * Each RESOURCE_ constant is an index into RESOURCES, so the values must follow the array's
	 * order, from created at 0 to use at 10. Inserting a key into the array shifts every later
	 * index.
	 */
	private final int RESOURCE_dropped   = 1;
	private final int RESOURCE_altered   = 2;
	private final int RESOURCE_truncated = 3;
	private final int RESOURCE_added 	 = 4;
	private final int RESOURCE_updated   = 5;
	private final int RESOURCE_deleted   = 6;
	private final int RESOURCE_called    = 7;
	private final int RESOURCE_commented = 8;
	private final int RESOURCE_elapsed	 = 9;
	private final int RESOURCE_use       = 10;
	
	public static boolean RESOURCE_loaded = false;
	/**
	 * Static, public and not final, so any code can replace the array or its entries. setResult
	 * reads the entry when it runs and passes it to String.format as the format string, so its
	 * specifiers must match the arguments that the chosen mode supplies.
	 */
	public static String[] RESOURCES = 
		{ "sql.meta.created", "sql.meta.dropped", "sql.meta.altered", "sql.meta.truncated"
		, "sql.meta.added", "sql.meta.updated", "sql.meta.deleted", "sql.meta.called"
		, "sql.meta.commented", "sql.meta.elapsed"
		, "sql.meta.use"
		};
	
	private static final String FORMAT_time  = "HH:mm:ss";

	
	/**
	 * Stores the text as given, without the trimming that setSQLScript applies; every parsed field
	 * stays null until set.
	 */
	public SQLScriptMeta(String sql, Provider prov) {
		
		sqlScript = sql;
		provider = prov;
	}

	
	/**
	 * Sets the three fields that equals compares and that setResult uses to pick and fill the
	 * message.
	 */
	public void setScriptMeta(SQLMode sqlOperator
			, ObjectType objectType
			, String objectName
		){
		
		sqlMode  = sqlOperator;
		objType  = objectType;
		objName  = objectName;
		
	}

	/**
	 * Equal when both the object type and the operation are the same enum constants and the names
	 * match ignoring case, so a Create of Table Users equals a Create of Table USERS. obj and this
	 * objName must be non-null, or a NullPointerException follows.
	 */
	public boolean equals(Object obj){

		return getClass() == obj.getClass() 
				&& objType == ((SQLScriptMeta) obj).objType
				&& sqlMode == ((SQLScriptMeta) obj).sqlMode
				&& objName.equalsIgnoreCase(((SQLScriptMeta) obj).objName);
	}

	public boolean getOrReplace() {
		return orReplace;
	}

	public void setOrReplace(boolean orReplace) {
		this.orReplace = orReplace;
	}

	public boolean getInsertOne() {
		return insertOne;
	}

	public void setInsertOne(boolean insertOne) {
		this.insertOne = insertOne;
	}

	public int getResult() {
		return result;
	}

	public Provider getProvider() {
		return provider;
	}

	/**
	 * Records the code and rebuilds message only on SQL_EXEC_SUCCESS; any other code leaves the
	 * previous message in place. tm is divided by 1000, so 2350 becomes 2.35. The clock time
	 * placed in the message is the moment of this call and is not derived from tm.
	 */
	public void setResult(int num, long tm) {
		
		result = num;
		
		SimpleDateFormat formaterTime = new SimpleDateFormat ("HH:mm:ss");
		String time = formaterTime.format(new Date());
		float executed = (float) tm / 1000 ;
		
		if(result == SQL_EXEC_SUCCESS){
			
			// Create, Drop and Alter pass time, type, name and the divided tm, and they call
			// objType.name(), so objType must be set. The data operations leave out the type. A
			// mode with no branch here leaves message unchanged.
			if(sqlMode == SQLMode.Create){
				message = String.format(RESOURCES[RESOURCE_created]
				                        , time, objType.name(), objName, executed);
			}
			else if(sqlMode == SQLMode.Drop){
				message = String.format(RESOURCES[RESOURCE_dropped]
				                        , time, objType.name(), objName, executed);
			}
			else if(sqlMode == SQLMode.Alter){
				message = String.format(RESOURCES[RESOURCE_altered]
				                        , time, objType.name(), objName, executed);
			}
			else if(sqlMode == SQLMode.Insert){
				message = String.format(RESOURCES[RESOURCE_added]
				                        , time, objName, executed);
			}
			else if(sqlMode == SQLMode.Update){
				message = String.format(RESOURCES[RESOURCE_updated]
				                        , time, objName, executed);
			}
			else if(sqlMode == SQLMode.Delete){
				message = String.format(RESOURCES[RESOURCE_deleted]
				                        , time, objName, executed);
			}
			else if(sqlMode == SQLMode.Truncate){
				message = String.format(RESOURCES[RESOURCE_truncated]
				                        , time, objName, executed);
			}
			else if(sqlMode == SQLMode.Comment){
				message = String.format(RESOURCES[RESOURCE_commented]
				                        , time, objName, executed);
			}
			else if(sqlMode == SQLMode.Select){
				// Select reports only the elapsed figure, with no clock time or object name.
				message = String.format(RESOURCES[RESOURCE_elapsed]
				                        , executed);
			}
			else if(sqlMode == SQLMode.Call){
				// Call leaves out the clock time and passes only the name and the elapsed figure.
				message = String.format(RESOURCES[RESOURCE_called]
				                        , objName, executed );
			}
			else if(sqlMode == SQLMode.Use){
				message = String.format(RESOURCES[RESOURCE_use]
				                        , time, objName, executed);
			}
		}
	}


	public String getSQLScript() {
		return sqlScript;
	}

	public void setSQLScript(String sql) {
		// Trims surrounding whitespace; a null argument throws NullPointerException.
		sqlScript = sql.trim();
	}


	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AlterAction getAlterAction() {
		return alterAction;
	}

	public void setAlterAction(AlterAction alterAction) {
		this.alterAction = alterAction;
	}

	public String getAlterObject() {
		return alterObject;
	}

	public void setAlterObject(String alterObject) {
		this.alterObject = alterObject;
	}

	public long getExecution() {
		return execution;
	}


	public void setExecution(long execution) {
		this.execution = execution;
	}


	public ObjectType getObjType() {
		return objType;
	}


	public void setObjType(ObjectType objType) {
		this.objType = objType;
	}


	public String getObjName() {
		return objName;
	}


	public void setObjName(String objName) {
		this.objName = objName;
	}


	public SQLMode getSQLMode() {
		return sqlMode;
	}


	public void setSQLMode(SQLMode sqlMode) {
		this.sqlMode = sqlMode;
	}


	public StoredProc getStoredProc() {
		return storedProc;
	}


	public void setStoredProc(StoredProc proc) {
		storedProc = proc;
	}


	public String toString() {
		
		String otypeName = null;
		if(objType != null){
			otypeName = objType.name();
		}
		// sqlMode must be set because name() is called on it, while a null objType or storedProc
		// prints as null. The script text follows after a separator line.
		return "sqlMode = "       + sqlMode.name()
				+", objType = "   + otypeName
				+", orReplace = " + orReplace
				+", objName = "   + objName 
				+", storedProc = "+ (storedProc != null ? storedProc.name() : null) 
				+", execution = " + execution 
				+", alterAction = " + alterAction
				+", alterObject = " + alterObject
				+", insertOne = " + insertOne
				
				+ "\n ~~~~~ sql-script ~~~~~\n" + sqlScript;
	}

}
