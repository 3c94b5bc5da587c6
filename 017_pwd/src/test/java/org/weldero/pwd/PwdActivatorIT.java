/*
 * Integration test against a local PostgreSQL database. It creates a throwaway login role pwdtest
 * with password 'old' and matching individual and user rows under id 9001, installs the built
 * db-pwd jar in an embedded Felix, and finds the visible PwdForm window. It presses OK through
 * fields fetched by reflection, checking that the empty-field and mismatch errors leave the bundle
 * active. A matching pair must then hide the form and leave the bundle RESOLVED. Finally it logs
 * in with the new password and checks the user row's change date and updater. dropLogin also runs
 * first, to remove leftovers of a failed run.
 */
package org.weldero.pwd;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.ICommon.Provider;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

/**
 * The built bundle in a real framework, against the local database: a login of the test's own
 * changes its password.
 */
class PwdActivatorIT {
	static Connect connect(String login, String password) {
		IDAO dao = DAOImpl.createDataModule(Provider.Postgres, null, false, false);
		// The arguments are host, port, database, schema, login and password on the local server.
		Connect connect = new Connect("localhost", 5432, "weldero", "weldero", login, password, Provider.Postgres, dao);
		dao.createConnection(connect);
		return connect;
	}

	@BeforeAll
	static void createLogin() throws Exception {
		// Cleans up first; the return values in dropLogin are ignored, so statements on
		// already-missing objects do not stop setup.
		dropLogin();
		IDAO admin = connect("weldero", "weldero").getDAO();
		// The role gets schema usage and select and update on the users table, and the user row
		// with login 'pwdtest' ties it to individual 9001.
		assertTrue(admin.execSQL("create role pwdtest login password 'old';"
				+ "grant usage on schema weldero to pwdtest; grant select, update on weldero.jbt_admin_users to pwdtest;"
				+ "insert into weldero.jbt_individuals (id, lastname, firstname) values (9001, 'Test', 'Pwd');"
				+ "insert into weldero.jbt_admin_users (id, user_id, login) values (9001, 9001, 'pwdtest')"), admin.getExceptionText());
	}

	@AfterAll
	static void dropLogin() {
		// the connection is one for all: the administering login takes it back
		IDAO admin = connect("weldero", "weldero").getDAO();
		// Rows, then privileges, then the role: PostgreSQL refuses to drop a role that still holds
		// privileges.
		admin.execSQL("delete from weldero.jbt_admin_users where id = 9001; delete from weldero.jbt_individuals where id = 9001");
		admin.execSQL("revoke all on weldero.jbt_admin_users from pwdtest; revoke usage on schema weldero from pwdtest");
		admin.execSQL("drop role if exists pwdtest");
	}

	/**
	 * The form's class comes from the bundle's class loader, so the test reaches its private
	 * fields by name through reflection.
	 */
	static Object field(Object form, String name) throws Exception {
		java.lang.reflect.Field f = form.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(form);
	}

	@Test
	void passwordIsChangedAndTheBundleStops() throws Exception {
		// This pwdtest connection is opened before the bundle starts and is disconnected only
		// after the framework stops.
		IDAO user = connect("pwdtest", "old").getDAO();
		Map<String, Object> config = new Hashtable<>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("felix").toString());
		// the database layer and the service APIs come from the class path, as 015_db's bundle
		// and the services give them in the program
		config.put("org.osgi.framework.system.packages.extra", "org.weldero.db;version=1.0.0,"
				+ "org.weldero.db.interfaces;version=1.0.0,org.weldero.db.objects;version=1.0.0,"
				+ "org.osgi.service.event;version=1.4.0,org.osgi.service.log;version=1.5.0");
		Felix felix = new Felix(config);
		felix.start();
		try {
			// The path is relative to the working directory, so 017_pwd must have been packaged
			// before this test runs.
			Bundle bundle = felix.getBundleContext().installBundle("file:../017_pwd/target/db-pwd-1.0.0.jar");
			assertEquals("org.weldero.pwd.db-pwd", bundle.getSymbolicName());
			bundle.start();
			// The window is matched by class name because the test cannot refer to the bundle's
			// PwdForm type; orElseThrow fails the test if starting the bundle showed no form.
			Window form = Arrays.stream(Window.getWindows())
					.filter(w -> w.isVisible() && w.getClass().getName().equals("org.weldero.pwd.PwdForm"))
					.findFirst().orElseThrow();
			JPasswordField password = (JPasswordField) field(form, "tfPassword");
			JPasswordField confirm = (JPasswordField) field(form, "tfConfirm");
			JButton ok = (JButton) field(form, "btnOk");
			JLabel error = (JLabel) field(form, "lblError");

			// Both fields are still empty on this first press.
			ok.doClick();
			assertTrue(error.getText().contains("Enter the password"), error.getText());
			password.setText("new1");
			confirm.setText("new2");
			ok.doClick();
			assertTrue(error.getText().contains("differ"), error.getText());
			// Both error cases must leave the bundle running with the form open.
			assertEquals(Bundle.ACTIVE, bundle.getState());

			confirm.setText("new1");
			ok.doClick();
			assertFalse(form.isVisible());
			// RESOLVED shows that the bundle stopped itself after the successful change.
			assertEquals(Bundle.RESOLVED, bundle.getState());
		} finally {
			felix.stop();
			felix.waitForStop(5000);
		}
		// The pwdtest connection opened at the start is closed before a fresh login with the new
		// password.
		user.disconnect();
		assertTrue(connect("pwdtest", "new1").isConnected(), "logs in with the new password");
		// Read through the administering login: date_pwd must be set and user_update must name the
		// login that made the change.
		ResultSet rs = connect("weldero", "weldero").getDAO().getConnection().createStatement()
				.executeQuery("select date_pwd, user_update from weldero.jbt_admin_users where id = 9001");
		assertTrue(rs.next());
		assertNotNull(rs.getTimestamp(1));
		assertEquals("pwdtest", rs.getString(2));
	}
}
