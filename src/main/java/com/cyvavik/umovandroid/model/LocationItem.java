/*
 * Join record linking a location id to an item id. It extends BaseEntity and adds no logic.
 */
package com.cyvavik.umovandroid.model;

/**
 * Relacao entre local e item.
 */
public class LocationItem extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private long locationId;
	private long itemId;

	public long getItemId() {
		return itemId;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

}
