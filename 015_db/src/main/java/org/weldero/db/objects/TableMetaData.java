/*
 * Gathers a table's description nodes, columns, indexes, foreign keys, constraints and primary key
 * name. The getters hand out the internal lists themselves, and no method here adds to them, so
 * callers fill the table by adding to those lists.
 */
package org.weldero.db.objects;

import java.util.ArrayList;
import java.util.List;

public class TableMetaData {

	private List<Node> nodes = new ArrayList<Node>();
	private List<Column> columns = new ArrayList<Column>();
	private String primaryKey;
	private List<Index> indexes = new ArrayList<Index>();
	private List<ForeignKey> foreign = new ArrayList<ForeignKey>();
	private List<Constraint> constraints = new ArrayList<Constraint>();
	
	
	public List<Node> getDescription(){
		return nodes;
	}
	
	public List<Column> getColumns(){
		return columns;
	}
	public List<Index> getIndexes(){
		return indexes;
	}
	public List<ForeignKey> getForeignKeys(){
		return foreign;
	}
	public List<Constraint> getConstraints(){
		return constraints;
	}
	public void setPrimaryKey(String name){
		primaryKey = name;
	}
	public String getPrimaryKey(){
		return primaryKey;
	}
	/**
	 * Scans all columns once per key number from 1 upward and stops at the first missing number.
	 * Keynums B=1, A=2, C=0 give "B, A"; keynums 1 and 3 give only the first; no key gives "".
	 * When two columns share a number, the first in list order wins.
	 */
	public String getPrimaryKeyFields(){

		int keynum = 1;
		String fields = "";
		boolean found = false;
		// collect key columns in keynum order until the next number is missing
		while(true){
			for(Column cl: getColumns()){
				if(cl.getKeynum() == keynum ){
					if(fields.length() > 0){
						fields += ", ";
					}
					fields += cl.getName();
					keynum++;
					found = true;
					break;
				}
			}
			if(!found){
				return fields;
			}
			found = false;
		}
	}	
}
