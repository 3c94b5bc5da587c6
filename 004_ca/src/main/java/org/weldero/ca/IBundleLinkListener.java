package org.weldero.ca;

/**
 *
 * Listener for bundle link clicks
 */
public interface IBundleLinkListener {

	/**
	 * Called with the string bound to the clicked bundle link.
	 */
	public void onBundleLinkClick(String str);

}
