/*
 * Logs the user in once against AuthServerStandIn and records the login success, then sets the
 * login settings to hide the login screen. It checks that ActionUMovEnter hands over to
 * ActionDoLogin, and that this login's own next action is ActionAfterLoginSuccessful. In finally
 * the setting is turned back off before the server stops, so later tests get the login screen
 * again.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * A second start, where the settings hide the login screen, logs the stored agent in again
 * without showing the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionUMovEnterTest {

	@Test
	public void aSecondStartWithoutLoginScreenLogsTheStoredAgentIn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			Login first = new Login();
			first.setWorkspace("demo");
			first.setUser("ana");
			first.setPassword("ana123");
			new ActionDoLogin(activity, first).doAction();
			// Recording the successful login stores the agent and login that the second start logs
			// in with again.
			new LoginService(activity).onLoginSuccess(new AgentService(activity).getCurrentAgent(), first, false);
			new SettingsPropertiesService(activity).getSettingsProperties().getLoginSettings().setNotShowLoginScreen(true);

			ActionUMovEnter enter = new ActionUMovEnter(activity, null, null);
			enter.doAction();

			// With the screen hidden, the next action is a login with the stored data instead of
			// the login screen.
			LinkedAction login = enter.getResult().getNextAction();
			assertTrue(login instanceof ActionDoLogin);
			login.doAction();
			// The repeated login must succeed against the same server, which is still running
			// here.
			assertTrue(login.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
		} finally {
			new SettingsPropertiesService(activity).getSettingsProperties().getLoginSettings().setNotShowLoginScreen(false);
			authServer.stop();
		}
	}
}
