/*
 * Associates a single tag string with an item id; it holds no other state or logic.
 */
package com.cyvavik.umovandroid.model;

/**
 * Tag de um item.
 */
public class ItemTag {
	private long itemId;
	private String tag;

	public long getItemId() {
		return itemId;
	}

	public String getTag() {
		return tag;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
