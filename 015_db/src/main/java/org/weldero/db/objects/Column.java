package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.ISQLConst;

/**
 * Column object, contain properties of column</br>
 * name, type (int, varchar...), allow null, default value,</br> 
 * auto increment, start value and step of increment, </br>
 * comment, precision etc
 *
 */
public class Column implements ICommon, ISQLConst {
	
	/**
	 * Mutable column description with no validation. Every field can be overwritten through its
	 * setter.
	 */
	private String name = null;
	private String type = null;
	/**
	 * 0 means no length is specified.
	 */
	private long   length = 0;
	/**
	 * False by default, so a column built with the no-argument constructor is not nullable until
	 * set.
	 */
	private boolean isnullable = false;
	/**
	 * Empty string means not auto increment. Both constructors set it to EMPTY, but
	 * setAuto_incr(null) can still store null.
	 */
	private String auto_incr = null;
	private long   incr_start = 0;
	private long   incr_value = 0;
	private String default_ = null;  
	private String comment = null;
	private String comment_name = null;
	
	private int precision = 0;
	private int scale = 0;

	/**
	 * -1 until a key number is given.
	 */
	private int keynum = -1;
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private Provider provider = null;

	/**
	 * Create empty instance of object
	 * 
	 */
	public Column() {
		// Starts empty rather than null, so getAuto_incr() can be tested for emptiness without a
		// null check.
		this.auto_incr = EMPTY;
	}
	
	/**
	 * Create and initialize object<br>
	 * <br>
	 * @param name String, column name
	 * @param type String, column type (int, varchar..) 
	 * @param length long, column type length
	 * @param isnullable boolean, column allows null
	 * @param default_ String, default value (not null, currenttime..)
	 * @param keynum int, key number
	 * @param provider Provider, MS SQL, Postgres etc
	 * <br>
	 * @see Column#isNullable()
	 * @see Column#setIsnullable(boolean)
	 */
	
	public Column(String name, String type, long length, 
			boolean isnullable, String default_, int keynum, Provider provider) {
		// Must be the first statement. It is the only place the full constructor gets auto_incr
		// set to EMPTY.
		this(); 				// calls the method Column ()
		this.name = name;
		this.type = type;
		this.length = length;
		this.isnullable = isnullable;
		this.default_ = default_;
		this.keynum = keynum;
		this.provider = provider; 
		// These repeat the field defaults, so precision, scale and increments start at 0 until
		// their setters run.
		this.precision = 0; 
		this.scale = 0;
		this.incr_start = 0;
		this.incr_value = 0;
	}

	/**
	 * Column name getter
	 * @return name, String, name of column
	 */
	public String getName() {
		return name;
	}

	/**
	 * Column name setter
	 * @param name String, name of column
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Column type getter
	 * 
	 * @return String, type of column (varchar, int, bigint etc)
	 * @see Column#setType(String)
	 */
	public String getType() {
		return type;
	}

	/**
	 * Column type setter
	 * @param type String, type of column (varchar, int, bigint etc)
	 * @see Column#getType()
	 */
	public void setType(String type){
		this.type = type; 
	}

	/**
	 * Return true if column type is integer (int, bigint etc)
	 * @param tp String, column type name
	 * @return boolean
	 */
	public boolean isInteger(String tp) {
		// Tests the argument, not this column's own type; a null tp throws NullPointerException.
		// Case is ignored, so "BIGINT" is true, while "numeric" or "number" are false whatever
		// their scale.
		return (tp.equalsIgnoreCase(TYPE_int) 
				|| tp.equalsIgnoreCase(TYPE_integer) 
				|| tp.equalsIgnoreCase(TYPE_bigint) 
				|| tp.equalsIgnoreCase(TYPE_smallint) 
				|| tp.equalsIgnoreCase(TYPE_tinyint));
	}
	
	/**
	 * Column length getter, if set 0 then length is not specified
	 * 
	 * @return long, length of column type
	 * @see Column#setLength(long)
	 */
	public long getLength() {
		return length;
	}

	/**
	 * Column length setter
	 * @param length long, length of column type
	 * @see Column#getLength()
	 */
	public void setLength(long length) {
		this.length = length;
	}
	
	/**
	 * For auto increment field
	 * @return long, Start value to create auto increment
	 * @see Column#setIncr_start(long)
	 */
	public long getIncr_start() {
		return incr_start;
	}

	/**
	 * Set start value on create auto increment
	 * @param incr_start long, start value
	 * @see Column#getIncr_start()
	 */
	public void setIncr_start(long incr_start) {
		this.incr_start = incr_start;
	}

	/**
	 * For auto increment field
	 * @return long, Step value to increase auto increment
	 * @see Column#setIncr_value(long)
	 */
	public long getIncr_value() {
		return incr_value;
	}

	/**
	 * Set step value to auto increment
	 * @param increment long, step value
	 * @see Column#getIncr_value()
	 */
	public void setIncr_value(long increment) {
		this.incr_value = increment;
	}

	/**
	 * 
	 * @see Column#isNullable()
	 */
	public void setIsnullable(boolean isnullable) {
		this.isnullable = isnullable;
	}

	/**
	 * 
	 * @see Column#setIsnullable(boolean)
	 */
	public boolean isNullable() {
		return isnullable;
	}

	/**
	 * Column default value (now, 1 etc)
	 * @param default_ String, default value of column (now, CURRENT_TIME etc)
	 * @see Column#getDefault()
	 */
	public void setDefault(String default_) {
		this.default_ = default_;
	}

	/**
	 * Return default value
	 * @return String, default value, {@code null} if not set
	 * @see Column#setDefault(String)
	 */
	public String getDefault() {
		return this.default_;
	}

	/**
	 * Sets auto_incr value to print to create table<br>
	 * @param auto_incr String, can be:<br>
	 * empty string, not auto increment<br> 
	 * "IDENTITY", MS SQL<br>
	 * "AUTO_INCREMENT", MySQL<br>
	 * @see Column#getAuto_incr()
	 */
	public void setAuto_incr(String auto_incr) {
		// Stored as given; an empty string marks the column as not auto increment.
		this.auto_incr = auto_incr;
	}

	/**
	 * Return auto_incr value, if return not empty string then <br>
	 * Column auto increment else not.
	 * @return String, avalable values:<br>
	 * empty string, not auto increment<br> 
	 * "IDENTITY", MS SQL<br>
	 * "AUTO_INCREMENT", MySQL<br>
	 * @see Column#setAuto_incr(String)
	 */
	public String getAuto_incr() {
		return auto_incr;
	}

	/**
	 * Sets comment of column from database
	 * @param comment String, comment set to database column
	 * @see Column#getComment()
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Return comment of column from database
	 * @return String, comment of column
	 * @see Column#setComment(String)
	 */
    public String getComment() {
	    return this.comment;
    }

	/**
	 * Return comment name of column
	 *  @return String
	 *  @see Column#setComment_name(String)
	 */
    public String getComment_name() {
		return comment_name;
	}

    /**
     * Set comment name to column object
     * @see Column#getComment_name()
     */
	public void setComment_name(String comment_name) {
		// Kept apart from comment; neither setter touches the other field.
		this.comment_name = comment_name;
	}
	
	/**
	 * Column type precision getter
	 * @return int, column type precision
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * Sets column type precision
	 * @param precision int, column type precision
	 * @see Column#getPrecision()
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Return column type scale
	 * @return int
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * Set Scale param to column type
	 * @param scale int
	 * @see Column#getScale()
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getKeynum() {
		return keynum;
	}

	public void setKeynum(int keynum) {
		this.keynum = keynum;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

}
