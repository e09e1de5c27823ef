/*
 * Runs ActionSyncResponseMessages with no server listening and checks that the failed sync keeps
 * the stored ready-to-send historical and yields neither a next action nor a message. The sticky
 * battery broadcast is sent first because the sync request reads the battery level for its header.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync without listener: a server that cannot be reached is only logged, the data stays and nothing is queued. */
@RunWith(RobolectricTestRunner.class)
public class ActionSyncResponseMessagesTest {

	@Test
	public void failedSyncOnlyLogsAndKeepsTheData() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(9);
		activityHistorical.setTaskId(5001);
		ActivityHistoricalReadyToBeSentService service = new ActivityHistoricalReadyToBeSentService(activity);
		// Historical 9 is stored as ready to be sent before the sync, so finding it afterwards
		// shows the failure kept the data.
		service.create(activityHistorical, false);

		ActionSyncResponseMessages action = new ActionSyncResponseMessages(activity, true);
		action.doAction();

		assertTrue(service.thereIsActivityHistoricalReadyToBeSent(9));
		// Null next action and null message mean the failure reaches the user through neither a
		// further action nor a message.
		assertNull(action.getResult().getNextAction());
		assertNull(action.getResult().getMessage());
	}
}
