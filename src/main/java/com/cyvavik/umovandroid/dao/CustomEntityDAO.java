/*
 * Maps custom entities to the CUSTOMENTITY table, matched by id, with their custom fields kept in
 * one text column that is written and read back unchanged.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;

/**
 * Custom entities, keyed by id. Their custom fields are kept as text.
 */
public class CustomEntityDAO extends DAO<CustomEntity> {

	public CustomEntityDAO(Context context) {
		super("CUSTOMENTITY", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomEntity customEntity) {
		// Update, delete and createOrUpdate match on id; since id is also written in the values,
		// create keeps it rather than taking a generated one.
		return new Criteria("id", customEntity.getId());
	}

	@Override
	protected CustomEntity readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		CustomEntity customEntity = new CustomEntity();
		customEntity.setId(reader.getLong("id"));
		customEntity.setDescription(reader.getString("description"));
		customEntity.setCustomFieldsAsString(reader.getString("customFieldsAsString"));
		return customEntity;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomEntity customEntity, ContentValues values) {
		values.put("id", customEntity.getId());
		values.put("description", customEntity.getDescription());
		values.put("customFieldsAsString", customEntity.getCustomFieldsAsString());
	}
}
