/*
 * Robolectric test of the task card's icons, long-press menu and picture, and of the options
 * menu's collapse and expand. showOneTask resets cached system parameters and the list of tasks to
 * show. It then seeds one located task of a chat-enabled type, linked to activity 100 and to
 * activity 130 (whose section holds a field with structural function "WAP"), and opens
 * ActivityTasks. Row 1 of the task list is that task's card. The tests change the in-memory task
 * or the settings, tap, and then poll while idling the main looper until the posted result
 * appears.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.TaskTypeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import syncserver.SyncServerStandIn;

/**
 * B7 and B1's menu: a long press on a task card offers the task's street address on the map, and
 * "Expand all" / "Collapse all" of the options menu reach the task list's fragment. The task is of a
 * type with chat and has an activity with a WhatsApp phone field, so its card shows both icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTasksCardAndMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityTasks activityTasks;
	private RecyclerView tasks;

	@Before
	public void showOneTask() {
		// Drops the cached system parameters so a value changed by another test, such as the sync
		// mode set below, does not carry over.
		SystemParametersService.releaseInstanceSystemParameters();
		// Clears the list of tasks the screen shows; the tests later read that list back and
		// change its task in place.
		new TaskService(app).clearTasksToShowOnActivityTasks();
		TaskExecutionManager.setModeShowTasks(0);
		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		location.setStreet("Rua das Flores");
		location.setCity("Porto Alegre");
		// The coordinate is stored, but the map intent asserted below is built from street and
		// city only.
		location.setGeoCoordinate("-30.03,-51.22");
		new LocationService(app).create(location);
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);
		ActivityTask contact = new ActivityTask();
		contact.setId(130);
		new ActivityTaskService(app).create(contact);
		Section messages = new Section();
		messages.setId(1300);
		messages.setActivityTaskId(130);
		new SectionService(app).create(messages);
		Field phone = new Field();
		phone.setId(2302);
		phone.setSectionId(1300);
		phone.setStructuralFunction("WAP");
		new FieldService(app).create(phone);
		TaskType urgent = new TaskType();
		urgent.setCentralId(21);
		urgent.setEnableChat(true);
		new TaskTypeService(app).create(urgent);
		Task task = new Task();
		task.setId(5001);
		task.setDescription("Visit Market Central");
		task.setLocationId(700);
		task.setTaskTypeId(21);
		new TaskService(app).create(task);
		// The relationship ids reuse the activity task ids 100 and 130, which keeps them distinct
		// within this seed.
		for (long activityTaskId : new long[]{100, 130}) {
			TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
			relationship.setId(activityTaskId);
			relationship.setTaskId(5001);
			relationship.setActivityTaskId(activityTaskId);
			new TaskActivityTaskRelationshipService(app).create(relationship);
		}

		activityTasks = Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get();
		// Runs the work the screen posted while loading, so the list holds the card before any
		// test reads its children.
		shadowOf(Looper.getMainLooper()).idle();
		tasks = activityTasks.findViewById(R.id.recyclerViewTasks);
	}

	@Test
	public void aLongPressOnATaskCardOffersTheTaskAddressOnTheMap() throws Exception {
		// Row 0 is the hidden header of the tasks without grouping.
		tasks.getChildAt(1).performLongClick();
		// The long press shows a popup whose content is a ListView of MenuItem entries.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		assertEquals("Map", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());

		// Position 0 is the "Map" entry checked above.
		items.performItemClick(null, 0, 0);

		// The click posts its work, so each poll idles the main looper before looking for a
		// started activity.
		Intent map = waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return shadowOf(app).getNextStartedActivity();
		});
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Worked example: street "Rua das Flores", then "%20", city "Porto Alegre", then "%20".
		// Only the separators are encoded, the spaces inside each part stay, and a separator also
		// follows the city.
		assertEquals("geo:?q=Rua das Flores%20Porto Alegre%20", map.getDataString());
	}

	@Test
	public void collapseAllAndExpandAllReachTheTaskListThroughTheWindowMenu() {
		// onMenuItemSelected on the window callback is the path a real options-menu tap takes,
		// which also passes the item on to the fragments.
		Window.Callback window = activityTasks.getWindow().getCallback();

		window.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menuCollapseAllTasks));
		shadowOf(Looper.getMainLooper()).idle();
		// Collapsed, only the header row remains; expanding brings back the card, giving two rows.
		assertEquals(1, tasks.getAdapter().getItemCount());

		window.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menuExpandAllTasks));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tasks.getAdapter().getItemCount());
	}

	@Test
	public void theChatIconOfATaskOfATypeWithChatMarksItsMessagesRead() throws Exception {
		// The unread flag is set on the same task object the list shows, so the click's effect can
		// be read back from it.
		Task task = new TaskService(app).getTasksToShowOnActivityTasks(null).get(0);
		task.setHasChatMessageNotRead(true);
		View chat = tasks.getChildAt(1).findViewById(R.id.taskSectionChat);
		assertEquals(View.VISIBLE, chat.getVisibility());

		chat.performClick();

		// Polls until the flag turns false; waitFor gets null while it is still true.
		waitFor(() -> task.isHasChatMessageNotRead() ? null : true);
	}

	@Test
	public void theWhatsAppIconOpensTheActivityWithTheWhatsAppPhoneField() throws Exception {
		// the task starts without a sync first
		new SystemParametersService(app).getSystemParameters().setSyncModeTaskBeginHistorical(1);
		tasks.getChildAt(1).findViewById(R.id.taskSectionWhatsApp).performClick();

		assertEquals(130, waitFor(() -> TaskExecutionManager.getInstance().getCurrentActivityTask()).getId());
	}

	@Test
	public void theBannerCardShowsTheTaskPicture() throws Exception {
		int port = new SettingsPropertiesService(app).getSettingsProperties().getPort();
		SyncServerStandIn syncServer = SyncServerStandIn.start(port);
		try {
			new TaskService(app).getTasksToShowOnActivityTasks(null).get(0).setUrlIconDownload("http://127.0.0.1:" + port + "/media/market-central.png");
			// Rebinds the card so it picks up the picture URL just set on the task.
			tasks.getAdapter().notifyDataSetChanged();
			shadowOf(Looper.getMainLooper()).idle();
			ImageView picture = tasks.getChildAt(1).findViewById(R.id.taskSectionImage);

			// the image loader hands its results on after a delay of the device's clock
			assertNotNull(waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				return picture.getDrawable();
			}));
		} finally {
			syncServer.stop();
		}
	}
}
