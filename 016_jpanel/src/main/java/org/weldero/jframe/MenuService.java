/*
 * Builds a Swing menu bar from a parsed DOM menu document, turning each element child of the root
 * into a top-level menu. createItem recurses through the tree: a "menu" element, or any element
 * with element children, becomes a JMenu, and any other element becomes a JMenuItem that fires the
 * shared listener. Every menu and item built is remembered in buttons. changeLocale later relabels
 * them by their names, and getLinkedBundle maps an item's command back to an installed bundle
 * through the bundle context.
 */
package org.weldero.jframe;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The menu bar built from configuration/menu.xml:
 * <menubar><menu name=".."><menuitem name=".." groupId=".." artifactId=".." version=".." guimode=".."/>.
 * A name is a key of the main bundle's resources, which give the texts; an item's action command
 * is "groupId.artifactId;version".
 */
public class MenuService {
	private BundleContext context;
	/**
	 * Holds every menu and item that createItem made, from every bar built, in creation order;
	 * changeLocale walks this list.
	 */
	private List<AbstractButton> buttons = new ArrayList<AbstractButton>();

	public MenuService(BundleContext context) {
		this.context = context;
	}

	public JMenuBar createMenuBar(Document doc, Properties props, ActionListener listener) {
		JMenuBar bar = new JMenuBar();
		// A null document, as given when the menu file is missing or unreadable, yields an empty
		// bar.
		if (doc != null) {
			NodeList menus = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < menus.getLength(); i++) {
				// Text nodes, such as the whitespace between elements, are skipped; only elements
				// become menus.
				if (menus.item(i) instanceof Element) {
					// Each top-level element must be a "menu" or have element children; otherwise
					// createItem returns a plain JMenuItem and this cast throws
					// ClassCastException.
					bar.add((JMenu) createItem((Element) menus.item(i), props, listener));
				}
			}
		}
		return bar;
	}

	private JMenuItem createItem(Element element, Properties props, ActionListener listener) {
		NodeList children = element.getChildNodes();
		// A "menu" element is a JMenu even with no children, so an empty menu still shows as a
		// menu and not as a clickable item.
		JMenuItem item = "menu".equals(element.getTagName()) ? new JMenu() : null;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				// An element of another tag turns into a JMenu at its first element child, so
				// nesting alone decides that it is a menu.
				if (item == null) {
					item = new JMenu();
				}
				item.add(createItem((Element) child, props, listener));
			}
		}
		if (item == null) {
			item = new JMenuItem();
			// For example, groupId "org.weldero", artifactId "pwd" and version "1.0.0" give the
			// command "org.weldero.pwd;1.0.0".
			item.setActionCommand(element.getAttribute("groupId") + "." + element.getAttribute("artifactId")
					+ ";" + element.getAttribute("version"));
			item.addActionListener(listener);
		}
		String name = element.getAttribute("name");
		item.setName(name);
		// The text is the property keyed by the name; a name with no property shows as itself.
		item.setText(props.getProperty(name, name));
		buttons.add(item);
		return item;
	}

	/**
	 * The installed bundle that the item's action command names, whatever its version.
	 */
	public Bundle getLinkedBundle(JMenuItem item) {
		// Only the part before ";" is used, so the version is ignored. It is compared
		// case-insensitively with each installed bundle's symbolic name; the first match wins, and
		// no match gives null.
		String sn = item.getActionCommand().split(";")[0];
		for (Bundle bundle : context.getBundles()) {
			if (sn.equalsIgnoreCase(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	public void changeLocale(Properties props) {
		for (AbstractButton button : buttons) {
			// A key missing from the new properties keeps the button's current text rather than
			// blanking it.
			button.setText(props.getProperty(button.getName(), button.getText()));
		}
	}
}
