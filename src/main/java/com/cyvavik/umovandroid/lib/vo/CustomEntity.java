/*
 * Entity holding an id, description, delete flag and custom fields. The fields are kept as raw
 * text and parsed lazily into a Hashtable by CustomFieldManager. Setting the text clears the
 * cached table, so the next getCustomFields call parses the new text.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.util.CustomFieldManager;

import java.util.Hashtable;

public class CustomEntity extends ListableObject {

	private long id;
	private String description;
	private boolean delete;
	private Hashtable customFields;
	private String customFieldsAsString;

	/**
	 * Parses once and caches the result; null or blank text gives an empty table instead of null.
	 */
	public Hashtable getCustomFields() {

		if (customFields == null) {
			if (getCustomFieldsAsString() != null && getCustomFieldsAsString().trim().length() != 0) {
				CustomFieldManager customFieldManager = new CustomFieldManager();
				customFields = customFieldManager.getCustomFields(getCustomFieldsAsString());
			} else {
				customFields = new Hashtable();
			}
		}

		return customFields;
	}

	public void setCustomFieldsAsString(String value) {
		// Drops the cached table so it cannot go stale against the new text.
		this.customFields = null;
		this.customFieldsAsString = value;
	}

	public String getCustomFieldsAsString() {
		return customFieldsAsString;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}
}
