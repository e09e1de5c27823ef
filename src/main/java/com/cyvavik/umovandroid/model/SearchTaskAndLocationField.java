package com.cyvavik.umovandroid.model;

/**
 * Campo de tarefa ou de local que pode ser usado como criterio na pesquisa de tarefas.
 * customFieldOrigin: 0 campo fixo, 1 campo customizado da tarefa, 2 do local.
 */
public class SearchTaskAndLocationField {

	private String fieldId;
	private String fieldDescription;
	private boolean customField;
	private boolean selected;
	private int customFieldOrigin;

	public int getCustomFieldOrigin() {
		return customFieldOrigin;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	public String getFieldId() {
		return fieldId;
	}

	public boolean isCustomField() {
		return customField;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCustomField(boolean customField) {
		this.customField = customField;
	}

	public void setCustomFieldOrigin(int customFieldOrigin) {
		this.customFieldOrigin = customFieldOrigin;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
