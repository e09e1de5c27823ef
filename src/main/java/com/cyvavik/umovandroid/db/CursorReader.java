package com.cyvavik.umovandroid.db;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name. A column the query did not select reads as 0
 * or null, so partial projections can share one reader.
 */
public class CursorReader {

	private final Cursor cursor;

	public CursorReader(Cursor cursor) {
		this.cursor = cursor;
	}

	public long getLong(String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	public int getInt(String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	public double getDouble(String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getDouble(index);
	}

	public String getString(String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}
}
