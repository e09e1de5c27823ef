/*
 * Signs up through the Facebook sign-up screen against AuthServerStandIn, started on the port
 * taken from the configured auth URL. It opens the screen for workspace "demo", fills every field,
 * and taps OK. It then polls the stored current agent until it is linked with Facebook and checks
 * the agent's token and password. The Facebook access token is process-wide state, so finally
 * resets it along with stopping the server.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivitySignUpWithFacebook;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * Sign-up with Facebook from its screen creates the account on the auth server, bound to the
 * Facebook session, and the Facebook login that follows logs the new agent in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionActivitySignUpWithFacebookOkTest {

	@Test
	public void theNewAccountLogsInWithTheFacebookSession() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		// URI.getPort returns -1 when the URL names no port, so the configured auth URL must carry
		// an explicit port.
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			// The workspace reaches the screen only as an intent extra. The screen has no field
			// for it among those filled below.
			Intent intent = new Intent(activity, ActivitySignUpWithFacebook.class).putExtra(ActivitySignUpWithFacebook.EXTRA_WORKSPACE, "demo");
			ActivitySignUpWithFacebook screen = Robolectric.buildActivity(ActivitySignUpWithFacebook.class, intent).setup().get();
			((EditText) screen.findViewById(R.id.signUpWithFacebookName)).setText("Carla");
			((EditText) screen.findViewById(R.id.signUpWithFacebookEmail)).setText("carla@example.com");
			((EditText) screen.findViewById(R.id.signUpWithFacebookPassword)).setText("carla123");
			((EditText) screen.findViewById(R.id.signUpWithFacebookPasswordConfirmation)).setText("carla123");
			((EditText) screen.findViewById(R.id.signUpWithFacebookCity)).setText("Porto Alegre");
			((EditText) screen.findViewById(R.id.signUpWithFacebookState)).setText("RS");
			// The click only starts the sign-up. The agent is updated later, so it is polled below
			// instead of read at once.
			screen.findViewById(R.id.signUpWithFacebookOkButton).performClick();

			AgentService agentService = new AgentService(activity);
			// Each poll reads the stored current agent. Returning null until it is linked keeps
			// waitFor looping up to its deadline.
			Agent agent = waitFor(() -> {
				Agent currentAgent = agentService.getCurrentAgent();
				return currentAgent.isLinkedWithFacebook() ? currentAgent : null;
			});
			assertTrue(agent.isLinkedWithFacebook());
			// The token must start with the agent's central id followed by "e", which ties it to
			// the account created on the server.
			assertTrue(agent.getToken().startsWith(agent.getCentralId() + "e"));
			// The password typed on the screen is the one kept on the agent.
			assertEquals("carla123", agent.getPassword());
		} finally {
			// The current Facebook access token is cleared so later tests do not start with this
			// session.
			AccessToken.setCurrentAccessToken(null);
			authServer.stop();
		}
	}
}
