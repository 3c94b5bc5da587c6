/*
 * Exercises the three menu screens over jbt_admin_menu_units and jbt_admin_menu_navs and their
 * _lang title tables. They cover listing a seeded section with its item, adding, moving and
 * deleting sections and items, linking an item to a module, and storing a help page with its
 * pictures. showsTheSectionsAndTheItemsOfOne seeds section 9901 with one item at column 2, row 3,
 * opens a screen, clicks the section and waits until the item stands in cell (3,2); the link and
 * help tests build on that state. clean runs before and after each test and removes rows from id
 * 9901 up, rows titled "Edited…" and the help page written to doc/.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The screens over the main menu's tables (admin-menu, admin-modules-link, admin-modules-help):
 * each shows the sections and, for a section clicked, its items in their cells.
 */
class MenuScreensIT extends ProgramTestBase {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		// Deletes the page the help button writes, so its existence check cannot be satisfied by a
		// leftover from an earlier run.
		new java.io.File("doc/admin-modules-help.html").delete();
		try (Connection c = admin()) {
			// Language rows and links go before the rows they name, and help images before their
			// help rows, whose ids the subquery needs. Section and item rows titled "Edited…" are
			// deleted through their _lang titles before those titles go.
			c.createStatement().execute("delete from weldero.jbt_admin_menu_navs_lang where id >= 9901; delete from weldero.jbt_admin_menu_navs where id >= 9901;"
					+ "delete from weldero.jbt_admin_modules_link where menu_id >= 9901; delete from weldero.jbt_admin_modules where id = 9901;"
					+ "delete from weldero.jbt_admin_modules_help_img where pid in (select id from weldero.jbt_admin_modules_help where menu_id = 9901);"
					+ "delete from weldero.jbt_admin_modules_help where menu_id = 9901;"
					+ "delete from weldero.jbt_admin_menu_units_lang where id = 9901; delete from weldero.jbt_admin_menu_units where id = 9901;"
					+ "delete from weldero.jbt_admin_menu_navs where id in (select id from weldero.jbt_admin_menu_navs_lang where title like 'Edited%');"
					+ "delete from weldero.jbt_admin_menu_navs_lang where title like 'Edited%';"
					+ "delete from weldero.jbt_admin_menu_units where id in (select id from weldero.jbt_admin_menu_units_lang where title like 'Edited%');"
					+ "delete from weldero.jbt_admin_menu_units_lang where title like 'Edited%'");
		}
	}

	/**
	 * Section and item cells hold either objects with a getTitle method, read by reflection, or
	 * plain values shown through toString. null gives "", so a contains check on an empty cell
	 * simply fails. Reflection errors other than NoSuchMethodException propagate to the caller.
	 */
	String text(Object value) throws Exception {
		if (value == null) {
			return "";
		}
		try {
			return String.valueOf(value.getClass().getMethod("getTitle").invoke(value));
		} catch (NoSuchMethodException e) {
			return value.toString();
		}
	}

	void showsTheSectionsAndTheItemsOfOne(String sn, String screen) throws Exception {
		try (Connection c = admin()) {
			// 'weldero' in logins makes the section visible to that login. The item sits at colnum
			// 2, rownum 3, the cell that is checked below. Titles exist in both en and ru.
			c.createStatement().execute("insert into weldero.jbt_admin_menu_units (id, idx, image_name, image_file, logins) values (9901, 1, 'admin.png', " + ICON_SQL + ", ARRAY['weldero']);"
					+ "insert into weldero.jbt_admin_menu_units_lang (id, title, lang) values (9901, 'Test section', 'en'), (9901, 'Test section', 'ru');"
					+ "insert into weldero.jbt_admin_menu_navs (id, pid, subtitle, linkable, help, separator, colnum, rownum) values (9901, 9901, 0, 1, 0, 0, 2, 3);"
					+ "insert into weldero.jbt_admin_menu_navs_lang (id, title, lang) values (9901, 'Test item', 'en'), (9901, 'Test item', 'ru')");
		}
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen(sn, screen);
		JTable units = get("tblUnit");
		// Exceptions are swallowed while the table may still be changing under the loop, and the
		// loop just tries again.
		waitFor(() -> {
			for (int i = 0; i < units.getRowCount(); i++) {
				try {
					if (text(units.getValueAt(i, 1)).contains("Test section")) {
						return true;
					}
				} catch (Exception e) {
				}
			}
			return false;
		}, "the sections are listed");
		int row = 0;
		// waitFor has already seen the section, so this scan stops inside the table.
		while (!text(units.getValueAt(row, 1)).contains("Test section")) {
			row++;
		}
		final int r = row;
		// The row is selected on the event thread before the click, as in the other screens.
		javax.swing.SwingUtilities.invokeAndWait(() -> units.setRowSelectionInterval(r, r));
		click(units, row, 1);
		JTable items = get("tblNav");
		waitFor(() -> {
			try {
				// Reading cell (3,2) throws while the item table is still short, which counts as
				// not there yet.
				return text(items.getValueAt(3, 2)).contains("Test item");
			} catch (Exception e) {
				return false;
			}
		}, "the section's item stands in its cell");
	}

	@Test
	void theMenuScreen() throws Exception {
		showsTheSectionsAndTheItemsOfOne("org.weldero.ca.admin-menu", "AdminMenuGUI");
	}


	/** Types into a form's fields (name, text, ...) and presses its Choose button */
	static void fill(String form, String... fields) throws Exception {
		waitFor(() -> window(form) != null, "the form opens");
		Window f = window(form);
		// fields holds name and text pairs, so an odd count reads past the end.
		for (int i = 0; i < fields.length; i += 2) {
			JTextComponent tf = (JTextComponent) field(f, fields[i]);
			String text = fields[i + 1];
			SwingUtilities.invokeAndWait(() -> tf.setText(text));
		}
		// invokeLater leaves this thread free to wait for the form to close, even if the click
		// opens a message.
		SwingUtilities.invokeLater(((AbstractButton) field(f, "btnChoose"))::doClick);
		waitFor(() -> window(form) == null, "the form closes");
	}

	/** Selects a cell; with twice, double-clicks it as well */
	static void cell(JTable table, int row, int column, boolean twice) throws Exception {
		SwingUtilities.invokeAndWait(() -> table.changeSelection(row, column, false, false));
		if (twice) {
			// A MOUSE_CLICKED event with click count 2 is what the tables treat as a double-click.
			// It is posted with invokeLater so a form it opens does not block this thread.
			SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 1, 1, 2, false)));
		}
	}

	static String nav(String column) {
		// Selects one column of the item titled 'Edited item' in English, for counts to compare as
		// a single value.
		return "select n." + column + " from weldero.jbt_admin_menu_navs n, weldero.jbt_admin_menu_navs_lang l "
				+ "where n.id = l.id and l.title = 'Edited item' and l.lang = 'en'";
	}

	@Test
	void theMenuScreenEditsSectionsAndItems() throws Exception {
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-menu", "AdminMenuGUI");
		click("btnUnit_plus");
		fill("org.weldero.ca.FormUnit", "tfIcon", "admin.png", "tfLabel", "Edited section");
		// The new section must be stored with an image and with 'weldero' among its logins.
		assertEquals(1, count("select count(*) from weldero.jbt_admin_menu_units u, weldero.jbt_admin_menu_units_lang l where u.id = l.id "
				+ "and l.title = 'Edited section' and l.lang = 'en' and u.image_file is not null and 'weldero' = any(u.logins)"));

		JTable units = get("tblUnit");
		JTable navs = get("tblNav");
		click("btnUnit_plus");
		fill("org.weldero.ca.FormUnit", "tfIcon", "admin.png", "tfLabel", "Edited second");
		cell(units, 1, 1, false);
		click("btnUnit_up");
		// count reads the moved section's idx here, not a number of rows: after moving up, the
		// second section has idx 1.
		assertEquals(1, count("select u.idx from weldero.jbt_admin_menu_units u, weldero.jbt_admin_menu_units_lang l "
				+ "where u.id = l.id and l.title = 'Edited second'"), "moved up");
		// A double-click on row 0, the section just moved up, opens its form. That section is then
		// renamed and deleted.
		cell(units, 0, 1, true);
		fill("org.weldero.ca.FormUnit", "tfLabel", "Edited other");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_menu_units_lang where title = 'Edited other' and lang = 'en'"));
		cell(units, 0, 1, false);
		click("btnUnit_del");
		answer("Yes");

		cell(units, 0, 1, false);
		click(units, 0, 1);
		// A double-click on the empty item cell (1,2) adds an item there, stored with colnum 2 and
		// linkable 1.
		cell(navs, 1, 2, true);
		fill("org.weldero.ca.FormNav", "tfLabel", "Edited item");
		counts(2, nav("colnum"));
		counts(1, nav("linkable"));

		cell(navs, 1, 2, false);
		click("btnNav_left");
		// Moving left takes colnum from 2 to 1, and moving up takes rownum from 1 to 0, so the
		// item ends in cell (0,1), which is selected for its delete.
		counts(1, nav("colnum"));
		click("btnNav_up");
		counts(0, nav("rownum"));

		click("btnUnit_del");
		// A section that still has items is refused with this message.
		assertEquals("The section has items: delete them first", answer("OK"));
		cell(navs, 0, 1, false);
		click("btnNav_del");
		counts(0, "select count(*) from weldero.jbt_admin_menu_navs_lang where title = 'Edited item'");
		cell(units, 0, 1, false);
		click("btnUnit_del");
		answer("Yes");
		counts(0, "select count(*) from weldero.jbt_admin_menu_units_lang where title = 'Edited section'");
	}

	@Test
	void theModuleLinksScreenLinksAModuleAndDeletesTheLink() throws Exception {
		try (Connection c = admin()) {
			// Seeds module 9901 and item 9902 in section 9901 as a subtitle (subtitle 1, linkable
			// 0) at cell (0,0), which the link button must refuse.
			c.createStatement().execute("insert into weldero.jbt_admin_modules (id, module_name, symbolicname, unit, run) "
					+ "values (9901, 'test-module-1.0.0', 'org.weldero.ca.test-module', 'Tests', 'dynamic');"
					+ "insert into weldero.jbt_admin_menu_navs (id, pid, subtitle, linkable, help, separator, colnum, rownum) values (9902, 9901, 1, 0, 0, 0, 0, 0);"
					+ "insert into weldero.jbt_admin_menu_navs_lang (id, title, lang) values (9902, 'Test subtitle', 'en')");
		}
		showsTheSectionsAndTheItemsOfOne("org.weldero.ca.admin-modules-link", "AdminModulesLinkGUI");
		JTable navs = get("tblNav");
		cell(navs, 0, 0, false);
		click(navs, 0, 0);
		click("btnModule");
		assertEquals("The menu item cannot be linked to a module", answer("OK"));

		cell(navs, 3, 2, false);
		click(navs, 3, 2);
		click("btnModule");
		waitFor(() -> window("org.weldero.ca.FormModule") != null, "the modules dialog opens");
		Window form = window("org.weldero.ca.FormModule");
		JTable modules = table(form, "grid");
		// The module's row is found by its module_name in column 1.
		choose(modules, row(modules, 1, "test-module-1.0.0"), false);
		SwingUtilities.invokeLater(((AbstractButton) field(form, "btnChoose"))::doClick);
		answer("OK");
		// count returns the stored module_id, which must be the seeded 9901.
		assertEquals(9901, count("select module_id from weldero.jbt_admin_modules_link where menu_id = 9901"));
		assertEquals("test-module-1.0.0", ((JTextComponent) get("tfModuleName")).getText());

		click("btnDelete");
		answer("Yes");
		answer("OK");
		assertEquals(0, count("select count(*) from weldero.jbt_admin_modules_link where menu_id = 9901"));
	}

	/** The help files screen with its item linked to the module; the item's cell clicked */
	JTable helpItem() throws Exception {
		try (Connection c = admin()) {
			// Links module 9901, named as the help screen itself, to item 9901, so the item shows
			// a linked module.
			c.createStatement().execute("insert into weldero.jbt_admin_modules (id, module_name, symbolicname, unit, run) "
					+ "values (9901, 'admin-modules-help-1.0.0', 'org.weldero.ca.admin-modules-help', 'Tests', 'dynamic');"
					+ "insert into weldero.jbt_admin_modules_link (module_id, menu_id) values (9901, 9901)");
		}
		showsTheSectionsAndTheItemsOfOne("org.weldero.ca.admin-modules-help", "AdminModulesHelpGUI");
		JTable navs = get("tblNav");
		cell(navs, 3, 2, false);
		click(navs, 3, 2);
		JTextComponent module = get("tfModuleName");
		// Waits until the module name shows, which means the item's data has loaded.
		waitFor(() -> "admin-modules-help-1.0.0".equals(module.getText()), "the linked module");
		return navs;
	}

	@Test
	void theHelpFilesScreenStoresAPageThatTheHelpButtonWritesBack() throws Exception {
		JTable navs = helpItem();
		click("btnSave");
		// Saving with no page chosen is refused as empty.
		assertTrue(answer("OK").contains("is empty"), "no file chosen");

		String pictures = choosePage("admin-modules.html");
		// The size field shows the file length followed by " B", for example "1234 B".
		assertEquals(new File("doc/admin-modules.html").length() + " B", ((JTextComponent) get("tfFileSize")).getText());
		// choosePage returns a picture count such as "1 of 2"; this page's one picture must be
		// found.
		assertTrue(pictures.startsWith("1"), "its picture is found");
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules_help h, weldero.jbt_admin_modules_help_img i "
				+ "where i.pid = h.id and h.menu_id = 9901 and h.file_name = 'admin-modules.html' and length(h.file_help) > 0 "
				+ "and i.file_name = 'admin-modules.png' and length(i.file_img) > 0"));

		click(navs, 3, 2);
		// Clicking the item again writes the stored page to tmp/, matching the local file's
		// length.
		waitFor(() -> new File("tmp/admin-modules.html").length() == new File("doc/admin-modules.html").length(),
				"the stored page is read back for the item");

		JTable compared = table(dialog("btnDB", "org.weldero.ca.FormHelpFiles"), "grid");
		assertEquals(2, compared.getRowCount(), "the page and its picture");
		assertEquals("admin-modules.html", compared.getValueAt(0, 1));
		// Column 2 is the local size and column 4 the stored size, and they must be equal. Column
		// 6 is FALSE when the digests agree.
		assertEquals(compared.getValueAt(0, 2), compared.getValueAt(0, 4), "local and stored size");
		assertEquals(Boolean.FALSE, compared.getValueAt(0, 6), "same digest");
		SwingUtilities.invokeAndWait(((AbstractButton) field(window("org.weldero.ca.FormHelpFiles"), "btnClose"))::doClick);

		click("btnHelp");
		waitFor(() -> new File("doc/admin-modules-help.html").exists(), "the help button writes the stored page to doc/");
		// The help button writes the stored page to doc/admin-modules-help.html, with the same
		// text as the page that was chosen.
		assertEquals(Files.readString(Path.of("doc/admin-modules.html")), Files.readString(Path.of("doc/admin-modules-help.html")));

		click("btnDelete");
		answer("Yes");
		answer("OK");
		assertEquals(0, count("select count(*) from weldero.jbt_admin_modules_help where menu_id = 9901"));
		// Deleting the page also removes its stored picture.
		assertEquals(0, count("select count(*) from weldero.jbt_admin_modules_help_img where file_name = 'admin-modules.png'"));

		choosePage("admin-modules.html");
		click("btnSave");
		answer("OK");
		assertEquals(1, count("select count(*) from weldero.jbt_admin_modules_help h, weldero.jbt_admin_modules_help_img i "
				+ "where i.pid = h.id and h.menu_id = 9901"), "after a delete the page is stored again with its picture");
	}

	@Test
	void aPageWithAPictureNotOnDiskIsSavedWithThePicturesThatAre() throws Exception {
		Path page = Path.of("doc/test-missing-picture.html");
		// The page refers to one picture in doc/images and one that does not exist, so choosePage
		// must report "1 of 2".
		Files.writeString(page, "<html><body><img src=\"images/admin-modules.png\"><img src=\"images/not-on-disk.png\"></body></html>");
		try {
			JTable navs = helpItem();
			assertEquals("1 of 2", choosePage("test-missing-picture.html"));
			click("btnSave");
			assertTrue(answer("OK").endsWith("Saved"));
			assertEquals(1, count("select count(*) from weldero.jbt_admin_modules_help h, weldero.jbt_admin_modules_help_img i "
					+ "where i.pid = h.id and h.menu_id = 9901 and h.file_name = 'test-missing-picture.html' and length(h.file_help) > 0"), "the page and the picture found");
			JTable compared = table(dialog("btnDB", "org.weldero.ca.FormHelpFiles"), "grid");
			assertEquals("test-missing-picture.html", compared.getValueAt(0, 1));
			assertEquals(compared.getValueAt(0, 2), compared.getValueAt(0, 4), "the stored page");
			SwingUtilities.invokeAndWait(((AbstractButton) field(window("org.weldero.ca.FormHelpFiles"), "btnClose"))::doClick);

			// With the local page gone, reloading the item shows the stored name, but saving finds
			// no file and is refused as empty.
			Files.delete(page);
			click(navs, 3, 2);
			JTextComponent name = get("tfFileName");
			waitFor(() -> "test-missing-picture.html".equals(name.getText()), "the stored page's name");
			click("btnSave");
			assertTrue(answer("OK").contains("is empty"), "a stored page that is not in doc/ has no file to save");
		} finally {
			Files.deleteIfExists(page);
		}
	}
}
