/*
 * Holds one side-menu entry's title and optional icon, plus a list id that is set after
 * construction and is used to find the entry's list.
 */
package com.torvirix.checkingbrick.SlidingMenu;

/**
 * One entry of a side menu: its title, an optional icon and, in the left menu, the id of its list.
 */
public class NavDrawerItem {
	private String mTitle;
	private int mIcon;
	/**
	 * Stays 0 until setListID is called.
	 */
	private long mListID;

	public NavDrawerItem(String title) {
		mTitle = title;
	}

	public NavDrawerItem(String title, int icon) {
		mTitle = title;
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	/** The drawable id of the icon, 0 for none. */
	public int getIcon() {
		return mIcon;
	}

	public long getListID() {
		return mListID;
	}

	public void setListID(long listID) {
		mListID = listID;
	}
}
