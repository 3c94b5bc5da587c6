/*
 * Orders MenuModule objects with the highest choosed value first, then by unit, heading and module
 * text in ascending String order, placing a null unit or heading after non-null ones.
 */
package org.weldero.ca;

import java.util.Comparator;

public class MenuModuleComparator implements Comparator<MenuModule> {

	@Override
	public int compare(MenuModule mm1, MenuModule mm2) {
		// Subtracting in reverse order gives descending order: choosed 5 against 2 yields -3, so
		// the 5 comes first.
		int result = mm2.getChoosed() - mm1.getChoosed();
		if (result == 0){
			if (mm1.getUnit() != null && mm2.getUnit() != null) result = mm1.getUnit().compareTo(mm2.getUnit());
			else if (mm1.getUnit() != null && mm2.getUnit() == null) result = -1;
			else if (mm1.getUnit() == null && mm2.getUnit() != null) result = 1;
			if (result == 0){
				if (mm1.getHeading() != null && mm2.getHeading() != null) result = mm1.getHeading().compareTo(mm2.getHeading());
				else if (mm1.getHeading() != null && mm2.getHeading() == null) result = -1;
				else if (mm1.getHeading() == null && mm2.getHeading() != null) result = 1;
				if (result == 0){
					result = mm1.getModule().compareTo(mm2.getModule());
				}
			}
		}	
				
		return result;
	}


}
