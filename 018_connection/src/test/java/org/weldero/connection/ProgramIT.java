/*
 * Drives the whole program end to end through its windows: Felix is started from
 * conf/config.properties, then the test logs in through the login dialog and acts on the main
 * window, its menus, tabs and dialogs, checking what they show and the states of the bundles. The
 * database gets a second login, mainuser, once for the class, with a role of "guest" access on the
 * module SCREEN. Each test adds the settings and menu rows it needs, with ids from 9101, and clean
 * deletes them after each test, so every test starts from the same rows.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.apache.felix.main.AutoProcessor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The program as it starts from app/: Felix with conf/config.properties and the built bundles,
 * the login dialog, the main window and its menus, a module screen, permission, the password
 * dialog and the exit dialog. Against the local database that db/setup.sh prepares.
 */
class ProgramIT extends ProgramTestBase {

	/** A login of the program's own that is not the administrator: mainuser, with a user row */
	@BeforeAll
	static void createUser() throws Exception {
		// Clears rows and the role left by a run that stopped before its @AfterAll, since a second
		// create role or insert with id 9101 would fail.
		dropUser();
		try (Connection c = admin()) {
			// mainuser gets only select and update; the module row carries SCREEN's symbolic name,
			// and the role and user links tie mainuser to that module with access "guest".
			c.createStatement().execute("create role mainuser login password 'mainuser';"
					+ "grant usage on schema weldero to mainuser; grant select, update on all tables in schema weldero to mainuser;"
					+ "insert into weldero.jbt_individuals (id, lastname, firstname) values (9101, 'Main', 'User');"
					+ "insert into weldero.jbt_admin_users (id, user_id, login, date_pwd) values (9101, 9101, 'mainuser', now());"
					+ "insert into weldero.jbt_admin_modules (id, module_name, symbolicname, guimode) "
					+ "values (9101, 'admin-modules-started-1.0.0', '" + SCREEN + "', 'jpanel');"
					+ "insert into weldero.jbt_admin_roles (id, name, access) values (9101, 'rl_guest_test', 'guest');"
					+ "insert into weldero.jbt_admin_roles_modules (id, pid, module_id, menu_id) values (9101, 9101, 9101, 0);"
					+ "insert into weldero.jbt_admin_users_roles (id, pid, role_id) values (9101, 9101, 9101)");
		}
	}

