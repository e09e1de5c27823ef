package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syncserver.SyncServerStandIn;

/** A first sync fills the tasks and task types of the workspace from the sync server. */
@RunWith(RobolectricTestRunner.class)
public class ActionAutomaticSyncTest {

	private SyncServerStandIn syncServer;
	private Activity activity;

	@Before
	public void startSyncServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's sticky battery broadcast, which the sync header reads
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
	}

	@After
	public void stopSyncServer() {
		syncServer.stop();
	}

	@Test
	public void firstSyncFillsTasksAndTaskTypes() {
		new ActionAutomaticSync(activity, true, false, false).doAction();

		assertEquals(3, count("select count(*) from TASK"));
		assertEquals(1, count("select count(*) from TASK where id = 5001 and taskTypeId = 20 and locationDescription = 'Market Central'"));
		assertEquals(2, count("select count(*) from TASKTYPE"));
		assertEquals(0, count("select count(*) from SYNCPACKAGE"));
	}

	private int count(String sql) {
		Cursor cursor = DataBaseManager.getInstance(activity).getSqLiteDatabase().rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
