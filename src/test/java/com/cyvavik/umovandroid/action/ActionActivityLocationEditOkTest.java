package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import syncserver.SyncServerStandIn;

/**
 * A location created on the device is sent at once and comes back with the central id the server
 * gave it; when a task was asked for, the app offers it, and once confirmed the next sync brings
 * the new task at that location.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionActivityLocationEditOkTest {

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
	public void newLocationIsSentAndTheTaskAskedForItArrives() throws Exception {
		Location location = new Location();
		location.setDescription("Bakery Leste");
		location.setStreet("Rua Leste");
		location.setCity("Porto Alegre");
		final ActionActivityLocationEditOk editOk = new ActionActivityLocationEditOk(activity, location,
				new DataResult<LocationField>(true, "", new ArrayList<LocationField>()), new ArrayList<CustomFieldValue>(), true, new ArrayList<CustomField>());

		// on a worker thread, as the action executer runs it
		Thread worker = new Thread(editOk::executeOnCurrentThread);
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();

		// stored under the central id the server gave it
		Location stored = new LocationService(activity).retrieveAll().getQueryResult().stream().filter(l -> "Bakery Leste".equals(l.getDescription())).findFirst().get();
		assertTrue(stored.getCentralId() > 0);
		assertEquals(0, new LocationDataHistoricalService(activity).retrieveAll().getQueryResult().size());

		AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Task newTask = null;
		for (int wait = 0; wait < 100 && newTask == null; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			for (Task task : new TaskService(activity).retrieveAll().getQueryResult()) {
				if (task.getLocationId() == stored.getCentralId()) {
					newTask = task;
				}
			}
		}

		assertEquals("Visit Bakery Leste", newTask.getDescription());
		assertTrue(syncServer.getReceivedRows("LOCATIONDATAHISTORICAL").get(1).get("createTaskToNewLocation").getAsBoolean());
	}
}
