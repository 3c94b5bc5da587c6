package org.weldero.widgets.menumain;

/*
 * Implement this class to obtain callback when the user hits the Menu Unit. 
 */
public interface IMenuUnitListener {
	
	/**
	 * Implement this method which is call automatic when the user hits the button on the menu-unit.
	 * 
	 * @param ml The hit on the menu-unit.
	 */
	public void onMenuUnitClick(MenuLink ml);

}
