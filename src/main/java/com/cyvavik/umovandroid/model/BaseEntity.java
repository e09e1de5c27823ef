package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Entidade identificada por um id numerico.
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
