package org.weldero.widgets.tabbedpane;

/**
 * Receives the close requests of the tab panels.
 * 
 */
public interface IjbTabbedPane
{
   /**
    * Called when the close button of a tab panel is clicked.
    * @param idx The tab panel index.
    */
   public void tabPanelClose(int idx);
}
