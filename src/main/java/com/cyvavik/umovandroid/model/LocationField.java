/*
 * Describes one editable field of a location: label, stored value with its description, display
 * flags, a length limit and an optional list of allowed values. When a values list is present,
 * value holds a value id, and the two index accessors map between that id and a list position.
 * compareTo sorts fields by exhibitionIndex.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.List;

public class LocationField implements Comparable<LocationField>, Serializable {
	private static final long serialVersionUID = 1L;
	
	private int fieldId;
	private String label = "";
	private String value = "";
	private String valueDescription = "";
	private boolean mandatory;
	private boolean showOnEdit;	
	private boolean showOnView;	
	private	List<LocationFieldValue> valuesList = null;
	
	private int maxLength = 0;
	private int exhibitionIndex = 0;	
	private boolean numeric = false;

	
	/**
	 * Searches the list in order, comparing each entry's value id with value, and the first match
	 * wins. Example: ids "A", "B", "C" with value "B" give 1, while value "Z" or a null list give
	 * 0, the same answer as a match on the first entry.
	 */
	public int getValueSelectedIndex() {
		int valueIdx = 0;
		if (valuesList != null) {
			for (int idx = 0; idx < valuesList.size(); idx++) {			
				if (valuesList.get(idx).getValueId().equals(this.value)) {
					valueIdx = idx;
					break;
				}
			}
		}
		return valueIdx;
	}
	
	public void setValueSelectedIndex(int index) {
		// An index at or beyond the list size, or a null list, sets value to "" but leaves
		// valueDescription as it was.
		if (valuesList != null && index < valuesList.size()) {
			this.value = valuesList.get(index).getValueId();
			this.valueDescription = valuesList.get(index).getValueDescription();
		} else {
			this.value = "";
		}
	}
	
	
	/**
	 * Sorts ascending by exhibitionIndex, with equal indexes comparing as 0. Comparing instead of
	 * subtracting keeps extreme index values from overflowing int.
	 */
	@Override
	public int compareTo(LocationField another) {
		if (this.getExhibitionIndex() < another.getExhibitionIndex()) {
			return -1;
		}
		if (this.getExhibitionIndex() > another.getExhibitionIndex()) {
			return 1;
		}
		return 0;
	}

	public int getExhibitionIndex() {
		return exhibitionIndex;
	}

	public int getFieldId() {
		return fieldId;
	}

	public String getLabel() {
		return label;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getValue() {
		return value;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public List<LocationFieldValue> getValuesList() {
		return valuesList;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public boolean isShowOnEdit() {
		return showOnEdit;
	}

	public boolean isShowOnView() {
		return showOnView;
	}


	public void setExhibitionIndex(int exhibitionIndex) {
		this.exhibitionIndex = exhibitionIndex;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

	public void setShowOnEdit(boolean showOnEdit) {
		this.showOnEdit = showOnEdit;
	}

	public void setShowOnView(boolean showOnView) {
		this.showOnView = showOnView;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}
	public void setValuesList(List<LocationFieldValue> valuesList) {
		this.valuesList = valuesList;
	}

}
