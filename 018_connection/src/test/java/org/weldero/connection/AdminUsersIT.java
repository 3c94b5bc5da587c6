/*
 * Drives the users screen of the running program against a PostgreSQL database. One test lists
 * users seeded into the weldero schema and narrows them with the login filter. The other builds a
 * fresh weldero_test schema, makes a role and a user through the screens, logs in as that user,
 * checks its menu and then deletes it. clean runs before and after each test, so the rows with ids
 * 9701 and 9702 and the test database roles do not outlive a test. Every screen is opened only
 * after launch and login, and database state is checked with count queries beside the widgets.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The users screen (admin-users): the program's users with their employees.
 */
class AdminUsersIT extends ProgramTestBase {

	/**
	 * Runs as both setup and teardown, so a failed run leaves nothing behind for the next. Role
	 * links go first, then users, then individuals, because the first delete finds its rows
	 * through the users the second one removes. The DO block drops each login or group role only
	 * when pg_roles lists it, since DROP ROLE on a missing role raises an error and would abort
	 * the whole batch.
	 */
	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("delete from weldero.jbt_admin_users_roles where pid in (select id from weldero.jbt_admin_users where user_id in (9701, 9702));"
					+ "delete from weldero.jbt_admin_users where user_id in (9701, 9702);"
					+ "delete from weldero.jbt_individuals where id in (9701, 9702);"
					+ "do $$ declare r text; begin foreach r in array array['us_test_new', 'rl_usr_us_test_new', 'rl_test_users'] loop "
					+ "if exists (select 1 from pg_roles where rolname = r) then execute format('drop role %I', r); end if; end loop; end $$");
		}
	}

	/**
	 * Reads column 1, the login, afresh on each call instead of keeping a copy, so waitFor
	 * predicates see rows that load after the screen opens.
	 */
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
		// Rows load after the screen appears, so the list is polled until both seeded logins show.
		waitFor(() -> logins().contains("ivanov") && logins().contains("sidorova"), "the users are listed");
		JTable users = find((Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
		// Column 0 holds the employee; its row is found through the login, so the check does not
		// depend on row order.
		assertTrue(String.valueOf(users.getValueAt(logins().indexOf("ivanov"), 0)).contains("Ivanov"), "with the employee's name");
		type("tfFltrUser", "sidor");
		click("btnUser_fltr");
		// equals, not contains: any other login matching "sidor" would also fail this check.
		waitFor(() -> logins().equals(List.of("sidorova")), "the filter narrows the list");
	}

	/**
	 * Stops felix and waits up to 10000 ms, then disposes every window on the event thread so that
	 * window lookups after the relaunch cannot find frames of the old session. The administering
	 * login keeps its own password; any other login is logged in with its own name as the
	 * password.
	 */
	void restart(String login) throws Exception {
		felix.stop();
		felix.waitForStop(10000);
		SwingUtilities.invokeAndWait(() -> java.util.Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		launch();
		login(login, login.equals("weldero") ? "weldero" : login);
	}

	/**
	 * The value is pasted into the SQL text as it stands, so callers pass only "true" or "false".
	 */
	static void protection(String on) throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("update weldero_test.jbt_app_settings set data = '" + on + "' where name = 'protection_system'");
		}
	}

	/** The administering login again, with the section of data.init's main menu clicked */
	void administrator() throws Exception {
		restart("weldero");
		loggedIn("weldero");
		section();
	}

	/** The roles screen, on data loaded from data.init: a new granted role holding the modules named */
	void newRole(String name, String... modules) throws Exception {
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-roles", "AdminRolesGUI");
		JTable roles = find((Container) gui, JTable.class, t -> "tblRoles".equals(t.getName()));
		// jb_guest appearing shows that the role list has loaded before the plus button is
		// pressed.
		waitFor(() -> row(roles, 0, "jb_guest") >= 0, "the roles are listed");
		Window form = dialog("btnRole_plus", "org.weldero.ca.FormRole");
		SwingUtilities.invokeAndWait(() -> {
			// The form's first text field takes the role name, and the radio button labelled
			// "granted" is selected in the same event-thread task.
			find(form, JTextField.class, f -> true).setText(name);
			find(form, JRadioButton.class, b -> "granted".equals(b.getText())).setSelected(true);
		});
		press(form);
		waitFor(() -> row(roles, 0, name) >= 0, "the new role is listed");
		choose(roles, row(roles, 0, name), false);
		Window dialog = dialog("btnMenu_plus", "org.weldero.ca.FormModules");
		JTable all = table(dialog, "grid");
		// A role can only hold main-1.0.0 if the module dialog offers it.
		assertTrue(row(all, 0, "main-1.0.0") >= 0, "the main window is a module a role can hold");
		// Each module's row is looked up by name in column 0, so the names must match the grid's
		// text exactly.
		for (String module : modules) {
			choose(all, row(all, 0, module), true);
		}
		press(dialog);
		click("btnSave");
		answer("OK");
	}

	@Test
	void aUserMadeHereLogsInAndSeesTheMenusOfItsRoles() throws Exception {
		// The swapped-in test schema is put back in the finally block, even when an assertion
		// fails.
		testSchema();
		try {
			schemaSql();
			try (Connection c = admin()) {
				// Seeds only the administrator as id 1, the minimum needed to log in to the empty
				// schema.
				c.createStatement().execute("insert into weldero_test.jbt_individuals (id, lastname, firstname) values (1, 'Administrator', 'Administrator');"
						+ "insert into weldero_test.jbt_admin_users (id, user_id, login, date_pwd) values (1, 1, 'weldero', now())");
			}
			launch();
			login("weldero", "weldero");
			loggedIn("weldero");
			gui = (java.awt.Component) openScreen("org.weldero.ca.admin-db-initial", "AdminDbInitialGUI");
			assertTrue(completed(initialData()), "the data of data.init");
			try (Connection c = admin()) {
				// Individual 9701 has a null middle name, which the employee filter below must
				// still find. 9702 gets login us_test_proto with role link to role id 2, and its
				// roles are copied later.
				c.createStatement().execute("insert into weldero_test.jbt_individuals (id, lastname, firstname, middlename, active) "
						+ "values (9701, 'Tester', 'Newuser', null, '1'), (9702, 'Tester', 'Proto', 'M', '1');"
						+ "insert into weldero_test.jbt_admin_users (id, user_id, login, date_pwd) values (9702, 9702, 'us_test_proto', now());"
						+ "insert into weldero_test.jbt_admin_users_roles (id, pid, role_id) values (9702, 9702, 2)");
			}
			administrator();
			// The role holds the Settings and Users modules, which the new user's menu is later
			// expected to enable.
			newRole("rl_test_users", "app-settings-1.0.0", "admin-users-1.0.0");

			administrator();
			gui = (java.awt.Component) openScreen("org.weldero.ca.admin-users", "AdminUsersGUI");
			waitFor(() -> logins().contains("us_test_proto"), "the users are listed");
			click("btnRole_plus");
			// Pressing the role plus button with no user selected must answer "Choose a user".
			assertEquals("Choose a user", answer("OK"), "roles need a user");

			Window user = dialog("btnUser_plus", "org.weldero.ca.FormUser");
			AbstractButton employee = (AbstractButton) field(user, "btnUser");
			// btnUser is driven by a mouse click rather than an action, so a MOUSE_CLICKED event
			// is dispatched. invokeLater keeps this thread free to wait for the employees window.
			SwingUtilities.invokeLater(() -> employee.dispatchEvent(new MouseEvent(employee, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 1, 1, 1, false)));
			waitFor(() -> window("org.weldero.ca.FormEmployees") != null, "the employees are listed");
			Window employees = window("org.weldero.ca.FormEmployees");
			JTable people = table(employees, "grid");
			JTextComponent filter = (JTextComponent) field(employees, "tfFilter");
			AbstractButton apply = (AbstractButton) field(employees, "btnFilter");
			// Typing and applying run in one invokeAndWait, so the row count below is read after
			// the filter ran.
			SwingUtilities.invokeAndWait(() -> {
				filter.setText("Newuser");
				apply.doClick();
			});
			assertEquals(1, people.getRowCount(), "an employee without a middle name is found by its other names");
			choose(people, 0, false);
			press(employees);
			assertTrue(((JTextComponent) field(user, "tfUser")).getText().contains("Newuser"), "and chosen");
			press(user);
			click("btnSave");
			answer("OK");
			// The form was saved without a login, and no user row may exist for 9701.
			assertEquals(0, count("select count(*) from weldero_test.jbt_admin_users where user_id = 9701"), "no login, no user");

			JTable users = find((java.awt.Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
			choose(users, 0, true);
			waitFor(() -> window("org.weldero.ca.FormUser") != null, "the user form opens");
			Window edit = window("org.weldero.ca.FormUser");
			JTextComponent login = (JTextComponent) field(edit, "tfLogin");
			SwingUtilities.invokeAndWait(() -> login.setText("us_test_new"));
			press(edit);

			Window copy = dialog("btnPermCopy", "org.weldero.ca.FormPermissionsCopying");
			JTable others = table(copy, "gridUsers");
			// The prototype's row is found by its login in column 1.
			choose(others, row(others, 1, "us_test_proto"), false);
			press(copy);
			Window roles = dialog("btnRole_plus", "org.weldero.ca.FormRoles");
			JTable all = table(roles, "grid");
			choose(all, row(all, 0, "rl_test_users"), true);
			press(roles);
			click("btnSave");
			answer("OK");
			// Expects exactly two role rows among jb_guest and rl_test_users: rl_test_users was
			// chosen here, so the other, jb_guest, has to come from the copy.
			assertEquals(2, count("select count(*) from weldero_test.jbt_admin_users u, weldero_test.jbt_admin_users_roles r, weldero_test.jbt_admin_roles l "
					+ "where r.pid = u.id and l.id = r.role_id and u.login = 'us_test_new' and u.user_id = 9701 and l.name in ('jb_guest', 'rl_test_users')"));
			assertEquals(1, count("select count(*) from pg_roles where rolname = 'us_test_new' and rolcanlogin"));
			// pg_has_role with MEMBER also counts indirect membership, so this holds when both
			// roles reach the login through the group role rl_usr_us_test_new that clean drops.
			assertEquals(1, count("select count(*) where pg_has_role('us_test_new', 'jb_guest', 'MEMBER') "
					+ "and pg_has_role('us_test_new', 'rl_test_users', 'MEMBER')"), "its roles through its group role");

			// Protection is switched on before the restart, so the new login's first sign-in
			// raises the password form.
			protection("true");
			restart("us_test_new");
			waitFor(() -> window("org.weldero.pwd.PwdForm") != null, "the first login asks for a new password");
			Window pwd = window("org.weldero.pwd.PwdForm");
			JTextComponent password = (JTextComponent) field(pwd, "tfPassword"), confirm = (JTextComponent) field(pwd, "tfConfirm");
			AbstractButton ok = (AbstractButton) field(pwd, "btnOk");
			SwingUtilities.invokeAndWait(() -> {
				password.setText("us_new_pwd");
				confirm.setText("us_new_pwd");
				ok.doClick();
			});
			waitFor(() -> window("org.weldero.pwd.PwdForm") == null, "the new password is taken");
			// A direct JDBC connection with the new password throws unless the database role's
			// password really changed.
			DriverManager.getConnection("jdbc:postgresql://localhost:5432/weldero", "us_test_new", "us_new_pwd").close();
			JTable items = section();
			// Menu cells are addressed by position: (2,2) is Users, (3,1) is Settings and (2,1) is
			// Roles in the data.init layout.
			assertEquals("Users", ((JLabel) items.getValueAt(2, 2)).getText());
			assertTrue(((JLabel) items.getValueAt(2, 2)).isEnabled(), "its role opens this item");
			assertTrue(((JLabel) items.getValueAt(3, 1)).isEnabled(), "and Settings");
			assertFalse(((JLabel) items.getValueAt(2, 1)).isEnabled(), "but none of its roles opens Roles");

			protection("false");
			administrator();
			gui = (java.awt.Component) openScreen("org.weldero.ca.admin-users", "AdminUsersGUI");
			waitFor(() -> logins().contains("us_test_new"), "the users are listed");
			JTable listed = find((java.awt.Container) gui, JTable.class, t -> "tblUsers".equals(t.getName()));
			try (Connection c = admin()) {
				// Adds "us_test_newer" to every section. It starts with the deleted login, so the
				// count below catches a delete that removes logins by prefix instead of by
				// equality.
				c.createStatement().execute("update weldero_test.jbt_admin_menu_units set logins = array_append(logins, 'us_test_newer')");
			}
			String sections = "select count(*) from weldero_test.jbt_admin_menu_units u, unnest(u.logins) l where l in ('weldero', 'us_test_newer')";
			// Counts the weldero and us_test_newer entries before the delete; both must survive it
			// unchanged.
			int kept = count(sections);
			choose(listed, logins().indexOf("us_test_new"), false);
			click("btnDelete");
			answer("Yes");
			answer("OK");
			assertEquals(kept, count(sections), "the sections keep the logins it begins");
			assertEquals(0, count("select count(*) from weldero_test.jbt_admin_menu_units where 'us_test_new' = any(logins)"));
			assertEquals(0, count("select count(*) from weldero_test.jbt_admin_users where login = 'us_test_new'"));
			// The user's login role and its group role are both dropped from the database.
			assertEquals(0, count("select count(*) from pg_roles where rolname in ('us_test_new', 'rl_usr_us_test_new')"), "the login is dropped");
		} finally {
			restoreSchema();
		}
	}
}
