/*
 * Drives the roles screen, whose roles are also PostgreSQL roles. The tests cover listing and
 * filtering, adding through FormRole with bad names refused, giving a role a module and checking
 * the grants PostgreSQL then holds, the grants, rights and log dialogs, renaming and deleting.
 * clean removes program rows whose names start rl_test_ and module 9801. It also drops the three
 * named PostgreSQL roles after revoking their rights on all weldero tables. granted asks
 * has_table_privilege directly, so grants are checked in the database, not on the screen.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The roles screen (admin-roles): roles of the program that are PostgreSQL roles too.
 */
class AdminRolesIT extends ProgramTestBase {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			// Child rows in jbt_admin_roles_db and jbt_admin_roles_modules are found through the
			// roles' ids, so they are deleted before those roles.
			c.createStatement().execute("delete from weldero.jbt_admin_roles_db where pid in (select id from weldero.jbt_admin_roles where name like 'rl_test_%');"
					+ "delete from weldero.jbt_admin_roles_modules where pid in (select id from weldero.jbt_admin_roles where name like 'rl_test_%');"
					+ "delete from weldero.jbt_admin_roles where name like 'rl_test_%';"
					+ "delete from weldero.jbt_admin_modules_db where id = 9801; delete from weldero.jbt_admin_modules where id = 9801;"
					+ "do $$ declare r text; begin foreach r in array array['rl_test_new', 'rl_test_sales', 'rl_test_renamed'] loop "
					+ "if exists (select 1 from pg_roles where rolname = r) then execute format('revoke all on all tables in schema weldero from %I', r); "
					+ "execute format('drop role %I', r); end if; end loop; end $$");
		}
	}

	/**
	 * Role names from column 0 of tblRoles, in row order.
	 */
	List<Object> names() {
		JTable roles = find((Container) gui, JTable.class, t -> "tblRoles".equals(t.getName()));
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < roles.getRowCount(); i++) {
			values.add(roles.getValueAt(i, 0));
		}
		return values;
	}

	/** "+" and the role form: a name, OK; the form, which stays open on a refused name */
	Window newRole(String name) throws Exception {
		click("btnRole_plus");
		waitFor(() -> window("org.weldero.ca.FormRole") != null, "the role form opens");
		Window form = window("org.weldero.ca.FormRole");
		// The form's first text field takes the name.
		SwingUtilities.invokeAndWait(() -> find(form, JTextField.class, f -> true).setText(name));
		AbstractButton ok = (AbstractButton) field(form, "btnChoose");
		// invokeLater, because OK may raise a modal refusal. The form is returned still open in
		// that case.
		SwingUtilities.invokeLater(ok::doClick);
		Thread.sleep(300);
		return form;
	}

	@Test
	void addsARoleThatIsAPostgresRoleAndRefusesABadName() throws Exception {
		try (Connection c = admin()) {
			// rl_test_stock gets no PostgreSQL role. Both rows only feed the list and the filter.
			c.createStatement().execute("insert into weldero.jbt_admin_roles (id, name, access) values (9801, 'rl_test_sales', 'guest'), (9802, 'rl_test_stock', 'granted')");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-roles", "AdminRolesGUI");
		waitFor(() -> names().contains("rl_test_sales") && names().contains("rl_test_stock"), "the roles are listed");
		type("tfFilter", "stock");
		click("btnFilter_on");
		waitFor(() -> names().equals(List.of("rl_test_stock")), "the filter narrows the list");
		click("btnFilter_off");

		// public is refused as reserved, and the form is then closed by its Close button.
		newRole("public");
		assertTrue(answer("OK").contains("reserved"), "a reserved name is refused");
		SwingUtilities.invokeAndWait(() -> find(window("org.weldero.ca.FormRole"), AbstractButton.class,
				b -> b.getText() != null && b.getText().contains("Close")).doClick());
		// The hyphen is outside the characters a role name may hold.
		newRole("rl-test");
		assertTrue(answer("OK").contains("invalid characters"), "a name with other characters is refused");
		SwingUtilities.invokeAndWait(() -> find(window("org.weldero.ca.FormRole"), AbstractButton.class,
				b -> b.getText() != null && b.getText().contains("Close")).doClick());

		newRole("rl_test_new");
		waitFor(() -> names().contains("rl_test_new"), "the new role is listed");
		JTable roles = find((Container) gui, JTable.class, t -> "tblRoles".equals(t.getName()));
		int row = names().indexOf("rl_test_new");
		SwingUtilities.invokeAndWait(() -> roles.setRowSelectionInterval(row, row));
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_roles where name = 'rl_test_new'"));
		assertEquals(1, count("select count(*) from pg_roles where rolname = 'rl_test_new'"), "a PostgreSQL role of that name");
	}

	static void close(Window dialog) throws Exception {
		SwingUtilities.invokeAndWait(((AbstractButton) field(dialog, "btnClose"))::doClick);
	}

	static boolean granted(String role, String table, String right) throws Exception {
		// The select has no from clause, so the count is 1 when the privilege is held and 0
		// otherwise. right is a PostgreSQL privilege name such as UPDATE or SELECT.
		return count("select count(*) where has_table_privilege('" + role + "', 'weldero." + table + "', '" + right + "')") == 1;
	}

	@Test
	void givesARoleModulesWhoseTablesItIsGrantedThenRenamesAndDeletesIt() throws Exception {
		try (Connection c = admin()) {
			// The module's trans is jbt_app_settings and its reads jbt_individuals. Giving it to
			// the role should grant update on the first and only select on the second.
			c.createStatement().execute("create role rl_test_sales nologin;"
					+ "insert into weldero.jbt_admin_roles (id, name, access, user_create, date_create) values (9801, 'rl_test_sales', 'granted', 'someone', now());"
					+ "insert into weldero.jbt_admin_modules (id, module_name, symbolicname, heading, run) "
					+ "values (9801, 'rl-test-module-1.0.0', 'org.weldero.ca.rl-test-module', 'Test module', 'dynamic');"
					+ "insert into weldero.jbt_admin_modules_db (id, trans, reads, admin) values (9801, 'jbt_app_settings', 'jbt_individuals', 0)");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-roles", "AdminRolesGUI");
		waitFor(() -> names().contains("rl_test_sales"), "the roles are listed");
		JTable roles = find((Container) gui, JTable.class, t -> "tblRoles".equals(t.getName()));
		int row = names().indexOf("rl_test_sales");
		SwingUtilities.invokeAndWait(() -> roles.setRowSelectionInterval(row, row));
		click(roles, row, 0);

		Window form = dialog("btnMenu_plus", "org.weldero.ca.FormModules");
		JTable modules = table(form, "grid");
		int module = row(modules, 0, "rl-test-module-1.0.0");
		choose(modules, module, true);
		press(form);
		assertEquals("jbt_app_settings", ((JList<?>) get("lsTrans")).getModel().getElementAt(0));
		assertEquals("jbt_individuals", ((JList<?>) get("lsReads")).getModel().getElementAt(0));
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_roles_modules where pid = 9801 and module_id = 9801"));
		// One jbt_admin_roles_db row for each of the module's two tables.
		assertEquals(2, count("select count(*) from weldero.jbt_admin_roles_db where pid = 9801"));
		assertTrue(granted("rl_test_sales", "jbt_app_settings", "UPDATE") && granted("rl_test_sales", "jbt_individuals", "SELECT"));
		assertFalse(granted("rl_test_sales", "jbt_individuals", "UPDATE"), "a table it reads is read only");

		Window db = dialog("btnRole_db", "org.weldero.ca.FormRoleDB");
		// Two grants, one on each table.
		assertEquals(2, table(db, "grid").getRowCount(), "the grants PostgreSQL has");
		close(db);
		Window objects = dialog("btnRole_objects", "org.weldero.ca.FormObjects");
		assertEquals(2, table(objects, "grid").getRowCount(), "the rights its modules imply");
		close(objects);
		Window log = dialog("btnRole_sched", "org.weldero.ca.UserTransLog");
		// Row 0 is the creation recorded by the insert's user_create. Row 1 is the change that
		// weldero's save made.
		assertEquals("someone", table(log, "grid").getValueAt(0, 1), "who created it");
		assertEquals("weldero", table(log, "grid").getValueAt(1, 1), "who changed it, at once");
		assertFalse(String.valueOf(table(log, "grid").getValueAt(1, 2)).isEmpty(), "and when");
		close(log);

		choose(roles, row, true);
		waitFor(() -> window("org.weldero.ca.FormRole") != null, "the role form opens");
		Window edit = window("org.weldero.ca.FormRole");
		SwingUtilities.invokeAndWait(() -> find(edit, JTextField.class, f -> true).setText("rl_test_renamed"));
		press(edit);
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_roles where id = 9801 and name = 'rl_test_renamed'"));
		// Renaming replaces the PostgreSQL role, so the old name is gone.
		assertEquals(0, count("select count(*) from pg_roles where rolname = 'rl_test_sales'"), "the old role is gone");
		assertTrue(granted("rl_test_renamed", "jbt_app_settings", "UPDATE"), "the renamed role keeps its grants");

		click("btnDelete");
		answer("Yes");
		counts(0, "select count(*) from weldero.jbt_admin_roles where id = 9801");
		assertEquals(0, count("select count(*) from weldero.jbt_admin_roles_modules where pid = 9801"));
		// Deleting the role removes its program rows and its PostgreSQL role.
		assertEquals(0, count("select count(*) from pg_roles where rolname = 'rl_test_renamed'"), "its PostgreSQL role is dropped");
	}
}
