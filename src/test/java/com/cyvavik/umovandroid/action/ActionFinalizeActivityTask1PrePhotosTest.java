/*
 * Checks where the finalize-activity chain leads from three states of the process-wide
 * TaskExecutionManager singleton. seed fills that singleton before each test with task 5001,
 * activity task 100, its historical and a list holding one mandatory section, and clear empties it
 * after each test. Each test runs actions with doAction and takes the following one from
 * getResult().getNextAction(), so the assertions check which action or message a given state of
 * the sections produces.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Finalizing an activity names the mandatory section still to fill; with it complete, the user
 * confirms and the finalization goes on to the ECA event before finalizing. "Finalize activity" on
 * the items of an activity-finisher section finalizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionFinalizeActivityTask1PrePhotosTest {

	/**
	 * Robolectric's application context; every service created in the tests reads and writes the
	 * same test database through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityHistorical activityHistorical;
	/**
	 * Kept as a field so a test can change its mandatory or activity-finisher flag after seed has
	 * stored it and put it in the section list.
	 */
	private Section manager;

	@Before
	public void seed() {
		// Clearing before seeding as well as after each test means the singleton starts empty even
		// if earlier code left an execution in it.
		TaskExecutionManager.clearExecution();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(5001);
		new TaskService(app).create(task);
		// createHistorical returns a query result, and its first element is the historical stored
		// for task 5001 and activity task 100.
		activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();

		manager = new Section();
		manager.setId(1001);
		manager.setActivityTaskId(100);
		manager.setDescription("Manager");
		// Mandatory with no answers stored, so the first test must see finalization stop on this
		// section.
		manager.setMandatory(true);
		new SectionService(app).create(manager);
		List<Section> sections = new ArrayList<Section>();
		sections.add(manager);

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentActivityTask(activityTask);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		taskExecutionManager.setCurrentSections(sections);
	}

	@After
	public void clear() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void namesTheMandatorySectionNotFilled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActionFinalizeActivityTask1PrePhotos action = new ActionFinalizeActivityTask1PrePhotos(activity);
		action.doAction();

		// A null next action means the chain ends here, and the message must name the section by
		// its description, "Manager".
		assertNull(action.getResult().getNextAction());
		assertTrue(action.getResult().getMessage().getText().contains("Manager"));
	}

	@Test
	public void finalizeOnTheItemsOfAFinisherSectionFinalizesTheActivity() {
		// The section is marked as an activity finisher and made current, and the section list is
		// in use, so finalizing the section must hand over to the activity's finalization instead
		// of ending at the section.
		manager.setActivityFinisher(true);
		TaskExecutionManager.getInstance().setCurrentSection(manager);
		TaskExecutionManager.getInstance().setUsingSectionList(true);
		ActionFinalizeSection finalizeSection = new ActionFinalizeSection(Robolectric.buildActivity(Activity.class).setup().get());
		finalizeSection.doAction();

		assertTrue(finalizeSection.getResult().getNextAction() instanceof ActionFinalizeActivityTask1PrePhotos);
	}

	@Test
	public void aConfirmedFinalizationGoesOnToTheEcaEventBeforeFinalizing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActionFinalizeActivityTask1PrePhotos prePhotos = new ActionFinalizeActivityTask1PrePhotos(activity);
		// Made optional before doAction so the mandatory check passes and the chain goes on to its
		// next link.
		manager.setMandatory(false);
		prePhotos.doAction();
		LinkedAction validationExpressions = prePhotos.getResult().getNextAction();
		// Each link is run by hand in order: the validation expressions first, and their next
		// action is the confirmation.
		validationExpressions.doAction();
		LinkedAction confirmation = validationExpressions.getResult().getNextAction();
		confirmation.doAction();

		ActionMessage question = confirmation.getResult().getMessage();
		assertEquals(ActionMessageType.CONFIRMATION, question.getType());
		// Answering yes through the message's callback is done before the next action is read, so
		// the assertion sees the result of a confirmed answer.
		question.getCallback().onMessageDismissed(true);
		assertTrue(confirmation.getResult().getNextAction() instanceof ActionExecuteEcaBeforeFinalizeActivity);
	}
}
