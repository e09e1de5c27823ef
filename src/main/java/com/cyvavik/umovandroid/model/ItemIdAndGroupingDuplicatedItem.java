/*
 * Pairs an item id with the grouping value of its duplication; both are longs that start at 0.
 */
package com.cyvavik.umovandroid.model;

/**
 * Item e o agrupador da sua duplicacao.
 */
public class ItemIdAndGroupingDuplicatedItem {
	/**
	 * No link to the grouping value is enforced here; the two ids are set independently.
	 */
	private long itemId;
	private long groupingDuplicatedItem;

	public long getGroupingDuplicatedItem() {
		return groupingDuplicatedItem;
	}

	public long getItemId() {
		return itemId;
	}

	public void setGroupingDuplicatedItem(long groupingDuplicatedItem) {
		this.groupingDuplicatedItem = groupingDuplicatedItem;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

}
