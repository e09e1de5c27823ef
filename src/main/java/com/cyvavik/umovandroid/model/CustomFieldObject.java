package com.cyvavik.umovandroid.model;

/**
 * Entidade que pode ter campos customizados.
 */
public class CustomFieldObject extends BaseEntity {
	private static final long serialVersionUID = 1L;
}
