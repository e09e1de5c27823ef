/*
 * Copies the default workspace seed and gives its systemParameters a downtime window from one hour
 * ago to one hour ahead. It runs a manual sync against that seed so the app stores the window,
 * then checks that DowntimeConstraint refuses ActionShowManagementPanel. The refusal's redirection
 * action is run twice. From a plain activity its result goes on to ActionShowTasks; from an
 * ActivityTasks screen it sets no next action, so the task list stays.
 */
package com.cyvavik.umovandroid.action.constraint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowManagementPanel;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import syncserver.SyncServerStandIn;

/**
 * A maintenance window the server sends at a sync blocks the actions under this constraint while
 * it lasts; after its message another screen goes back to the task list, and the task list stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DowntimeConstraintTest {

	@Test
	public void downtimeSentAtTheSyncBlocksTheAction() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's sticky battery broadcast, which the sync header reads
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// Reads the seed file as UTF-8 JSON so its parameters can be edited before the server
		// serves it.
		JsonObject workspace = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SyncServerStandIn.DEFAULT_SEED_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
		// Fourteen digits from year down to second with no separators, the format the downtime
		// fields are written in here.
		SimpleDateFormat internalFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 3,600,000 ms is one hour, so the window runs from an hour before now to an hour after.
		// Now is therefore inside it whenever the test runs.
		workspace.getAsJsonObject("systemParameters").addProperty("downtimeStart", internalFormat.format(new Date(System.currentTimeMillis() - 3600000)));
		workspace.getAsJsonObject("systemParameters").addProperty("downtimeEnd", internalFormat.format(new Date(System.currentTimeMillis() + 3600000)));
		// Writing to a temp file leaves the default seed file unchanged for other tests.
		Path seed = Files.createTempFile("workspace", ".json");
		Files.write(seed, workspace.toString().getBytes(StandardCharsets.UTF_8));
		// The server listens on the port from settings, the one the sync connects to. Media goes
		// to a fresh temp directory.
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort(), seed, Files.createTempDirectory("media"));
		try {
			// doAction is called directly, so the sync runs on the test thread and has ended
			// before the constraint is checked. The finally block stops the server even if the
			// sync throws.
			new ActionManualSync(activity, true).doAction();
		} finally {
			syncServer.stop();
		}

		// The constraint is built after the sync, so it sees the stored window.
		ActionConstraintResult refusal = new DowntimeConstraint(activity).validate(new ActionShowManagementPanel(activity));
		assertFalse(refusal.isValidated());
		LinkedAction fromAnotherScreen = refusal.getRedirectionAction();
		fromAnotherScreen.doAction();
		assertTrue(fromAnotherScreen.getResult().getNextAction() instanceof ActionShowTasks);
		// Only built, not driven through its lifecycle. The redirection needs just an instance of
		// ActivityTasks as its screen.
		Activity taskList = Robolectric.buildActivity(ActivityTasks.class).get();
		LinkedAction fromTheTaskList = new DowntimeConstraint(taskList).validate(new ActionShowManagementPanel(taskList)).getRedirectionAction();
		fromTheTaskList.doAction();
		assertNull(fromTheTaskList.getResult().getNextAction());
	}
}
