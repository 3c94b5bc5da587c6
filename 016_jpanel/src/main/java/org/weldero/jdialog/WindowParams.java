/*
 * Saves and reads a window's x, y, width and height as an XML properties file under gui/. The file
 * is named from the last part of the bundle's symbolic name and the bundle's version. read returns
 * null on any failure; save only prints the error's message.
 */
package org.weldero.jdialog;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * A bundle's window bounds, saved in gui/<artifactId>-<version>.xml.
 */
public class WindowParams {
	private static final String[] TAGS = { "x", "y", "width", "height" };

	private static String createFileName(BundleContext context) {
		// For example, the symbolic name org.weldero.ca at version 1.0.0 gives gui/ca-1.0.0.xml; a
		// name without dots is used whole.
		String[] sn = context.getBundle().getSymbolicName().split("\\.");
		return "gui/" + sn[sn.length - 1] + "-" + context.getBundle().getVersion() + ".xml";
	}

	/** The saved bounds; null while nothing was saved */
	public static Rectangle read(BundleContext context) {
		Properties props = new Properties();
		try (InputStream is = new FileInputStream(createFileName(context))) {
			props.loadFromXML(is);
			int[] v = new int[TAGS.length];
			for (int i = 0; i < v.length; i++) {
				// A missing key makes parseInt throw, and the catch below turns that into null, so
				// a partial file gives no rectangle rather than a half-filled one.
				v[i] = Integer.parseInt(props.getProperty(TAGS[i]));
			}
			return new Rectangle(v[0], v[1], v[2], v[3]);
		} catch (Exception e) {
			return null;
		}
	}

	public static void save(BundleContext context, Rectangle bounds) {
		Properties props = new Properties();
		int[] v = { bounds.x, bounds.y, bounds.width, bounds.height };
		for (int i = 0; i < v.length; i++) {
			props.setProperty(TAGS[i], String.valueOf(v[i]));
		}
		// FileOutputStream does not create the gui directory; if it is missing, the exception's
		// message goes to standard error and nothing is saved.
		try (OutputStream os = new FileOutputStream(createFileName(context))) {
			props.storeToXML(os, null);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
}
