package com.cyvavik.umovandroid.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.InfoHistoricalService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * After an online login the agent is stored as "user.workspace" with its password, the logged-out
 * mark is cleared, the login is recorded for the server and the first sync follows; the push
 * registration's alias reaches the sync header.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionAfterLoginSuccessfulTest {

	@Test
	public void theLoginIsRecordedAndTheFirstSyncFollows() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			// a user who logged off before
			new MobileParametersService(activity).updateUserLoggedOut(true);
			Login login = new Login();
			login.setWorkspace("demo");
			login.setUser("ana");
			login.setPassword("ana123");
			ActionDoLogin doLogin = new ActionDoLogin(activity, login);
			doLogin.doAction();
			LinkedAction afterLogin = doLogin.getResult().getNextAction();

			afterLogin.doAction();

			Agent agent = new AgentService(activity).getCurrentAgent();
			assertEquals("ana.demo", agent.getLogin());
			assertEquals("ana123", agent.getPassword());
			assertFalse(new LoginService(activity).wasUserManuallyLoggedOut());
			assertEquals(1, new InfoHistoricalService(activity).getRecordsCount());
			assertTrue(afterLogin.getResult().getNextAction() instanceof ActionManualSync);

			// the push registration asked for at the login arrives, and the sync header carries its alias
			ShadowLooper.idleMainLooper();
			activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
			JsonObject header = new Gson().toJsonTree(new SyncHeaderService(activity).createHeader(1, true)).getAsJsonObject();
			assertTrue(header.has("pushDeviceAlias"));
		} finally {
			authServer.stop();
		}
	}
}
