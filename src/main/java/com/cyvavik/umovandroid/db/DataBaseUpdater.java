package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database of an older version to the current schema: tables that are missing are
 * created, and columns that are missing are added to the tables that exist. Stored rows are kept.
 */
public class DataBaseUpdater {

	private final Context context;

	public DataBaseUpdater(Context context) {
		this.context = context;
	}

	public void upgradeToVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
		new DataBaseCreator(context).createDatabase(db, newVersion);

		for (String[] table : DataBaseCreator.TABLES) {
			for (String columnDefinition : table[1].split(",")) {
				String definition = columnDefinition.trim();
				String column = definition.split(" ")[0].replace("\"", "");
				if (!DataBaseManager.isColumnExists(db, table[0], column)) {
					db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN " + definition);
				}
			}
		}
	}
}
