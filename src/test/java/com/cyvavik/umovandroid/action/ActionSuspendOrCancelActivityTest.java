/*
 * Covers cancelling an activity execution from a bare TTActivity host. The first test syncs once
 * with SyncServerStandIn to get the seeded data, adds a historical and one answer for task 5001
 * and activity task 101, runs ActionSuspendOrCancelActivity on a worker thread and answers its
 * dialog. The second builds activity task 9152 locally with showCodeForCancellation and tries a
 * wrong code, then the shown one. Both put the current task, activity task and historical on
 * TaskExecutionManager before the action runs, and clear resets that singleton after each test.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.TestWaits;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import syncserver.SyncServerStandIn;

/**
 * Leaving an activity that the sync says asks before cancelling, with answers given, asks for a
 * confirmation; yes cancels it, and its historical and answers are removed, so the task is as it was.
 * One that shows a cancellation code cancels only with the code typed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSuspendOrCancelActivityTest {

	/**
	 * Minimal TTActivity whose onCreateBusiness does nothing, so the actions get a host to show
	 * dialogs on, with no screen content.
	 */
	public static class HostActivity extends TTActivity {
		@Override
		public void onCreateBusiness(Bundle savedInstanceState) {
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clear() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void aConfirmedCancelRemovesTheActivityExecutionAndItsAnswers() throws Exception {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// the device's sticky battery broadcast, which the sync header reads
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// The sync server is needed only for the manual sync and is stopped in finally, even if
		// the sync throws.
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(app).getSettingsProperties().getPort());
		try {
			new ActionManualSync(host, true).doAction();
		} finally {
			syncServer.stop();
		}
		// the seed's "Store photo" asks before it is cancelled
		Task task = new TaskService(app).retrieveTaskWithLocal(5001);
		// Task 5001 and activity task 101 come from the synced data, not from this test.
		ActivityTask activityTask = new ActivityTaskService(app).retrieveById(101);
		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();
		// One answer bound to the new historical, so the dialog step can count one FieldHistorical
		// before the answer and none after it.
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(1003);
		answer.setItemId(3001);
		answer.setFieldId(2006);
		answer.setValue("7");
		new FieldHistoricalService(app).create(answer);
		TaskExecutionManager.getInstance().setCurrentTask(task);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		TaskExecutionManager.getInstance().setCurrentActivityHistorical(activityHistorical);

		final ActionSuspendOrCancelActivity action = new ActionSuspendOrCancelActivity(host);
		// executeOnCurrentThread runs the action on this new thread rather than the main one; join
		// waits at most 10 seconds and goes on even if the thread is still running.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				action.executeOnCurrentThread();
			}
		});
		thread.start();
		thread.join(10000);
		// Idling the main looper shows the dialog the action posted from its thread.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to cancel the activity? Its data will be removed.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The answer still exists while the dialog is open, so its removal below comes from the
		// yes.
		assertEquals(1, new FieldHistoricalService(app).retrieveAll().getQueryResult().size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Yes removes the historical for task 5001 and activity task 101 and every stored answer.
		assertTrue(new ActivityHistoricalService(app).retrieveByTaskAndActivityTask(5001, 101).getQueryResult().isEmpty());
		assertTrue(new FieldHistoricalService(app).retrieveAll().getQueryResult().isEmpty());
	}

	/** An activity that shows a code for its cancellation is cancelled only when the code is typed back. */
	@Test
	public void aCancellationCodeMustBeTypedBackToCancel() throws Exception {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Created locally with showCodeForCancellation set, so the cancel dialog shows a code and
		// an input field.
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9152);
		activityTask.setShowCodeForCancellation(true);
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(9051);
		task.setLocation(new Location());
		TaskExecutionManager.getInstance().setCurrentTask(task);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		TaskExecutionManager.getInstance().setCurrentActivityHistorical(new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult());

		// The first pass types "0", which must not cancel; null stands for typing back the code
		// the dialog shows, which must cancel.
		for (String wrongCode : new String[] {"0", null}) {
			TestWaits.runOnActionThread(new ActionCancelActivityTask(host, true));
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog's custom view holds the text with the code as first child and the input
			// as second; the code is the last space-separated word, so a text ending in " 4821"
			// gives "4821".
			ViewGroup view = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
			String shown = ((TextView) view.getChildAt(0)).getText().toString();
			((EditText) view.getChildAt(1)).setText(wrongCode != null ? wrongCode : shown.substring(shown.lastIndexOf(' ') + 1));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// With "0" the historical must still exist (true equals true); with the shown code it
			// must be gone (false equals false).
			assertEquals(wrongCode != null, !new ActivityHistoricalService(app).retrieveByTaskAndActivityTask(9051, 9152).getQueryResult().isEmpty());
		}
	}
}
