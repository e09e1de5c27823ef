/*
 * Links one item group to one section by id, as a mutable bean whose two ids stay 0 until set and
 * are not checked against each other.
 */
package com.cyvavik.umovandroid.model;

/**
 * Grupo de itens (subgrupo) ligado a uma secao.
 */
public class SectionItemGroup extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long sectionId;
	private long itemGroupId;

	public long getItemGroupId() {
		return itemGroupId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
