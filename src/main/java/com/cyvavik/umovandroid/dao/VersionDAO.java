/*
 * Treats each row of the one-column VERSION table as a plain String, so the text serves both as
 * the entity and as its own key: reads return the column value, writes store it, and the compare
 * criteria match on that same text.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

/**
 * The entity is the version text itself, kept in the single column of VERSION.
 */
public class VersionDAO extends DAO<String> {

	public VersionDAO(Context context) {
		super("VERSION", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(String version) {
		// Rows are found by their text, so a changed version text is a different row, not an
		// update of the old one.
		return new Criteria("version", version);
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(String version, ContentValues values) {
		values.put("version", version);
	}

	@Override
	protected String readFromCursor(Cursor cursor) {
		// Throws when the query did not select the version column.
		return cursor.getString(cursor.getColumnIndexOrThrow("version"));
	}
}
