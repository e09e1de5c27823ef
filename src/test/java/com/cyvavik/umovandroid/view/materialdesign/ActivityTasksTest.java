/*
 * Robolectric test of the task list's tabs, card tap, side menu, search keyboard and
 * execution-radius alert. seed turns on showing by activity type and stores three activity types.
 * Activity tasks 100 and 101 are of type 10 and 200 of type 20, none of type 30. Task 5001 links
 * to 100, 101 and 200, task 5002 to 200 alone. Tests reach ActivityTasks through ActionShowTasks
 * or the settings save, build it from the caught intent, and idle the main looper so work the
 * action threads post back gets run.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.waitForActionThreads;
import static com.cyvavik.umovandroid.TestWaits.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivitySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The task list shows one tab for each activity type with tasks, a tap on a task card shows its
 * activities of the tab's type, and the side menu runs the action of its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTasksTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		// Drops the cached parameters so the setting below starts from the stored values and not
		// from another test's copy.
		SystemParametersService.releaseInstanceSystemParameters();
		new TaskService(app).clearTasksToShowOnActivityTasks();
		TaskExecutionManager.setModeShowTasks(0);
		SystemParametersService systemParametersService = new SystemParametersService(app);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		systemParameters.setShowActivityType(true);
		// Stored through update so the setting persists, not only on the cached object.
		systemParametersService.update(systemParameters);
		seedActivityType(10, "Visits");
		seedActivityType(20, "Audits");
		// Deliveries has no activity task, so only two tabs are expected.
		seedActivityType(30, "Deliveries");
		seedActivityTask(100, 10, "Shelf check");
		seedActivityTask(101, 10, "Price survey");
		seedActivityTask(200, 20, "Store audit");
		// Relationship ids run from the first id given: 5001 gets 1, 2 and 3 and 5002 gets 4, so
		// they never collide.
		seedTask(5001, "Visit Market Central", 1, 100, 101, 200);
		seedTask(5002, "Audit Super Norte", 4, 200);
	}

	private void seedActivityType(long id, String description) {
		ActivityType activityType = new ActivityType();
		activityType.setId(id);
		activityType.setDescription(description);
		new ActivityTypeService(app).create(activityType);
	}

	private void seedActivityTask(long id, long activityTypeId, String description) {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(id);
		activityTask.setActivityTypeId(activityTypeId);
		activityTask.setDescription(description);
		new ActivityTaskService(app).create(activityTask);
	}

	private void seedTask(long id, String description, long firstRelationshipId, long... activityTaskIds) {
		Task task = new Task();
		task.setId(id);
		task.setDescription(description);
		new TaskService(app).create(task);
		for (int i = 0; i < activityTaskIds.length; i++) {
			TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
			relationship.setId(firstRelationshipId + i);
			relationship.setTaskId(id);
			relationship.setActivityTaskId(activityTaskIds[i]);
			new TaskActivityTaskRelationshipService(app).create(relationship);
		}
	}

	@Test
	public void showsTabsByActivityTypeAndTheActivitiesOfATappedTask() {
		// executeOnCurrentThread runs the action synchronously, so the started intent is already
		// recorded.
		new ActionShowTasks(Robolectric.buildActivity(Activity.class).setup().get()).executeOnCurrentThread();
		Intent intent = waitForStartedActivity(app);
		assertEquals(ActivityTasks.class.getName(), intent.getComponent().getClassName());
		ActivityTasks activityTasks = Robolectric.buildActivity(ActivityTasks.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager viewPager = activityTasks.findViewById(R.id.viewpager);
		TabLayout tabs = activityTasks.findViewById(R.id.tasksGroupingTabs);
		assertEquals(2, viewPager.getAdapter().getCount());
		assertEquals(View.VISIBLE, tabs.getVisibility());
		// The test does not fix the tab order: it finds the Visits index and expects Audits at 1 -
		// visits.
		int visits = "Visits".equals(viewPager.getAdapter().getPageTitle(0)) ? 0 : 1;
		assertEquals("Audits", viewPager.getAdapter().getPageTitle(1 - visits));
		assertEquals("Visits", tabs.getTabAt(visits).getText());

		tabs.getTabAt(visits).select();
		shadowOf(Looper.getMainLooper()).idle();
		// The page fragment's view holds the task list of the Visits tab.
		View page = ((TaskFragmentStatePagerAdapter) viewPager.getAdapter()).getItem(visits).getView();
		RecyclerView tasks = page.findViewById(R.id.recyclerViewTasks);
		// Row 0 is the header of the section of tasks without grouping, hidden.
		assertEquals(View.GONE, tasks.getChildAt(0).getVisibility());
		View card = tasks.getChildAt(1);
		assertEquals("Visit Market Central", ((TextView) card.findViewById(R.id.taskSectionFirstDetail)).getText().toString());
		card.performClick();
		// The tap's action runs on another thread, so the layout turns visible only after its
		// posted work is run.
		waitUntilVisible(page.findViewById(R.id.taskActivitiesLayout));

		LinearLayout strip = page.findViewById(R.id.uMovHorizontalScrollViewItemContainer);
		// Only activities 100 and 101 are of type Visits; 200 belongs to Audits and is left out.
		assertEquals(2, strip.getChildCount());
		assertEquals("Shelf check", ((TextView) strip.getChildAt(0).findViewById(R.id.horizontalScrollViewItemDescription)).getText().toString());
		assertEquals(5001, TaskExecutionManager.getInstance().getCurrentTask().getId());
	}

	@Test
	public void theSideMenuRunsTheActionOfTheChosenEntryWhenItCloses() {
		ActivityTasks activityTasks = Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get();
		// The drawer layout is reached as the parent of the content view.
		DrawerLayout drawerLayout = (DrawerLayout) activityTasks.findViewById(R.id.ttActionBarActivityContent).getParent();
		ListView sideMenu = activityTasks.findViewById(R.id.ttActionBarActivityNavigationDrawer);
		List<MenuItem> menuItems = new MenuItemService(activityTasks).getMenuItems();
		// The adapter has one row more than there are menu items, so menu item i sits at row i +
		// 1, as used just below.
		assertEquals(menuItems.size() + 1, sideMenu.getAdapter().getCount());

		drawerLayout.openDrawer(GravityCompat.START, false);
		int applicationStatus = 1 + indexOf(menuItems, activityTasks.getString(R.string.sideMenuApplicationStatus));
		// The tap only picks the entry. The action runs when the drawer closes, which is why it is
		// closed next without animation.
		sideMenu.performItemClick(null, applicationStatus, applicationStatus);
		// The host ends the closing animation that the tap started.
		drawerLayout.closeDrawer(GravityCompat.START, false);

		Intent started = waitForStartedActivity(app);
		assertEquals("com.cyvavik.umovandroid.view.ActivityApplicationStatus", started.getComponent().getClassName());
	}

	/** The keyboard saved in the settings reaches the task search field, and a long press on it offers the layouts. */
	@Test
	public void theTaskSearchTakesTheSavedKeyboardAndALongPressSwitchesIt() throws Exception {
		// Saving the settings with the numeric keyboard starts the task list, and the test builds
		// it from that intent.
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		((RadioButton) settings.findViewById(R.id.settingsKeyboardNumeric)).performClick();
		settings.findViewById(R.id.settingsSave).performClick();
		EditText search = Robolectric.buildActivity(ActivityTasks.class, waitForStartedActivity(app)).setup().get().findViewById(R.id.search_layout_value);
		assertEquals(InputType.TYPE_CLASS_NUMBER, search.getInputType());

		waitForActionThreads();
		search.performLongClick();
		ListView layouts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Alphanumeric keyboard", ((android.view.MenuItem) layouts.getAdapter().getItem(0)).getTitle().toString());
		assertEquals("Numeric keyboard", ((android.view.MenuItem) layouts.getAdapter().getItem(1)).getTitle().toString());
		// Row 0, the alphanumeric layout, switches the field to TYPE_CLASS_TEXT.
		layouts.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InputType.TYPE_CLASS_TEXT, search.getInputType());
	}

	/** A tracked position within a task's execution radius raises its alert on the task list, and after OK not again. */
	@Test
	public void aPositionWithinATasksExecutionRadiusShowsItsAlertOnceOnTheTaskList() {
		Location location = new Location();
		location.setCentralId(700);
		// The task's location and the tracked position differ only by 0.0003 degrees of latitude,
		// about 33 m.
		location.setGeoCoordinate("-30.0277,-51.2287");
		new LocationService(app).create(location);
		Task task = new TaskService(app).retrieveById(5001);
		task.setLocationId(700);
		new TaskService(app).update(task);
		new TaskGPSExecutionService(app).checkTasksExecutionRadius(-30.0280, -51.2287);

		Dialog alert = dialogOnTheTaskList();
		assertEquals("Visit Market Central: you are inside its execution radius.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second task list is built. The latest dialog is still the one dismissed with OK, so if
		// it is not showing, no new alert was raised.
		assertFalse(dialogOnTheTaskList().isShowing());
	}

	/**
	 * Each call runs ActionShowTasks and builds a new ActivityTasks from the started intent, then
	 * returns the latest dialog.
	 */
	private Dialog dialogOnTheTaskList() {
		new ActionShowTasks(Robolectric.buildActivity(Activity.class).setup().get()).executeOnCurrentThread();
		Robolectric.buildActivity(ActivityTasks.class, waitForStartedActivity(app)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static int indexOf(List<MenuItem> menuItems, String description) {
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).getDescription().equals(description)) {
				return i;
			}
		}
		// Fails the test with the missing description when no side menu entry matches it.
		throw new AssertionError(description);
	}

	/** Actions run on their own thread; the main looper runs what they post back. */
	private static void waitUntilVisible(View view) {
		// Gives the actions 10 seconds. Each round idles the main looper to run what they posted
		// and yields to their thread; the final assertion fails if the view never became visible.
		long deadline = System.currentTimeMillis() + 10000;
		while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
