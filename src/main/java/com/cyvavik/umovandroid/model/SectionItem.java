/*
 * Links one item to one section by their ids, with a mandatory flag and an order value, as a
 * mutable bean with no logic. The ids are 0 until set, and the pair is not checked for uniqueness
 * here.
 */
package com.cyvavik.umovandroid.model;

/**
 * Item ligado a uma secao.
 */
public class SectionItem extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long sectionId;
	private long itemId;
	private boolean mandatory;
	private int ordination;

	public long getItemId() {
		return itemId;
	}

	public int getOrdination() {
		return ordination;
	}

	public long getSectionId() {
		return sectionId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
