package org.weldero.ca.shared;

/**
 * A name in a list, shown as itself.
 */
public class KeyValue {
	private String value;

	public KeyValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
