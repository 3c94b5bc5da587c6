package org.weldero.db.objects;

/**
 * One name/value pair of a table description (hasoids, hastriggers, owner...).
 */
public class Node {
	private String name;
	private String value;

	public Node(String name, String value) {
		this.name = name;
		this.value = value;
	}

}
