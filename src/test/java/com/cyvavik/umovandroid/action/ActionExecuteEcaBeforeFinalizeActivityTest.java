/*
 * Tests the action that calls an ECA connector before an activity is finalized. Two tests seed a
 * connector, an event and an action directly: the connector points at EcaConnectorStandIn with the
 * parameter "4+5" and a max in its URL. The third test syncs from SyncServerStandIn and uses the
 * synced task 5001 and activity 100. Each test reads the action's result:
 * ActionFinalizeActivityTask5PostConfirmation as the next action when finalization may go on, or
 * no next action, plus a message, once the error dialog is confirmed.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEventBeforeFinalizeActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.eca.ActionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.view.lib.TTActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ecaconnector.EcaConnectorStandIn;
import syncserver.SyncServerStandIn;

/**
 * Before an activity is finalized, its ECA connector is called through EcaManager and the flow
 * reads the code it answered: 200 lets the finalization go on; any other code stops it with the
 * message the connector answered, once its error dialog is closed. The connector and event the
 * sync brings are the ones called.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecuteEcaBeforeFinalizeActivityTest {

	/**
	 * A TTActivity host whose onCreateBusiness does nothing, so the action has a TTActivity with
	 * no screen content.
	 */
	public static class HostActivity extends TTActivity {
		@Override
		public void onCreateBusiness(Bundle savedInstanceState) {
		}
	}

	private HttpServer connectorServer;

	@Before
	public void startConnectorServer() throws Exception {
		// Port 0 makes the server take a free port. The tests read it back through getAddress.
		connectorServer = EcaConnectorStandIn.start(0);
	}

	@After
	public void stopConnectorServer() {
		connectorServer.stop(0);
		// The current activity task is cleared because TaskExecutionManager is shared by every
		// test in the process.
		TaskExecutionManager.getInstance().clearActivityTaskExecution();
	}

	@Test
	public void connectorAnswerWithinLimitLetsTheFinalizationGoOn() {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(7);
		TaskExecutionManager.getInstance().setCurrentTask(new Task());
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		// The parameter "4+5" totals 9. With max=10 the total is within the limit.
		seedBeforeFinalizeConnector("http://127.0.0.1:" + connectorServer.getAddress().getPort() + "/limit?max=10", "4+5");
		// The host is built with get() only, so its lifecycle does not run.
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();

		ActionExecuteEcaBeforeFinalizeActivity action = new ActionExecuteEcaBeforeFinalizeActivity(activity);
		// The result is read right after doAction, with no looper idling in between.
		action.doAction();

		assertTrue(action.getResult().getNextAction() instanceof ActionFinalizeActivityTask5PostConfirmation);
		assertNull(action.getResult().getMessage());
	}

	@Test
	public void connectorAnswerOverLimitStopsTheFinalizationWithItsMessage() {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(7);
		TaskExecutionManager.getInstance().setCurrentTask(new Task());
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		// The same total of 9 is now over max=8. The message asserted below names both numbers.
		seedBeforeFinalizeConnector("http://127.0.0.1:" + connectorServer.getAddress().getPort() + "/limit?max=8", "4+5");
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();

		ActionExecuteEcaBeforeFinalizeActivity action = new ActionExecuteEcaBeforeFinalizeActivity(activity);
		action.doAction();
		// The error dialog is posted to the main looper. The looper is idled before the click to
		// show it, and again after so the click's handling runs before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(action.getResult().getNextAction());
		assertEquals("Total 9 exceeds the limit 8", action.getResult().getMessage().getText());
	}

	@Test
	public void theSyncedConnectorOfTheSeedActivityIsCalledBeforeItIsFinalized() throws Exception {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();
		// the device's sticky battery broadcast, which the sync header reads
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
		try {
			// The sync runs on the test thread and finishes before finally stops the server.
			new ActionManualSync(activity, true).doAction();
		} finally {
			syncServer.stop();
		}
		// Task 5001 and activity task 100 exist only because the sync above stored them.
		TaskExecutionManager.getInstance().setCurrentTask(new TaskService(activity).retrieveTaskWithLocal(5001));
		TaskExecutionManager.getInstance().setCurrentActivityTask(new ActivityTaskService(activity).retrieveById(100));

		// the seed's connector posts to 127.0.0.1:18093, where no connector listens in this test
		ActionExecuteEcaBeforeFinalizeActivity action = new ActionExecuteEcaBeforeFinalizeActivity(activity);
		action.doAction();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The text is the message set on the synced connector, since nothing listens where it
		// posts.
		assertEquals("Shelf space check is not available", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// No next action means the finalization stopped.
		assertNull(action.getResult().getNextAction());
	}

	/**
	 * Seeds connector 5, event 1 with the before-finalize platform id, and action 3, which links
	 * event 1 to connector 5. The connector answers at the given URI and takes the given
	 * parameter.
	 */
	private void seedBeforeFinalizeConnector(String uri, String parameter) {
		ConnectorImpl connector = new ConnectorImpl();
		connector.setId(5L);
		connector.setDescription("limit");
		connector.setType('1');
		connector.setUri(uri);
		connector.setEntryParameterFree(parameter);
		connector.setReturnType('A');
		// 200 is the code counted as success, the code that lets finalization go on.
		connector.setSuccessfulReturnCode(200L);
		connector.setTreatmentSuccess('0');
		connector.setTreatmentError('2');
		connector.setCallErrorHandling('1');
		connector.setCallErrorMessage("connector unavailable");
		connector.setTimeout(5);
		connector.setRetryNumber(0);
		connector.setTimeoutHandlingError('1');
		connector.setTimeoutErrorMessage("connector timeout");
		connector.setAPKAccessMode(1);
		new ConnectorService(RuntimeEnvironment.getApplication()).createOrUpdate(connector);

		EcaEvent ecaEvent = new EcaEvent();
		ecaEvent.setId(1);
		ecaEvent.setEventPlatformId(EcaPlatformEventBeforeFinalizeActivity.ID);
		// 7 is the same value as the id of the activity task that both tests set current.
		ecaEvent.setNumericComplement1(7);
		new EcaEventService(RuntimeEnvironment.getApplication()).createOrUpdate(ecaEvent);

		ActionImpl action = new ActionImpl();
		action.setId(3);
		action.setEventId(1);
		action.setConnectorId(5);
		// The action is stored as not asynchronous. The first test reads the result right after
		// doAction.
		action.setAsynchronous(false);
		new ActionService(RuntimeEnvironment.getApplication()).createOrUpdate(action);
	}
}
