/*
 * Creates the individuals table, which holds a person's name, identity-document details, contacts,
 * addresses and audit columns. After that it adds a foreign key to the identification cards table
 * and a unique index. createObjectDB returns only the CREATE TABLE outcome. The two later
 * statements run only when that succeeds, and their results are not checked. The identification
 * cards table must exist beforehand for the foreign key to be added.
 */
package org.weldero.ca;

import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class ModuleDAO_individuals extends ModuleDAO_base
{
	/**
	 * active defaults to '1' when an insert omits it. The first %s is the table name and the
	 * second is the engine suffix.
	 */
	private final String CREATE_user = 
			"CREATE TABLE %s (" +
			"id                int          not null, " +
			"lastName          varchar (64) not null, " +
			"firstName         varchar (64) not null, " +
			"middleName        varchar (64), " +
			"inn               varchar (32), " +
			"snils             varchar (32), " +
			"gender            varchar ( 3), " +
			"birthday          date, " +
			"birthday_loc      varchar (256), " +
			"citizen_id        int, " +
			"document_id       int         , " +
			"series            varchar (16), " +
			"number            varchar (32), " +
			"issued            varchar(256), " +
			"date_issued       date, " +
			"date_validity     date, " +
			"department_code   varchar(128), " +
			"email             varchar(128), " +
			"phone_mobile      varchar (16), " +
			"phone_home        varchar (16), " +
			"phone_work        varchar (16), " +
			"addr_registration varchar (512), " +
			"addr_residential  varchar (512), " +
			"addr_info         varchar (512), " +
			"note              varchar(512), " +
			"active            char(1) DEFAULT '1', " +
			"user_create       varchar(32), " +
			"user_update       varchar(32), " +
			"date_create       timestamp, " +
			"date_update       timestamp, " +
			"PRIMARY KEY (id)" +
			") %s";
	
	/**
	 * id is already the primary key, so this index never rejects a row that the key accepts. For
	 * example, two rows with lastName "A" and firstName "B" but ids 1 and 2 are both stored.
	 */
	private final String UniqueUser =
			"CREATE UNIQUE INDEX uniJBTAdmin_User ON %s (lastName, firstName, id)";	
		
	/**
	 * document_id is nullable. Under standard SQL, a row with no document is not checked against
	 * the cards table.
	 */
	private final String FK_user_document = 
			"ALTER TABLE %s "+
			"ADD CONSTRAINT fkJBUserDocumentID "+
			"FOREIGN KEY (document_id) "+
			"REFERENCES %s(id)";    

	@Override
	public boolean createObjectDB(Connect connect) 
	{
		boolean result = false;
		
		IDAO dao = connect.getDAO();
		
		if (dao != null)
		{
	       String engine = createEngine(dao.getConnect().getProvider().name());
					
			  String users   = getTableName(connect, "jbt_individuals"); 
					
			  String identifications  = getTableName(connect, "jbt_identification_cards");
			  		  
	        String sql = String.format(CREATE_user, users, engine);
			      
				result = dao.execSQL(sql);
				
				// Both statements need the table to exist, so they run only after it has been
				// created.
				if (result)
				{
					 sql = String.format(FK_user_document, users, identifications);
				    
                dao.execSQL(sql);
                
	            sql = String.format(UniqueUser, users);
	                
                dao.execSQL(sql);
				}
		}
		
		return (result);
	}

}
