/*
 * Checks four constraints that stop a LinkedAction before it runs. For each, an action is
 * executed, the AlertDialog it shows is awaited, and that dialog's message is read. Where the test
 * goes on, the state that triggered the gate is set back and the constraint is checked to validate
 * again. setUp gives each test a resumed activity and an ActionShowSections to validate, and
 * messageOf does the execute-and-read step. Stored parameters are changed through their services'
 * update calls before the action runs.
 */
package com.cyvavik.umovandroid.action.constraint;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionExecuteItem;
import com.cyvavik.umovandroid.action.ActionExecuteTask;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The gates that stop an action before it runs: on starting a task, and on editing an item. */
@RunWith(RobolectricTestRunner.class)
public class GateConstraintsTest {

	/**
	 * Rebuilt before every test by setUp, so no test sees another's activity.
	 */
	private Activity activity;
	/**
	 * The action handed to each constraint's validate when a constraint is checked on its own.
	 */
	private LinkedAction action;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		action = new ActionShowSections(activity);
	}

	@Test
	public void aTaskRemovedWhileAutomaticActivitiesRunSendsTheUserBackToTheTasks() throws Exception {
		ActivityTask template = new ActivityTask();
		template.setId(900);
		template.setActivityTaskTemplateType(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType());
		new ActivityTaskService(activity).create(template);
		// Task 5001 is set as current but is not created in TaskService until the end, so the
		// current task is absent from storage while the action runs.
		Task task = new Task();
		task.setId(5001);
		// the task is on the screen, but is no longer stored
		TaskExecutionManager.getInstance().setCurrentTask(task);

		action.execute();

		// Polls until the newest dialog is an AlertDialog.
		AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals("This task was canceled.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Pressing the positive button is what starts ActivityTasks. waitFor then polls for the
		// started Intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(ActivityTasks.class.getName(), next.getComponent().getClassName());

		// Once the task is stored, the same constraint passes, which ties the refusal to the
		// missing task.
		new TaskService(activity).create(task);
		assertTrue(new TaskAndActivityAvailabilityConstraint().validate(action).isValidated());
	}

	@Test
	public void withTheMandatorySyncATaskStartedBeforeTheFirstSyncOfTheDayWaitsForIt() throws Exception {
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// Turns on the rule that a sync is needed before the first operation of the day.
		systemParameters.setMandatorySyncOnFirstDayOperation(true);
		systemParametersService.update(systemParameters);
		MobileParametersService mobileParametersService = new MobileParametersService(activity);
		MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
		// 86,400,000 ms is one day, so the last sync lies on an earlier date than today and the
		// rule applies.
		mobileParameters.setLastSyncDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date(System.currentTimeMillis() - 86400000L)));
		mobileParametersService.update(mobileParameters);

		assertEquals(activity.getString(R.string.mandatorySyncMessage), messageOf(startingATask()));

		// A last sync at the current time counts as today's sync, so the constraint validates.
		mobileParameters.setLastSyncDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		mobileParametersService.update(mobileParameters);
		assertTrue(new MustSyncOnFirstDayOperationConstraint().validate(action).isValidated());
	}

	@Test
	public void belowTheMinimalSupportedVersionNoTaskStarts() throws Exception {
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// Sets the minimal supported version above the installed one.
		systemParameters.setMinimalVersionSupported("1.5");
		systemParametersService.update(systemParameters);

		// the installed version is the manifest's 1.0
		assertEquals(activity.getString(R.string.minimalVersionSupportedMessage), messageOf(startingATask()));

		// A minimal version equal to the installed one is accepted, as the assertion below shows.
		systemParameters.setMinimalVersionSupported("1.0");
		systemParametersService.update(systemParameters);
		assertTrue(new CheckIfVersionIsSupportedConstraint().validate(action).isValidated());
	}

	@Test
	public void theItemsOfABlockedActivityCannotBeEdited() throws Exception {
		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(activity);
		// Creates a history entry from an empty Task and ActivityTask and takes the first element
		// of the query result.
		ActivityHistorical activityHistorical = activityHistoricalService.createHistorical(new Task(), new ActivityTask()).getFirstElementFromQueryResult();
		// Before the block, the constraint validates, which is the baseline for the refusal below.
		assertTrue(new ActivityTaskBlockedConstraint(activityHistorical).validate(action).isValidated());

		// Blocks the entry through the shared TaskExecutionManager instance.
		activityHistoricalService.blockExecutionFromActivityHistorical(activityHistorical, TaskExecutionManager.getInstance());

		// Editing an item is refused even with an empty Item and Section, because the block alone
		// decides.
		assertEquals(activity.getString(R.string.messageActivityTaskBlocked), messageOf(new ActionExecuteItem(activity, new Item(), new Section())));
	}

	/**
	 * Starts a task in the forward flow with an empty ActivityTask; the gates refuse before the
	 * task's own data matters.
	 */
	private ActionExecuteTask startingATask() {
		return new ActionExecuteTask(activity, ActionExecuteTask.FORWARD_FLOW, new ActivityTask());
	}

	/**
	 * Executes the action, waits for the newest AlertDialog and returns the text of its standard
	 * message view. If an earlier AlertDialog is still the latest, that one may be read.
	 */
	private String messageOf(LinkedAction action) throws Exception {
		action.execute();
		AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
