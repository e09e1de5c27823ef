package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * B7 and B1's menu: a long press on a task card offers the task's street address on the map, and
 * "Expand all" / "Collapse all" of the options menu reach the task list's fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTasksCardAndMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityTasks activityTasks;
	private RecyclerView tasks;

	@Before
	public void showOneTask() {
		SystemParametersService.releaseInstanceSystemParameters();
		new TaskService(app).clearTasksToShowOnActivityTasks();
		TaskExecutionManager.setModeShowTasks(0);
		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		location.setStreet("Rua das Flores");
		location.setCity("Porto Alegre");
		location.setGeoCoordinate("-30.03,-51.22");
		new LocationService(app).create(location);
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);
		Task task = new Task();
		task.setId(5001);
		task.setDescription("Visit Market Central");
		task.setLocationId(700);
		new TaskService(app).create(task);
		TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
		relationship.setId(1);
		relationship.setTaskId(5001);
		relationship.setActivityTaskId(100);
		new TaskActivityTaskRelationshipService(app).create(relationship);

		activityTasks = Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		tasks = activityTasks.findViewById(R.id.recyclerViewTasks);
	}

	@Test
	public void aLongPressOnATaskCardOffersTheTaskAddressOnTheMap() throws Exception {
		// Row 0 is the hidden header of the tasks without grouping.
		tasks.getChildAt(1).performLongClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		assertEquals("Map", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());

		items.performItemClick(null, 0, 0);

		Intent map = waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return shadowOf(app).getNextStartedActivity();
		});
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:?q=Rua das Flores%20Porto Alegre%20", map.getDataString());
	}

	@Test
	public void collapseAllAndExpandAllReachTheTaskListThroughTheWindowMenu() {
		Window.Callback window = activityTasks.getWindow().getCallback();

		window.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menuCollapseAllTasks));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tasks.getAdapter().getItemCount());

		window.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menuExpandAllTasks));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tasks.getAdapter().getItemCount());
	}
}
