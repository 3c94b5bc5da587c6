/*
 * Keeps the description of one sequence (bounds, step, cache, cycling, type, owner and comment)
 * and writes it back out as a CREATE SEQUENCE script. The provider given at construction picks the
 * form: Postgres, Oracle, MSSQL or DerbyEmbedded. Each script opens with comment lines showing how
 * to read the next value and how to drop the sequence, then gives the CREATE statement and any
 * owner or comment statements that provider takes. For any other provider toStringSQL returns an
 * empty string. Sequences are matched by id, and updateData refreshes a matched object from a
 * newer read.
 */
package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon;

public class Sequence implements ICommon{

	private String id ;
	private String schema;
	private String name;
	private String data_type;
	private int precision;
	private int scale;	
	private int cache;
	private long start_value;
	private long last_number;
	private String order_flag;
	private long min_value;
	private long max_value;
	private long increment;
	private boolean cycle_option;
	private Provider provider;
	private String comment;
	private String comment_name;
	private String created;
	private String owner;
	
	/**
	 * Precision, scale, cache and last_number go through %d, while start, bounds and increment go
	 * through %s, which prints the long values the same way.
	 */
	private String STRING_TEMPL = 
			"id = %s, schema = %s, name = %s, data_type = %s, precision = %d, scale = %d, " +
			"start_value = %s, min_value = %s, max_value = %s, increment = %s, cycle_option = %s, " +
			"owner = '%s', cashe = %d, last_number = %d, order_flag = %s, comment = '%s', comment_name = '%s', " +
			"created = '%s', provider = '%s'";

	/**
	 * The schema is double-quoted and the name is not. The final %s after CACHE takes the optional
	 * CYCLE line, placed before the closing semicolon.
	 */
	private String toStringSQL_Postgres = 
			"-- Sequence: \"%s\".%s\n\n" +
			"-- USE: select nextval(\"%s\".%s)\n\n" +
			"-- DROP SEQUENCE \"%s\".%s;\n\n" +
			"CREATE SEQUENCE \"%s\".%s\n" +
				"  INCREMENT %d\n" +
				"  MINVALUE  %d\n" +
				"  MAXVALUE  %d\n" +
				"  START     %d\n" +
				"  CACHE     %d%s;";
	
/**
 * The %s before CACHE takes the ORDER line or nothing, and the last %s takes the CYCLE line.
 */
private String toStringSQL_Oracle = 
			"-- Sequence: %s.%s\n\n" +
			"-- USE: SELECT %s.%s.NEXTVAL FROM dual \n\n" +
			"-- DROP SEQUENCE %s.%s;\n\n" +
			"CREATE SEQUENCE %s.%s\n" +
				"  LAST_NUMBER %d\n" +
				"  START WITH %d\n" +
				"  INCREMENT BY %d\n" +
				"  MINVALUE  %d\n" +
				"  MAXVALUE  %d\n" +
				"%s" +
				"  CACHE     %d%s;";

	/**
	 * The %s after the name takes the AS type clause. The one before the semicolon takes the
	 * optional CYCLE and CACHE lines, and the one after it takes the comment call.
	 */
	private String toStringSQL_MSSQL = 
			"-- Sequence: %s.%s\n\n" +
			"-- USE: SELECT NEXT VALUE FOR %s.%s;\n\n" +
			"-- DROP SEQUENCE %s.%s;\n\n" +
			"CREATE SEQUENCE %s.%s %s\n" +
				"  START WITH %d\n" +
				"  INCREMENT BY %d\n" +
				"  MINVALUE  %d\n" +
				"  MAXVALUE  %d%s;%s";
	
	/**
	 * Has no closing semicolon of its own; the final %s receives CYCLE_ON or CYCLE_OFF, and each
	 * supplies it.
	 */
	private final String toStringSQL_Derby = 
			"-- Sequence: %s.%s\n\n" +
			"-- USE: select next value for %s.%s\n\n" +
			"-- DROP SEQUENCE %s.%s RESTRICT;\n\n" +
			"CREATE SEQUENCE %s.%s AS %s\n" +
				"  START WITH %d\n" +
				"  INCREMENT BY %d\n" +
				"  MINVALUE  %d\n" +
				"  MAXVALUE  %d\n" +
				"  %s";
			
