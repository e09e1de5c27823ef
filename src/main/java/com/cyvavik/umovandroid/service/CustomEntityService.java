/*
 * Gives custom entities the inherited create, read, update and delete calls over a CustomEntityDAO
 * built from the context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomEntityDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;

/**
 * Custom entities, read by id.
 */
public class CustomEntityService extends CrudService<CustomEntity> {

	public CustomEntityService(Context context) {
		super(new CustomEntityDAO(context));
	}
}
