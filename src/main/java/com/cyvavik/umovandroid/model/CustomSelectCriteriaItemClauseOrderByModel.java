/*
 * Bundles the inputs for building the ORDER BY clause of a section's item query: the section, a
 * grouping flag and two prepared ORDER BY strings, one for grouped listing and one for ungrouped
 * listing.
 */
package com.cyvavik.umovandroid.model;

/**
 * Dados para montar o ORDER BY da consulta de itens de uma secao.
 */
public class CustomSelectCriteriaItemClauseOrderByModel {
	/**
	 * Held by reference and null until set.
	 */
	private Section section;
	/**
	 * Only stored here; this class does not choose between the two ORDER BY strings based on it.
	 */
	private boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	private String orderByWithGrouping;
	private String orderByWithoutGrouping;

	public String getOrderByWithGrouping() {
		return orderByWithGrouping;
	}

	public String getOrderByWithoutGrouping() {
		return orderByWithoutGrouping;
	}

	public Section getSection() {
		return section;
	}

	public boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags() {
		return itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}

	public void setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags) {
		this.itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags = itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}

	public void setOrderByWithGrouping(String orderByWithGrouping) {
		this.orderByWithGrouping = orderByWithGrouping;
	}

	public void setOrderByWithoutGrouping(String orderByWithoutGrouping) {
		this.orderByWithoutGrouping = orderByWithoutGrouping;
	}

	public void setSection(Section section) {
		this.section = section;
	}

}
