package org.weldero.widgets.tabbedpane;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The tab panel header.
 * 
 */
public class TabCloseablePanel extends JPanel	
{
	private static final long serialVersionUID = 1L;

	private TabCloseButton button = null;

	private JLabel label = null;
	
	private JbTabbedPane parent = null;
	
	private String tabName = null;
	
	private String gav = null;
	
	private String tabTitle = null;
	
	private boolean closeable = true;
	
	/**
	 * Creates the tab panel header.
 	 * @param parent  The tabbed pane parent.
	 * @param tabTitle The tab title.
	 * @param tabName The tab name.
  	 * @param gav The GAV of the tab panel.
	 * @param closeable A flag whether the tab has a close button.
	 */
	public TabCloseablePanel(JbTabbedPane parent, String tabTitle, String tabName, String gav, boolean closeable)
	{
		super();
		
		this.parent = parent;
		this.tabTitle = tabTitle;
		this.tabName = tabName;
		this.gav = gav;
		this.closeable = closeable;

		createGUI();
	}

	/**
	 * Creates the tab panel header.
 	 * @param parent  The tabbed pane parent.
	 * @param tabTitle The tab title.
	 * @param tabName The tab name.
	 * @param closeable A flag whether the tab has a close button.
	 */
	public TabCloseablePanel(JbTabbedPane parent, String tabTitle, String tabName, boolean closeable)
	{
		// The GAV stays null for headers built here.
		super();
		
		this.parent = parent;
		this.tabTitle = tabTitle;
		this.tabName = tabName;
		this.closeable = closeable;

		createGUI();
	}
	
	/**
	 * Creates the GUI.
	 */
	private void createGUI()
	{
		// Zero gaps; spacing comes only from the label border and the 2 px top border.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		setOpaque(false);

		label = new JLabel(tabTitle);

		// 12 px gap between the title and the close button.
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));
		add(label);

		button = new TabCloseButton(this, closeable);
		add(button);
		
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}
	
	/**
	 * Sets the tab panel's header title.
	 * @param title The tab panel's header title.
	 */
	public void setTabTitle(String title)
	{
		// Only the label changes; the tabTitle field keeps the title given at creation.
		label.setText(title);
	}

	/**
	 * Gets the tab panel's header title.
	 * @return The tab panel's header title.
	 */
	public String getTabTitle()
	{
		// Read from the label so it reflects setTabTitle.
		return label.getText();
	}

	/**
	 * Gets the tab name.
	 * @return The tab name.
	 */
	public String getTabName()
	{
		return tabName;
	}

	/**
	 * Gets the GAV.
	 * @return The GAV.
	 */
	public String getGav()
	{
		return gav;
	}

	/**
	 * Called when the close button of the tab panel is clicked.
	 */
	public void closeButtonClick()
	{
		// The index is looked up by name on every click because indices shift as other tabs are
		// removed; the first match wins, ignoring case, and if none matches nothing is closed.
		int idx = -1;

		for (int i = 0; i < parent.getTabCount(); i++)
		{
			if (parent.getComponentAt(i).getName().equalsIgnoreCase(tabName))
			{
				idx = i;
				break;
			}
		}

		if (idx != -1)
		{
			parent.tabPanelClose(idx);
		}
	}
	
	/**
	 * Gets the tab panel (un)closable property.
	 * @return true - closeable (default), false - uncloseable
	 */
	public boolean isCloseable()
	{
		return closeable;
	}
}
