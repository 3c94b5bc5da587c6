/*
 * Exercises the module registry screen: listing and filtering, adding a module from a jar in
 * modules, saving an edited row under the single-main rule, deleting a module with its db and link
 * rows, and the main window rebuilding a missing jar from the database. Test rows use ids from
 * 9201. clean runs before and after each test and removes them, the jar's own row and the menu
 * rows that share id 9201. open logs in as weldero and opens the screen. chooseJar opens the add
 * form and approves the jar in the chooser's current directory. Database counts then confirm what
 * the screen stored.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The module registry screen (admin-modules) as the administrator uses it.
 */
class AdminModulesIT extends ProgramTestBase {
	/**
	 * The jar's base name. It is both a file under modules and a module_name.
	 */
	static final String JAR = "admin-modules-started-1.0.0";

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		try (Connection c = admin()) {
			// Rows are also removed by module_name, because a module added through the screen gets
			// an id this class does not choose.
			c.createStatement().execute("delete from weldero.jbt_admin_modules_db where id >= 9201;"
					+ "delete from weldero.jbt_admin_modules_link where module_id >= 9201;"
					+ "delete from weldero.jbt_admin_modules where id >= 9201 or module_name = '" + JAR + "';"
					+ "delete from weldero.jbt_app_settings where id = 9201; delete from weldero.jbt_admin_modules_link where menu_id = 9201;"
					+ "delete from weldero.jbt_admin_menu_navs_lang where id = 9201; delete from weldero.jbt_admin_menu_navs where id = 9201;"
					+ "delete from weldero.jbt_admin_menu_units_lang where id = 9201; delete from weldero.jbt_admin_menu_units where id = 9201");
		}
	}

	void open() throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (Component) openScreen("org.weldero.ca.admin-modules", "AdminModulesGUI");
	}

	static void row(int id, String name, String sn, String unit, String heading, String run) throws Exception {
		try (Connection c = admin()) {
			// A null run is written as SQL null and any other value quoted. module_size and
			// module_date are set to 1.
			c.createStatement().execute(String.format("insert into weldero.jbt_admin_modules (id, module_name, symbolicname, unit, heading, "
					+ "guimode, run, module_size, module_date) values (%d, '%s', '%s', '%s', '%s', 'jpanel', %s, 1, 1)",
					id, name, sn, unit, heading, run == null ? "null" : "'" + run + "'"));
		}
	}

	JTable grid() throws Exception {
		return find((java.awt.Container) gui, JTable.class, t -> "tblModules".equals(t.getName()));
	}

	/** "+", then the jar chosen in the file chooser */
	void chooseJar(String jar) throws Exception {
		click("btnPlus");
		click("btnFile");
		// The chooser's dialog is matched as any visible JDialog holding a JFileChooser. After the
		// wait, the same filter picks it.
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isVisible() && w instanceof JDialog
				&& find((JDialog) w, JFileChooser.class, f -> true) != null), "the file chooser opens");
		JDialog dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w.isVisible() && w instanceof JDialog
				&& find((JDialog) w, JFileChooser.class, f -> true) != null).findFirst().get();
		JFileChooser chooser = find(dialog, JFileChooser.class, f -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The file is resolved in the chooser's current directory, which is expected to
			// contain the jar.
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), jar + ".jar"));
			chooser.approveSelection();
		});
		// Gives the screen time to read the approved jar into the form.
		Thread.sleep(300);
	}

	@Test
	void listsTheModulesAndFiltersThem() throws Exception {
		row(9201, "alpha-1.0.0", "org.weldero.ca.alpha", "Sales", "Orders", null);
		row(9202, "beta-1.0.0", "org.weldero.ca.beta", "Stock", "Goods", "dynamic");
		open();
		JTable grid = grid();
		// alpha is listed first. Column 4 holds the heading, Goods for beta.
		waitFor(() -> grid.getRowCount() == 2, "both rows are listed");
		assertEquals("alpha-1.0.0", grid.getValueAt(0, 1));
		assertEquals("Goods", grid.getValueAt(1, 4));

		type("tfFilter", "Stock");
		click("btnFilter_on");
		// Only beta's unit is Stock, so one row remains.
		waitFor(() -> grid.getRowCount() == 1, "the filter narrows by unit");
		assertEquals("beta-1.0.0", grid.getValueAt(0, 1));
		click("btnFilter_off");
		waitFor(() -> grid.getRowCount() == 2, "filter-off shows all again");

		without("select", "weldero.jbt_admin_modules", () -> {
			click("btnFilter_on");
			assertTrue(answer("OK").contains("permission denied"), "a list that cannot be read says so");
		});
	}

	@Test
	void addsAModuleFromAJarOfModules() throws Exception {
		open();
		chooseJar(JAR);
		assertEquals(JAR, this.<JTextComponent>get("tfModuleName").getText());
		assertEquals("org.weldero.ca.admin-modules-started", this.<JTextComponent>get("tfSymbolic").getText());
		type("tfUnit", "Administration");
		type("tfHeading", "Modules started");
		click("btnAdd");
		answer("OK");
		assertEquals(1, grid().getRowCount());
		// A stored file as long as the jar on disk shows the whole jar went into the row.
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules where module_name = '" + JAR
				+ "' and symbolicname = 'org.weldero.ca.admin-modules-started' and unit = 'Administration'"
				+ " and length(file) = " + new File("modules/" + JAR + ".jar").length()));

		chooseJar(JAR);
		type("tfUnit", "Administration");
		click("btnAdd");
		// A second add under the same module_name is refused.
		assertTrue(answer("OK").contains("exists already"), "a name that exists is refused");
		chooseJar(JAR);
		type("tfSymbolic", "");
		click("btnAdd");
		assertTrue(answer("OK").contains("is empty"), "an empty symbolic name is refused");
		// After the two refused adds, only the first row exists.
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules where module_name = '" + JAR + "'"));
	}

	@Test
	void savesAChangedRowAndKeepsOneMain() throws Exception {
		row(9201, "alpha-1.0.0", "org.weldero.ca.alpha", "Sales", "Orders", "main");
		row(9202, "beta-1.0.0", "org.weldero.ca.beta", "Stock", "Goods", null);
		try (Connection c = admin()) {
			// Gives row 9202 a known file value that the later count compares exactly, so a save
			// that rewrote the jar would show.
			c.createStatement().execute("update weldero.jbt_admin_modules set file = decode('UEsDBA==', 'base64') where id = 9202");
		}
		open();
		JTable grid = grid();
		waitFor(() -> grid.getRowCount() == 2, "both rows are listed");
		// Selects beta in row 1, then clicks it to load it into the fields.
		SwingUtilities.invokeAndWait(() -> grid.setRowSelectionInterval(1, 1));
		click(grid, 1, 1);
		type("tfHeading", "Goods and services");
		click("chkMain");
		click("btnSave");
		// alpha is already main, so ticking chkMain on beta asks first. The answers follow the
		// order in which the screen raises its messages.
		assertTrue(answer("Yes").contains("main module"), "a second main module asks first");
		answer("Yes");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules where id = 9202 and heading = 'Goods and services' and run = 'main'"
				+ " and file = decode('UEsDBA==', 'base64')"), "the row changes and keeps its jar");
		// alpha lost its main flag, so exactly one row has run main.
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules where run = 'main'"), "only one main");
	}

	@Test
	void deletesTheModuleWithItsDbAndLinkRows() throws Exception {
		row(9201, "alpha-1.0.0", "org.weldero.ca.alpha", "Sales", "Orders", null);
		try (Connection c = admin()) {
			c.createStatement().execute("insert into weldero.jbt_admin_modules_db (id, reads) values (9201, 'jbt_okato');"
					+ "insert into weldero.jbt_admin_modules_link (module_id, menu_id) values (9201, 9201)");
		}
		open();
		JTable grid = grid();
		waitFor(() -> grid.getRowCount() == 1, "the row is listed");
		SwingUtilities.invokeAndWait(() -> grid.setRowSelectionInterval(0, 0));
		click("btnDelete");
		answer("Yes");
		answer("OK");
		assertEquals(0, grid.getRowCount());
		// The three subquery counts are summed, so zero means all three kinds of row are gone.
		assertEquals(0, count("select (select count(*) from weldero.jbt_admin_modules where id = 9201)"
				+ " + (select count(*) from weldero.jbt_admin_modules_db where id = 9201)"
				+ " + (select count(*) from weldero.jbt_admin_modules_link where module_id = 9201)"));
	}

	@Test
	void theMainWindowDownloadsARegisteredModuleThatIsMissing() throws Exception {
		open();
		chooseJar(JAR);
		type("tfUnit", "Administration");
		click("chkDynamic");
		click("chkPanel");
		click("btnAdd");
		answer("OK");
		// The program is stopped before the menu rows go in, and the next launch starts with them
		// present.
		stop();
		try (Connection c = admin()) {
			// A unit and a nav item with id 9201 and English titles, linked to the module by its
			// name, give the main window a section whose item starts the module.
			c.createStatement().execute("insert into weldero.jbt_app_settings (id, name, data, access) values (9201, 'menu_local', 'false', 'public');"
					+ "insert into weldero.jbt_admin_menu_units (id, idx, image_name, image_file, logins) values (9201, 1, 'admin.png', " + ICON_SQL + ", ARRAY['weldero']);"
					+ "insert into weldero.jbt_admin_menu_units_lang (id, title, lang) values (9201, 'Administration', 'en');"
					+ "insert into weldero.jbt_admin_menu_navs (id, pid, subtitle, linkable, help, separator, colnum, rownum) values (9201, 9201, 0, 1, 0, 0, 0, 0);"
					+ "insert into weldero.jbt_admin_menu_navs_lang (id, title, lang) values (9201, 'Modules started', 'en');"
					+ "insert into weldero.jbt_admin_modules_link (module_id, menu_id) select id, 9201 from weldero.jbt_admin_modules where module_name = '" + JAR + "'");
		}
		File jar = new File("modules/" + JAR + ".jar");
		File kept = new File("modules/" + JAR + ".kept");
		long size = jar.length();
		// The jar is moved aside, not deleted, so the finally block can restore it.
		Files.move(jar.toPath(), kept.toPath());
		try {
			launch();
			login("weldero", "weldero");
			loggedIn("weldero");
			// The sections table is the one with two columns, and the items table the one with
			// three.
			JTable sections = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2);
			click(sections, 0, 1);
			JTable items = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 3);
			waitFor(() -> items.getValueAt(0, 0) != null, "the section shows its item");
			click(items, 0, 0);
			waitFor(() -> tabs().getTabCount() == 2, "the module starts in a tab");
			// The same length as before the move shows the jar was written back from the stored
			// file.
			assertEquals(size, jar.length(), "its jar is written from the database");

			// An older version with the same symbolic name is registered, and the jar is removed
			// again.
			row(9203, "admin-modules-started-0.9.0", "org.weldero.ca.admin-modules-started", "Administration", "Older", null);
			jar.delete();
			// Event and EventAdmin are loaded from the service's own bundle, so the posted event
			// has the class the service expects.
			org.osgi.framework.ServiceReference<?> ref = felix.getBundleContext().getAllServiceReferences("org.osgi.service.event.EventAdmin", null)[0];
			Class<?> event = ref.getBundle().loadClass("org.osgi.service.event.Event");
			ref.getBundle().loadClass("org.osgi.service.event.EventAdmin").getMethod("postEvent", event).invoke(felix.getBundleContext().getService(ref),
					event.getConstructor(String.class, java.util.Map.class).newInstance("event/bundle/call", java.util.Map.of("GA", "org.weldero.ca.admin-modules-started")));
			// Regaining the 1.0.0 jar's length shows that the newest version's row was used, not
			// 0.9.0's.
			waitFor(() -> jar.length() == size, "a module called by its symbolic name gets the jar of its newest version");
		} finally {
			new File("modules/admin-modules-started-0.9.0.jar").delete();
			// If the program rewrote the jar, the kept copy is dropped. Otherwise it is moved back
			// so modules holds the jar again.
			if (jar.exists()) {
				kept.delete();
			} else {
				Files.move(kept.toPath(), jar.toPath());
			}
		}
	}
}
