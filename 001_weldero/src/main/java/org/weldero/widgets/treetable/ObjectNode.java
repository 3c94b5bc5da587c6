package org.weldero.widgets.treetable;

/**
 * A node of an ObjectModel: a record with its text, its leaf flag and its child nodes.
 */
public class ObjectNode {
	private ObjectRecord record;
	private String name;
	private boolean leaf;
	private ObjectNode[] children;

	public ObjectNode(ObjectRecord record, String name, boolean leaf, ObjectNode[] children) {
		this.record = record;
		this.name = name;
		this.leaf = leaf;
		this.children = children;
	}

	public ObjectRecord getRecord() {
		return record;
	}
	public boolean isLeaf() {
		return leaf;
	}
	/** Empty for a leaf, never null */
	public ObjectNode[] getChildren() {
		return children;
	}
	@Override
	public String toString() {
		return name;
	}
}
