/*
 * Runs activity actions against a task and activity task set current on the TaskExecutionManager
 * singleton, then reads back what the app stored. The GPS test grants location permissions,
 * enables GPS, and feeds a simulated fix after the action has asked for the position. The
 * exceeded-time test moves the stored start two minutes back and runs the time check directly. The
 * audio test stops the recording and finds its media through the execution. The side-menu test
 * runs the mandatory action on a separate thread and confirms its dialog. The singleton's
 * execution is cleared after each test so one test's task does not leak into the next.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.TestWaits;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * An activity that captures GPS asks for the device's position as it starts; the position that
 * comes is stored for its execution. One that records audio records into a media of its execution;
 * a side menu activity runs on its task.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecuteActivityTaskTest {

	@After
	public void clear() {
		// TaskExecutionManager is one instance for the whole process, so its current execution is
		// reset after every test.
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void startingAnActivityThatCapturesGpsStoresThePositionForIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the action runs, so its permission check
		// passes when it asks for the position.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the action asks for the position. The simulated fix below comes
		// from the same provider.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9100);
		activityTask.setCaptureGps(true);
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(9007);
		task.setLocation(new Location());
		TaskExecutionManager.getInstance().setCurrentTask(task);
		// Both are set on the singleton before doAction, which receives only the host activity.
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);

		// doAction runs on the test thread. The fix is simulated only afterwards, so the request
		// for the position is already in place.
		new ActionExecuteActivityTask(activity).doAction();
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-30.03);
		location.setLongitude(-51.22);
		location.setAccuracy(8);
		shadowOf(locationManager).simulateLocation(location);
		// The location listener is called through the main looper, so the looper is idled before
		// the database is read.
		ShadowLooper.idleMainLooper();

		// The execution is looked up by task 9007 and activity task 9100. Its identifier is the
		// key of the stored position.
		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).retrieveByTaskAndActivityTask(9007, 9100).getFirstElementFromQueryResult();
		GeoPositionHistorical stored = new GeoPositionHistoricalService(app).retrieveByIdentifier(activityHistorical.getIdentifier());
		assertEquals(3, stored.getAction());
		assertEquals(1, stored.getGeocoordinateValid());
		// Latitude is a double, so it is compared with a tolerance of 1e-7.
		assertEquals(-30.03, stored.getLatitude(), 0.0000001);
		assertEquals(9007, stored.getTaskId());
	}

	/**
	 * The limit of a task runs from the start of its first activity; the check the app runs every
	 * minute then executes the exceeded-time template activity for it.
	 */
	@Test
	public void activityStartedOnATaskPastItsExecutionTimeGetsTheTemplateActivityExecuted() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9101);
		new ActivityTaskService(app).create(activityTask);
		ActivityTask template = new ActivityTask();
		template.setId(9120);
		// The template gets the EXECUTION_TIME_EXCEEDED template type. It is the activity the
		// check executes, with id 9120, and the last assertion expects that id.
		template.setActivityTaskTemplateType(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType());
		new ActivityTaskService(app).create(template);
		CustomField limit = new CustomField();
		limit.setCentralId(9503);
		limit.setOwnerEntityType(CustomFieldEntityType.TASK);
		// The limit is a task custom field with the EXECUTION_TIME_EXCEEDED function. Its value
		// for task 9008 is the external value "1" set below.
		limit.setStructuralFunction(CustomFieldStructuralFunctionType.EXECUTION_TIME_EXCEEDED);
		new CustomFieldService(app).create(limit);
		CustomFieldValue minutes = new CustomFieldValue();
		minutes.setCustomFieldId(9503);
		minutes.setRecordId(9008);
		minutes.setEntityType(CustomFieldEntityType.TASK);
		minutes.setExternalValue("1");
		new CustomFieldValueService(app).create(minutes);
		Task task = new Task();
		task.setId(9008);
		task.setLocation(new Location());
		new TaskService(app).create(task);
		TaskExecutionManager.getInstance().setCurrentTask(task);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);

		// Starting the task's first activity stores the task's start time. The test takes the
		// first stored entry of that table.
		new ActionExecuteActivityTask(activity).doAction();
		// the activity started two minutes ago
		TaskExceededExecutionTimeService service = new TaskExceededExecutionTimeService(app);
		TaskExceededExecutionTime started = service.retrieveAll().getFirstElementFromQueryResult();
		// The start is written back in the app's internal date format, 120000 ms (two minutes)
		// earlier, so the task is past its limit of "1" when checked.
		started.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date(System.currentTimeMillis() - 120000)));
		service.update(started);
		// The check is called directly instead of waiting for its periodic run.
		service.verifyAllTasks();

		// The template's execution appears as a row ready to be sent for task 9008, and its
		// activity id must be 9120.
		ActivityHistorical executed = new ActivityHistoricalReadyToBeSentService(app).retrieveByTaskId(9008).getFirstElementFromQueryResult();
		assertEquals(9120, executed.getActivityId());
	}

	/** An activity that records audio until it is finalized records into a media of its execution. */
	@Test
	public void startingAnActivityThatRecordsAudioKeepsTheRecordingAsAMediaOfItsExecution() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9153);
		activityTask.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(true);
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(9052);
		task.setLocation(new Location());
		TaskExecutionManager.getInstance().setCurrentTask(task);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);

		new ActionExecuteActivityTask(activity).doAction();
		// The recording is stopped before its media row is read.
		new AudioPlayerAndRecorderService(app).onlyStopActivityTaskAudioRecordService();

		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).retrieveByTaskAndActivityTask(9052, 9153).getFirstElementFromQueryResult();
		// The media is found by the execution's id, while its file name below is built from the
		// execution's identifier.
		MediaHistorical recording = new MediaHistoricalService(app).retrieveByActivityHistorical(activityHistorical.getId()).getFirstElementFromQueryResult();
		assertEquals(1, recording.getMediaType());
		// For an execution with identifier X, the path must end in activity_X.3gp.
		assertTrue(recording.getFileNameWithPath().endsWith("activity_" + activityHistorical.getIdentifier() + ".3gp"));
	}

	/**
	 * The side menu offers a side menu activity; the one that must run first is announced, then runs
	 * on the task the server relates it to.
	 */
	@Test
	public void theMandatorySideMenuActivityRunsOnItsTaskAfterItsMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9150);
		activityTask.setDescription("Opening checklist");
		activityTask.setSideMenu(true);
		activityTask.setSideMenuMandatoryAsFirstExecution(true);
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(9050);
		new TaskService(app).create(task);
		TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
		relationship.setTaskId(9050);
		relationship.setActivityTaskId(9150);
		new TaskActivityTaskRelationshipService(app).create(relationship);
		// The side menu's first item must be this activity, found by its description, before it
		// runs.
		assertEquals("Opening checklist", new MenuItemService(activity).getMenuItems().get(0).getDescription());

		// The action runs on a separate thread that is joined for up to ten seconds. The dialog it
		// posts appears only after the main looper is idled.
		TestWaits.runOnActionThread(new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(activity, 9150));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message embeds the activity's description, "Opening checklist".
		assertEquals("Execute the activity Opening checklist before any other.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The work after the confirm finishes later, so the test polls until the singleton has a
		// current activity task.
		TestWaits.waitFor(() -> TaskExecutionManager.getInstance().getCurrentActivityTask());

		// No task was set current beforehand, so task 9050 can only come from the stored
		// relationship between task 9050 and activity 9150.
		assertEquals(9050, TaskExecutionManager.getInstance().getCurrentTask().getId());
		assertTrue(TaskExecutionManager.getInstance().isExecutionFromSideMenuActivityTask());
	}
}
