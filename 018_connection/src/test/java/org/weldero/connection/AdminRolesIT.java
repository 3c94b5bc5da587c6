package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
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
			c.createStatement().execute("delete from weldero.jbt_admin_roles_db where pid in (select id from weldero.jbt_admin_roles where name like 'rl_test_%');"
					+ "delete from weldero.jbt_admin_roles_modules where pid in (select id from weldero.jbt_admin_roles where name like 'rl_test_%');"
					+ "delete from weldero.jbt_admin_roles where name like 'rl_test_%';"
					+ "do $$ begin if exists (select 1 from pg_roles where rolname = 'rl_test_new') then drop role rl_test_new; end if; end $$");
		}
	}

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
		SwingUtilities.invokeAndWait(() -> ((JTextField) find(form, JTextField.class, f -> true)).setText(name));
		AbstractButton ok = (AbstractButton) field(form, "btnChoose");
		SwingUtilities.invokeLater(ok::doClick);
		Thread.sleep(300);
		return form;
	}

	@Test
	void addsARoleThatIsAPostgresRoleAndRefusesABadName() throws Exception {
		try (Connection c = admin()) {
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

		newRole("public");
		assertTrue(answer("OK").contains("reserved"), "a reserved name is refused");
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(window("org.weldero.ca.FormRole"), AbstractButton.class,
				b -> b.getText() != null && b.getText().contains("Close"))).doClick());
		newRole("rl-test");
		assertTrue(answer("OK").contains("invalid characters"), "a name with other characters is refused");
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(window("org.weldero.ca.FormRole"), AbstractButton.class,
				b -> b.getText() != null && b.getText().contains("Close"))).doClick());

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
}
