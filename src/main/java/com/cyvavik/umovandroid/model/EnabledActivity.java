/*
 * Pairs a BaseEntity id with a description for an activity, with no other behaviour.
 */
package com.cyvavik.umovandroid.model;

/**
 * Atividade habilitada.
 */
public class EnabledActivity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
