/*
 * Checks that the permissions screen shows a login's PostgreSQL attributes, roles and table
 * grants. The test creates role rl_perm_test with select on jbt_okato, a login permtest in that
 * role, and the program's user rows with id 9601. It then selects permtest in tblUsers and reads
 * the other grids column by column. clean drops the roles, after revoking the grant, and deletes
 * the rows before and after each test.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The permissions screen (admin-permissions): a login's attributes, roles and grants as
 * PostgreSQL has them.
 */
class AdminPermissionsIT extends ProgramTestBase {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			// The do block looks in pg_roles first, so the drops do not fail when a role is
			// absent. The grant is revoked before rl_perm_test is dropped, since PostgreSQL
			// refuses to drop a role that still holds privileges.
			c.createStatement().execute("delete from weldero.jbt_admin_users where id = 9601; delete from weldero.jbt_individuals where id = 9601;"
					+ "do $$ begin if exists (select 1 from pg_roles where rolname = 'permtest') then drop role permtest; end if;"
					+ "if exists (select 1 from pg_roles where rolname = 'rl_perm_test') then "
					+ "revoke all on weldero.jbt_okato from rl_perm_test; drop role rl_perm_test; end if; end $$");
		}
	}

	/**
	 * Reads one column of the grid with that name inside gui, in row order. An empty grid gives an
	 * empty list.
	 */
	List<Object> column(String grid, int column) {
		JTable table = find((Container) gui, JTable.class, t -> grid.equals(t.getName()));
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < table.getRowCount(); i++) {
			values.add(table.getValueAt(i, column));
		}
		return values;
	}

	@Test
	void showsTheLoginItsRolesAndTheirGrants() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("create role rl_perm_test nologin; grant select on weldero.jbt_okato to rl_perm_test;"
					+ "create role permtest login password 'permtest' in role rl_perm_test;"
					+ "insert into weldero.jbt_individuals (id, lastname, firstname) values (9601, 'Perm', 'Test');"
					+ "insert into weldero.jbt_admin_users (id, user_id, login) values (9601, 9601, 'permtest')");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-permissions", "AdminPermissionsGUI");
		JTable users = find((Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		waitFor(() -> column("tblUsers", 1).contains("permtest"), "the users are listed");
		int row = column("tblUsers", 1).indexOf("permtest");
		SwingUtilities.invokeAndWait(() -> users.setRowSelectionInterval(row, row));
		click(users, row, 1);
		waitFor(() -> column("tblRoles", 0).contains("rl_perm_test"), "the roles the login is a member of");
		assertFalse(column("tblLogin", 0).isEmpty(), "the login's attributes");
		// tblLogin has attribute names in column 0 and values in column 1. rolsuper is a pg_roles
		// column and is false for permtest.
		assertEquals("false", column("tblLogin", 1).get(column("tblLogin", 0).indexOf("rolsuper")), "named after their columns");
		assertTrue(column("tblObjects", 0).contains("jbt_okato"), column("tblObjects", 0).toString());
		int grant = column("tblObjects", 0).indexOf("jbt_okato");
		// In tblObjects, column 2 is the select right and column 3 the insert right.
		assertEquals(Boolean.TRUE, column("tblObjects", 2).get(grant), "select");
		assertEquals(Boolean.FALSE, column("tblObjects", 3).get(grant), "no insert");
	}
}
