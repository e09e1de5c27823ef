/*
 * One selectable value of a location field: the field id, the value's own id and the text shown
 * for it. It is Serializable and has no logic.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Opcao de valor de um campo de local.
 */
public class LocationFieldValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private int fieldId;
	/**
	 * The value id is a String while fieldId is an int, so lookups must compare values as text.
	 */
	private String valueId;
	private String valueDescription;

	public int getFieldId() {
		return fieldId;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public String getValueId() {
		return valueId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

}
