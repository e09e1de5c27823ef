/*
 * Runs the forgot-password flow from the login screen against AuthServerStandIn, started on the
 * port of the auth URL in the settings. It checks the server's message in an AlertDialog and that
 * OK finishes only the forgot-password screen. The server is stopped in finally, so a failed
 * assertion does not leave its port taken for later tests.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;

import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityForgotPassword;
import com.cyvavik.umovandroid.view.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * Forgot password, from its screen over the login screen: a user without phone gets a new
 * password by e-mail, and OK goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionForgotMyPasswordTest {

	@Test
	public void aUserWithoutPhoneGetsTheServersMessageAndOkGoesBackToTheLoginScreen() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The port comes from the configured auth URL, so the server listens where the app sends
		// its requests.
		String authUrl = new SettingsPropertiesService(login).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			((EditText) login.findViewById(R.id.loginWorkspace)).setText("demo");
			((EditText) login.findViewById(R.id.loginUser)).setText("ana");
			login.findViewById(R.id.loginForgotPassword).performClick();
			// Robolectric only records the intent the click starts, so the forgot-password screen
			// is built from that recorded intent and gets whatever extras the login screen put in
			// it.
			ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
			forgot.findViewById(R.id.forgotPasswordOkButton).performClick();

			// Only an AlertDialog ends the wait; while some other dialog is the latest one, the
			// wait keeps polling.
			AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
			assertEquals("A new password was sent to ana@example.com", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// OK must finish the forgot-password screen while the login screen under it stays
			// open.
			waitFor(() -> forgot.isFinishing() ? forgot : null);
			assertFalse(login.isFinishing());
		} finally {
			authServer.stop();
		}
	}
}
