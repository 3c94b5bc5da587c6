package org.weldero.widgets.tabbedpane;

import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane with closeable tab panels.
 * 
 */
public class JbTabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = 1L;
	
	private final String NAME_PREFIX = "Tab.";
	private final String POINT = ".";

	/**
	 * Index of the most recently added tab, -1 until the first add; addTab reads it right after
	 * addTabPanel sets it.
	 */
	private int tab_idx = -1;

	private IjbTabbedPane parent = null;

	/**
	 * Creates a tabbed pane widget.
	 * @param parent The parent.
	 */
	public JbTabbedPane(IjbTabbedPane parent)
	{
		super();
		
		this.parent = parent;	
	}

	/**
	 * Adds a tab panel to the tabbed pane.
	 * @param panel The tab panel to be added.
	 * @param title The tab panel title.
	 * @param closeable A flag whether the tab has a close button.
	 */
	public void addTab(JPanel panel, String title, boolean closeable)
	{
		addTabPanel(panel, title);
		
		// tab_idx now holds the position of the tab just inserted, so the header goes on that tab.
		setTabComponentAt(tab_idx, new TabCloseablePanel(this, title, panel.getName(), closeable));
	}
	
	/**
	 * Adds a tab panel to the tabbed pane.
	 * @param panel The tab panel to be added.
	 * @param pnlName The tab panel name.
	 * @param pnlTitle The tab panel title.
	 * @param gav The GAV of the tab panel.
	 * @param closeable A flag whether the tab has a close button.
	 */
	public void addTab(JPanel panel, String pnlName, String pnlTitle, String gav, boolean closeable)
	{
		// The header finds its tab by this name, compared ignoring case, so names should differ in
		// more than letter case.
		addTabPanel(panel, pnlTitle, pnlName);
		
		setTabComponentAt(tab_idx, new TabCloseablePanel(this, pnlTitle, pnlName, gav, closeable));
	}

	/**
	 * Adds a tab panel to the tabbed pane.
	 * @param panel The panel to be added.
	 * @param title The panel title.
	 */
	private void addTabPanel(JPanel panel, String title)
	{
		// Uses tab_idx before it is updated, so it holds the previous tab's index: the first tab
		// is named "Tab.-1." plus the current milliseconds, the second "Tab.0." plus milliseconds.
		String pnlName = NAME_PREFIX + tab_idx + POINT + String.valueOf(new Date().getTime());

		addTabPanel(panel, title, pnlName);
	}
	
	private void addTabPanel(JPanel panel, String pnlTitle, String pnlName)
	{
		// Set before insertTab, so the new tab is appended at the end and tab_idx is its position.
		tab_idx = getTabCount();

		panel.setName(pnlName);
		insertTab(pnlTitle, null, panel, null, tab_idx);
		
		setSelectedIndex(tab_idx);
	}

	/**
	 * Called when the close button of the tab panel is clicked.
	 * @param idx The tab panel index.
	 */
	public void tabPanelClose(int idx)
	{
		// Only forwards the request; the tab is not removed here.
		parent.tabPanelClose(idx);
	}

	/**
	 * Sets the tab title for the specified tab panel.
	 * @param idx The tab panel index.
	 * @param title The tab panel title.
	 */
	public void setTabTitle(int idx, String title)
	{
		TabCloseablePanel tab = (TabCloseablePanel) getTabComponentAt(idx);

		if (tab != null) tab.setTabTitle(title);
	}

	/**
	 * Gets the tab title for the specified tab panel.
	 * @param idx The tab panel index.
	 * @return The tab panel title.
	 */
	public String getTabTitle(int idx)
	{
		// idx must be a tab added through addTab; a tab without a TabCloseablePanel header yields
		// null here and the call fails, whereas setTabTitle skips such a tab.
		TabCloseablePanel tab = (TabCloseablePanel) getTabComponentAt(idx);
		
		return tab.getTabTitle();
	}

	/**
	 * Gets the tab name for the specified tab panel.
	 * @param idx The tab panel index.
	 * @return The tab panel name.
	 */
	public String getTabName(int idx)
	{
		TabCloseablePanel tab = (TabCloseablePanel) getTabComponentAt(idx);
		
		return tab.getTabName();
	}

	/**
	 * Gets the GAV for the specified tab panel.
	 * @param idx The tab panel index.
	 * @return The tab panel GAV.
	 */
	public String getGav(int idx)
	{
		TabCloseablePanel tab = (TabCloseablePanel) getTabComponentAt(idx);
		
		return tab.getGav();
	}
}
