/*
 * Logs in with the conversation-token authentication type against AuthServerStandIn. An
 * AuthenticationClientImpl on the same auth URL confirms that the token maps to a logged agent;
 * then the test logs off and checks that the stored token is gone and that the server no longer
 * maps it. startAuthServer opens the activity and starts the server on the auth URL's port before
 * each test, and stopAuthServer stops it after.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;
import me.zenromex.auth.client.AuthenticationClientImpl;
import me.zenromex.auth.client.types.ModuleType;

/** Log off expires the agent's conversation on the auth server and forgets its token. */
@RunWith(RobolectricTestRunner.class)
public class ActionLogoffTest {

	/**
	 * Set in startAuthServer and used by the test and by stopAuthServer; authUrl is also the
	 * address of the test's own auth client, so it reaches the same server as the app.
	 */
	private AuthServerStandIn authServer;
	private Activity activity;
	private String authUrl;

	@Before
	public void startAuthServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
	}

	@After
	public void stopAuthServer() {
		authServer.stop();
	}

	@Test
	public void logoffExpiresTheConversation() throws Exception {
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// The conversation-token type is saved before ActionDoLogin runs, so the login is made
		// with that type.
		systemParameters.setAuthenticationTypes(SystemParameters.AUTHENTICATION_TYPE_CONVERSATION_TOKEN);
		systemParametersService.update(systemParameters);
		Login login = new Login();
		login.setWorkspace("demo");
		login.setUser("ana");
		login.setPassword("ana123");
		new ActionDoLogin(activity, login).doAction();
		String token = new AgentService(activity).getCurrentAgent().getToken();
		AuthenticationClientImpl authClient = new AuthenticationClientImpl(authUrl, ModuleType.MOBILE);
		// Agent id 1 for the token shows the conversation is live before logoff, so the null
		// checked later comes from the logoff.
		assertEquals(Long.valueOf(1), authClient.getLoggedAgentIdFrom(authClient.grantedConversation(token)));

		ActionLogoff logoff = new ActionLogoff(activity, true, false);
		logoff.doAction();

		// The locally stored token has to be empty as soon as doAction returns.
		assertTrue(TextUtils.isEmpty(new AgentService(activity).getCurrentAgent().getToken()));
		// The server may expire the conversation after doAction returns, so the token is checked
		// every 50 ms for up to 5 seconds, about 100 checks, before the final assertion.
		long deadline = System.currentTimeMillis() + 5000;
		while (authClient.getLoggedAgentIdFrom(authClient.grantedConversation(token)) != null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertNull(authClient.getLoggedAgentIdFrom(authClient.grantedConversation(token)));
		assertTrue(logoff.getResult().getNextAction() instanceof ActionGoToLoginOrTour);
	}
}
