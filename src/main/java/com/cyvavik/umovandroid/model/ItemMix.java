/*
 * Join record placing one item in one mix, with ordination giving its position; it extends
 * BaseEntity.
 */
package com.cyvavik.umovandroid.model;

/**
 * Item de um mix, na sua ordem.
 */
public class ItemMix extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private long mixId;
	private long itemId;
	/**
	 * Defaults to 0; nothing here keeps positions unique or gapless within a mix.
	 */
	private int ordination;

	public long getItemId() {
		return itemId;
	}

	public long getMixId() {
		return mixId;
	}

	public int getOrdination() {
		return ordination;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

}
