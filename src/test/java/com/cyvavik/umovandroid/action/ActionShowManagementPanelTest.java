/*
 * Runs the management-panel action against SyncServerStandIn on the settings' port and checks that
 * it shows no message and starts an intent whose authorization query parameter has the server's
 * prefix. startSyncServer sends the battery broadcast, starts the server and makes a real-user
 * agent before each test, and stopSyncServer frees the port after.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syncserver.SyncServerStandIn;

/**
 * The management panel opens with the one-time authorization code the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionShowManagementPanelTest {

	private SyncServerStandIn syncServer;
	private Activity activity;

	@Before
	public void startSyncServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's sticky battery broadcast, which the request header reads
		activity.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		syncServer = SyncServerStandIn.start(new SettingsPropertiesService(activity).getSettingsProperties().getPort());
		// A real-user agent with credentials is stored, so the request to the server is made for a
		// logged user.
		new AgentService(activity).setAgentAsRealUser(new Agent(), "ana.demo", "ana123");
	}

	@After
	public void stopSyncServer() {
		syncServer.stop();
	}

	@Test
	public void panelOpensWithTheCodeTheServerGave() {
		ActionShowManagementPanel action = new ActionShowManagementPanel(activity);
		action.doAction();
		// Runs the work the action posted to the main thread before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(action.getResult().getMessage());
		Intent panel = shadowOf(activity).getNextStartedActivity();
		// Only the prefix is checked, so the rest of the code can differ between calls.
		assertTrue(panel.getData().getQueryParameter("authorization").startsWith("managementPanel-"));
	}
}
