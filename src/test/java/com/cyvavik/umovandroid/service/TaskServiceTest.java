/*
 * Seeds activity task 100 of activity type 10 with two tasks linked through relationship rows. It
 * then checks TaskService search, the dialog the search action shows when several tasks match, the
 * priority check before a task runs, and the check for another task already in execution. The
 * dialog test runs the action through TestWaits and polls for the latest dialog, because the
 * dialog appears only after the action has run.
 */
package com.cyvavik.umovandroid.service;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Searching the listed tasks (several hits listed by description), and the checks before a task opens (priority, a task already in execution). */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private void seedTask(long id, String description, String locationAlternativeId, long relationshipId) {
		Task task = new Task();
		task.setId(id);
		// Priority equals the relationship id, so task 5001 has priority 1 and task 5002 has
		// priority 2.
		task.setPriority((int) relationshipId);
		task.setDescription(description);
		task.setLocationAlternativeId(locationAlternativeId);
		new TaskService(app).create(task);
		TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
		relationship.setId(relationshipId);
		relationship.setTaskId(id);
		relationship.setActivityTaskId(100);
		new TaskActivityTaskRelationshipService(app).create(relationship);
	}

	private void seed() {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		activityTask.setActivityTypeId(10);
		new ActivityTaskService(app).create(activityTask);
		// The description holds an accented letter; the plain search for market below still finds
		// it.
		seedTask(5001, "Visit Márket Central", "LOC-700", 1);
		seedTask(5002, "Visit Super Norte", "LOC-701", 2);
	}

	@Test
	public void searchFindsTasksByDescriptionOrLocationAlternativeIdWithinTheActivityType() {
		seed();
		TaskService taskService = new TaskService(app);

		// The search ignores case and the accent and is limited to the given activity type: type
		// 10 finds a match, type 20 finds none.
		List<Task> byDescription = taskService.searchTasks("market", 10);
		assertEquals(1, byDescription.size());
		assertEquals(5001, byDescription.get(0).getId());
		// With type 0 a hit still comes back, here by the location alternative id with case
		// ignored.
		assertEquals(5002, taskService.searchTasks("loc-701", 0).get(0).getId());
		assertTrue(taskService.searchTasks("visit", 20).isEmpty());
		assertTrue(taskService.searchTasks("made up text", 0).isEmpty());
	}

	@Test
	public void aSearchWithSeveralHitsListsTheTasksByDescription() throws Exception {
		seed();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Visit matches both tasks, so the action lists them in a dialog instead of opening one.
		runOnActionThread(new ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(activity, false, "visit"));
		ListView hits = waitFor(new Callable<ListView>() {
			public ListView call() {
				return ShadowDialog.getLatestDialog() == null ? null : ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			}
		});

		// The adapter builds the first row on demand, and its description text shows task 5001.
		View firstHit = hits.getAdapter().getView(0, null, hits);
		assertEquals("Visit Márket Central", ((TextView) firstHit.findViewById(R.id.layoutAlertDialogListItemTextViewDescription)).getText().toString());
	}

	@Test
	public void aTaskWaitsForTheListedTasksOfHigherPriority() {
		seed();
		TaskService taskService = new TaskService(app);
		Task lowerPriorityTask = taskService.retrieveById(5002);

		// Task 5002 is refused while task 5001, with priority 1, is still listed.
		assertFalse(taskService.validateTaskBeforeExecution(lowerPriorityTask, taskService.getTasksToShowOnActivityTasks(null)).getStatus());

		// Finishing task 5001's activity takes it off the listed tasks, and task 5002 may then
		// run.
		taskService.afterActivityTaskFinish(taskService.retrieveById(5001), new ActivityTaskService(app).retrieveById(100), null, null);
		assertTrue(taskService.validateTaskBeforeExecution(lowerPriorityTask, taskService.getTasksToShowOnActivityTasks(null)).getStatus());
	}

	@Test
	public void anotherTaskInExecutionIsOfferedUntilItsActivityIsFinalized() {
		seed();
		TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(app);
		relationshipService.updateToExecuted(5001, 100, false);
		Task task = new TaskService(app).retrieveById(5002);

		// The message names the task in execution, and the pair carries that task so it can be
		// offered.
		Pair<String, Task> messageAndTask = new TaskIncompleteOrExecuteTaskSimultaneousValidator(app, task).validateIfExecuteSimultaneousTask();
		assertTrue(messageAndTask.first.contains("Visit Márket Central"));
		assertEquals(5001, messageAndTask.second.getId());

		relationshipService.updateToExecutedAndFinalized(5001, 100, false);
		// After task 5001 is finalized, the message is empty.
		assertTrue(new TaskIncompleteOrExecuteTaskSimultaneousValidator(app, task).validateIfExecuteSimultaneousTask().first.isEmpty());
	}
}
