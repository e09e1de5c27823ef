/*
 * Keeps parallel lists of object ids, alternative ids, descriptions, order values and external
 * value lists; one SimpleModel sits at the same index in each. add appends to all five, and get
 * rebuilds a model from one index. The setters replace single lists, so after a setter the lists
 * may differ in length. The getters create missing lists.
 */
package com.cyvavik.umovandroid.lib.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class was created to represents a list or a set of items (values,
 * ids and alternative ids)
 */
public class ListableObject {

	private List<String> listObjectIds;
	private List<String> identifiers;
	private List<String> values;
	private List<String> orderColumnValues;
	private List<List<String>> externalValuesList;

	/**
	 * Appends to all five lists so that each index describes one model; the id is stored as text.
	 */
	public void add(SimpleModel simpleModel) {
		getListObjectIds().add(String.valueOf(simpleModel.getId()));
		getListIdentifiers().add(simpleModel.getAlternativeId());
		getListValues().add(simpleModel.getDescription());
		getOrderColumnValues().add(simpleModel.getOrderColumnValue());
		getExternalValuesList().add(simpleModel.getExternalValuesList());
	}

	/**
	 * Requires the identifiers and values lists to exist, through add or the setters. They are
	 * read directly, so a null list throws NullPointerException, and a missing index throws
	 * IndexOutOfBoundsException. External values are not restored.
	 */
	public SimpleModel get(int index) {

		SimpleModel simpleModel = new SimpleModel();

		// An empty or missing id list leaves the id at 0.
		if (listObjectIdsExists()) {
			simpleModel.setId(Integer.parseInt(listObjectIds.get(index)));
		}

		simpleModel.setAlternativeId(identifiers.get(index));
		simpleModel.setDescription(values.get(index));

		// The order value is optional and is read only when that list was ever created.
		if (orderColumnValues != null) {
			simpleModel.setOrderColumnValue(orderColumnValues.get(index));
		}

		return simpleModel;
	}

	public List<List<String>> getExternalValuesList() {

		if (externalValuesList == null) {
			externalValuesList = new ArrayList<List<String>>();
		}

		return externalValuesList;
	}

	public List<String> getListIdentifiers() {

		if (identifiers == null) {
			identifiers = new ArrayList<String>();
		}

		return identifiers;
	}

	public List<String> getListObjectIds() {

		if (listObjectIds == null) {
			listObjectIds = new ArrayList<String>();
		}

		return listObjectIds;
	}

	public List<String> getListValues() {

		if (values == null) {
			values = new ArrayList<String>();
		}

		return values;
	}

	public List<String> getOrderColumnValues() {

		if (orderColumnValues == null) {
			orderColumnValues = new ArrayList<String>();
		}

		return orderColumnValues;
	}

	private boolean listObjectIdsExists() {
		return listObjectIds != null && !listObjectIds.isEmpty();
	}

	public void setListIdentifiers(List<String> identifiers) {
		this.identifiers = identifiers;
	}

	public void setListValues(List<String> values) {
		this.values = values;
	}

	public void setOrderColumnValues(List<String> orderColumnValues) {
		this.orderColumnValues = orderColumnValues;
	}
}
