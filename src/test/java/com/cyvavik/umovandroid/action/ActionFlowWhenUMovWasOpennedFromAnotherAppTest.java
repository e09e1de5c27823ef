/*
 * Opens ActivityLauncher with an intent carrying a workspace and a user other than the stored
 * real-user agent while an activity historical exists, and follows it through the warning dialog,
 * the permission request and the start of ActivityLogin. Each step is awaited with
 * TestWaits.waitFor instead of being read at once, because the dialog, the request and the next
 * screen appear only after the launcher has done its work. The permission answer is fed back by
 * hand, since Robolectric records the request without answering it.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.view.ActivityLauncher;
import com.cyvavik.umovandroid.view.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Another app opens this one with another user while the current one has an unfinished activity:
 * once the user confirms, the local data is released and the login screen comes with the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionFlowWhenUMovWasOpennedFromAnotherAppTest {

	@Test
	public void anotherUserReleasesTheDataAfterConfirmationAndLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AgentService agentService = new AgentService(app);
		// The current agent becomes a real user with credentials that differ from the user in the
		// intent, which is the switch the launcher has to warn about.
		agentService.setAgentAsRealUser(agentService.getCurrentAgent(), "ana.demo", "ana123");
		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(app);
		// A historical for a blank task and activity task is the unfinished local data behind the
		// warning.
		activityHistoricalService.createHistorical(new Task(), new ActivityTask());

		Intent intent = new Intent(app, ActivityLauncher.class)
				.putExtra(ActivityLauncher.EXTRA_WORKSPACE, "demo")
				.putExtra(ActivityLauncher.EXTRA_USER, "bruno");
		final ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class, intent).setup().get();

		AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.changeUserFromAnotherAppWhenThereAreIncompletedDataMessage),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// By the time the permission is requested the data is already released, so both checks
		// below hold before any permission is granted.
		ShadowActivity.PermissionsRequest request = waitFor(() -> shadowOf(launcher).getLastRequestedPermission());
		assertFalse(agentService.thereIsAgentOnApp());
		assertFalse(activityHistoricalService.thereAreActivityHistoricals());
		// The grant is recorded on the application and the launcher's callback is called with
		// PERMISSION_GRANTED for each requested permission; for two requested permissions the
		// array is {0, 0}.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

		// Intents without a component are skipped, so only an explicit start such as the login
		// screen's ends the wait.
		Intent loginIntent = waitFor(() -> {
			Intent started = shadowOf(app).getNextStartedActivity();
			return started != null && started.getComponent() != null ? started : null;
		});
		assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
		// The login screen gets the workspace and user from the launching intent, not those of the
		// released agent.
		Login login = (Login) loginIntent.getSerializableExtra(ActivityLogin.EXTRA_LOGIN);
		assertEquals("demo", login.getWorkspace());
		assertEquals("bruno", login.getUser());
	}
}
