package org.weldero.ca;

import java.util.Comparator;

/**
 * Orders chosen objects first, then by type, then by name.
 */
public class ObjectComparator implements Comparator<ObjectDB> {

	@Override
	public int compare(ObjectDB mm1, ObjectDB mm2) {

		int result = (mm2.isChoised() && mm1.isChoised() ? 0 : 
			((!mm2.isChoised() && !mm1.isChoised()) ? 0 : 
				(mm2.isChoised() && !mm1.isChoised() ? 1 : -1)));

		if(result == 0) {
			result = mm1.getType().compareTo(mm2.getType());
			if(result == 0) {
				result = mm1.getName().compareTo(mm2.getName());
			} 
		}
		return result;
	}
}
