/*
 * Checks the digital signs screen against three registered jars: an unsigned one, one signed by
 * jarsigner with a throwaway key, and one with no file on disk. Each test row gets an id from 9401
 * up, and the signed jar is written into modules. clean runs before and after each test, so an
 * aborted run leaves neither behind. show selects a row by module name and returns the manifest
 * pane's text joined to the signature pane's text, and the assertions search that text for
 * markers.
 */
package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The digital signs screen (admin-digital-signs): manifest and signature of the registered jars.
 */
class AdminDigitalSignsIT extends ProgramTestBase {
	/**
	 * Written by sign and deleted by clean. File.delete on a file that does not exist just returns
	 * false, so clean works on a fresh start too.
	 */
	static final File SIGNED = new File("modules/signed-test-1.0.0.jar");

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		SIGNED.delete();
		try (Connection c = admin()) {
			// Ids from 9401 up belong to this class, so only its own rows are removed.
			c.createStatement().execute("delete from weldero.jbt_admin_modules where id >= 9401");
		}
	}

	static void row(int id, String name) throws Exception {
		try (Connection c = admin()) {
			// The name fills module_name, heading and the tail of the symbolic name. It goes into
			// the SQL unquoted, so it must hold no single quote.
			c.createStatement().execute(String.format("insert into weldero.jbt_admin_modules (id, module_name, symbolicname, unit, heading, "
					+ "guimode, run) values (%d, '%s', 'org.weldero.ca.%s', 'Signs', '%s', 'jpanel', 'dynamic')", id, name, name, name));
		}
	}

	/** A copy of a module jar signed with a key of the test's own */
	static void sign() throws Exception {
		// A fresh temporary directory means keytool never meets an existing alias test in an old
		// keystore.
		File keystore = Files.createTempDirectory("keys").resolve("test.p12").toFile();
		// REPLACE_EXISTING lets a copy left by an aborted run be overwritten.
		Files.copy(new File("modules/admin-modules-started-1.0.0.jar").toPath(), SIGNED.toPath(), StandardCopyOption.REPLACE_EXISTING);
		String bin = System.getProperty("java.home") + "/bin/";
		for (String[] cmd : new String[][] {
				{ bin + "keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "secret", "-alias", "test",
						"-dname", "CN=test", "-keyalg", "RSA" },
				{ bin + "jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret", SIGNED.getPath(), "test" } }) {
			// Both tools must exit with 0. keytool runs first because jarsigner signs with the key
			// pair it creates under alias test.
			assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
		}
	}

	/** Clicks the module's row; what the manifest and signature panes show */
	String show(String name) throws Exception {
		JTable grid = find((Container) gui, JTable.class, t -> "tblModules".equals(t.getName()));
		int row = 0;
		// Column 1 holds the module name, and the loop expects the name to be present.
		while (!name.equals(grid.getValueAt(row, 1))) {
			row++;
		}
		final int r = row;
		// The row is selected on the event thread before the click, so the screen reacts to a
		// selected row.
		SwingUtilities.invokeAndWait(() -> grid.setRowSelectionInterval(r, r));
		click(grid, r, 1);
		JEditorPane meta = get("jepMeta");
		JEditorPane digital = get("jepDigital");
		return meta.getText() + digital.getText();
	}

	@Test
	void showsTheManifestAndTheSignatureOfEachJar() throws Exception {
		sign();
		row(9401, "admin-modules-started-1.0.0");
		row(9402, "signed-test-1.0.0");
		row(9403, "missing-1.0.0");
		launch();
		login("weldero", "weldero");
		loggedIn("weldero");
		gui = (java.awt.Component) openScreen("org.weldero.ca.admin-digital-signs", "AdminDigitalSignsGUI");
		JTable grid = find((Container) gui, JTable.class, t -> "tblModules".equals(t.getName()));
		waitFor(() -> grid.getRowCount() == 3, "the modules are listed");

		String unsigned = show("admin-modules-started-1.0.0");
		assertTrue(unsigned.contains("org.weldero.ca.admin-modules-started"), "the manifest's bundle headers");
		assertFalse(unsigned.contains("Certificate"), "an unsigned jar has no signature");
		String signed = show("signed-test-1.0.0");
		// jarsigner adds TEST.SF and TEST.RSA under META-INF for alias test with an RSA key, so
		// both names show the signature was read.
		assertTrue(signed.contains("Certificate") && signed.contains("TEST.RSA") && signed.contains("TEST.SF"), signed);
		assertTrue(show("missing-1.0.0").contains("file not found"), "a missing file says so");

		type("tfFilter", "signed");
		// The filter click runs inside without, and the message it raises must contain permission
		// denied.
		without("select", "weldero.jbt_admin_modules", () -> {
			click("btnFilter_on");
			assertTrue(answer("OK").contains("permission denied"), "a list that cannot be read says so");
		});
	}
}
