package org.weldero.widgets.menumain;

/*
 * Implement this class to obtain callback when the user hits the Menu Detail. 
 */
public interface IMenuDetailListener {
	
	/**
	 * Implement this method which is call automatic when the user hits the button on the menu-detail.
	 * 
	 * @param ml The hit on the menu-detail.
	 */
	public void onMenuDetailClick(MenuLink ml);

}
