package org.weldero.universal;

/**
 * An id with its name, shown by its name in lists and combo boxes.
 */
public class Reference {
	private int id;
	private String name;

	public Reference(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
