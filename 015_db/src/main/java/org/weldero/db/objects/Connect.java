package org.weldero.db.objects;

import org.weldero.db.interfaces.ICommon.Provider;
import org.weldero.db.interfaces.IDAO;

/**
 * Connection parameters (host, port, database, schema, login, password, provider) and the DAO
 * that connects with them. The schema holds the jbt_* tables and must be the exact lower-case name.
 */
public class Connect {
	private String host;
	private int port;
	private String database;
	private String schema;
	private String login;
	private String password;
	private Provider provider;
	private IDAO dao;

	public Connect(String host, int port, String database, String schema, String login, String password, Provider provider, IDAO dao) {
		this.host = host;
		this.port = port;
		this.database = database;
		this.schema = schema;
		this.login = login;
		this.password = password;
		this.provider = provider;
		this.dao = dao;
	}

	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
	public String getDatabase() {
		return database;
	}
	public String getSchema() {
		return schema;
	}
	public String getLogin() {
		return login;
	}
	public String getPassword() {
		return password;
	}
	public Provider getProvider() {
		return provider;
	}
	public IDAO getDAO() {
		return dao;
	}

	/**
	 * Asks the DAO, so it turns false once the DAO has disconnected.
	 */
	public boolean isConnected() {
		return dao != null && dao.getConnection() != null;
	}
}
