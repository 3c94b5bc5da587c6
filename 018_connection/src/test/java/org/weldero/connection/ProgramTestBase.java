package org.weldero.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.felix.framework.Felix;
import org.apache.felix.main.AutoProcessor;
import org.junit.jupiter.api.AfterEach;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The program as bin/felix.jar starts it from app/, driven through its windows.
 */
abstract class ProgramTestBase {
	static final String SCREEN = "org.weldero.ca.admin-modules-started";
	Framework felix;
	/** The screen under test */
	Component gui;

	static Connection admin() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/weldero", "weldero", "weldero");
	}

	static void setting(int id, String name, String data) throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute(String.format("insert into weldero.jbt_app_settings (id, name, data, access) "
					+ "values (%d, '%s', '%s', 'public')", id, name, data));
		}
	}

	/** What bin/felix.jar does with conf/config.properties, with a cache of the test's own */
	void launch() throws Exception {
		Properties props = new Properties();
		try (InputStream is = new FileInputStream("conf/config.properties")) {
			props.load(is);
		}
		Map<String, String> config = new HashMap<>();
		props.stringPropertyNames().forEach(k -> config.put(k, props.getProperty(k)));
		config.put("org.osgi.framework.storage", Files.createTempDirectory("felix").toString());
		felix = new Felix(config);
		felix.init();
		AutoProcessor.process(config, felix.getBundleContext());
		felix.start();
	}

	@AfterEach
	void stop() throws Exception {
		if (felix.getState() != Bundle.RESOLVED) {
			felix.stop();
		}
		felix.waitForStop(10000);
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), what);
	}

	static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> p) {
		List<T> found = new ArrayList<>();
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (type.isInstance(c) && p.test(type.cast(c))) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type, p));
			}
		}
		return found;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		List<T> found = all(root, type, p);
		return found.isEmpty() ? null : found.get(0);
	}

	static Window window(String className) {
		return Arrays.stream(Window.getWindows()).filter(w -> w.isVisible() && w.getClass().getName().equals(className))
				.findFirst().orElse(null);
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	JFrame mainWindow() {
		return (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JFrame && w.isVisible()).findFirst().orElse(null);
	}

	Bundle bundle(String sn) {
		return Arrays.stream(felix.getBundleContext().getBundles()).filter(b -> sn.equals(b.getSymbolicName())).findFirst().get();
	}

	/** Types into the login dialog and presses its button; the dialog's error label after */
	JLabel login(String login, String password) throws Exception {
		waitFor(() -> window("org.weldero.connection.LoginForm") != null, "the login dialog shows");
		Window form = window("org.weldero.connection.LoginForm");
		SwingUtilities.invokeAndWait(() -> {
			find(form, JTextField.class, f -> !(f instanceof JPasswordField)).setText(login);
			find(form, JPasswordField.class, f -> true).setText(password);
			find(form, JButton.class, b -> "Connect".equals(b.getText())).doClick();
		});
		return (JLabel) field(form, "lblError");
	}

	/** The main window has built its menus: it shows the login last */
	void loggedIn(String login) throws Exception {
		waitFor(() -> menuItem(SCREEN) != null && find(mainWindow(), JLabel.class, l -> login.equals(l.getText())) != null,
				"the menu bar and the main menu are built");
	}

	JMenuItem menuItem(String sn) {
		JFrame frame = mainWindow();
		return frame == null || frame.getJMenuBar() == null ? null
				: find(frame.getJMenuBar(), JMenuItem.class, i -> i.getActionCommand().startsWith(sn + ";"));
	}

	JTabbedPane tabs() {
		return find(mainWindow(), JTabbedPane.class, t -> true);
	}

	/** Opens a module's screen from the menu bar; its GUI once it has its permission */
	Object openScreen(String sn, String gui) throws Exception {
		SwingUtilities.invokeAndWait(() -> menuItem(sn).doClick());
		waitFor(() -> tabs().getTabCount() == 2, "the screen opens in a tab");
		waitFor(() -> screen(gui) != null, "the module draws its screen");
		return permitted(screen(gui));
	}

	static Component permitted(Component gui) throws Exception {
		waitFor(() -> {
			try {
				return !field(gui, "permission").equals("forbidden");
			} catch (Exception e) {
				return false;
			}
		}, "the main window answers the permission request");
		return gui;
	}

	Component screen(String gui) {
		return find(mainWindow(), Component.class, c -> c.getClass().getName().endsWith(gui));
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs a step while the login weldero lacks a privilege on a table, e.g. "select", "weldero.jbt_admin_modules" */
	static void without(String privilege, String table, Step step) throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("revoke " + privilege + " on " + table + " from weldero");
		}
		try {
			step.run();
		} finally {
			try (Connection c = admin()) {
				c.createStatement().execute("grant " + privilege + " on " + table + " to weldero");
			}
		}
	}

	static int count(String sql) throws Exception {
		try (Connection c = admin()) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Waits for work the screen does after a question is answered: until the query counts n */
	static void counts(int n, String sql) throws Exception {
		for (int i = 0; i < 50 && count(sql) != n; i++) {
			Thread.sleep(100);
		}
		assertEquals(n, count(sql), sql);
	}

	<T> T get(String name) throws Exception {
		@SuppressWarnings("unchecked")
		T t = (T) field(gui, name);
		return t;
	}

	void click(String button) throws Exception {
		AbstractButton b = get(button);
		SwingUtilities.invokeLater(b::doClick);
		Thread.sleep(300);
	}

	void type(String field, String text) throws Exception {
		JTextComponent tf = get(field);
		SwingUtilities.invokeAndWait(() -> tf.setText(text));
	}

	/** The message or question the screen shows: its text, answered with the button named */
	String answer(String button) throws Exception {
		waitFor(() -> dialog() != null, "the screen shows a message");
		JOptionPane pane = find(dialog(), JOptionPane.class, p -> true);
		String text = String.valueOf(pane.getMessage());
		AbstractButton b = find(pane, AbstractButton.class, x -> x.getText().contains(button));
		assertNotNull(b, text);
		SwingUtilities.invokeAndWait(b::doClick);
		waitFor(() -> dialog() == null, "the message closes");
		return text;
	}

	static JDialog dialog() {
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()
				&& find((JDialog) w, JOptionPane.class, p -> true) != null).findFirst().orElse(null);
	}

	/** A 1x1 PNG as SQL, the picture of a menu section */
	static final String ICON_SQL = "decode('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC','base64')";

	/** A click in the middle of a cell of a table */
	static void click(JTable table, int row, int column) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle r = table.getCellRect(row, column, true);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, (int) r.getCenterX(), (int) r.getCenterY(), 1, false));
		});
	}

	/** The table of a dialog's grid field */
	static JTable table(Window dialog, String grid) throws Exception {
		Object g = field(dialog, grid);
		return (JTable) g.getClass().getMethod("getTable").invoke(g);
	}

	/** The first row whose column holds the value, or -1 */
	static int row(JTable table, int column, String value) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (value.equals(String.valueOf(table.getValueAt(i, column)))) {
				return i;
			}
		}
		return -1;
	}

	/** Selects a row; with twice, double-clicks it as well (which may open a modal dialog) */
	static void choose(JTable table, int row, boolean twice) throws Exception {
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		if (twice) {
			SwingUtilities.invokeLater(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table,
					java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false)));
			Thread.sleep(300);
		}
	}

	/** The dialog that a button of the screen opens */
	Window dialog(String button, String dialog) throws Exception {
		click(button);
		waitFor(() -> window(dialog) != null, dialog + " opens");
		return window(dialog);
	}

	static final Path SETTINGS = Path.of("configuration/settings.ini");
	static final String SCHEMA = "weldero_test";
	String settings;

	/** An empty schema of the test's own, which the login dialog is pointed at through the settings file */
	void testSchema() throws Exception {
		settings = Files.readString(SETTINGS, StandardCharsets.UTF_8);
		drop();
		try (Connection c = admin()) {
			c.createStatement().execute("create schema " + SCHEMA);
		}
		Files.writeString(SETTINGS, settings.replace("db.schema=weldero", "db.schema=" + SCHEMA), StandardCharsets.UTF_8);
	}

	void restoreSchema() throws Exception {
		Files.writeString(SETTINGS, settings, StandardCharsets.UTF_8);
		drop();
	}

	static void drop() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("drop schema if exists " + SCHEMA + " cascade; drop role if exists jb_admin; drop role if exists jb_guest");
		}
	}

	/** The test's schema gets the tables of db/schema.sql */
	static void schemaSql() throws Exception {
		try (Connection c = admin()) {
			c.createStatement().execute("set search_path = " + SCHEMA + "; " + Files.readString(Path.of("../db/schema.sql")));
		}
	}

	/** Checks "all", presses the button, confirms; the log dialog's list */
	DefaultListModel<?> all(String button, String log) throws Exception {
		JCheckBox all = get("chkAll");
		SwingUtilities.invokeAndWait(() -> all.setSelected(true));
		click(button);
		answer("Yes");
		waitFor(() -> window(log) != null, "the log opens");
		return (DefaultListModel<?>) ((JList<?>) field(window(log), "lstLogger")).getModel();
	}

	static boolean completed(DefaultListModel<?> lines) {
		return lines.size() > 0 && "Initialization completed".equals(lines.get(0));
	}

	/** On the initial data screen: every table loaded from data.init; the log's lines */
	DefaultListModel<?> initialData() throws Exception {
		DefaultListModel<?> lines = all("btnSave", "org.weldero.ca.InitializeLog");
		for (int i = 0; i < 1200 && !completed(lines); i++) {
			Thread.sleep(100);
		}
		return lines;
	}

	/** The section of data.init's main menu from the database, clicked: its items */
	JTable section() throws Exception {
		waitFor(() -> mainWindow() != null && find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2) != null, "the main menu");
		JTable sections = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 2);
		waitFor(() -> sections.getRowCount() > 0 && sections.getValueAt(0, 1) instanceof JLabel, "its section");
		assertEquals("Administration", ((JLabel) sections.getValueAt(0, 1)).getText(), "the main menu from the database");
		click(sections, 0, 1);
		JTable items = find(mainWindow(), JTable.class, t -> t.getColumnCount() == 3);
		waitFor(() -> items.getValueAt(4, 0) != null, "the section shows its items");
		return items;
	}

	/** A page chosen in the file chooser, which opens on doc/; its picture count */
	String choosePage(String page) throws Exception {
		JTextComponent file = get("tfFileName"), pictures = get("tfImageCount");
		click("btnFile");
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isVisible() && w instanceof JDialog
				&& find((JDialog) w, JFileChooser.class, f -> true) != null), "the file chooser opens on doc/");
		JFileChooser chooser = Arrays.stream(Window.getWindows()).filter(w -> w.isVisible() && w instanceof JDialog)
				.map(w -> find((JDialog) w, JFileChooser.class, f -> true)).filter(f -> f != null).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), page));
			chooser.approveSelection();
		});
		// the chosen file's fields are filled on the event thread, its picture count last
		waitFor(() -> page.equals(file.getText()) && !pictures.getText().isEmpty(), "the page is chosen");
		return pictures.getText();
	}

	/** Presses a dialog's Choose button and waits for the dialog to close */
	static void press(Window dialog) throws Exception {
		String name = dialog.getClass().getName();
		SwingUtilities.invokeLater(((AbstractButton) field(dialog, "btnChoose"))::doClick);
		waitFor(() -> window(name) == null, name + " closes");
	}
}
