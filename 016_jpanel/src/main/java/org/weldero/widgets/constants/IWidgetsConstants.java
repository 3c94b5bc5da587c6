package org.weldero.widgets.constants;

/**
 * Layout sizes and resource keys shared by the widgets, panels and dialogs.
 */
public interface IWidgetsConstants {
	public static final int HGAP = 4;					// gap between buttons
	public static final int BUTTON_width = 100;			// button width before the font ratio
	public static final int BUTTON_height = 24;			// button height before the font ratio

	public static final String BTN_choose = "btn.choose";	// props key of the choose button
	public static final String BTN_close = "btn.close";		// props key of the close button
}
