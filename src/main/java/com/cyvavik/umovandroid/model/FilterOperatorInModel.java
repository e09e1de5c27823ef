package com.cyvavik.umovandroid.model;

import java.util.List;

/**
 * An item filter "<filter> IN (<ids>)" taken from a CONTAINS validation expression, e.g. filter
 * "I.alternativeId" and ids ["A1", "B7"], whose order the items list can follow.
 */
public class FilterOperatorInModel {

	private final String filter;
	private final List<String> ids;

	public FilterOperatorInModel(String filter, List<String> ids) {
		this.filter = filter;
		this.ids = ids;
	}

	public String getFilter() {
		return filter;
	}

	public List<String> getIds() {
		return ids;
	}
}
