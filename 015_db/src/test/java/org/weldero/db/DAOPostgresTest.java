/*
 * Runs the Postgres DAO against a local database. BeforeAll connects the shared dao and rebuilds
 * the dbtest schema with one table, one view and two functions; AfterAll drops the schema and
 * disconnects. The tests check that a connection is shared through DAOImpl, that a wrong password
 * yields null plus a message, and that the catalogue loaders list the schema's objects and a
 * routine's parameters. The two tests that connect another DAO reconnect dao before ending,
 * because the connection is shared and catalogueListsTheSchemaObjects reads it through
 * dao.getConnect.
 */
package org.weldero.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.weldero.db.interfaces.ICommon.Provider;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.db.objects.Params;
import org.weldero.db.objects.Routine;
import org.weldero.db.objects.Table;
import org.weldero.db.objects.View;

/**
 * Against the local database that db/setup.sh prepares; the catalogue objects live in a schema of
 * the test's own.
 */
class DAOPostgresTest {
	static final String SCHEMA = "dbtest";
	static IDAO dao;

	static Connect connect(IDAO dao, String password) {
		// 5432 is Postgres's standard port; the login and the database are both weldero, and
		// SCHEMA goes into the Connect.
		return new Connect("localhost", 5432, "weldero", SCHEMA, "weldero", password, Provider.Postgres, dao);
	}

	@BeforeAll
	static void open() {
		dao = DAOImpl.createDataModule(Provider.Postgres, null, false, false);
		assertNotNull(dao.createConnection(connect(dao, "weldero")), dao.getExceptionText());
		// Dropping first lets a schema left by an aborted run be replaced instead of failing the
		// create. item_clear returns void, which the catalogue test expects to be listed as a
		// PROCEDURE.
		assertTrue(dao.execSQL("drop schema if exists dbtest cascade; create schema dbtest;"
				+ "create table dbtest.item (id int primary key, name varchar(32));"
				+ "create view dbtest.item_names as select name from dbtest.item;"
				+ "create function dbtest.item_add(p_id int, p_name varchar) returns int as 'select 1' language sql;"
				+ "create function dbtest.item_clear() returns void as '' language sql;"), dao.getExceptionText());
	}

	@AfterAll
	static void close() {
		dao.execSQL("drop schema dbtest cascade");
		dao.disconnect();
	}

	@Test
	void connectIsSharedAndEndsWithDisconnect() {
		IDAO other = DAOImpl.createDataModule(Provider.Postgres, null, false, false);
		Connect connect = connect(other, "weldero");
		assertNotNull(other.createConnection(connect));
		// A brand-new DAOImpl returns the very Connect used by the other DAO, so the connection is
		// held in state shared across instances. Disconnecting other then leaves that Connect
		// unconnected.
		assertSame(connect, new DAOImpl().getConnect());
		assertTrue(new DAOImpl().getConnect().isConnected());
		other.disconnect();
		assertFalse(connect.isConnected());
		// Points the shared connection back at dao for the tests that follow.
		assertNotNull(dao.createConnection(connect(dao, "weldero")));
	}

	@Test
	void wrongPasswordGivesNoConnectionAndAnError() {
		IDAO bad = DAOImpl.createDataModule(Provider.Postgres, null, false, false);
		Connect connect = connect(bad, "wrong");
		assertNull(bad.createConnection(connect));
		assertFalse(connect.isConnected());
		// The error text must mention the password, and it is printed as the failure message if it
		// does not.
		assertTrue(bad.getExceptionText().contains("password"), bad.getExceptionText());
		assertNotNull(dao.createConnection(connect(dao, "weldero")));
	}

	@Test
	void catalogueListsTheSchemaObjects() {
		Connect connect = dao.getConnect();
		assertTrue(dao.isObjectExist(connect, "table", "item"));
		// Under the object type "table", a view with that name does not count.
		assertFalse(dao.isObjectExist(connect, "table", "item_names"));

		List<Table> tables = dao.loadTables(SCHEMA);
		assertEquals(List.of("item"), tables.stream().map(Table::getName).collect(Collectors.toList()));
		// The database name comes from the connection, not from the schema.
		assertEquals("weldero", tables.get(0).getDatabase());
		List<View> views = dao.loadViews(SCHEMA);
		assertEquals(List.of("item_names"), views.stream().map(View::getName).collect(Collectors.toList()));

		List<Routine> routines = dao.loadRoutines(SCHEMA);
		assertEquals(2, routines.size());
		Routine add = routines.stream().filter(r -> r.getName().equals("item_add")).findFirst().get();
		assertEquals("FUNCTION", add.getType());
		assertEquals("PROCEDURE", routines.stream().filter(r -> r.getName().equals("item_clear")).findFirst().get().getType());

		Params params = dao.loadRoutineParams(add);
		// Types come back as catalogue names such as int4 and varchar, and plain arguments have
		// the mode IN.
		assertEquals("int4", params.getReturns());
		assertEquals(List.of("p_id:int4:IN", "p_name:varchar:IN"), params.getParams().stream()
				.map(p -> p.getArgname() + ":" + p.getArgtype() + ":" + p.getArgmode()).collect(Collectors.toList()));
		assertEquals("int4", dao.loadRoutineParams(String.valueOf(add.getId())).getReturns());

		// Adds an overload of item_add, plus itemxadd, whose name matches item_add everywhere
		// except the underscore. Neither may add parameters to those loaded by the original's oid.
		assertTrue(dao.execSQL("create function dbtest.item_add(p_id int) returns int as 'select 1' language sql;"
				+ "create function dbtest.itemxadd(p_x text) returns text as 'select p_x' language sql;"), dao.getExceptionText());
		assertEquals(List.of("p_id:int4", "p_name:varchar"), dao.loadRoutineParams(String.valueOf(add.getId())).getParams().stream()
				.map(p -> p.getArgname() + ":" + p.getArgtype()).collect(Collectors.toList()), "an overload and a name like it are not merged in");
	}
}
