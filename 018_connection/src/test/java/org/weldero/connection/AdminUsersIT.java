package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The users screen (admin-users): the program's users with their employees.
 */
class AdminUsersIT extends ProgramTestBase {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("delete from weldero.jbt_admin_users_roles where pid in (select id from weldero.jbt_admin_users where user_id in (9701, 9702));"
					+ "delete from weldero.jbt_admin_users where user_id in (9701, 9702);"
					+ "delete from weldero.jbt_individuals where id in (9701, 9702);"
					+ "delete from weldero.jbt_admin_roles_modules where id = 9701; delete from weldero.jbt_admin_roles where id in (9701, 9702);"
					+ "delete from weldero.jbt_admin_modules_link where menu_id in (9711, 9712); delete from weldero.jbt_admin_modules where id in (9701, 9702);"
					+ "delete from weldero.jbt_admin_menu_navs_lang where id in (9711, 9712); delete from weldero.jbt_admin_menu_navs where id in (9711, 9712);"
					+ "delete from weldero.jbt_admin_menu_units_lang where id = 9701; delete from weldero.jbt_admin_menu_units where id = 9701;"
					+ "delete from weldero.jbt_app_settings where id in (9701, 9702);"
					+ "do $$ declare r text; begin foreach r in array array['us_test_new', 'rl_usr_us_test_new', 'rl_test_users', 'rl_test_extra'] loop "
					+ "if exists (select 1 from pg_roles where rolname = r) then execute format('revoke all on schema weldero from %I', r); "
					+ "execute format('revoke all on all tables in schema weldero from %I', r); "
					+ "execute format('drop role %I', r); end if; end loop; end $$");
		}
	}

	List<Object> logins() {
		JTable users = find((Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < users.getRowCount(); i++) {
			values.add(users.getValueAt(i, 1));
		}
		return values;
	}

	@Test
	void listsTheUsersWithTheirEmployeesAndFiltersThem() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("insert into weldero.jbt_individuals (id, lastname, firstname) values (9701, 'Ivanov', 'Petr'), (9702, 'Sidorova', 'Anna');"
					+ "insert into weldero.jbt_admin_users (id, user_id, login) values (9701, 9701, 'ivanov'), (9702, 9702, 'sidorova')");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-users", "AdminUsersGUI");
		waitFor(() -> logins().contains("ivanov") && logins().contains("sidorova"), "the users are listed");
		JTable users = find((Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		assertTrue(String.valueOf(users.getValueAt(logins().indexOf("ivanov"), 0)).contains("Ivanov"), "with the employee's name");
		type("tfFltrUser", "sidor");
		click("btnUser_fltr");
		waitFor(() -> logins().equals(List.of("sidorova")), "the filter narrows the list");
	}

	void restart(String login) throws Exception {
		felix.stop();
		felix.waitForStop(10000);
		SwingUtilities.invokeAndWait(() -> java.util.Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		launch();
		login(login, login.equals("weldero") ? "weldero" : login);
	}

	@Test
	void aUserMadeHereLogsInAndSeesTheMenusOfItsRoles() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("insert into weldero.jbt_individuals (id, lastname, firstname, middlename, active) "
					+ "values (9701, 'Tester', 'Newuser', 'M', '1'), (9702, 'Tester', 'Proto', 'M', '1');"
					+ "create role rl_test_users nologin; create role rl_test_extra nologin;"
					// what a role given the main window's tables to read by the roles screen holds
					+ "grant select on all tables in schema weldero to rl_test_users;"
					+ "insert into weldero.jbt_admin_roles (id, name, access) values (9701, 'rl_test_users', 'guest'), (9702, 'rl_test_extra', 'guest');"
					+ "insert into weldero.jbt_admin_users (id, user_id, login, date_pwd) values (9702, 9702, 'us_test_proto', now());"
					+ "insert into weldero.jbt_admin_users_roles (id, pid, role_id) values (9702, 9702, 9701);"
					+ "insert into weldero.jbt_admin_modules (id, module_name, symbolicname, heading, guimode, run) values "
					+ "(9701, 'admin-modules-started-1.0.0', 'org.weldero.ca.admin-modules-started', 'A', 'jpanel', 'dynamic'), "
					+ "(9702, 'app-settings-1.0.0', 'org.weldero.ca.app-settings', 'B', 'jpanel', 'dynamic');"
					+ "insert into weldero.jbt_admin_roles_modules (id, pid, module_id, menu_id) values (9701, 9701, 9701, 9711);"
					+ "insert into weldero.jbt_admin_menu_units (id, idx, image_name, image_file, logins) values (9701, 1, 'admin.png', " + ICON_SQL + ", ARRAY['weldero']);"
					+ "insert into weldero.jbt_admin_menu_units_lang (id, title, lang) values (9701, 'Test section', 'en');"
					+ "insert into weldero.jbt_admin_menu_navs (id, pid, subtitle, linkable, help, separator, colnum, rownum) values "
					+ "(9711, 9701, 0, 1, 0, 0, 0, 0), (9712, 9701, 0, 1, 0, 0, 1, 0);"
					+ "insert into weldero.jbt_admin_menu_navs_lang (id, title, lang) values (9711, 'Test A', 'en'), (9712, 'Test B', 'en');"
					+ "insert into weldero.jbt_admin_modules_link (module_id, menu_id) values (9701, 9711), (9702, 9712)");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-users", "AdminUsersGUI");
		waitFor(() -> logins().contains("us_test_proto"), "the users are listed");
		click("btnRole_plus");
		assertEquals("Choose a user", answer("OK"), "roles need a user");

		Window user = dialog("btnUser_plus", "org.weldero.ca.FormUser");
		AbstractButton employee = (AbstractButton) field(user, "btnUser");
		SwingUtilities.invokeLater(() -> employee.dispatchEvent(new MouseEvent(employee, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false)));
		waitFor(() -> window("org.weldero.ca.FormEmployees") != null, "the employees are listed");
		Window employees = window("org.weldero.ca.FormEmployees");
		JTable people = table(employees, "grid");
		choose(people, row(people, 1, "Newuser"), false);
		press(employees);
		assertTrue(((JTextComponent) field(user, "tfUser")).getText().contains("Newuser"));
		press(user);
		click("btnSave");
		answer("OK");
		assertEquals(0, count("select count(*) from weldero.jbt_admin_users where user_id = 9701"), "no login, no user");

		JTable users = find((java.awt.Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		choose(users, 0, true);
		waitFor(() -> window("org.weldero.ca.FormUser") != null, "the user form opens");
		Window edit = window("org.weldero.ca.FormUser");
		JTextComponent login = (JTextComponent) field(edit, "tfLogin");
		SwingUtilities.invokeAndWait(() -> login.setText("us_test_new"));
		press(edit);

		Window copy = dialog("btnPermCopy", "org.weldero.ca.FormPermissionsCopying");
		JTable others = table(copy, "gridUsers");
		choose(others, row(others, 1, "us_test_proto"), false);
		press(copy);
		Window roles = dialog("btnRole_plus", "org.weldero.ca.FormRoles");
		JTable all = table(roles, "grid");
		choose(all, row(all, 0, "rl_test_extra"), true);
		press(roles);
		click("btnSave");
		answer("OK");
		assertEquals(2, count("select count(*) from weldero.jbt_admin_users u, weldero.jbt_admin_users_roles r "
				+ "where r.pid = u.id and u.login = 'us_test_new' and u.user_id = 9701 and r.role_id in (9701, 9702)"));
		assertEquals(1, count("select count(*) from pg_roles where rolname = 'us_test_new' and rolcanlogin"));
		assertEquals(1, count("select count(*) where pg_has_role('us_test_new', 'rl_test_users', 'MEMBER') "
				+ "and pg_has_role('us_test_new', 'rl_test_extra', 'MEMBER')"), "its roles through its group role");

		setting(9701, "menu_local", "false");
		setting(9702, "protection_system", "true");
		restart("us_test_new");
		waitFor(() -> window("org.weldero.pwd.PwdForm") != null, "the first login asks for a new password");
		SwingUtilities.invokeAndWait(() -> window("org.weldero.pwd.PwdForm").dispose());
		waitFor(() -> mainWindow() != null && find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2) != null, "the main menu");
		JTable sections = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2);
		waitFor(() -> sections.getRowCount() > 0 && sections.getValueAt(0, 1) instanceof JLabel, "its section");
		assertEquals("Test section", ((JLabel) sections.getValueAt(0, 1)).getText());
		click(sections, 0, 1);
		JTable items = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 3);
		waitFor(() -> items.getValueAt(0, 0) != null, "the section shows its items");
		assertEquals("Test A", ((JLabel) items.getValueAt(0, 0)).getText());
		assertTrue(((JLabel) items.getValueAt(0, 0)).isEnabled(), "its role opens this item");
		assertFalse(((JLabel) items.getValueAt(0, 1)).isEnabled(), "and none of its roles opens that one");

		try (Connection c = admin()) {
			c.createStatement().execute("delete from weldero.jbt_app_settings where id in (9701, 9702)");
		}
		restart("weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-users", "AdminUsersGUI");
		waitFor(() -> logins().contains("us_test_new"), "the users are listed");
		JTable listed = find((java.awt.Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		choose(listed, logins().indexOf("us_test_new"), false);
		click("btnDelete");
		answer("Yes");
		answer("OK");
		assertEquals(0, count("select count(*) from weldero.jbt_admin_users where login = 'us_test_new'"));
		assertEquals(0, count("select count(*) from pg_roles where rolname in ('us_test_new', 'rl_usr_us_test_new')"), "the login is dropped");
	}
}
