package org.weldero.ca;

import java.util.Comparator;

public class StringComparator implements Comparator<ObjectDB> {

	@Override
	public int compare(ObjectDB mm1, ObjectDB mm2) {
		// Compares by obj_name and is case-sensitive. A null name throws NullPointerException.
		return mm1.getObj_name().compareTo(mm2.getObj_name());
	}
}
