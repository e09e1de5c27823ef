package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VersionService;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager extends SQLiteOpenHelper {

	private SQLiteDatabase database;
	private Context context;
	/**
	 * Singleton created on the first getInstance call; the database name given then is kept, and
	 * names passed later are ignored.
	 */
	private static DataBaseManager instance;

	private DataBaseManager(Context context, String dataBaseName) {
		super(context, dataBaseName, null, getCurrentDBVersion(context));
		this.context = context;

		// Opening the writable database here makes SQLiteOpenHelper run onCreate or onUpgrade
		// during construction, after context has been set for them.
		database = this.getWritableDatabase();
	}

	public static synchronized DataBaseManager getInstance(Context context) {
		return getInstance(context, "UMOV.db");
	}

	/**
	 * Returns true for an empty table or column name and when the table info query throws an
	 * SQLException. It returns false only when the info was read and no row matched, so a table
	 * that does not exist yields no rows and therefore false.
	 */
	public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
		if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(columnToCheck)) {
			return true;
		}
		boolean result = true;
		Cursor c = null;

		try {
			c = db.rawQuery(String.format("PRAGMA table_info('%s');", tableName), null);
			result = false;
			if (c.moveToFirst()) {
				do {
					// Column 1 of table_info holds the column name, and equals makes the match
					// case-sensitive.
					if (c.getString(1).equals(columnToCheck)) {
						result = true;
						break;
					}
				} while (c.moveToNext());
			}

		} catch (SQLException e) {
			e.printStackTrace();
			// The table info could not be read, so the column is assumed to exist
			result = true;
		} finally {
			if (c != null)
				c.close();
		}

		return result;
	}

	public void closeDataBase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public void deleteTablesContent(List<String> dataBaseTables) {
		for (String table : dataBaseTables) {
			// Table names are concatenated into the statement. A failing statement throws and
			// stops the loop, leaving earlier tables already emptied unless the caller wrapped the
			// call in a transaction.
			database.execSQL("DELETE FROM " + table);
		}
	}

	public void dropTables() {

		// The connection is closed first; getSqLiteDatabase reopens one on its next use. The file
		// deleted is always the one named UMOV.db.
		this.closeDataBase();
		context.deleteDatabase("UMOV.db");

		// Besides deleting the file, this releases the cached system parameters instance and
		// clears the custom theme.
		SystemParametersService.releaseInstanceSystemParameters();
		new CustomThemeService(context).setCustomTheme(null);

	}

	public SQLiteDatabase getSqLiteDatabase() {

		// Locks on the singleton so concurrent callers do not both reopen the connection after it
		// was closed.
		synchronized (instance) {

			if (this.database == null || !this.database.isOpen()) {
				this.database = getWritableDatabase();
			}

			return this.database;
		}

	}

	/**
	 * Lists the tables whose rows a data reset deletes; the tables themselves stay. With moveCache
	 * true the list also includes the agent, system parameter, history, ready-to-be-sent, working
	 * journey and execution state tables.
	 */
	public List<String> getTablesToBeDropedOnDataReset(boolean moveCache) {

		List<String> tables = new ArrayList<String>();

		tables.add("ACTIVITYTASK");
		tables.add("ENABLEDACTIVITY");
		tables.add("FIELD");
		tables.add("ITEM");
		tables.add("ITEMGROUP");
		tables.add("LANGUAGE");
		tables.add("LOCATION");
		tables.add("LOCATIONITEM");
		tables.add("LOCATIONFIELD");
		tables.add("LOCATIONFIELDVALUE");
		tables.add("SECTION");
		tables.add("TASK");
		tables.add("TASKITEM");
		tables.add("TASKCONFERENCE");

		tables.add("VALIDATIONEXPRESSION");
		tables.add("VALUEEXPRESSION");
		tables.add("CUSTOMTHEME");
		tables.add("MASTERGROUP");

		tables.add("ACTIVITYTYPE");
		tables.add("TASKACTIVITYTASKRELATIONSHIP");
		tables.add("CUSTOMENTITY");
		tables.add("CUSTOMENTITYENTRY");
		tables.add("CUSTOMFIELD");
		tables.add("CUSTOMFIELDVALUE");
		tables.add("DASHBOARD");
		tables.add("ANCESTORACTIVITYTASK");

		tables.add("ITEMMIX");
		tables.add("LOCATIONTYPE");
		tables.add("GEOCOORDINATECAPTUREPOLICY");
		tables.add("MULTIMEDIALINKS");
		tables.add("MESSAGE");
		tables.add("CONFIRMREADMESSAGE");
		tables.add("CONVERSATIONMESSAGE");
		tables.add("SECTIONITEM");
		tables.add("SECTIONITEMGROUP");
		tables.add("TaskExceededExecutionTime");
		tables.add("CHECKINCHECKOUTDATA");
		tables.add("ITEMSTAGS");

		tables.add("DELETEDTASKS");
		tables.add("FEATURETOGGLE");
		tables.add("ACTIVITYLOCATIONMIX");
		tables.add("TASKTYPE");
		tables.add("CONNECTOR");
		tables.add("ACTION");
		tables.add("PLATFORMEVENT");
		tables.add("SEARCHITEMSSETTINGS");
		tables.add("MOBILEPARAMETERS");
		tables.add("RETROALIMENTATIONROLLBACK");

		if(moveCache) {

			tables.add("AGENT");
			tables.add("SYSTEMPARAMETERS");

			tables.add("ACTIVITYHISTORICAL");
			tables.add("FIELDHISTORICAL");
			tables.add("PHOTOHISTORICAL");
			tables.add("GEOPOSITIONHISTORICAL");
			tables.add("ACTIVITYHISTORICALREADYTOBESENT");
			tables.add("FIELDHISTORICALREADYTOBESENT");
			tables.add("MEDIAHISTORICALREADYTOBESENT");
			tables.add("TASKEXECUTIONHISTORICAL");
			tables.add("DUPLICATEDTASKHISTORICAL");
			tables.add("WORKINGJOURNEYREADYTOBESENT");
			tables.add("EXECUTIONSTATE");
			tables.add("INFOHISTORICAL");
			tables.add("MESSAGEHISTORICAL");
			tables.add("SUSPENDEDACTIVITYANDTASK");
			tables.add("WORKINGJOURNEY");
			tables.add("TIMEWORKINTERVALS");
			tables.add("TASKEXECUTIONHISTORICALREADYTOBESENT");
			tables.add("TaskGPSState");

		}

		return tables;
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An upgrade from version 1, or any call where the new version is lower, discards the
		// whole file and clears the sync counters instead of migrating. For example, 1 to 5 or 7
		// to 6 wipes the data, while 4 to 6 goes through DataBaseUpdater.
		if (oldVersion == 1 || newVersion < oldVersion) {
			dropTables();
			SyncCounterAndVerbasService.getInstance().clear();
		}else {
			new DataBaseUpdater(context).upgradeToVersion(db, oldVersion, newVersion);
		}
	}

	/**
	 * Synchronized on the class so two threads cannot each build a helper.
	 */
	public static synchronized DataBaseManager getInstance(Context context, String dataBaseName) {

		if (instance == null)
			instance = new DataBaseManager(context, dataBaseName);
		return instance;

	}

	private static int getCurrentDBVersion(Context context) {
		VersionService versionService = new VersionService(context);

		return versionService.getCurrentDBVersion();
	}

	/**
	 * Callers pair this with setTransactionSuccessful and then endDataBaseTransaction. Ending the
	 * transaction without marking it successful rolls the work back.
	 */
	public void beginDatabaseTransaction() {
		this.getWritableDatabase().beginTransaction();
	}

	/**
	 * Deletes rows with plain DELETE statements in list order and does not open a transaction
	 * itself.
	 */
	public void deleteTablesContentOnDataReset(boolean moveCache) {
		List<String> tables = getTablesToBeDropedOnDataReset(moveCache);
		this.deleteTablesContent(tables);
	}

	public void endDataBaseTransaction() {
		this.getWritableDatabase().endTransaction();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Reads the version from VersionService again, so the creator builds the schema for the
		// same version the helper was opened with.
		new DataBaseCreator(context).createDatabase(db, getCurrentDBVersion(context));
	}

	public void setTransactionSuccessful() {
		this.getWritableDatabase().setTransactionSuccessful();
	}

}
