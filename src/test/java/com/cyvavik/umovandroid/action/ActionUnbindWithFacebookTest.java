/*
 * Logs in with a password against AuthServerStandIn, binds the social account id "fb-ana" to the
 * agent's token through AuthenticationClientImpl, logs in with that account and runs the unbind
 * entry taken from the side menu. It checks that the entry leads to ActionLogoff, that the agent
 * is no longer linked and is back on the user, workspace and password login type, and that the
 * server refuses a new social login with the same id.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithFacebookUsingUMovAuthToken;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.type.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;
import me.zenromex.auth.client.AuthenticationClientImpl;
import me.zenromex.auth.client.types.AuthenticationType;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Unbinding Facebook makes the server forget the Facebook account, switches the agent to the
 * user and password login and logs off.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionUnbindWithFacebookTest {

	@Test
	public void theFacebookAccountIsUnboundAndTheUserLogsOff() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			// ana binds her Facebook account and logs in with it
			Login login = new Login();
			login.setWorkspace("demo");
			login.setUser("ana");
			login.setPassword("ana123");
			new ActionDoLogin(activity, login).doAction();
			// The server binds the social account id to the agent's current token, which is what
			// the following social login looks up.
			new AuthenticationClientImpl(authUrl, ModuleType.MOBILE).bindUserSocialAccount(
					new AgentService(activity).getCurrentAgent().getToken(), "fb-ana", AuthenticationType.FACEBOOK, "en_US");
			// After this login the agent must be linked with the social account, and the menu then
			// offers the unbind entry.
			new ActionDoLoginWithFacebookUsingUMovAuthToken(activity, null, false, "demo", null, "fb-ana").doAction();
			assertTrue(new AgentService(activity).getCurrentAgent().isLinkedWithFacebook());

			// the side menu has the entry after a Facebook login
			LinkedAction unbind = null;
			// The loop keeps the last menu item whose description matches and takes its action.
			for (MenuItem menuItem : new MenuItemService(activity).getMenuItems()) {
				unbind = "Unbind Facebook".equals(menuItem.getDescription()) ? menuItem.getAction() : unbind;
			}
			unbind.doAction();

			assertTrue(unbind.getResult().getNextAction() instanceof ActionLogoff);
			Agent agent = new AgentService(activity).getCurrentAgent();
			assertFalse(agent.isLinkedWithFacebook());
			assertEquals(LoginType.USER_WORKSPACE_PASSWORD, agent.getLoginType());
			AuthService authService = new AuthService(activity);
			// A new social login with the same id must fail, showing the server forgot the binding
			// and not only the local agent.
			assertFalse(authService.isSuccessfulResponse(authService.loginWithFacebook("demo", "fb-ana")));
		} finally {
			authServer.stop();
		}
	}
}
