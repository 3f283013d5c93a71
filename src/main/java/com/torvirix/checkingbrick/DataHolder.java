/*
 * Holds one shared in-memory list of CategoryList objects, reached through getInstance; callers
 * read, append to and clear the same ArrayList that getAllLists returns.
 */
package com.torvirix.checkingbrick;

import java.util.ArrayList;

public class DataHolder {
	private ArrayList<CategoryList> mAllLists;
	private static final DataHolder holder = new DataHolder ();

	public DataHolder() {
		mAllLists = new ArrayList<CategoryList>();
	}

	public ArrayList<CategoryList> getAllLists() {
		return mAllLists;
	}

	public void addNewCategoryList(CategoryList newList) {
		mAllLists.add(newList);
	}

	public void clear() {
		mAllLists.clear();
	}

	public static DataHolder getInstance() {return holder;}
}
