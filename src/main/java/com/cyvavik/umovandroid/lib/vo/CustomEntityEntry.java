/*
 * Holds one record of a custom entity as plain Serializable fields with getters and setters, and
 * has no behaviour of its own.
 */
package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;

/**
 * Registro de uma entidade customizada.
 */
@SuppressWarnings("serial")
public class CustomEntityEntry implements Serializable {

	private long id;
	/**
	 * The custom entity that this record belongs to, as opposed to id, which is the record itself.
	 */
	private long customEntityId;
	private String description;
	private String alternativeId;
	/**
	 * Only stored here; nothing in this class acts on it.
	 */
	private boolean delete;

	public String getAlternativeId() {
		return alternativeId;
	}

	public long getCustomEntityId() {
		return customEntityId;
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

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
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
