/*
 * Holds, unchanged after construction, one stored list's UUID, database id and name, as read for
 * display and lookup.
 */
package com.torvirix.checkingbrick;

/**
 * One stored list as DatabaseDao.getListModels reads it: its UUID, database id and name.
 */
public class ListModel {
	private String mListUUID;
	private long mId;
	private String mName;

	public ListModel(String listUUID, long id, String name) {
		mListUUID = listUUID;
		mId = id;
		mName = name;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getListUUID() {
		return mListUUID;
	}
}
