/*
 * Location type entity that adds only a description to BaseEntity's fields.
 */
package com.cyvavik.umovandroid.model;

/**
 * Tipo de local.
 */
public class LocationType extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