	@AfterAll
	static void dropUser() throws Exception {
		try (Connection c = admin()) {
			// Link rows go first, then the rows they point to. The do block lets this run when
			// mainuser does not exist, as on the first call from createUser, and the revokes come
			// first because PostgreSQL will not drop a role that still holds privileges.
			c.createStatement().execute("delete from weldero.jbt_admin_users_roles where id = 9101;"
					+ "delete from weldero.jbt_admin_roles_modules where id = 9101; delete from weldero.jbt_admin_roles where id = 9101;"
					+ "delete from weldero.jbt_admin_modules where id = 9101; delete from weldero.jbt_admin_users where id = 9101;"
					+ "delete from weldero.jbt_individuals where id = 9101;"
					+ "do $$ begin if exists (select 1 from pg_roles where rolname = 'mainuser') then "
					+ "revoke all on all tables in schema weldero from mainuser; revoke usage on schema weldero from mainuser;"
					+ "drop role mainuser; end if; end $$");
		}
	}

	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			// setting() rows use ids 9101 to 9103, hence id >= 9101. Resetting date_pwd undoes the
			// overdue password of anOverduePasswordAsksForANewOne.
			c.createStatement().execute("delete from weldero.jbt_app_settings where id >= 9101;"
					+ "delete from weldero.jbt_admin_modules_link where menu_id = 9101; delete from weldero.jbt_admin_menu_navs_lang where id = 9101;"
					+ "delete from weldero.jbt_admin_menu_navs where id = 9101; delete from weldero.jbt_admin_menu_units_lang where id = 9101;"
					+ "delete from weldero.jbt_admin_menu_units where id = 9101; update weldero.jbt_admin_users set date_pwd = now() where id = 9101");
		}
	}

	/**
	 * The tab of SCREEN's module, found by a GUI class name ending in AdminModulesStartedGUI,
	 * returned once its permission is no longer "forbidden".
	 */
	Object openScreen() throws Exception {
		return openScreen(SCREEN, "AdminModulesStartedGUI");
	}

	@Test
	void startShowsTheLoginAndBuildsTheMenus() throws Exception {
		launch();
		// The main window is up before anyone has logged in; the login dialog comes over it.
		waitFor(() -> mainWindow() != null, "the main window shows");
		JLabel error = login("weldero", "wrong");
		waitFor(() -> error.getText().contains("password"), "a wrong password is refused");
		assertNotNull(window("org.weldero.connection.LoginForm"), "and the dialog stays");

		login("weldero", "weldero");
		loggedIn("weldero");
		assertNull(window("org.weldero.connection.LoginForm"));
		// RESOLVED means the bundle was stopped but is still installed.
		assertEquals(Bundle.RESOLVED, bundle("org.weldero.connection.db-connection").getState(), "the login bundle stops itself");
		// The main menu is the table with two columns; its column 1 holds the section titles as
		// labels.
		JTable sections = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2);
		assertEquals("Administration", ((JLabel) sections.getValueAt(0, 1)).getText(), "local mode: the main menu of menu-main.xml");
		assertEquals("Main", tabs().getTitleAt(0));
		assertNull(window("org.weldero.pwd.PwdForm"), "the administrator's password is not overdue");
	}

	@Test
	void inDatabaseModeTheMainMenuComesFromItsTables() throws Exception {
		// menu_local set to false makes the main menu come from the jbt_admin_menu_* tables
		// instead of menu-main.xml.
		setting(9103, "menu_local", "false");
		try (Connection c = admin()) {
			// One section, shown to the login weldero only, with one item linked to module 9101,
			// the SCREEN row of createUser.
			c.createStatement().execute("insert into weldero.jbt_admin_menu_units (id, idx, image_name, image_file, logins) values (9101, 1, "
					+ "'admin.png', " + ICON_SQL + ", ARRAY['weldero']);"
					+ "insert into weldero.jbt_admin_menu_units_lang (id, title, lang) values (9101, 'Stored section', 'en');"
					+ "insert into weldero.jbt_admin_menu_navs (id, pid, subtitle, linkable, help, separator, colnum, rownum) values (9101, 9101, 0, 1, 0, 0, 0, 0);"
					+ "insert into weldero.jbt_admin_menu_navs_lang (id, title, lang) values (9101, 'Stored item', 'en');"
					+ "insert into weldero.jbt_admin_modules_link (module_id, menu_id) values (9101, 9101)");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		openScreen();
		assertEquals("Modules started", tabs().getTitleAt(1), "a menu-bar screen opens before any section is clicked");
		// Closes the tab again, so the count is back to 1 and the wait for 2 tabs further down
		// sees the item's own tab.
		SwingUtilities.invokeAndWait(() -> find((Container) tabs().getTabComponentAt(1), JButton.class, b -> true).doClick());
		JTable sections = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2);
		assertEquals("Stored section", ((JLabel) sections.getValueAt(0, 1)).getText());
		click(sections, 0, 1);
		// The items of a section are the table with three columns.
		JTable items = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 3);
		waitFor(() -> items.getValueAt(0, 0) != null, "a click on the section shows its items");
		assertEquals("Stored item", ((JLabel) items.getValueAt(0, 0)).getText());
		click(items, 0, 0);
		waitFor(() -> tabs().getTabCount() == 2, "a click on the item opens its module");
		// The tab takes the menu item's title, not the module's "Modules started".
		assertEquals("Stored item", tabs().getTitleAt(1));
	}

	@Test
	void aMenuItemOpensTheScreenInATabThatClosesWithItsBundle() throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		Object gui = openScreen();
		assertEquals("Modules started", tabs().getTitleAt(1));
		assertEquals(Bundle.ACTIVE, bundle(SCREEN).getState());
		// No protection_system setting is stored here, so the module is granted without a look at
		// the roles.
		assertEquals("granted", field(gui, "permission"), "protection is off");
		JTable grid = find(mainWindow(), JTable.class, t -> "tblBundles".equals(t.getName()));
		waitFor(() -> grid.getRowCount() > 0, "it lists the framework's bundles");
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < grid.getRowCount(); i++) {
			// Column 1 of the grid holds bundle symbolic names.
			names.add(grid.getValueAt(i, 1));
		}
		assertTrue(names.contains("org.weldero.ca.main"), names.toString());

		SwingUtilities.invokeAndWait(() -> tabs().setSelectedIndex(0));
		// With tab 0 selected, a second click on the same menu item must go back to the open tab
		// and not add a third.
		SwingUtilities.invokeAndWait(() -> menuItem(SCREEN).doClick());
		assertEquals(2, tabs().getTabCount(), "choosing it again selects its tab");
		assertEquals(1, tabs().getSelectedIndex());

		// The first button inside the tab's header component is its close button.
		SwingUtilities.invokeAndWait(() -> find((Container) tabs().getTabComponentAt(1), JButton.class, b -> true).doClick());
		assertEquals(1, tabs().getTabCount());
		assertEquals(Bundle.RESOLVED, bundle(SCREEN).getState(), "closing the tab stops the bundle");
	}

	@Test
	void withProtectionTheRolesGiveThePermission() throws Exception {
		// With protection on, the permission comes from the roles of the login instead of being
		// granted outright.
		setting(9101, "protection_system", "true");
		launch();
		login("mainuser", "mainuser");
		loggedIn("mainuser");
		// "guest" is the access column of rl_guest_test, the role createUser gave mainuser.
		assertEquals("guest", field(openScreen(), "permission"), "the access of the login's role");
	}

	@Test
	void anOverduePasswordAsksForANewOne() throws Exception {
		// With a change period of 1 and date_pwd moved two months back, mainuser's password counts
		// as overdue.
		setting(9102, "pwd_change_period", "1");
		try (Connection c = admin()) {
			c.createStatement().execute("update weldero.jbt_admin_users set date_pwd = now() - interval '2 months' where id = 9101");
		}
		launch();
		login("mainuser", "mainuser");
		waitFor(() -> window("org.weldero.pwd.PwdForm") != null, "the password dialog shows after logging in");
		// The menus are still built while the password dialog is open.
		loggedIn("mainuser");
	}

	@Test
	void closingTheWindowAsksToExitOrToLogInAgain() throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		openScreen();
		JFrame frame = mainWindow();

		// Dispatched on the event thread, as a click on the frame's close box would be; the frame
		// stays and shows FormExit instead.
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		Window exit = window("org.weldero.ca.FormExit");
		assertNotNull(exit, "closing asks");
		SwingUtilities.invokeAndWait(() -> find(exit, JButton.class, b -> "exit.cancel".equals(b.getName())).doClick());
		assertFalse(exit.isVisible());
		assertTrue(frame.isVisible());
		assertEquals(2, tabs().getTabCount(), "cancel keeps all as it was");

		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> find(window("org.weldero.ca.FormExit"), JButton.class,
				b -> "exit.connection".equals(b.getName())).doClick());
		// Changing the connection closes every module tab, which stops their bundles, before the
		// login dialog comes back.
		assertEquals(Bundle.RESOLVED, bundle(SCREEN).getState(), "change connection closes the tabs");
		waitFor(() -> window("org.weldero.connection.LoginForm") != null, "and shows the login again");

		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> find(window("org.weldero.ca.FormExit"), JButton.class,
				b -> "exit.exit".equals(b.getName())).doClick());
		// Exit stops the framework on its own; stop() in the base class then finds it RESOLVED and
		// only waits.
		felix.waitForStop(10000);
		assertEquals(Bundle.RESOLVED, felix.getState(), "exit stops the framework");
	}
}
