/*
 * Each test logs in as weldero, opens a module screen by bundle symbolic name and class name, and
 * drives its tblData grid, checking results both on screen and by counting database rows. The
 * structure test creates one object and then all of them, checking the log lines and the table
 * count. The initial data test checks line counting of edited data files, then loads, reloads and
 * syncs single tables, and stops one full load before completing another. Finally it restarts the
 * framework to check the module list and the help files screen.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The database structure and initial data screens, each on a schema of the test's own that the
 * login dialog is pointed at through the settings file.
 */
class AdminDbIT extends ProgramTestBase {

	@BeforeEach
	void schema() throws Exception {
		testSchema();
	}

	@AfterEach
	void restore() throws Exception {
		restoreSchema();
	}

	static int tables() throws Exception {
		// SCHEMA is the test's own schema name, joined into the SQL text.
		return count("select count(*) from information_schema.tables where table_schema = '" + SCHEMA + "'");
	}

	void open(String sn, String screen) throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen(sn, screen);
	}

	JTable grid() {
		// The screen's data grid is found by its component name "tblData".
		return find((Container) gui, JTable.class, t -> "tblData".equals(t.getName()));
	}

	void select(int row) throws Exception {
		// The selection is set on the event thread and awaited before the click, so the click
		// handler sees the row as selected.
		SwingUtilities.invokeAndWait(() -> grid().setRowSelectionInterval(row, row));
		click(grid(), row, 0);
	}

	@Test
	void theStructureScreenCreatesTheCoreObjects() throws Exception {
		open("org.weldero.ca.admin-db-struct", "AdminDbStructGUI");
		// The list loads in the background, so the test waits for all ten rows.
		waitFor(() -> grid().getRowCount() == 10, "the ten objects are listed");
		for (int i = 0; i < 10; i++) {
			// Column 3 holds the created flag and column 1 the object's name.
			assertEquals(Boolean.FALSE, grid().getValueAt(i, 3), "not created: " + grid().getValueAt(i, 1));
		}

		// Row index 1 is the identification cards object; creating it alone gives exactly one
		// table.
		select(1);
		click("btnAdd");
		assertTrue(answer("OK").contains("Created"));
		assertEquals(1, tables(), "jbt_identification_cards");
		assertEquals(Boolean.TRUE, grid().getValueAt(1, 3));

		// The DBCreateLog list model fills while the run proceeds, hence the wait for completion.
		DefaultListModel<?> lines = all("btnAdd", "org.weldero.ca.DBCreateLog");
		waitFor(() -> completed(lines), "the log runs through the objects");
		assertEquals(13, lines.size(), lines.toString());
		// Row index 1 shows as "2. " in the log, and because it was created above, its line ends
		// EXIST.
		assertTrue(lines.get(11).toString().startsWith("2. ") && lines.get(11).toString().endsWith("EXIST"), lines.toString());
		assertTrue(lines.get(3).toString().startsWith("10. ") && lines.get(3).toString().endsWith("CREATED"), lines.toString());
		// The ten objects together make seventeen tables.
		assertEquals(17, tables(), "each object with its tables");
		assertEquals(1, count("select count(*) from information_schema.table_constraints where constraint_schema = '" + SCHEMA
				+ "' and constraint_name = 'fkjbadminusers_user'"), "users refer to individuals");
	}

	@Test
	void theInitialDataScreenLoadsTheDataFiles() throws Exception {
		schemaSql();
		open("org.weldero.ca.admin-db-initial", "AdminDbInitialGUI");
		waitFor(() -> grid().getRowCount() == 40, "the forty tables are listed");

		click("btnSave");
		// With no row selected and "all" unchecked, saving only prompts.
		assertTrue(answer("OK").endsWith("Select a table or check \"all\""));

		// Lines are appended to three data files and the originals are put back in finally, so the
		// loads below see the original files.
		Path okw = Path.of("data.init/list-okw.txt"), rates = Path.of("data.init/list-vat-rates.txt"), docs = Path.of("data.init/list-vat-documents.txt");
		String currencies = Files.readString(okw), vat = Files.readString(rates), vatDocs = Files.readString(docs);
		try {
			Files.writeString(okw, currencies + "4|1|392|JPY|Yen|\n");
			Files.writeString(rates, vat + "|No id|\n5| |\n");
			Files.writeString(docs, vatDocs + "|No id|\n");
			select(11);
			assertEquals("jbt_okw", ((JTextComponent) get("taTable")).getText());
			// The currency line without countries counts, making four lines.
			assertEquals("4", ((JTextComponent) get("tfLines")).getText(), "a currency without countries is read");
			select(18);
			// Neither the id-less nor the nameless rate line counts, so the count stays 4.
			assertEquals("4", ((JTextComponent) get("tfLines")).getText(), "a rate without an id or a name is not");
			select(19);
			assertEquals("jbt_vat_documents", ((JTextComponent) get("taTable")).getText());
			assertEquals("3", ((JTextComponent) get("tfLines")).getText(), "nor a document without an id");
		} finally {
			Files.writeString(okw, currencies);
			Files.writeString(rates, vat);
			Files.writeString(docs, vatDocs);
		}

		select(18);
		assertEquals("jbt_vat_rates", ((JTextComponent) get("taTable")).getText());
		// Nothing is loaded yet, while the file has four usable lines.
		assertEquals("0", ((JTextComponent) get("tfRecords")).getText());
		assertEquals("4", ((JTextComponent) get("tfLines")).getText());
		click("btnSave");
		// Per the assertion messages, the first figure counts rows added and the third rows
		// deleted: the first save adds all four, and a second save adds none.
		assertTrue(answer("OK").contains(": 4/0/0 ("));
		assertEquals("4", ((JTextComponent) get("tfRecords")).getText());
		click("btnSave");
		assertTrue(answer("OK").contains(": 0/4/0 ("), "a second run adds nothing");
		try (Connection c = admin()) {
			c.createStatement().execute("insert into " + SCHEMA + ".jbt_vat_rates (id, name) values (99, 'not in the file')");
		}
		click("btnSave");
		// A row absent from the file is deleted on the next save, which gives 0/4/1.
		assertTrue(answer("OK").contains(": 0/4/1 ("), "a row the file lacks is deleted");

		select(2);
		assertEquals("jbt_admin_modules", ((JTextComponent) get("taTable")).getText());
		try (Connection c = admin()) {
			c.createStatement().execute("insert into " + SCHEMA + ".jbt_admin_modules (id, module_name) values (999, 'stale-1.0.0')");
		}
		// Inside without, the save must fail as a single transaction because the stale module's
		// linked rows cannot be deleted.
		without("delete", SCHEMA + ".jbt_admin_modules_db", () -> {
			click("btnSave");
			assertTrue(answer("OK").startsWith("The transaction failed"), "the stale module's objects cannot be deleted");
		});

		DefaultListModel<?> stopped = all("btnSave", "org.weldero.ca.InitializeLog");
		// Stop is clicked on the event thread; fewer than the full run's 43 lines shows that the
		// run ended early.
		SwingUtilities.invokeAndWait(((AbstractButton) field(window("org.weldero.ca.InitializeLog"), "btnStop"))::doClick);
		waitFor(() -> completed(stopped), "stop ends the run");
		assertTrue(stopped.size() < 43, "stopped before the end: " + stopped);
		Window log = window("org.weldero.ca.InitializeLog");
		SwingUtilities.invokeAndWait(((AbstractButton) field(log, "btnClose"))::doClick);
		waitFor(() -> window("org.weldero.ca.InitializeLog") == null, "close");

		// A complete load gives 43 log lines with none FAILED, fourteen module links and the
		// jb_admin role.
		DefaultListModel<?> lines = initialData();
		assertEquals(43, lines.size(), lines.toString());
		assertFalse(lines.toString().contains("FAILED"), lines.toString());
		assertEquals(14, count("select count(*) from " + SCHEMA + ".jbt_admin_modules_link"));
		assertEquals(1, count("select count(*) from pg_roles where rolname = 'jb_admin'"));
		JCheckBox all = get("chkAll");
		// With "all" unchecked, the save loads only the selected table.
		SwingUtilities.invokeAndWait(() -> all.setSelected(false));
		select(6);
		assertEquals("jbt_admin_modules_help", ((JTextComponent) get("taTable")).getText());
		assertEquals("2", ((JTextComponent) get("tfRecords")).getText());
		assertEquals("2", ((JTextComponent) get("tfLines")).getText(), "the help pages counted");
		click("btnSave");
		assertTrue(answer("OK").contains(": 0/2/0 ("), "and loaded alone");

		// The framework is stopped and every window disposed, so the relaunch builds the module
		// section from the data just loaded.
		felix.stop();
		felix.waitForStop(10000);
		SwingUtilities.invokeAndWait(() -> java.util.Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		JTable items = section();
		java.util.List<String> titles = new java.util.ArrayList<>();
		// The first five rows by three columns of the section are scanned, and only JLabel cells
		// count as module titles.
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 3; col++) {
				if (items.getValueAt(row, col) instanceof JLabel) {
					titles.add(((JLabel) items.getValueAt(row, col)).getText());
				}
			}
		}
		assertEquals(14, titles.size(), "every module screen: " + titles);
		assertEquals("Initial data", titles.get(12));

		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-modules-help", "AdminModulesHelpGUI");
		JTable units = get("tblUnit"), navs = get("tblNav");
		waitFor(() -> units.getRowCount() > 0, "the help files screen lists the section");
		SwingUtilities.invokeAndWait(() -> units.setRowSelectionInterval(0, 0));
		click(units, 0, 1);
		// The items load after the unit is clicked, so the test waits until row 4 has a value.
		waitFor(() -> navs.getValueAt(4, 1) != null, "and its items");
		SwingUtilities.invokeAndWait(() -> navs.changeSelection(3, 1, false, false));
		click(navs, 3, 1);
		// Row 3, column 1 is Settings, which must keep its stored page.
		assertEquals("app-settings.html", ((JTextComponent) get("tfFileName")).getText(), "Settings keeps its stored page");
		SwingUtilities.invokeAndWait(() -> navs.changeSelection(2, 2, false, false));
		click(navs, 2, 2);
		// Row 2, column 2 is a module item, which enables the file choice; choosing a page and
		// saving then gives "Saved".
		assertTrue(((AbstractButton) get("radioFile")).isEnabled(), "a module item takes a file");
		choosePage("admin-modules.html");
		click("btnSave");
		assertTrue(answer("OK").endsWith("Saved"));
	}
}