	private final String TYPE_MSSQL   = " AS %s";		
	private final String CYCLE        = "\n  CYCLE";
	private final String CACHE        = "\n  CACHE     %d";
	private final String CYCLE_ON     = "  CYCLE;\n";
	private final String CYCLE_OFF    = "  NO CYCLE;\n";
	private final String ORDER        = "  ORDER\n";

	public final String YES    = "Y";
	public final String BRACKET_LROUND = "(";	
	public final String BRACKET_RROUND = ")";
	public final String TYPE_int       = "int";
	public final String COMMENT_Postgres = 	"\n\nCOMMENT ON SEQUENCE \"%s\".%s IS '%s';" ;
	public final String COMMENT_MSSQL = 
			"\n\n-- Comment on sequence\n" +
			"execute sp_addextendedproperty\n" +
			"  @name = '%s',\n" +
			"  @value = '%s',\n" +
			"  @level0type = N'Schema', @level0name = %s,\n" +
			"  @level1type = N'Sequence', @level1name = %s;";
	
	
	public final String OWNER_Postgres = "\n\nALTER TABLE \"%s\".%s OWNER TO %s;";
	
	public final String SEQUENCE_start = "start";
	public final String SEQUENCE_minimum = "minimum";
	public final String SEQUENCE_maximum = "maximum";
	public final String SEQUENCE_increment = "increment";
	
	/**
	 * Only the provider is set; numbers start at 0, cycle_option at false and strings at null.
	 */
	public Sequence(Provider prov){
		provider = prov;
	}
	/**
	 * Compares ids ignoring case; obj and this id must be non-null.
	 */
	public boolean equals(Object obj){
		return getClass() == obj.getClass() 
				&& id.equalsIgnoreCase(((Sequence) obj).id);
	}
	
