/*
 * Carries the number of items counted for one group and master group pair, as plain getters and
 * setters with no checks.
 */
package com.cyvavik.umovandroid.model;

/**
 * Quantidade de itens de um subgrupo ou de um grupo.
 */
public class CountItemsFromMasterGroupOrItemGroup {
	/**
	 * Starts at 0 until set, so a count that was never set and a real count of zero look the same.
	 */
	private int itemsCounter;
	private long groupId;
	private long masterGroupId;

	public long getGroupId() {
		return groupId;
	}

	public int getItemsCounter() {
		return itemsCounter;
	}

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setItemsCounter(int itemsCounter) {
		this.itemsCounter = itemsCounter;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

}
