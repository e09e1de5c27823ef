/*
 * Checks what the application's background sync does when the workspace allows automatic sync. It
 * turns on automatic background sync in the stored system parameters, sets the current activity,
 * and calls the sync on the test thread. Afterwards packages must be waiting to extract while the
 * TASK table is still empty, so the sync stored the data without applying it. The server runs on
 * the port from the app's settings: it starts before each test and stops after it.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.database.Cursor;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syncserver.SyncServerStandIn;

/**
 * With the workspace's automatic background sync the app syncs by itself and only stores what came:
 * the task list extracts it when it shows (ActionVerifyIfThereAreDataToExtractTest).
 */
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
	public void theBackgroundSyncStoresWhatCameForTheTaskList() {
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// The flag is changed on the object returned here, then written back with update before
		// the sync reads it.
		systemParameters.setAutomaticBackgroundSync(true);
		systemParametersService.update(systemParameters);
		// A current activity is registered before the sync, which is started through the
		// application singleton rather than from a screen.
		ViewController.setCurrentActivity(activity);

		// No wait follows. The assertions expect syncInBackground to have stored the packages by
		// the time it returns.
		UMovApplication.getInstance().syncInBackground();

		assertTrue(new DataExtractor(activity).thereArePackagesToExtract());
		// An empty TASK table shows the received data has not been applied yet.
		assertEquals(0, count("select count(*) from TASK"));
	}

	/**
	 * count(*) always returns exactly one row. moveToFirst moves onto it, and finally closes the
	 * cursor even if getInt throws.
	 */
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
