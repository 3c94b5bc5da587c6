/*
 * Drives the module database objects screen. Two modules (ids 9501 and 9502) and a SQL function
 * test_price are created, then the program is logged in and the screen opened. Choose dialogs are
 * opened by their button, objects are ticked in column 3 and taken with btnChoose. The resulting
 * lists are read back joined with semicolons and compared with the stored jbt_admin_modules_db
 * row. clean runs before and after each test to drop those rows and the function. mouse posts
 * synthetic clicks later on the event thread and then sleeps, because a click may raise a modal
 * message.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The module database objects screen (admin-modules-db): the tables, views and routines a module
 * uses, chosen from the schema.
 */
class AdminModulesDbIT extends ProgramTestBase {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			// The function is named with its argument types, which identify the function that open
			// creates.
			c.createStatement().execute("delete from weldero.jbt_admin_modules_db where id >= 9501;"
					+ "delete from weldero.jbt_admin_modules where id >= 9501;"
					+ "drop function if exists weldero.test_price(int, varchar)");
		}
	}

	void open() throws Exception {
		try (Connection c = admin()) {
			// alpha and beta differ in name, unit and heading, so a filter on alpha leaves exactly
			// one row.
			c.createStatement().execute("insert into weldero.jbt_admin_modules (id, module_name, symbolicname, unit, heading, guimode)"
					+ " values (9501, 'alpha-1.0.0', 'org.weldero.ca.alpha', 'Sales', 'Orders', 'jpanel'),"
					+ " (9502, 'beta-1.0.0', 'org.weldero.ca.beta', 'Stock', 'Goods', 'jpanel');"
					+ "create function weldero.test_price(p_id int, p_code varchar) returns int as 'select 1' language sql");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-modules-db", "AdminModulesDbGUI");
	}

	JTable grid() {
		return find((Container) gui, JTable.class, t -> "tblModules".equals(t.getName()));
	}

	/**
	 * Case-insensitive match on each cell's string form. Returns -1 when no row matches.
	 */
	int rowOf(JTable table, int column, String value) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (value.equalsIgnoreCase(String.valueOf(table.getValueAt(i, column)))) {
				return i;
			}
		}
		return -1;
	}

	/** A click on a cell; later, as what it does may show a modal message */
	static void mouse(JTable table, int row, int column, int clicks) throws Exception {
		// Uses invokeLater rather than invokeAndWait, so a modal dialog opened by the click does
		// not hold the test thread.
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
			Rectangle r = table.getCellRect(row, column, true);
			// Pressed, released and clicked in that order, all carrying the same click count. A
			// count of 2 makes the double click that admin uses.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						(int) r.getCenterX(), (int) r.getCenterY(), clicks, false, MouseEvent.BUTTON1));
			}
		});
		// The fixed 300 ms pause gives the queued events time to run before the caller goes on.
		Thread.sleep(300);
	}

	/** Opens a choose dialog by its button, ticks the objects named and chooses them */
	void choose(String button, String dialog, String... names) throws Exception {
		click(button);
		waitFor(() -> window(dialog) != null, "the choose dialog opens");
		Window form = window(dialog);
		// Takes the dialog's first table. Column 1 holds object names and column 3 the tick.
		JTable objects = find(form, JTable.class, t -> true);
		waitFor(() -> objects.getRowCount() > 0, "it lists the schema's objects");
		for (String name : names) {
			int row = rowOf(objects, 1, name);
			assertTrue(row >= 0, name + " is listed");
			mouse(objects, row, 3, 1);
		}
		AbstractButton choose = (AbstractButton) field(form, "btnChoose");
		SwingUtilities.invokeAndWait(choose::doClick);
		waitFor(() -> window(dialog) == null, "the dialog closes");
	}

	@SuppressWarnings("unchecked")
	String list(String name) throws Exception {
		JList<String> list = get(name);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			// Example: entries jbt_okato and jbt_okcm give "jbt_okato;jbt_okcm", the same form the
			// trans column is checked against.
			s.append(i > 0 ? ";" : "").append(list.getModel().getElementAt(i));
		}
		return s.toString();
	}

	@Test
	void choosesTheObjectsOfAModuleAndSavesThem() throws Exception {
		open();
		JTable grid = grid();
		waitFor(() -> rowOf(grid, 1, "alpha-1.0.0") >= 0 && rowOf(grid, 1, "beta-1.0.0") >= 0, "the modules are listed");
		type("tfFilter", "alpha");
		click("btnFilter_on");
		waitFor(() -> grid.getRowCount() == 1, "the filter narrows the list");

		mouse(grid, 0, 1, 1);
		// After the filter alpha is alone in row 0, so this selects module 9501.
		choose("btnTrans", "org.weldero.ca.ChooseDbTables", "jbt_okato", "jbt_okcm");
		assertEquals("jbt_okato;jbt_okcm", list("lsTrans"), "the chosen tables replace the list");
		JList<?> trans = get("lsTrans");
		SwingUtilities.invokeAndWait(() -> trans.setSelectedIndex(1));
		click("btnTrans_del");
		assertEquals("jbt_okato", list("lsTrans"), "an entry is deleted");
		choose("btnSelect", "org.weldero.ca.ChooseDbTables", "jbt_okw");
		choose("btnProc", "org.weldero.ca.ChooseDbRoutines", "test_price");
		assertTrue(list("lsProcs").startsWith("test_price"), list("lsProcs"));

		click("btnSave");
		answer("OK");
		// rids must hold the function's pg_proc oid as text, alongside its name in procs.
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules_db where id = 9501 and trans = 'jbt_okato'"
				+ " and reads = 'jbt_okw' and procs like 'test_price%' and rids = (select oid::text from pg_proc where proname = 'test_price')"));

		mouse(grid, 0, 1, 1);
		click("btnProc");
		waitFor(() -> window("org.weldero.ca.ChooseDbRoutines") != null, "the routines' dialog opens");
		Window form = window("org.weldero.ca.ChooseDbRoutines");
		JTable routines = find(form, JTable.class, t -> true);
		waitFor(() -> rowOf(routines, 1, "test_price") >= 0, "it lists the schema's routines");
		// Reopening the dialog must show the stored routine already ticked.
		assertEquals(Boolean.TRUE, routines.getValueAt(rowOf(routines, 1, "test_price"), 3), "the stored routine is shown chosen");
		SwingUtilities.invokeAndWait(((AbstractButton) field(form, "btnClose"))::doClick);
		choose("btnTrans", "org.weldero.ca.ChooseDbTables", "jbt_okcm");
		click("btnSave");
		answer("OK");
		// Adding a table to a stored row must leave procs and rids as they were.
		assertEquals(1, count(row(9501) + " and trans = 'jbt_okato;jbt_okcm' and procs like 'test_price%'"
				+ " and rids = (select oid::text from pg_proc where proname = 'test_price')"), "a table added to the stored row keeps its routine");
	}

	static String row(int id) {
		return "select count(*) from weldero.jbt_admin_modules_db where id = " + id;
	}

	/** A double click on a module's admin cell, answered */
	void admin(JTable grid, String module) throws Exception {
		// Column 3 is the admin check box. rowOf's -1 is passed on unchecked, so the module must
		// be listed.
		mouse(grid, rowOf(grid, 1, module), 3, 2);
		answer("OK");
	}

	@Test
	void theAdminCheckBoxSwitchesTheFlagAtOnce() throws Exception {
		try (Connection c = admin()) {
			// Only 9501 gets a db row beforehand, with rights and admin 1. 9502 starts with none.
			c.createStatement().execute("insert into weldero.jbt_admin_modules_db (id, trans, reads, admin) values (9501, 'jbt_okato', 'jbt_okw', 1)");
		}
		open();
		JTable grid = grid();
		waitFor(() -> rowOf(grid, 1, "beta-1.0.0") >= 0, "the modules are listed");
		admin(grid, "beta-1.0.0");
		counts(1, row(9502) + " and admin = 1");
		assertEquals(Boolean.TRUE, grid.getValueAt(rowOf(grid, 1, "beta-1.0.0"), 3));

		admin(grid, "beta-1.0.0");
		// 9502 has no rights, so unticking admin deletes its row rather than storing admin 0.
		counts(0, row(9502));
		choose("btnSelect", "org.weldero.ca.ChooseDbTables", "jbt_okw");
		click("btnSave");
		answer("OK");
		assertEquals(1, count(row(9502) + " and reads = 'jbt_okw'"), "a deleted row is inserted again on save");
		JList<?> reads = get("lsReads");
		SwingUtilities.invokeAndWait(() -> reads.setSelectedIndex(0));
		click("btnSelect_del");
		click("btnSave");
		answer("OK");
		// Removing the only read leaves the row with no rights, so saving deletes it.
		assertEquals(0, count(row(9502)), "a row without rights is deleted");
		admin(grid, "beta-1.0.0");
		counts(1, row(9502) + " and admin = 1");

		admin(grid, "alpha-1.0.0");
		// alpha has rights, so unticking sets admin 0 and keeps the row.
		assertEquals(1, count(row(9501) + " and admin = 0 and trans = 'jbt_okato' and reads = 'jbt_okw'"), "unticked, the module keeps its rights");
		admin(grid, "alpha-1.0.0");
		assertEquals(1, count(row(9501) + " and admin = 1"), "a module with rights keeps the flag");
	}
}
