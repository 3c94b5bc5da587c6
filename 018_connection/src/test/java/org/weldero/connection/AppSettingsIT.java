/*
 * Checks the settings screen against rows of weldero.jbt_app_settings. It covers which rows a
 * login sees by access, adding with its two refusals, saving, the change schedule, deleting, and
 * typed values coming back when the screen reopens. Each test seeds rows through row, opens the
 * screen with open, and reads the grid through names, while count queries confirm the database
 * side. clean runs before and after every test and removes ids from 9301 up and names the LIKE
 * pattern 'test_%' matches.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings screen (app-settings) as the administrator uses it.
 */
class AppSettingsIT extends ProgramTestBase {
	/**
	 * Used to open the screen and again to reopen it after its tab is closed.
	 */
	static final String SN = "org.weldero.ca.app-settings";

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("delete from weldero.jbt_app_settings where id >= 9301 or name like 'test_%'");
		}
	}

	/**
	 * The data is "v" followed by the id, so 9301 stores "v9301". All values are formatted into
	 * the SQL text, so names must not contain quotes. user is the creating login, which decides
	 * who sees a private row.
	 */
	static void row(int id, String name, String access, String user) throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute(String.format("insert into weldero.jbt_app_settings (id, name, data, access, note, user_create, date_create)"
					+ " values (%d, '%s', 'v%d', '%s', 'n', '%s', now())", id, name, id, access, user));
		}
	}

	void open() throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen(SN, "AppSettingsGUI");
	}

	/**
	 * Looked up by name on every call, because gui is replaced when the screen is reopened.
	 */
	JTable grid() {
		return find((Container) gui, JTable.class, t -> "tblAppSettings".equals(t.getName()));
	}

	List<Object> names() {
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < grid().getRowCount(); i++) {
			names.add(grid().getValueAt(i, 0));
		}
		return names;
	}

	/**
	 * Sets the selection on the event thread first, then clicks column 0 of that row, so the
	 * screen acts on the row the caller means.
	 */
	void select(int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> grid().setRowSelectionInterval(row, row));
		click(grid(), row, 0);
	}

	@Test
	void listsWhatTheLoginMaySee() throws Exception {
		row(9301, "test_public", "public", "someone");
		row(9302, "test_protected", "protected", "someone");
		row(9303, "test_mine", "private", "weldero");
		// One row per access kind, plus a private row of another login that must stay hidden.
		row(9304, "test_theirs", "private", "someone");
		open();
		waitFor(() -> names().contains("test_mine"), "the settings are listed");
		assertTrue(names().containsAll(List.of("test_public", "test_protected", "test_mine")), names().toString());
		assertFalse(names().contains("test_theirs"), "another login's private setting is hidden");
	}

	@Test
	void addsAndRefusesAnEmptyOrExistingName() throws Exception {
		row(9301, "test_public", "public", "weldero");
		open();
		waitFor(() -> names().contains("test_public"), "the settings are listed");
		click("btnPlus");
		type("tfName", "test_added");
		type("tfValue", "42");
		type("taNote", "a note");
		JComboBox<?> access = get("cbAccess");
		// Index 1 is stored as access 'protected', as the count below requires.
		SwingUtilities.invokeAndWait(() -> access.setSelectedIndex(1));
		click("btnAdd");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_app_settings where name = 'test_added' and data = '42'"
				+ " and access = 'protected' and note = 'a note' and user_create = 'weldero'"));
		// The new setting is expected as the grid's first row.
		assertEquals("test_added", grid().getValueAt(0, 0));

		click("btnPlus");
		type("tfName", "test_public");
		click("btnAdd");
		assertTrue(answer("OK").contains("exists already"));
		click("btnPlus");
		type("tfName", " ");
		click("btnAdd");
		assertTrue(answer("OK").contains("is empty"));
		// Two rows prove that neither the duplicate nor the blank name, a single space, was
		// inserted.
		assertEquals(2, count("select count(*) from weldero.jbt_app_settings where name like 'test_%'"));
	}

	@Test
	void savesDeletesAndShowsTheSchedule() throws Exception {
		row(9301, "test_public", "public", "weldero");
		open();
		waitFor(() -> names().contains("test_public"), "the settings are listed");
		// The row is found by name, because settings other than the seeded ones may be listed too.
		int row = names().indexOf("test_public");
		select(row);
		type("tfValue", "changed");
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_app_settings where id = 9301 and data = 'changed' and user_update = 'weldero'"));

		click("btnSchedule");
		waitFor(() -> window("org.weldero.ca.UserTransLog") != null, "the schedule shows");
		JTable log = find(window("org.weldero.ca.UserTransLog"), JTable.class, t -> true);
		// The schedule's column 1 names the login: row 0 is the creation, row 1 the change just
		// saved.
		assertEquals("weldero", log.getValueAt(0, 1), "who created it");
		assertEquals("weldero", log.getValueAt(1, 1), "who changed it");
		SwingUtilities.invokeAndWait(() -> find(window("org.weldero.ca.UserTransLog"), JButton.class, b -> true).doClick());

		select(row);
		click("btnDelete");
		answer("Yes");
		answer("OK");
		assertEquals(0, count("select count(*) from weldero.jbt_app_settings where id = 9301"));
	}

	@Test
	void theTypedValuesComeBackWhenTheScreenOpensAgain() throws Exception {
		open();
		click("btnPlus");
		type("tfName", "test_typed");
		type("tfValue", "typed value");
		type("taNote", "typed note");
		// Closes the screen through the button on tab 1's tab component, so the reopen below
		// builds a new screen.
		SwingUtilities.invokeAndWait(() -> find((Container) tabs().getTabComponentAt(1), JButton.class, b -> true).doClick());
		gui = (java.awt.Component) openScreen(SN, "AppSettingsGUI");
		waitFor(() -> this.<JTextComponent>getOrNull("tfName").getText().equals("test_typed"), "the name comes back");
		assertEquals("typed value", this.<JTextComponent>get("tfValue").getText());
		assertEquals("typed note", this.<JTextComponent>get("taNote").getText());
	}

	<T> T getOrNull(String name) {
		// Any exception from get becomes null, so a field not yet built reads as null.
		try {
			return get(name);
		} catch (Exception e) {
			return null;
		}
	}
}
