package org.weldero.ca;

/**
 *
 * Listener for label link clicks
 */
public interface ILabelLinkListener {

	/**
	 * Called with the string bound to the clicked label link.
	 */
	public void onLabelLinkClick(String str);

}
