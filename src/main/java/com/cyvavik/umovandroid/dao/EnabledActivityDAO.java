/*
 * Maps EnabledActivity entities, an id plus a description, to and from the ENABLEDACTIVITY table.
 * It supplies the generic DAO base with the table name, a match on id, cursor-to-entity and
 * entity-to-ContentValues conversion, and an ordering.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.EnabledActivity;

public class EnabledActivityDAO extends DAO<EnabledActivity> {

	@Override
	protected Criteria getDefaultCriteriaToCompare(EnabledActivity e) {
		return new Criteria("id", e.getId());
	}

	@Override
	protected EnabledActivity readFromCursor(Cursor cursor) {
		EnabledActivity trackedActivity = new EnabledActivity();
		trackedActivity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		trackedActivity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		return trackedActivity;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(EnabledActivity e, ContentValues content) {
		content.put("id", e.getId());
		content.put("description", e.getDescription());
	}

	public EnabledActivityDAO(Context context) {
		super("ENABLEDACTIVITY", context);
	}

	/**
	 * Rows are sorted by their description text rather than by id, so listings come out in text
	 * order.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};		
	}

}
