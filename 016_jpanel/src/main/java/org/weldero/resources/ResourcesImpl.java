/*
 * Loads configuration/settings.ini into a Properties backed by defaults for locale and date
 * format, and answers settings queries from it. The settings file is read once, in the
 * constructor. Images, per-bundle .properties files and XML are read from disk on each call, and
 * the .properties file is chosen by the settings locale's language. A missing file gives null, an
 * empty result or false, and a read or parse error is printed to standard error with the same
 * outcome.
 */
package org.weldero.resources;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads the settings file configuration/settings.ini (key=value) and the files beside it, all
 * relative to the working directory. Every instance reads the files anew.
 */
public class ResourcesImpl implements IResources {

	private static final String DIR_configuration = "configuration/";
	private static final String FILE_settings = DIR_configuration + "settings.ini";
	private static final String FILE_menu = DIR_configuration + "menu.xml";
	private static final String DIR_resources = DIR_configuration + "resources/";
	private static final String FILE_app_icon = DIR_resources + "images/app.png";
	private static final String TAG_locale = "locale";
	private static final String TAG_font_size = "font.size";
	private static final float FONT_size_def = 12f;

	private Properties settings;

	public ResourcesImpl() {
		Properties defaults = new Properties();
		defaults.setProperty(TAG_locale, "en");
		defaults.setProperty("date.format", "dd.MM.yyyy");
		// The defaults are consulted by getProperty only when the file lacks a key or is absent,
		// so with no settings file the locale is "en".
		settings = new Properties(defaults);
		load(settings, FILE_settings);
	}

	/**
	 * Returns whether the file existed and loaded. The text is decoded as UTF-8 through a Reader,
	 * not as the ISO-8859-1 that Properties.load uses for a raw stream.
	 */
	private static boolean load(Properties props, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try (InputStream is = new FileInputStream(file)) {
			props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			System.err.println(path + " : " + e.getMessage());
			return false;
		}
	}

	@Override
	public Locale getLocale() {
		// With the default, "en" gives an English locale; any language tag in the file is passed
		// to forLanguageTag as written.
		return Locale.forLanguageTag(settings.getProperty(TAG_locale));
	}

	@Override
	public String getIniParam(String key) {
		return settings.getProperty(key);
	}

	/**
	 * The configured font size against the default size 12.
	 */
	@Override
	public float getFont_ratio_width() {
		try {
			// For example, font.size=15 gives 15 / 12 = 1.25. A missing key makes parseFloat(null)
			// throw, and a non-number throws NumberFormatException; both are caught and give 1.0.
			return Float.parseFloat(settings.getProperty(TAG_font_size)) / FONT_size_def;
		} catch (Exception e) {
			return 1.0f;
		}
	}

	@Override
	public float getFont_ratio_height() {
		// Width and height share one ratio, so text scales evenly in both directions.
		return getFont_ratio_width();
	}

	@Override
	public Image getAppIcon() {
		ImageIcon icon = getImageIcon(FILE_app_icon);
		return icon != null ? icon.getImage() : null;
	}

	@Override
	public ImageIcon getImageIcon(String path) {
		// A missing file gives null rather than an ImageIcon with no image, so callers such as
		// getAppIcon can test for absence.
		return new File(path).isFile() ? new ImageIcon(path) : null;
	}

	/**
	 * configuration/resources/<symbolicName>_<language>.properties, else the one without language;
	 * empty when there is neither.
	 */
	@Override
	public Properties getBundleResources(String symbolicName) {
		Properties props = new Properties();
		// For example, symbolicName "org.weldero.pwd" with language "en" first tries
		// configuration/resources/org.weldero.pwd_en.properties, and falls back to
		// org.weldero.pwd.properties only when that one is missing or fails.
		if (!load(props, DIR_resources + symbolicName + "_" + getLocale().getLanguage() + ".properties")) {
			load(props, DIR_resources + symbolicName + ".properties");
		}
		return props;
	}

	@Override
	public Document readMenuStructure() {
		return readXML(FILE_menu);
	}

	@Override
	public Document readXML(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE is refused, so a document carrying one fails to parse and this method
			// returns null.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(file);
			// normalize merges adjacent text nodes, so walkers of the tree see one text node per
			// run of text.
			doc.getDocumentElement().normalize();
			return doc;
		} catch (Exception e) {
			System.err.println(path + " : " + e.getMessage());
			return null;
		}
	}
}
