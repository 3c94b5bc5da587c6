/*
 * Orders ObjectDB items by getObj_name in case-sensitive String order; null names throw.
 */
package org.weldero.ca;

import java.util.Comparator;

public class StringComparator implements Comparator<ObjectDB> {

	@Override
	public int compare(ObjectDB o1, ObjectDB o2) {
		return o1.getObj_name().compareTo(o2.getObj_name());
	}
}
