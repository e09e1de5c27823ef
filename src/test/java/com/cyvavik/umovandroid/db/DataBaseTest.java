package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.dao.InfoHistoricalDAO;
import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.InfoHistorical;
import com.cyvavik.umovandroid.model.TaskType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database is built on first open, a data reset clears it, and DAOs map rows. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetDataBaseManager();
	}

	@After
	public void tearDown() throws Exception {
		DataBaseManager.getInstance(app).closeDataBase();
		resetDataBaseManager();
	}

	/**
	 * getDeclaredField throws NoSuchFieldException if the field is renamed. setAccessible lets the
	 * write go through whatever the field's access is, and the null target works because the field
	 * is static.
	 */
	private static void resetDataBaseManager() throws Exception {
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void everyTableExistsWithTypedColumnsAndADataResetClearsThem() {
		DataBaseManager manager = DataBaseManager.getInstance(app);
		SQLiteDatabase db = manager.getSqLiteDatabase();
		// The opened database must report version 857, so a change to the schema version has to be
		// matched here.
		assertEquals(857, db.getVersion());

		// Starts from the tables a full data reset (argument true) clears and adds five more
		// names, then expects 73 in all. Copying into a new ArrayList lets addAll work even if the
		// returned list cannot grow.
		List<String> tables = new ArrayList<>(manager.getTablesToBeDropedOnDataReset(true));
		tables.addAll(Arrays.asList("VERSION", "SYNCPACKAGE", "TASKEXECUTIONMANAGERSTORABLE", "TASKFIELD", "ADDITIONALITEMINFO"));
		assertEquals(73, tables.size());
		for (String table : tables) {
			Cursor columns = db.rawQuery("PRAGMA table_info('" + table + "')", null);
			assertTrue(table, columns.getCount() > 0);
			while (columns.moveToNext()) {
				// Every column must have a non-empty declared type, and the failure message names
				// the table and column.
				assertFalse(table + "." + columns.getString(1), columns.getString(2).isEmpty());
			}
			columns.close();
		}
		// isColumnExists is checked both ways: TASK has id but no centralId.
		assertTrue(DataBaseManager.isColumnExists(db, "TASK", "id"));
		assertFalse(DataBaseManager.isColumnExists(db, "TASK", "centralId"));

		// One row goes into TASK and one into AGENT so the two reset modes can be told apart. With
		// false, TASK is emptied and AGENT keeps its row; with true, AGENT is emptied too.
		db.execSQL("INSERT INTO TASK (id) VALUES (7)");
		db.execSQL("INSERT INTO AGENT (centralId) VALUES (3)");
		manager.deleteTablesContentOnDataReset(false);
		assertEquals(0, count(db, "TASK"));
		assertEquals(1, count(db, "AGENT"));
		manager.deleteTablesContentOnDataReset(true);
		assertEquals(0, count(db, "AGENT"));
	}

	@Test
	public void aDaoStoresRetrievesAndDeletesEntities() {
		// TaskType is looked up by its central id. After create, retrieveById(42) must return the
		// stored description and flag, and a flag never set must read back false.
		TaskTypeDAO taskTypeDAO = new TaskTypeDAO(app);
		TaskType taskType = new TaskType();
		taskType.setCentralId(42);
		taskType.setDescription("Visit");
		taskType.setHasLateEnd(true);
		assertTrue(taskTypeDAO.create(taskType).isOk());

		TaskType stored = taskTypeDAO.retrieveById(42);
		assertEquals("Visit", stored.getDescription());
		assertTrue(stored.isHasLateEnd());
		assertFalse(stored.isEnableChat());

		// After delete, retrieveById gives null rather than throwing, and the record count drops
		// to zero.
		assertTrue(taskTypeDAO.delete(stored).isOk());
		assertNull(taskTypeDAO.retrieveById(42));
		assertEquals(0, taskTypeDAO.getRecordsCount());

		// A table whose DAO leaves an unsaved id out gives the new row's id back to the entity.
		InfoHistoricalDAO infoHistoricalDAO = new InfoHistoricalDAO(app);
		InfoHistorical first = new InfoHistorical();
		InfoHistorical second = new InfoHistorical();
		infoHistoricalDAO.create(first);
		infoHistoricalDAO.create(second);
		assertTrue(first.getId() > 0);
		// Two creates in a row must get ids exactly one apart.
		assertEquals(first.getId() + 1, second.getId());
		// deleteSentHistoricals removes only the rows whose ids are in the list, here the first,
		// which leaves one row.
		assertTrue(infoHistoricalDAO.deleteSentHistoricals(Arrays.asList(first.getId())).isOk());
		assertEquals(1, infoHistoricalDAO.getRecordsCount());
	}

	/**
	 * Returns the row count of the named table. The cursor has to be moved to its first row before
	 * getInt can read the count.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
