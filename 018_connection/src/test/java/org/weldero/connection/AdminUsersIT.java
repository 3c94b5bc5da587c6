package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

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
			c.createStatement().execute("delete from weldero.jbt_admin_users where id in (9701, 9702);"
					+ "delete from weldero.jbt_individuals where id in (9701, 9702)");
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
}
