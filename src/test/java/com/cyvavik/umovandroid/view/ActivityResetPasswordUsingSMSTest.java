/*
 * Drives the SMS password reset across two screens against an AuthServerStandIn. The
 * forgot-password screen is built with the workspace and user extras and confirmed, and the intent
 * it starts is captured, because Robolectric does not launch it. The code is parsed from the
 * server's console output, which System.out is redirected to catch. The reset screen is built from
 * that intent, filled and confirmed. The test then checks the answer dialog, that the screen
 * finishes, and that the new password logs in. System.out and the server are restored in finally.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import authserver.AuthServerStandIn;

/**
 * A user with a phone who forgot the password goes from the forgot-password screen to the SMS code
 * screen, types the code the server sent and a new password; the server takes it and the login
 * screen under it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityResetPasswordUsingSMSTest {

	@Test
	public void theSmsCodeSetsTheNewPassword() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		// the stand-in's "SMS" is its console
		PrintStream console = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// autoflush is set so each line the server prints is in the buffer by the time it is
		// searched.
		System.setOut(new PrintStream(sms, true));
		try {
			Intent forgotIntent = new Intent(activity, ActivityForgotPassword.class)
					.putExtra(ActivityForgotPassword.EXTRA_WORKSPACE, "demo").putExtra(ActivityForgotPassword.EXTRA_USER, "bruno");
			ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class, forgotIntent).setup().get();
			// The click sends the request; the started intent and the finishing are awaited below
			// because the screen waits for the server first.
			forgot.findViewById(R.id.forgotPasswordOkButton).performClick();
			Intent resetIntent = waitFor(() -> shadowOf(forgot).getNextStartedActivity());
			waitFor(() -> forgot.isFinishing() ? forgot : null);
			// The regex takes the digits after the user name and the destination, where \S+
			// matches the destination and the first group is the code.
			Matcher code = Pattern.compile("verification code of bruno sent to \\S+: (\\d+)").matcher(sms.toString());
			assertTrue(code.find());

			// The reset screen gets the captured intent, so it receives whatever the forgot screen
			// passed on.
			ActivityResetPasswordUsingSMS reset = Robolectric.buildActivity(ActivityResetPasswordUsingSMS.class, resetIntent).setup().get();
			((EditText) reset.findViewById(R.id.resetPasswordVerificationCode)).setText(code.group(1));
			((EditText) reset.findViewById(R.id.resetPasswordNewPassword)).setText("bruno456");
			((EditText) reset.findViewById(R.id.resetPasswordNewPasswordConfirmation)).setText("bruno456");
			reset.findViewById(R.id.resetPasswordOkButton).performClick();

			// The latest dialog may be of another type while the request runs, so only an
			// AlertDialog ends the wait.
			AlertDialog answer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
			assertEquals("Password changed", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
			answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> reset.isFinishing() ? reset : null);
			AuthService authService = new AuthService(activity);
			// A fresh login with the new password must succeed on the server.
			assertTrue(authService.isSuccessfulResponse(authService.login("demo", "bruno", "bruno456")));
		} finally {
			// Restoring System.out first means later output is no longer swallowed, even when the
			// test fails.
			System.setOut(console);
			authServer.stop();
		}
	}
}
