package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.action.login.ActionDoLoginFacebookSignUpOrLogIn;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * Sign-up with Facebook creates the account on the auth server, bound to the Facebook session,
 * and the Facebook login that follows logs the new agent in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionActivitySignUpWithFacebookOkTest {

	@Test
	public void theNewAccountLogsInWithTheFacebookSession() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			// the Facebook login of the device left this session
			AccessToken.setCurrentAccessToken(new AccessToken("fb-carla"));

			ActionActivitySignUpWithFacebookOk signUp = new ActionActivitySignUpWithFacebookOk(activity, "demo", "Carla", "carla@example.com",
					"carla123", "carla123", "Porto Alegre", "RS", null, null);
			signUp.doAction();
			LinkedAction facebookLogin = signUp.getResult().getNextAction();
			assertTrue(facebookLogin instanceof ActionDoLoginFacebookSignUpOrLogIn);
			facebookLogin.doAction();

			assertTrue(facebookLogin.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
			Agent agent = new AgentService(activity).getCurrentAgent();
			assertTrue(agent.isLinkedWithFacebook());
			assertTrue(agent.getToken().startsWith(agent.getCentralId() + "e"));
			assertEquals("carla123", agent.getPassword());
		} finally {
			AccessToken.setCurrentAccessToken(null);
			authServer.stop();
		}
	}
}
