/*
 * Starts an embedded Felix framework per test with a fresh temporary storage directory and drives
 * ScreenActivator by hand. start() registers the activator's handlers and then delivers a
 * container response straight to the handlers subscribed to that topic, which builds a Screen. The
 * test changes the divider, column widths and text, then stops the activator so the params file is
 * written. A second activator must restore the same values. The params file is deleted before and
 * after each test, so no earlier run can supply values.
 */
package org.weldero.universal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * A module screen's params, through a real framework's bundle context: the screen is built on the
 * container response, saved when the bundle stops and read back when it starts again.
 */
class UniversalActivatorTest {
	Felix felix;
	BundleContext context;
	File file;

	/** A module screen as the GUIs build theirs: a split desk with a table and a text field */
	static class Screen extends JBCommon {
		JTable table = new JTable(new Object[][] {}, new Object[] { "name", "value" });
		JTextField tfName = new JTextField();

		Screen(BundleContext context, Container container) {
			super(context);
			// The params are read before extractComponentParams is used below, so the split pane
			// can be created at its saved location.
			readComponentParams();
			createDesk();
			container.add(getPnlDesk());
			ComponentParams cp = extractComponentParams("JSplitPane", "JSplitPane");
			// With no saved file, as on the first start, the divider starts at 300.
			createSplitDesk(cp != null ? cp.getLocation() : 300);
			// These names must match the names passed to extractComponentParams and
			// restoreComponentsValue, or saved values are not found again.
			splitDesk.setName("JSplitPane");
			table.setName("grid");
			tfName.setName("tfName");
			JPanel right = new JPanel();
			right.add(tfName);
			splitDesk.setLeftComponent(new JScrollPane(table));
			splitDesk.setRightComponent(right);
			getPnlDesk().add(splitDesk);
			// This runs after the field is named and placed; on the first start there are no
			// params, so the text stays empty.
			restoreComponentsValue(tfName, "JTextField", "tfName");
		}

		String savedColumns() {
			// Reads the params loaded when the screen was built, so on the second screen this is
			// what the first one saved.
			return extractComponentParams("JTable", "grid").getColumns();
		}
	}

	static class ScreenActivator extends UniversalActivator {
		Screen gui;

		@Override
		public void getJFrameResponseContainer(Container container) {
			// context here is the activator's own, set by start, not the test's field.
			gui = new Screen(context, container);
		}

		@Override
		public void saveComponentParams() {
			// Delegates to the screen so that stopping the activator writes the screen's component
			// params.
			gui.saveComponentParams();
		}
	}

	@BeforeEach
	void startFramework() throws Exception {
		Map<String, Object> config = new Hashtable<>();
		// A new storage directory per test keeps installed-bundle caches of one run out of the
		// next.
		config.put("org.osgi.framework.storage", Files.createTempDirectory("felix").toString());
		felix = new Felix(config);
		felix.start();
		context = felix.getBundleContext();
		// getBundle() on the framework context is the system bundle, whose version names the
		// params file the screen writes.
		file = new File("gui/framework-" + context.getBundle().getVersion() + ".xml");
		file.delete();
	}

	@AfterEach
	void stopFramework() throws Exception {
		felix.stop();
		felix.waitForStop(5000);
		file.delete();
	}

	/** What EventAdmin does with the main window's answer: hand it to the subscribed handlers */
	ScreenActivator start() throws Exception {
		ScreenActivator activator = new ScreenActivator();
		// The activator is started directly on the system bundle's context, so no bundle jar is
		// installed.
		activator.start(context);
		Map<String, Object> props = new Hashtable<>();
		props.put("container", new JPanel());
		// The response names the same bundle that the activator runs under.
		props.put("bundle.symbolicName", context.getBundle().getSymbolicName());
		props.put("bundle.version", context.getBundle().getVersion().toString());
		Event response = new Event("weldero/Container/Response", props);
		// Only handlers subscribed to the response topic are called, synchronously, so gui is set
		// by the time start() returns.
		for (ServiceReference<EventHandler> ref : context.getServiceReferences(EventHandler.class,
				"(event.topics=weldero/Container/Response)")) {
			context.getService(ref).handleEvent(response);
		}
		return activator;
	}

	@Test
	void paramsAreSavedOnStopAndReadOnStart() throws Exception {
		ScreenActivator first = start();
		assertNotNull(first.gui, "the container response builds the screen");
		first.gui.splitDesk.setDividerLocation(217);
		JTable table = first.gui.table;
		// Widths 140 and 60 are expected back as "140;60".
		table.getColumnModel().getColumn(0).setWidth(140);
		table.getColumnModel().getColumn(1).setWidth(60);
		first.gui.tfName.setText("menu_local");
		// Stopping must write the params file, as the next assertion checks.
		first.stop(context);
		assertTrue(file.isFile());

		ScreenActivator second = start();
		assertEquals(217, second.gui.splitDesk.getDividerLocation());
		assertEquals("140;60", second.gui.savedColumns());
		assertEquals("menu_local", second.gui.tfName.getText());
	}
}