	/**
	 * Copies only when the ids match; id, provider, precision, scale, order flag, comment name and
	 * creation time are not copied.
	 */
	public void updateData(Sequence seq){
		
		if(!equals(seq)){
			return;
		}
		
		schema = seq.getSchema();
		name = seq.getName();
		data_type = seq.getData_type();
		cache = seq.getCache();
		start_value = seq.getStart_value();
		last_number = seq.getLast_number();
		min_value = seq.getMin_value();
		max_value = seq.getMax_value();
		increment = seq.getIncrement();
		cycle_option = seq.getCycle_option();
		comment = seq.getComment();
		owner = seq.getOwner();
		
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData_type() {
		return data_type;
	}

	public void setCache(int cache) {
		this.cache = cache;
	}

	public int getCache() {
		return cache;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getPrecision() {
		return precision;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * Writes data_type, the field getData_type returns.
	 */
	public void setType(String type) {
		this.data_type = type;
	}

	public long getStart_value() {
		return start_value;
	}

	public void setStart_value(long start_value) {
		this.start_value = start_value;
	}

	public long getLast_number() {
		return last_number;
	}

	public void setLast_number(long last_number) {
		this.last_number = last_number;
	}

	public long getMin_value() {
		return min_value;
	}

	public void setMin_value(long min_value) {
		this.min_value = min_value;
	}

	public long getMax_value() {
		return max_value;
	}

	public void setMax_value(long max_value) {
		this.max_value = max_value;
	}

	public long getIncrement() {
		return increment;
	}

	public void setIncrement(long increment) {
		this.increment = increment;
	}

	public boolean getCycle_option() {
		return cycle_option;
	}

	public void setCycle_option(boolean cycle_option) {
		this.cycle_option = cycle_option;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment_name() {
		return comment_name;
	}
	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getOwner() {
		return owner;
	}
	
	public String getOrder_flag() {
		return order_flag;
	}

	public void setOrder_flag(String order_flag) {
		this.order_flag = order_flag;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String toString() {
		
		// provider must be non-null because name() is called on it.
		return String.format(STRING_TEMPL ,
				id, schema, name, data_type, precision, scale,
				start_value, min_value, max_value,
				increment, String.valueOf(cycle_option),
				owner, cache, last_number, order_flag,
				comment, comment_name,
				created, provider.name());
	}

	public String toStringSQL() {

		String result = "";
		
		// With increment 1, min 1, max 1000, start 1, cache 1 and cycling on, the statement ends
		// with "  CACHE     1\n  CYCLE;". An owner statement and a comment statement follow, each
		// only when its value is not blank.
		if(provider == Provider.Postgres){
		
			String tmp = "";
			if(cycle_option){
				tmp += CYCLE ;
			}
			
			tmp = String.format(toStringSQL_Postgres
					,  schema, name 
					,  schema, name 
					,  schema, name
					,  schema, name  
					, increment, min_value, max_value, start_value, cache, tmp
					);
			
			if(owner != null && owner.trim().length() > 0){
				tmp += String.format(OWNER_Postgres, schema, name, owner);
			}
			
			if(comment != null && comment.trim().length() > 0){
				tmp += String.format(COMMENT_Postgres, schema, name, comment);
			}
			
			result = tmp;
		}
		else if(provider == Provider.Oracle){
			
			String tmp = "";
			if(cycle_option){
				tmp += CYCLE ;
			}
			String order = "";
			// order_flag must be non-null here; only "Y", in any case, adds the ORDER line before
			// CACHE.
			if(order_flag.equalsIgnoreCase(YES)){
				order = ORDER;
			}
			
			tmp = String.format(toStringSQL_Oracle
					,  schema, name 
					,  schema, name 
					,  schema, name
					,  schema, name 
					, last_number, start_value, increment, min_value, max_value, order, cache, tmp
					);
			
			result = tmp;
		}
		else if(provider == Provider.MSSQL){
			
			String tmp = "";
			String tp  = "";
			
			// Types whose lower-case name contains "int" are written bare, and others get
			// precision and scale: decimal with 18 and 0 becomes " AS decimal(18,0)", while bigint
			// stays " AS bigint". data_type must be non-null.
			if(data_type.toLowerCase().indexOf(TYPE_int) == -1){
				
				String t = data_type+BRACKET_LROUND+String.valueOf(precision)
						+","+String.valueOf(scale)+BRACKET_RROUND;
				
				tp = String.format(TYPE_MSSQL, t);						
			}
			else{
				tp = String.format(TYPE_MSSQL, data_type);			
			}
			
			if(cycle_option){
				tmp += CYCLE ;
			}
			// Adds CACHE only for a positive value, whereas the Postgres and Oracle forms always
			// write it.
			if(cache > 0){
				tmp += String.format(CACHE, cache);
			}
			
			String cmt = "";
			// Writes the comment only when both the text and the property name are set and the
			// text is non-empty; comment_name becomes the property name.
			if(comment != null && comment_name != null && comment.length() > 0){
			
				cmt = String.format(COMMENT_MSSQL, comment_name, comment, schema, name);
			}
			
			result = String.format(toStringSQL_MSSQL
					,  schema, name 
					,  schema, name 
					,  schema, name
					,  schema, name 
					,  tp
					,  start_value, increment, min_value, max_value
					, tmp, cmt 
					);
		}

		else if(provider == Provider.DerbyEmbedded){
						
			// Always states cycling, as NO CYCLE unless cycle_option is set; these values also
			// carry the statement's semicolon.
			String cycle = CYCLE_OFF;
			if(cycle_option){
				cycle = CYCLE_ON;
			}
			
			// Derby-style CREATE SEQUENCE
			result = String.format(toStringSQL_Derby
					,  schema, name
					,  schema, name
					,  schema, name 
					,  schema, name, data_type 
					,  start_value, increment, min_value, max_value, cycle);
		}
		
		return result;
	}

}
