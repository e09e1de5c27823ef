package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.instore.R;

import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import authserver.AuthServerStandIn;

/** Forgot password (login screen): the auth server mails a new password or sends a code by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ActionForgotMyPasswordTest {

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

	@Test
	public void aUserWithoutPhoneGetsTheServersMessageOnTheLoginScreen() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.loginWorkspace)).setText("demo");
		((EditText) login.findViewById(R.id.loginUser)).setText("ana");
		login.findViewById(R.id.loginForgotPassword).performClick();

		Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals("A new password was sent to ana@example.com", message.getText().toString());
	}

	@Test
	public void aUserWithPhoneGoesToTheSmsCodeScreen() {
		ActionForgotMyPassword action = new ActionForgotMyPassword(activity, "demo", "bruno");
		action.doAction();

		Intent intent = action.getResult().getIntent();
		assertEquals(ActivityResetPasswordUsingSMS.class.getName(), intent.getComponent().getClassName());
		assertEquals("bruno", intent.getStringExtra("com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.user"));
		assertTrue(action.getResult().getFinishActivity());
	}
}
