/*
 * Drives the sign-up form, opened from the login screen, against an AuthServerStandIn. Each field
 * is fixed in turn, and the dialog after every OK must name the next failed check: mandatory
 * fields, e-mail, CPF/CNPJ. Once every check passes, the test waits for the current agent to
 * become the new login. The screen field is shared with the type and messageAfterOk helpers, so it
 * must be set before they run.
 */
package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import authserver.AuthServerStandIn;

/**
 * Sign-up from the login screen: the form's checks against the sign-up settings of the settings
 * file (the account fields mandatory, the phone fields optional, CPF/CNPJ checked), then the new
 * user is created on the auth server and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignUpTest {

	private ActivitySignUp screen;

	@Test
	public void eachCheckStopsTheFormThenTheNewUserSignsUpAndLogsIn() throws Exception {
		// A workspace is typed on the login screen before Sign up is clicked, so the sign-up
		// intent is created with it in place.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.loginWorkspace)).setText("demo");
		login.findViewById(R.id.loginSignUp).performClick();
		// Robolectric records the started intent without launching the activity, so the sign-up
		// screen is built from that intent.
		Intent signUp = shadowOf(login).getNextStartedActivity();
		screen = Robolectric.buildActivity(ActivitySignUp.class, signUp).setup().get();
		String authUrl = new SettingsPropertiesService(screen).getSettingsProperties().getAuthUrl();
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		try {
			// The login field is left empty, so the mandatory-field check fails first.
			type(R.id.signUpName, "Carla");
			type(R.id.signUpPassword, "carla123");
			type(R.id.signUpPasswordConfirmation, "carla123");
			type(R.id.signUpEmail, "carla@example");
			type(R.id.signUpCpfCnpj, "52998224726");
			assertEquals("Fill in all mandatory fields.", messageAfterOk());

			type(R.id.signUpLogin, "carla");
			// With the login filled in, an e-mail address without a dotted domain is rejected
			// next.
			assertEquals("Invalid e-mail.", messageAfterOk());

			type(R.id.signUpEmail, "carla.s@example.com.br");
			// With a valid e-mail address, the form rejects the CPF/CNPJ value as typed.
			assertEquals(screen.getString(R.string.cpfCnpjInvalidOnSignup), messageAfterOk());

			// This value passes, so no dialog is expected and OK is clicked directly.
			type(R.id.signUpCpfCnpj, "11222333000181");
			screen.findViewById(R.id.signUpOkButton).performClick();
			AgentService agentService = new AgentService(screen);
			// The stored login is the typed login and the workspace joined by a dot, "carla" +
			// "demo" giving "carla.demo". The agent is read again once it matches.
			Agent agent = waitFor(() -> "carla.demo".equals(agentService.getCurrentAgent().getLogin()) ? agentService.getCurrentAgent() : null);
			// The token must start with the agent's central id followed by "e".
			assertTrue(agent.getToken().startsWith(agent.getCentralId() + "e"));
		} finally {
			authServer.stop();
		}
	}

	private void type(int editTextId, String text) {
		((EditText) screen.findViewById(editTextId)).setText(text);
	}

	/**
	 * Remembers the current latest dialog, so a dialog from an earlier check is not taken for the
	 * new one. It waits for a different AlertDialog, reads its message and presses OK to dismiss
	 * it before returning.
	 */
	private String messageAfterOk() throws Exception {
		Dialog previous = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.signUpOkButton).performClick();
		AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog
				? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}
}
