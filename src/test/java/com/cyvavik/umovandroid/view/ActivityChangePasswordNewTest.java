/*
 * Runs the change-password flow end to end against an AuthServerStandIn started on the port of the
 * configured auth URL. The test logs in, records the login as successful, turns on the
 * change-password system parameter, then finds the side-menu entry by its description and runs its
 * action to get the screen's intent. It fills the form, confirms, waits for the answer dialog and
 * for the screen to finish, and checks both the stored agent and a fresh server login. The server
 * is stopped in finally whatever the outcome.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * Where the workspace lets users change their password, the logged agent changes it on the auth
 * server and keeps the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChangePasswordNewTest {

	@Test
	public void theLoggedAgentChangesItsPassword() throws Exception {
		// A bare Activity serves only as the Context for the services and actions below.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		// The port comes from the app's own auth URL, so the app's requests reach this server.
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			Login login = new Login();
			login.setWorkspace("demo");
			login.setUser("ana");
			login.setPassword("ana123");
			new ActionDoLogin(activity, login).doAction();
			// The agent that the login just stored is passed to onLoginSuccess together with the
			// same Login.
			new LoginService(activity).onLoginSuccess(new AgentService(activity).getCurrentAgent(), login, false);
			SystemParametersService systemParametersService = new SystemParametersService(activity);
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			systemParameters.setChangePassword(true);
			// update writes the flag back, and the MenuItemService below reads the menu
			// afterwards.
			systemParametersService.update(systemParameters);

			// the side menu has the entry once the workspace allows it
			LinkedAction changePassword = null;
			// The loop keeps the last entry whose description matches. If no entry matches,
			// changePassword stays null and doAction throws NullPointerException, which fails the
			// test.
			for (MenuItem menuItem : new MenuItemService(activity).getMenuItems()) {
				changePassword = "Change password".equals(menuItem.getDescription()) ? menuItem.getAction() : changePassword;
			}
			changePassword.doAction();
			// The screen is built from the intent the menu action produced, so it gets whatever
			// extras that action sets.
			final ActivityChangePasswordNew screen = Robolectric.buildActivity(ActivityChangePasswordNew.class, changePassword.getResult().getIntent()).setup().get();
			((EditText) screen.findViewById(R.id.changePasswordCurrentPassword)).setText("ana123");
			((EditText) screen.findViewById(R.id.changePasswordNewPassword)).setText("ana456");
			((EditText) screen.findViewById(R.id.changePasswordNewPasswordConfirmation)).setText("ana456");
			screen.findViewById(R.id.changePasswordOkButton).performClick();

			// The dialog only appears once the server has answered, so the test waits for the
			// latest dialog instead of reading it at once.
			AlertDialog answer = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
			assertEquals("Password changed", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
			answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Boolean.TRUE is a non-null value once the screen is finishing; null keeps the wait
			// going.
			waitFor(() -> screen.isFinishing() ? Boolean.TRUE : null);
			// A new AgentService reads the agent back from storage, which proves the new password
			// was saved locally.
			assertEquals("ana456", new AgentService(activity).getCurrentAgent().getPassword());
			AuthService authService = new AuthService(activity);
			// A fresh login with the new password must succeed, which shows the server itself
			// holds the change.
			assertTrue(authService.isSuccessfulResponse(authService.login("demo", "ana", "ana456")));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			authServer.stop();
		}
	}
}
