/*
 * Provides the program's locale, settings values, font scale ratios, images, per-bundle text
 * resources and parsed XML documents; ResourcesImpl reads them from files under the working
 * directory.
 */
package org.weldero.resources;

import java.awt.Image;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;

/**
 * Access to the program's settings and files under the working directory.
 */
public interface IResources {
	public Locale getLocale();
	public String getIniParam(String key);
	public float getFont_ratio_width();
	public float getFont_ratio_height();
	public Image getAppIcon();
	public ImageIcon getImageIcon(String path);
	public Properties getBundleResources(String symbolicName);
	public Document readMenuStructure();
	public Document readXML(String path);
}
