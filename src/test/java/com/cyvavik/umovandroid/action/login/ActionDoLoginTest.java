package com.cyvavik.umovandroid.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;

/** A first login goes online to the auth server named by the settings. */
@RunWith(RobolectricTestRunner.class)
public class ActionDoLoginTest {

	private AuthServerStandIn authServer;
	private Activity activity;

	@Before
	public void startAuthServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
	}

	@After
	public void stopAuthServer() {
		authServer.stop();
	}

	private ActionDoLogin login(String user, String password) {
		Login login = new Login();
		login.setWorkspace("demo");
		login.setUser(user);
		login.setPassword(password);
		ActionDoLogin action = new ActionDoLogin(activity, login);
		action.doAction();
		return action;
	}

	@Test
	public void theRightPasswordStoresTheAgentWithItsConversationAndGoesOn() {
		ActionDoLogin action = login("ana", "ana123");

		assertTrue(action.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
		Agent agent = new AgentService(activity).getCurrentAgent();
		assertTrue(agent.getToken().startsWith("1e"));
	}

	@Test
	public void aWrongPasswordShowsTheServerRefusalAndStays() {
		ActionDoLogin action = login("ana", "wrong");

		assertEquals("Invalid workspace, user or password", action.getResult().getMessage().getText());
		assertTrue(action.getResult().isUndo());
		assertNull(action.getResult().getNextAction());
		assertFalse(new AgentService(activity).thereIsAgentOnApp());
	}

	@Test
	public void anEmptyUserIsRefusedWithTheAppsOwnMessage() {
		ActionDoLogin action = login("", "ana123");

		assertEquals("Fill in the workspace and the user.", action.getResult().getMessage().getText());
		assertTrue(action.getResult().isUndo());
	}
}
