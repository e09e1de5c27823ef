/*
 * Keeps a set of bare task ids in TASKCONFERENCE, where the entity is the Long id itself. Writing,
 * matching and reading all use the single id column, which is also the ordering column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

public class TaskConferenceDAO extends DAO<Long> {

	public TaskConferenceDAO(Context p_context) {
		super("TASKCONFERENCE", p_context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Long p_entity) {
		return new Criteria("id", p_entity);
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Long p_entity, ContentValues p_values) {
		p_values.put("id", p_entity);
	}

	@Override
	protected Long readFromCursor(Cursor p_cursor) {
		return p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id"));
	}

}
