/*
 * Orders ObjectDB entries with chosen ones first, then by type and then by name, both compared
 * case-sensitively in natural String order.
 */
package org.weldero.ca;

import java.util.Comparator;

public class ObjectComparator implements Comparator<ObjectDB> {

	@Override
	public int compare(ObjectDB o1, ObjectDB o2) {

		int result = (o2.isChoised() && o1.isChoised() ? 0 : 
			((!o2.isChoised() && !o1.isChoised()) ? 0 : 
				(o2.isChoised() && !o1.isChoised() ? 1 : -1)));

		if(result == 0) {
			result = o1.getType().compareTo(o2.getType());
			if(result == 0) {
				result = o1.getName().compareTo(o2.getName());
			} 
		}
		return result;
	}
}
