package org.weldero.ca;

/**
 *
 * Interface for Permission checking
 */
public interface IPermissionConstants {

	/**
	 * "forbidden" is also the initial permission value in CommonGUI.
	 */
	String PERMISSION_forbidden = "forbidden";
	String PERMISSION_guest = "guest";
	String PERMISSION_granted = "granted";
	/** Permission request event */
	String EVENT_permission_request = "weldero/Permission/Request";
	/** Permission response event */
	String EVENT_permission_response = "weldero/Permission/Response";

}
