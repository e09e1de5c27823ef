/*
 * Describes how one fixed task field, picked by the number in fieldId, behaves: its default value
 * and whether it is editable, mandatory and shown on the view. The flags start false and
 * defaultValue starts null until set.
 */
package com.cyvavik.umovandroid.model;

/**
 * Configuracao de um campo fixo da tarefa.
 */
public class TaskField {

	private int fieldId;
	private String defaultValue;
	private boolean editable;
	private boolean mandatory;
	private boolean showOnView;

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getFieldId() {
		return fieldId;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isShowOnView() {
		return showOnView;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setShowOnView(boolean showOnView) {
		this.showOnView = showOnView;
	}
}
