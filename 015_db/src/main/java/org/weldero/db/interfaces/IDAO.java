/*
 * Declares the data-access contract. It covers running SQL statements with a boolean result and a
 * separate exception text, holding a Connect description and the JDBC Connection made from it, and
 * telling which database provider is in use. It also covers loading tables, views, routines,
 * routine parameters, table metadata and row data as the model objects.
 */
package org.weldero.db.interfaces;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import org.weldero.db.objects.Column;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;

public interface IDAO {
	public boolean execSQL(String sql);
	public String getExceptionText();
	
	public Connect getConnect();
	public void setConnect(Connect connect);
	public Connection createConnection(Connect connect);
	public Connection getConnection();
	public void disconnect();
	
	/**
	 * Five provider checks stand against six ICommon.Provider values, with one isDerby beside
	 * DerbyEmbedded and DerbyClient.
	 */
	public boolean isMySQL();
	public boolean isDerby();
	public boolean isOracle();
	public boolean isMSSQL();
	public boolean isPostgres();
    public boolean isObjectExist(Connect connect, String type, String name);

    public String getOffsetLimit(int offset, int limit);
    public String getOffsetLimit(String sql, int offset, int limit);
    public List<Table> loadTables(String sql);
    public List<View> loadViews(String sql);
    public void loadViewBody(View view);
    public List<Routine> loadRoutines(String sql);
    public List<Routine> loadRoutines(String sql, String name);
    public Params loadRoutineParams(Routine routine);
    public Params loadRoutineParams(String routine);
    public void loadTableMetadata(Table table);
    public Vector<Vector<Object>> loadData(String sql, Column[] columns);
} // interface
