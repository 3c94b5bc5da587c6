/*
 * Widget that sets a fixed title and otherwise relies entirely on WidgetBase, which receives the
 * parent frame and size.
 */
package org.weldero.ca.widgets;

import org.weldero.ca.JbMainFrame;
import org.weldero.widgets.menumain.WidgetBase;

public class WidgetDebts extends WidgetBase {
    
    private static final long serialVersionUID = 1L;
    private final String title = "Задолженности";
    
    public WidgetDebts(JbMainFrame parent, int width, int height) {
        super(parent,width,height);
        setTitle(title);
    }      
}
