/*
 * Checks the change-user action end to end. It stores a real-user agent and one pending activity
 * historical with id 8, starts SyncServerStandIn on the port from the app's settings, and runs the
 * action. It confirms the dialog, waits for the login screen intent, and checks that the server
 * received row 8. After stopping the server, it checks that nothing is left to send and no agent
 * remains. The waits go through waitFor because the action's dialog and the next screen appear
 * only after the main looper runs what was posted to it.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import syncserver.SyncServerStandIn;

/**
 * Change user (side menu): once confirmed, the data waiting to be sent goes to the server first,
 * then the local data and the agent are released and the login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionActivityLoginChangePersonTest {

	@Test
	public void pendingDataIsSentThenTheUserIsRemovedAndTheLoginScreenOpens() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's sticky battery broadcast, which the sync header reads
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		AgentService agentService = new AgentService(activity);
		// The agent becomes a real user with credentials, so the action has a user to remove. The
		// last assertion checks that this agent is gone.
		agentService.setAgentAsRealUser(agentService.getCurrentAgent(), "ana.demo", "ana123");
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(8);
		activityHistorical.setTaskId(5001);
		activityHistorical.setActivityId(100);
		ActivityHistoricalReadyToBeSentService readyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
		// Queues exactly one row with id 8. The server must later report this id as the first row
		// of that table.
		readyToBeSentService.create(activityHistorical, false);
		// The server is started before the action runs, on the same port the app's settings give
		// the sync, so the upload has somewhere to go.
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
		try {
			new ActionActivityLoginChangePerson(activity, true).execute();

			// The dialog is shown only after the main looper runs, so the test polls until
			// ShadowDialog has a latest dialog.
			AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
			// The expected text comes from LanguageService for the same key, so the check holds in
			// whatever language the app is set to.
			assertEquals(LanguageService.getValue(activity, "confirmClearLogin.confirmClearLogin"),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// The poll uses the shadow of the host activity, since the login screen is started
			// from that activity.
			Intent loginIntent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
			assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
			// The pending row must reach the server before the local data is released. If the data
			// were released first, row 8 would never be sent.
			assertEquals(8, syncServer.getReceivedRows("ACTIVITYHISTORICALREADYTOBESENT").get(0).get("id").getAsLong());
		} finally {
			// Stopping in finally frees the server's port even when an assertion fails.
			syncServer.stop();
		}
		// Checked against the local database after the server has stopped: the queue of pending
		// rows must now be empty.
		assertFalse(readyToBeSentService.thereAreActivityHistoricalsToBeSent());
		assertFalse(agentService.thereIsAgentOnApp());
	}
}
