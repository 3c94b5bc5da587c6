package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import javax.swing.JTable;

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
		try (Connection c = admin()) {
			c.createStatement().execute("delete from weldero.jbt_admin_menu_navs_lang where id = 9901; delete from weldero.jbt_admin_menu_navs where id = 9901;"
					+ "delete from weldero.jbt_admin_menu_units_lang where id = 9901; delete from weldero.jbt_admin_menu_units where id = 9901");
		}
	}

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
		while (!text(units.getValueAt(row, 1)).contains("Test section")) {
			row++;
		}
		final int r = row;
		javax.swing.SwingUtilities.invokeAndWait(() -> units.setRowSelectionInterval(r, r));
		click(units, row, 1);
		JTable items = get("tblNav");
		waitFor(() -> {
			try {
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

	@Test
	void theModuleLinksScreen() throws Exception {
		showsTheSectionsAndTheItemsOfOne("org.weldero.ca.admin-modules-link", "AdminModulesLinkGUI");
	}

	@Test
	void theHelpFilesScreen() throws Exception {
		showsTheSectionsAndTheItemsOfOne("org.weldero.ca.admin-modules-help", "AdminModulesHelpGUI");
	}
}
