/*
 * Robolectric test of the sections screen reached through ActionSelectActivityTask. seed stores
 * activity task 100 with two sections, one item and task 5001, and records an answer in section
 * 1001 under a historical created for that task. It then makes task 5001 current in the
 * TaskExecutionManager singleton, which is shared state, so both the @Before and @After methods
 * clear it. Each test runs the action on the action thread, catches the intent it started with
 * waitForStartedActivity, and builds that screen from the intent itself, since Robolectric only
 * records started activities. The tests then tap rows or menu entries and check the next intent,
 * dialog or chooser.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static com.cyvavik.umovandroid.TestWaits.waitForActionThreads;
import static com.cyvavik.umovandroid.TestWaits.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Starting an activity of the task resumes its historical and shows its sections, each with its
 * status (the answered one complete); a tap on a section opens its items, or the fields of its
 * default item.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySectionsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityTask activityTask;

	@Before
	public void seed() {
		// Cleared before seeding so a current task or section left by an earlier test cannot leak
		// into this one.
		TaskExecutionManager.clearExecution();
		activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		// Id 100 is the activity task that seedSection links every section to.
		new ActivityTaskService(app).create(activityTask);

		// The ordinations 1 and 2 match the rows the test reads: products at child 0 and manager
		// at child 1. Only 1001 uses the default item, which is why a tap on it leads to the
		// fields screen instead of the items screen.
		seedSection(1000, "Products on shelf", false, 1);
		seedSection(1001, "Manager", true, 2);
		Item item = new Item();
		item.setId(3001);
		item.setDescription("Cola 350 ml");
		new ItemService(app).create(item);

		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		Task task = new Task();
		task.setId(5001);
		task.setDescription("Visit Market Central");
		task.setLocationId(700);
		new TaskService(app).create(task);
		// The location is attached only to the in-memory task, after it is stored, and is never
		// saved through a location service here. The header's "Market Central" can therefore only
		// come from this object.
		task.setLocation(location);

		// The answer is bound to this historical's id, section 1001 and the default item. That is
		// what makes the manager row show its status while the products row keeps it GONE.
		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(1001);
		// Reads the default item id from the system parameters so the answer sits on the same item
		// that a default-item section uses.
		answer.setItemId(new SystemParametersService(app).getSystemParameters().getDefaultItemId());
		answer.setFieldId(2004);
		answer.setValue("Paula");
		new FieldHistoricalService(app).create(answer);

		// Set last, after all seeding, so the action and the sections screen find task 5001 and
		// its location as the current task.
		TaskExecutionManager.getInstance().setCurrentTask(task);
	}

	/**
	 * Every seeded section belongs to activity task 100 and has link type 2. Only the id,
	 * description, default-item flag and ordination differ.
	 */
	private void seedSection(long id, String description, boolean usesDefaultItem, int ordination) {
		Section section = new Section();
		section.setId(id);
		section.setActivityTaskId(100);
		section.setDescription(description);
		section.setTypeLinkItems(2);
		section.setUsesDefaultItem(usesDefaultItem);
		section.setOrdination(ordination);
		new SectionService(app).create(section);
	}

	@After
	public void clear() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void showsTheSectionsWithTheirStatusAndOpensTheItemsOrTheDefaultItemOfATappedSection() throws Exception {
		// A plain, fully set-up Activity is enough as the host from which the action starts the
		// next screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		runOnActionThread(new ActionSelectActivityTask(host, activityTask));
		Intent sectionsIntent = waitForStartedActivity(app);
		assertEquals(ActivitySections.class.getName(), sectionsIntent.getComponent().getClassName());

		ActivitySections activitySections = Robolectric.buildActivity(ActivitySections.class, sectionsIntent).setup().get();
		assertEquals("Market Central", ((TextView) activitySections.findViewById(R.id.locationDescription)).getText().toString());
		RecyclerView sections = activitySections.findViewById(R.id.recyclerViewSections);
		// A RecyclerView only creates its child views during layout. Without measure and a
		// 1080x1920 layout, getChildAt would return null.
		sections.measure(0, 0);
		sections.layout(0, 0, 1080, 1920);
		assertEquals(2, sections.getAdapter().getItemCount());
		View products = sections.getChildAt(0);
		View manager = sections.getChildAt(1);
		assertEquals("Products on shelf", ((TextView) products.findViewById(R.id.sectionDescription)).getText().toString());
		assertEquals(View.GONE, products.findViewById(R.id.sectionStatus).getVisibility());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.sectionStatus).getVisibility());

		// Waits for the select action to finish before the tap, so its thread cannot race with the
		// click's own action.
		waitForActionThreads();
		products.performClick();
		Intent itemsIntent = waitForStartedActivity(app);
		assertEquals(ActivityItems.class.getName(), itemsIntent.getComponent().getClassName());
		// The tap makes section 1000 the current section before the items screen opens.
		assertEquals(1000, TaskExecutionManager.getInstance().getCurrentSection().getId());

		// a section with the default item opens its fields directly
		waitForActionThreads();
		manager.performClick();
		Intent fieldsIntent = waitForStartedActivity(app);
		assertEquals(ActivityFields.class.getName(), fieldsIntent.getComponent().getClassName());
	}

	/** Where the activity's share-data setting asks for it, the sections screen shares its data, or names the mandatory sections to fill. */
	@Test
	public void sharesTheDataOfACompleteActivityAndNamesTheMandatorySectionsOtherwise() throws Exception {
		// The share-data type is stored before the screen opens, so onPrepareOptionsMenu sees it.
		activityTask.setShareDataType(1);
		new ActivityTaskService(app).update(activityTask);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		runOnActionThread(new ActionSelectActivityTask(host, activityTask));
		ActivitySections activitySections = Robolectric.buildActivity(ActivitySections.class, waitForStartedActivity(app)).setup().get();
		// No real options panel exists, so the menu is inflated into a RoboMenu and prepared by
		// hand; visibility is decided in onPrepareOptionsMenu.
		RoboMenu menu = new RoboMenu(activitySections);
		activitySections.getMenuInflater().inflate(R.menu.menu_activity_sections_md, menu);
		activitySections.onPrepareOptionsMenu(menu);
		MenuItem shareData = menu.findItem(R.id.menu_activity_sections_md_share_data);
		assertTrue(shareData.isVisible());

		// Only the in-memory section held by TaskExecutionManager is marked mandatory, without
		// storing it, and the share check reads that list.
		Section products = TaskExecutionManager.getInstance().getCurrentSections().get(0);
		products.setMandatory(true);
		activitySections.onOptionsItemSelected(shareData);
		// The dialog comes from the share action's thread, so the test polls until a latest dialog
		// exists.
		Dialog message = waitFor(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				return ShadowDialog.getLatestDialog();
			}
		});
		assertEquals("The section Products on shelf is mandatory and must be filled before sharing the data.",
				((TextView) message.findViewById(android.R.id.message)).getText().toString());
		// Dismissing it and waiting for the action threads lets the second share start with no
		// dialog or action still pending.
		message.dismiss();
		waitForActionThreads();

		products.setMandatory(false);
		activitySections.onOptionsItemSelected(shareData);
		Intent chooser = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		});
		// A chooser intent carries the real share intent in EXTRA_INTENT. Its text starts with the
		// task description, a newline, then the activity description.
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Visit Market Central\nShelf check"));
	}
}
