/*
 * Tests, with Robolectric, the jobs that read the synced columns. Each record is written as a
 * "|"-separated string, turned into a JSON package and extracted through DataExtractor. The test
 * then drives components from ComponentsFactory, actions, screens and services on that data. Many
 * steps read or set the current task, activity task, section and activity historical in the
 * TaskExecutionManager singleton, which is cleared after each test. Screens that the app starts
 * are collected from the Robolectric shadow of the application, and waitFor and runOnActionThread
 * from TestWaits handle work that finishes asynchronously.
 */
package com.cyvavik.umovandroid.sync.extraction;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionBackToSections;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask5PostConfirmation;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.action.ActionShowListFieldHistoricalsDuplicateItems;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTSection;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaCarousel;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.DataCheckingService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.GeocoordinateCapturePolicyService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryResultByUrlPublic;
import com.cyvavik.umovandroid.view.ActivityLocationEdit;
import com.cyvavik.umovandroid.view.ActivityWebRouter;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Predicate;

import syncserver.SyncServerStandIn;

/**
 * The columns the sync now carries, each through the job that reads it: a record goes in as the
 * sync server sends it (values separated by "|" here), and the screen or action then works on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedColumnsJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Intents taken from the shadow's queue are kept here, because getNextStartedActivity removes
	 * each intent it returns. A second lookup in the same test can then still find an intent that
	 * an earlier lookup drained.
	 */
	private final java.util.List<Intent> startedActivities = new java.util.ArrayList<>();

	private void extract(String entity, String... records) throws Exception {
		JSONArray recordsArray = new JSONArray();
		for (String record : records) {
			// The limit -1 keeps trailing empty columns. For example, "a||" splits into "a", ""
			// and "", while the plain split would give only "a". Without it, records that end in
			// empty columns, such as the SYSTEMPARAMETERS ones, would arrive short.
			recordsArray.put(new JSONArray(Arrays.asList(record.split("\\|", -1))));
		}
		DataExtractor dataExtractor = new DataExtractor(app);
		dataExtractor.storePackage(new JSONObject().put("entity", entity).put("records", recordsArray).toString());
		dataExtractor.extractStoredPackages();
	}

	/** Field 2031 "On promotion" answered for an item of section 1030 in a new activity historical, and kept as current. */
	private ActivityHistorical answerOnPromotion(long itemId, long groupingDuplicateItem) {
		// The answer uses the historical's id after create, so the historical must be stored
		// first. It is also made current, because later actions look up the current historical.
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(5001);
		activityHistorical.setActivityId(103);
		new ActivityHistoricalService(app).create(activityHistorical);
		TaskExecutionManager.getInstance().setCurrentActivityHistorical(activityHistorical);
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(1030);
		answer.setItemId(itemId);
		answer.setGroupingDuplicateItem(groupingDuplicateItem);
		answer.setFieldId(2031);
		answer.setValue("Yes");
		new FieldHistoricalService(app).create(answer);
		return activityHistorical;
	}

	/**
	 * A depth-first search that returns the first ListView found, or null. The loop stops
	 * descending once the view itself is a ListView.
	 */
	private static ListView listViewIn(View view) {
		for (int i = 0; !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView listView = listViewIn(((ViewGroup) view).getChildAt(i));
			if (listView != null) {
				return listView;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	/**
	 * Only the children the RecyclerView has currently laid out are scanned. It returns null when
	 * no card's text contains the description, and waitFor receives that null.
	 */
	private static View cardOf(RecyclerView tasks, String description) {
		for (int i = 0; i < tasks.getChildCount(); i++) {
			if (texts(tasks.getChildAt(i)).contains(description)) {
				return tasks.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Joins the text of every TextView under the view, depth-first, and ends each one with a
	 * newline. A group holding "City" and "Porto Alegre" gives "City\nPorto Alegre\n", and an
	 * empty TextView adds just "\n". Views that are neither text nor group add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** A text field of section 1300 with the structural function. */
	private static String field(long id, String alternativeId, String structuralFunction) {
		// Every field built here is type A, with the same columns apart from its id, its
		// alternative id (written in two columns) and its structural function. An empty structural
		// function, as for TOTAL_VOLUMES or NOTE, gives a field without one.
		return id + "|1300|" + alternativeId + "|" + alternativeId + "|A|200|0|1|1|1|1||0||0|0|0|||||0||0|0|" + structuralFunction + "|0||0|0|0|0|0||0|0|0|0";
	}

	/**
	 * Activity 130 of the template type, with section 1300 whose fields 2300, 2301, ... get the
	 * answers, finalized on task 5030 by the whole flow that follows the user's confirmation.
	 */
	private void finalizeActivity(String templateType, String... answers) throws Exception {
		// Extracting ACTIVITYTASK 130 again in a later call of the same test replaces its template
		// type. This is how the test of the two template types reuses this method.
		extract("ACTIVITYTASK", "130|Customer contact|CONTACT|10|0|2|0||0|0|" + templateType + "|0|0|0|0|0|0|0|0|0");
		extract("SECTION", "1300|130|Messages|MESSAGES|2|0|1|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0");
		Task task = new Task();
		task.setId(5030);
		new TaskService(app).createOrUpdate(task);
		// All relationships are deleted first, so task 5030 is linked only to activity 130,
		// including when this method runs twice in one test.
		new TaskActivityTaskRelationshipService(app).deleteAll();
		extract("TASKACTIVITYTASKRELATIONSHIP", "5030130|5030|130|0|0|0");
		ActivityTask activityTask = new ActivityTaskService(app).retrieveById(130);
		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();
		// Answers go to fields by position: answers[0] to 2300, answers[1] to 2301, and so on. The
		// order of the answers must therefore follow the order of the field ids extracted by the
		// caller.
		for (int i = 0; i < answers.length; i++) {
			FieldHistorical answer = new FieldHistorical();
			answer.setActivityHistoricalId(activityHistorical.getId());
			answer.setSectionId(1300);
			answer.setFieldId(2300 + i);
			answer.setValue(answers[i]);
			new FieldHistoricalService(app).create(answer);
		}
		TaskExecutionManager.getInstance().setCurrentTask(task);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		TaskExecutionManager.getInstance().setCurrentActivityHistorical(activityHistorical);
		// The finalize action gets a fully set-up ActivityTasks screen and runs through
		// runOnActionThread. The current task, activity task and historical must be set before
		// this line, because the action works from them.
		runOnActionThread(new ActionFinalizeActivityTask5PostConfirmation(Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get()));
	}

	/** A screen asked for that matches, among those the app has asked for so far. */
	private Intent startedActivity(Predicate<Intent> matches) throws Exception {
		// Each time waitFor polls, every intent started so far is moved into startedActivities,
		// and then the first match is returned, or null so that waitFor tries again.
		return waitFor(() -> {
			for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
				startedActivities.add(intent);
			}
			return startedActivities.stream().filter(matches).findFirst().orElse(null);
		});
	}

	/**
	 * TaskExecutionManager holds static execution state. Clearing it after each test keeps a
	 * current task or historical from reaching the next test.
	 */
	@After
	public void clearExecution() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void yesNoFieldAnswersWithTheValuesItCameWith() throws Exception {
		// The "Yes" and "No" columns of this type B record are the values the component is
		// expected to accept, and "Yes" is read back unchanged.
		extract("FIELD", "2031|1030|On promotion|ONPROMO|B|0|0|1|1|1|2||0||0|0|0|Yes|No|||0||0|0||0||0|0|0|0|0||0|0|0|0");
		TTComponent yesNo = ComponentsFactory.getInstance().makeComponent(new FieldService(app).retrieveById(2031), app, TaskExecutionManager.getInstance());

		yesNo.setAnswer("Yes");
		assertEquals("Yes", yesNo.getAnswer());
	}

	@Test
	public void multimediaFieldsGetTheComponentOfTheirKind() throws Exception {
		// All three records are type M and differ in one column (I, C or U), which selects the
		// component class. Only the catalog adds B and 1 in the next two columns, and it is the
		// one expected to share its content.
		extract("FIELD", "2036|1033|Planogram|PLANOGRAMIMG|M|0|0|1|1|1|1||0||0|0|0|||I||0||0|0||0||0|0|0|0|0||0|0|0|0",
				"2037|1033|Display photos|DISPLAYS|M|0|0|1|1|1|2||0||0|0|0|||C||0||0|0||0||0|0|0|0|0||0|0|0|0",
				"2038|1033|Supplier catalog|CATALOG|M|0|0|1|1|1|3||0||0|0|0|||U|B|1||0|0||0||0|0|0|0|0||0|0|0|0");
		TaskExecutionManager.getInstance().setCurrentActivityTask(new ActivityTask());
		FieldService fieldService = new FieldService(app);
		ComponentsFactory factory = ComponentsFactory.getInstance();

		assertTrue(factory.makeComponent(fieldService.retrieveById(2036), app, TaskExecutionManager.getInstance()) instanceof TTMultiMediaImageNew);
		assertTrue(factory.makeComponent(fieldService.retrieveById(2037), app, TaskExecutionManager.getInstance()) instanceof TTMultiMediaCarousel);
		TTComponent catalog = factory.makeComponent(fieldService.retrieveById(2038), app, TaskExecutionManager.getInstance());
		assertTrue(catalog instanceof TTMultiMediaURLNew);
		assertTrue(((TTMultiMediaURLNew) catalog).isShareContent());
	}

	@Test
	public void summaryListsTheAnswersOfTheFieldsShownAtCheckData() throws Exception {
		extract("SECTION", "1030|103|Shelf prices|PRICES|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0");
		// This record differs from the one in yesNoFieldAnswersWithTheValuesItCameWith in one
		// column only, '1' here instead of '0'. It puts the field's answer in the check-data
		// summary.
		extract("FIELD", "2031|1030|On promotion|ONPROMO|B|0|0|1|1|1|2||0||0|0|0|Yes|No|||0||1|0||0||0|0|0|0|0||0|0|0|0");
		extract("ITEM", "3001|Cola 350 ml|7890001|0|0|||0");
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(103);
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		TaskExecutionManager.getInstance().setCurrentTask(new Task());
		answerOnPromotion(3001, 0);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// ActionCheckData builds the summary views, and DataCheckingService.getViews() hands them
		// back. Their texts are joined below with texts().
		new ActionCheckData(activity, null, false).doAction();

		StringBuilder summary = new StringBuilder();
		for (Object view : DataCheckingService.getViews()) {
			summary.append(texts((View) view));
		}
		// The expected text is the item description on one line, then the field label, " : " and
		// the answer on the next line.
		assertTrue(summary.toString(), summary.toString().contains("Cola 350 ml\nOn promotion : Yes"));
	}

	@Test
	public void sectionFieldListsTheItemsLeftIncompleteInItsSection() throws Exception {
		extract("SECTION", "1030|103|Shelf prices|PRICES|2|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0");
		// Field 2033, type S, names section 1030 in one of its columns. Item 3001 is answered only
		// for field 2031, which is not extracted here, and not for field 2030 of section 1030. The
		// item is left incomplete, so the section field has content to list.
		extract("FIELD", "2030|1030|Shelf price|SHELFPRICE|N|8|2|0|1|1|1||0||0|0|0|||||0||1|0||0||0|0|0|0|0||0|0|0|0",
				"2033|1031|Products still to check|TOCHECK|S|0|0|1|1|1|1||0||1|0|0|||||0||0|1030||0||0|0|0|0|0||0|0|0|0");
		extract("ITEM", "3001|Cola 350 ml|7890001|0|0|||0");
		TaskExecutionManager.getInstance().setCurrentTask(new Task());
		answerOnPromotion(3001, 0);

		TTSection toCheck = (TTSection) ComponentsFactory.getInstance().makeComponent(new FieldService(app).retrieveById(2033), app, TaskExecutionManager.getInstance());
		toCheck.loadElementsToShowOnSectionListElements();

		assertTrue(toCheck.hasValidContent());
	}

	@Test
	public void itemOfASectionWithDuplicateItemsOpensItsAnswerGroups() throws Exception {
		// The section record has '1' in a column where the plain section records have '0'.
		// Together with an answer in grouping 1, selecting the item leads to the list of
		// duplicate-item answer groups.
		extract("SECTION", "1030|103|Promotions|PROMO|0|0|0|0|0|0|0|1|0|0|0|0|0|0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0");
		extract("ITEM", "3001|Cola 350 ml|7890001|0|0|||0");
		Section section = new SectionService(app).retrieveById(1030);
		answerOnPromotion(3001, 1);

		// The Activity is built without setup(), so it is never created and serves only as the
		// context of the action.
		ActionOnSelectItemFromAdapter select = new ActionOnSelectItemFromAdapter(Robolectric.buildActivity(Activity.class).get(), 0, section,
				new ItemService(app).retrieveById(3001), false, null);
		select.doAction();

		assertTrue(select.getResult().getNextAction() instanceof ActionShowListFieldHistoricalsDuplicateItems);
	}

	@Test
	public void leavingASectionWithItemsStillToCompleteAsksFirst() throws Exception {
		// Two items are linked to section 1030 through SECTIONITEM, and only 3001 gets an answer.
		// manageSectionStatus then records the section status that ActionBackToSections checks
		// before it asks.
		extract("SECTION", "1030|103|Shelf prices|PRICES|0|0|0|0|0|0|0|0|2|0|0|0|0|0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0");
		extract("ITEM", "3001|Cola 350 ml|7890001|0|0|||0", "3002|Lemon soda 2 l|7890002|0|0|||0");
		extract("SECTIONITEM", "1030001|1030|3001|0|1|0", "1030002|1030|3002|0|2|0");
		Task task = new Task();
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		Section section = new SectionService(app).retrieveById(1030);
		taskExecutionManager.setCurrentSection(section);
		ActivityHistorical activityHistorical = answerOnPromotion(3001, 0);
		new SectionService(app).manageSectionStatus(task, section, activityHistorical, taskExecutionManager);

		ActionBackToSections back = new ActionBackToSections(Robolectric.buildActivity(Activity.class).get());
		back.doAction();

		assertEquals("Not all items of this section were completed. Go back anyway?", back.getResult().getMessage().getText());
	}

	@Test
	public void newLocationAsksForItsMandatoryLocationField() throws Exception {
		// Two location fields are extracted. The screen of a new Location lists Description with
		// an empty value, which texts() shows as "\n", followed by City with Porto Alegre already
		// filled in.
		extract("LOCATIONFIELD", "1|1|1|1||1|0", "6|1|1|0|Porto Alegre|2|0");
		Intent intent = new Intent(app, ActivityLocationEdit.class).putExtra(ActivityLocationEdit.EXTRA_LOCATION, new Location());
		ActivityLocationEdit screen = Robolectric.buildActivity(ActivityLocationEdit.class, intent).setup().get();
		assertTrue(texts(screen.findViewById(R.id.locationEditFields)).startsWith("Description\n\nCity\nPorto Alegre\n"));

		// OK is pressed while Description is still empty. The validation dialog appears
		// asynchronously, so waitFor polls for it.
		screen.findViewById(R.id.locationEditOk).performClick();

		Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
		assertEquals("Fill in the following mandatory field:\nDescription", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void taskCardOffersTheTaskAnalyticalQuery() throws Exception {
		SystemParametersService.releaseInstanceSystemParameters();
		// The SYSTEMPARAMETERS record carries the queries base URL. The expected intent extra is
		// that URL followed by "?taskId=5002&token=tk5002a7", built from this task's id and token.
		extract("SYSTEMPARAMETERS", "|65536|1|en_US|1|0|||0||0|0|30|0|0|50|0|0||http://127.0.0.1:18080/queries|0|2|1.0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|||||||0|0|60|60|2||");
		new TaskService(app).deleteAll();
		Task task = new Task();
		task.setId(5002);
		task.setDescription("Visit Super Norte");
		task.setTaskToken("tk5002a7");
		new TaskService(app).create(task);
		extract("ACTIVITYTYPE", "10|Store visit||0|0|0|0");
		extract("ACTIVITYTASK", "100|Shelf check|SHELF|10|0|0|0||0|0||0|0|0|0|0|0|0|0|0");
		extract("TASKACTIVITYTASKRELATIONSHIP", "5002100|5002|100|1|0|0");
		new TaskService(app).clearTasksToShowOnActivityTasks();
		// Mode 0 is set before ActivityTasks is built, together with clearing the tasks to show,
		// so that the list is loaded from the task just stored.
		TaskExecutionManager.setModeShowTasks(0);
		ActivityTasks activityTasks = Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get();

		View card = waitFor(() -> cardOf(activityTasks.findViewById(R.id.recyclerViewTasks), "Visit Super Norte"));
		card.performLongClick();
		// The long click posts the popup menu to the main looper. Idling the looper lets the popup
		// exist before it is read from the shadow.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = listViewIn(shadowOf(app).getLatestPopupWindow().getContentView());
		assertEquals("Queries", ((MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
		// Clicking position 1, the item just checked to be "Queries", must start the public query
		// screen with the URL built for this task.
		menu.performItemClick(null, 1, 1);

		Intent started = waitFor(() -> shadowOf(activityTasks).getNextStartedActivity());
		assertEquals(ActivityAnaliticalQueryResultByUrlPublic.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/queries?taskId=5002&token=tk5002a7", started.getStringExtra("URL_PUBLIC_FROM_HISTORICAL"));
	}

	@Test
	public void activityFinishedOnARoutineVisitIsOfferedForTheOtherTasksOfItsGrouping() {
		// Tasks 5001 and 5002 share the grouping "Routine visit", and 5003 has "Urgent visit". All
		// three are linked to activity 100, with each relationship id equal to its task id.
		for (long taskId = 5001; taskId <= 5003; taskId++) {
			Task task = new Task();
			task.setId(taskId);
			task.setGrouping(taskId < 5003 ? "Routine visit" : "Urgent visit");
			new TaskService(app).create(task);
			TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
			relationship.setId(taskId);
			relationship.setTaskId(taskId);
			relationship.setActivityTaskId(100);
			new TaskActivityTaskRelationshipService(app).create(relationship);
		}

		Task visit = new TaskService(app).retrieveById(5001);
		// For task 5001, only 5002 is expected: the task itself is left out, and so is 5003, whose
		// grouping differs.
		assertEquals(Arrays.asList(5002L), ids(new ActivityTaskBatchExecutionService(app).getTasksWithSameGrouping(visit, 100)));
	}

	private Activity screen;

	/** Field 2600 "Contact e-mail" of the seed: minimum size 6 and a tip. */
	private static final String CONTACT_EMAIL = "2600|1600|Contact e-mail|EMAIL|A|60|0|1|1|1|1||0||0|0|0|||||0||0|0||6|Ask the manager for the store's e-mail|0|0|0|0|0||0|0|0|0";

	/** The field of the record, extracted, on a screen of its own. */
	private TTComponent fieldOnScreen(String record) throws Exception {
		extract("FIELD", record);
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(screen);
		// The field id is parsed from the record's first column, so the component is built from
		// the field just extracted. The screen is made current in ViewController before the
		// component is built.
		TTComponent component = ComponentsFactory.getInstance().makeComponent(new FieldService(app).retrieveById(Long.parseLong(record.split("\\|")[0])), screen, TaskExecutionManager.getInstance());
		// The component's view becomes the screen's content view, so findViewById can reach views
		// such as R.id.tip.
		screen.setContentView(component.createView(screen, false));
		return component;
	}

	@Test
	public void textFieldRefusesAnAnswerShorterThanItsMinimumSize() throws Exception {
		TTComponent email = fieldOnScreen(CONTACT_EMAIL);
		email.setAnswer("ab");
		assertEquals("Invalid value in the field\n\"Contact e-mail\"\nThe value must have at least 6 characters.", new FieldValidatorService(app).validate(email, true).getMessage());

		email.setAnswer("shop@mail.com");
		assertTrue(new FieldValidatorService(app).validate(email, true).isOk());
	}

	@Test
	public void textFieldShowsItsTip() throws Exception {
		fieldOnScreen(CONTACT_EMAIL);

		screen.findViewById(R.id.tip).performClick();

		Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
		assertEquals("Ask the manager for the store's e-mail", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aTipWithAWebAddressShowsItAsALink() throws Exception {
		fieldOnScreen(CONTACT_EMAIL.replace("Ask the manager for the store's e-mail", "See https://example.com/contacts"));

		screen.findViewById(R.id.tip).performClick();

		Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
		// The tip text is rendered with a link, and getUrls() reads the URL span of the message
		// TextView.
		assertEquals("https://example.com/contacts", ((TextView) dialog.findViewById(android.R.id.message)).getUrls()[0].getURL());
	}

	@Test
	public void gpsFieldKeepsTheUserOnTheScreenUntilThePositionComes() throws Exception {
		// The fine-location permission and an enabled GPS provider are set before the field
		// exists, so pressing its button can start a location request.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TTComponent position = fieldOnScreen("2601|1600|Entrance position|ENTRANCE|G|0|0|1|1|1|2||0||0|0|0|||||0||0|0||0||1|0|0|0|0||0|0|0|0");

		screen.findViewById(R.id.geocoordinateButton).performClick();
		// Right after the button is pressed no fix has arrived, so validation holds the user on
		// the screen.
		assertEquals("Wait for the position to be captured before leaving.", new FieldValidatorService(app).validate(position, true).getMessage());

		shadowOf(locationManager).simulateLocation(gpsFix(-30.0277, -51.2287));
		// The simulated fix is delivered through the main looper, and idling it runs the listener
		// before validation is checked again.
		ShadowLooper.idleMainLooper();
		assertTrue(new FieldValidatorService(app).validate(position, true).isOk());
	}

	@Test
	public void planRouteByRadiusOpensTheRouterWithTheAgentPositionAndTheTasksWithinIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As in the geo-position test, a sticky battery intent at level 80 and the local sync
		// server on the configured port are in place before the action runs.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(app).getSettingsProperties().getPort());
		try {
			new AgentService(app).setAgentAsRealUser(new Agent(), "ana.demo", "ana123");
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			SystemParametersService.releaseInstanceSystemParameters();
			extract("SYSTEMPARAMETERS", "|65536|1|en_US|1|0|||0||0|0|0|0|0|50|1|1|http://127.0.0.1:18080/router||0|2|1.0|0|0|0|1|10|0|0|0|0|0|0|0|0|0|0|||||||0|0|60|60|2||");
			extract("TASKTYPE", "20|Routine visit|0|0|0|0|0|ROUTINE|0|1");
			extract("ACTIVITYTASK", "100|Shelf check|SHELF|10|0|0|0||0|0||0|0|0|0|0|0|0|0|0");
			// Market Central and Mini Box Sul, about 8 and 13 km from the agent at Super Norte
			extract("LOCATION", "700|Market Central|ST-01||||||||-30.0277,-51.2287||||0", "702|Mini Box Sul|ST-03||||||||-30.0990,-51.2250||||0");
			for (long taskId : new long[]{5001, 5003}) {
				Task task = new Task();
				task.setId(taskId);
				// Task 5001 is placed at location 700 and task 5003 at location 702, and both are
				// task type 20.
				task.setLocationId(taskId == 5001 ? 700 : 702);
				task.setTaskTypeId(20);
				new TaskService(app).create(task);
			}
			extract("TASKACTIVITYTASKRELATIONSHIP", "5001100|5001|100|1|0|0", "5003100|5003|100|1|0|0");
			new TaskService(app).clearTasksToShowOnActivityTasks();

			new ActionShowWebRouter(activity, null).doAction();
			// The fix is simulated after doAction, so the action builds the router data only after
			// a position arrives. That position is expected back as "-29.998,-51.159".
			shadowOf(locationManager).simulateLocation(gpsFix(-29.998, -51.159));

			Intent router = waitFor(() -> shadowOf(activity).getNextStartedActivity());
			assertEquals(ActivityWebRouter.class.getName(), router.getComponent().getClassName());
			JSONObject data = new JSONObject(TaskExecutionManager.getInstance().getWebRouterData());
			assertEquals("-29.998,-51.159", data.getString("agentPosition"));
			assertEquals(1, data.getJSONArray("schedules").length());
			// Only task 5001 is expected in the schedules, and 5003 is left out.
			assertEquals(5001, data.getJSONArray("schedules").getJSONObject(0).getLong("taskId"));
		} finally {
			syncServer.stop();
		}
	}

	/**
	 * Builds a GPS-provider location with an accuracy of 5 for the shadow LocationManager to
	 * deliver.
	 */
	private static android.location.Location gpsFix(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		return fix;
	}

	@Test
	public void finalizingAnActivitySendsTheSmsPrintsTheLabelAndAsksForWhatsAppOfItsStructuralFields() throws Exception {
		extract("FIELD", field(2300, "SMSPHONE", "SMSP"), field(2301, "SMSMESSAGE", "SMSM"), field(2302, "WAPHONE", "WAP"),
				field(2303, "WAMESSAGE", "WAM"), field(2304, "DPLLABEL", "PRINT_DPL_LABEL"), field(2305, "TOTAL_VOLUMES", ""));
		// Answers map to fields 2300 to 2305 in order. The label template names WAPHONE and the
		// volume counter, and TOTAL_VOLUMES is "2".
		finalizeActivity("", "5551999990000", "Visit done", "5551988887777", "See you", "TO <WAPHONE> VOL #contador_volumes#", "2");

		assertEquals("5551999990000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Visit done", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Intent label = startedActivity(started -> "com.cyvavik.labelprinter".equals(started.getPackage()));
		// The template is printed once for each volume, and the results are joined with nothing
		// between them. <WAPHONE> becomes that field's answer, and #contador_volumes# becomes 1
		// and then 2.
		assertEquals("TO 5551988887777 VOL 1TO 5551988887777 VOL 2", new String(Files.readAllBytes(Paths.get(label.getStringExtra("labelFilePath")))));
		// Once the task list shows, WhatsApp is asked to send the message.
		assertEquals("https://api.whatsapp.com/send?phone=5551988887777&text=See%20you", startedActivity(started -> started.getData() != null).getDataString());
	}

	@Test
	public void aTotalOfVolumesThatIsNoNumberPrintsOneLabel() throws Exception {
		extract("FIELD", field(2300, "DPLLABEL", "PRINT_DPL_LABEL"), field(2301, "TOTAL_VOLUMES", ""));
		// "two" is not a number, so the template is printed once, with the counter at 1.
		finalizeActivity("", "VOL #contador_volumes#", "two");

		Intent label = startedActivity(started -> "com.cyvavik.labelprinter".equals(started.getPackage()));
		assertEquals("VOL 1", new String(Files.readAllBytes(Paths.get(label.getStringExtra("labelFilePath")))));
	}

	@Test
	public void finalizingTheCheckInActivitySetsTheStartOfTheTask() throws Exception {
		extract("FIELD", field(2300, "NOTE", ""));
		// Only the template type "CI" sets the task's start date when the activity is finalized
		// here. Field 2300 exists only so there is something to answer.
		finalizeActivity("CI", "Arrived");

		assertFalse(TextUtils.isEmpty(new TaskService(app).retrieveById(5030).getStartDateAndTime()));
	}

	@Test
	public void trackingKeepsNoPositionFromTheStartToTheFinishOfARest() throws Exception {
		extract("FIELD", field(2300, "NOTE", ""));
		// After finalizing an activity of template type "WJSR", the capture policy stops
		// capturing. Finalizing one of type "WJFR" turns it back on.
		finalizeActivity("WJSR", "Lunch");
		assertFalse(new GeocoordinateCapturePolicyService(app).mustCaptureGeocoordinate());

		finalizeActivity("WJFR", "Back");
		assertTrue(new GeocoordinateCapturePolicyService(app).mustCaptureGeocoordinate());
	}

	/**
	 * Reduces tasks to their ids, keeping the order of the list returned by the service.
	 */
	private static java.util.List<Long> ids(java.util.List<Task> tasks) {
		java.util.List<Long> ids = new java.util.ArrayList<>();
		for (Task task : tasks) {
			ids.add(task.getId());
		}
		return ids;
	}
}
