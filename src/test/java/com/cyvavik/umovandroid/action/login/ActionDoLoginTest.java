/*
 * Each test builds a resumed activity and starts AuthServerStandIn on the port of the auth URL
 * from settings. It then runs ActionDoLogin.doAction on the test thread and reads the result's
 * next action, message and undo flag, plus the agent AgentService stored. The cases are a right
 * and a wrong password, an empty user, visitor and automatic logins, and the two-step SMS login.
 * For the SMS login, the verification code is read from what the first step prints to System.out.
 */
package com.cyvavik.umovandroid.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.type.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import authserver.AuthServerStandIn;

/** A first login goes online to the auth server named by the settings. */
@RunWith(RobolectricTestRunner.class)
public class ActionDoLoginTest {

	/**
	 * Started before and stopped after every test, so each login finds a running server.
	 */
	private AuthServerStandIn authServer;
	/**
	 * The screen each ActionDoLogin is built on; it is also the context for the services.
	 */
	private Activity activity;

	@Before
	public void startAuthServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		// Only the port is taken from the URL; the server must be listening before any login runs.
		authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
	}

	@After
	public void stopAuthServer() {
		// Removes stored agents and sets back every login setting a test here changes. The
		// defaults are: login screen shown, empty default environment, no two-step SMS.
		authServer.stop();
		// The settings and the database are kept for the whole process, as on a device.
		new AgentService(activity).deleteAll();
		LoginSettings loginSettings = new LoginService(activity).getLoginSettings();
		loginSettings.setNotShowLoginScreen(false);
		loginSettings.setDefaultEnvironmentValue("");
		loginSettings.setTwoStepsSMSAuthentication(false);
	}

	/**
	 * Logs in to the "demo" workspace synchronously and returns the action so its result can be
	 * inspected.
	 */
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

		// The server's refusal text reaches the result unchanged. The undo flag is set, there is
		// no next action, and no agent is stored.
		assertEquals("Invalid workspace, user or password", action.getResult().getMessage().getText());
		assertTrue(action.getResult().isUndo());
		assertNull(action.getResult().getNextAction());
		assertFalse(new AgentService(activity).thereIsAgentOnApp());
	}

	@Test
	public void anEmptyUserIsRefusedWithTheAppsOwnMessage() {
		// An empty user gets a message that differs from the server's refusal at the
		// wrong-password case.
		ActionDoLogin action = login("", "ana123");

		assertEquals("Fill in the workspace and the user.", action.getResult().getMessage().getText());
		assertTrue(action.getResult().isUndo());
	}

	@Test
	public void visitorAndAutomaticLoginsSignUpAGuestAndLogInWithIt() {
		LoginService loginService = new LoginService(activity);
		// createLoginForVisitor builds the login; the stored agent's login starts with "guest" and
		// ends with the workspace, ".demo".
		ActionDoLogin visitor = new ActionDoLogin(activity, loginService.createLoginForVisitor("demo"));
		visitor.doAction();

		assertTrue(visitor.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
		Agent agent = new AgentService(activity).getCurrentAgent();
		assertEquals(LoginType.VISITOR, agent.getLoginType());
		assertTrue(agent.getLogin().startsWith("guest") && agent.getLogin().endsWith(".demo"));
		assertTrue(agent.getToken().contains("e"));

		// With no login screen, a start with no user authenticates on its own in the default environment.
		LoginSettings loginSettings = loginService.getLoginSettings();
		// These settings are changed on the object getLoginSettings returns, with no save call,
		// and the next login acts on them.
		loginSettings.setNotShowLoginScreen(true);
		loginSettings.setDefaultEnvironmentValue("demo");
		// An empty Login, with no workspace, user or password, relies on the default environment
		// set above.
		ActionDoLogin automatic = new ActionDoLogin(activity, new Login());
		automatic.doAction();

		assertTrue(automatic.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
		assertEquals(LoginType.AUTOMATIC, new AgentService(activity).getCurrentAgent().getLoginType());
	}

	@Test
	public void twoStepLoginAsksForTheCodeSentBySmsAndLogsInWithIt() {
		new LoginService(activity).getLoginSettings().setTwoStepsSMSAuthentication(true);
		Login login = new Login();
		login.setWorkspace("demo");
		login.setUser("bruno");
		login.setPassword("bruno123");

		// System.out is swapped only around the first step. The finally block restores it even if
		// doAction throws.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// Autoflush is on, so every printed line is in the buffer when it is searched.
		System.setOut(new PrintStream(sms, true));
		ActionDoLogin firstStep = new ActionDoLogin(activity, login);
		try {
			firstStep.doAction();
		} finally {
			System.setOut(out);
		}
		assertEquals("A verification code was sent by SMS", firstStep.getResult().getMessage().getTitle());
		// No next action: the screen stays and waits for the code.
		assertNull(firstStep.getResult().getNextAction());
		// Captures the run of digits after "verification code of bruno ...: " in the printed text.
		Matcher code = Pattern.compile("verification code of bruno .*: (\\d+)").matcher(sms.toString());
		assertTrue(code.find());

		// The third argument is the code. Prefixing "x" makes it wrong, and that login is refused
		// with its own message.
		ActionDoLogin wrongCode = new ActionDoLogin(activity, login, "x" + code.group(1));
		wrongCode.doAction();
		assertEquals("Invalid verification code", wrongCode.getResult().getMessage().getText());

		ActionDoLogin secondStep = new ActionDoLogin(activity, login, code.group(1));
		secondStep.doAction();
		assertTrue(secondStep.getResult().getNextAction() instanceof ActionAfterLoginSuccessful);
		assertEquals(LoginType.SMS, new AgentService(activity).getCurrentAgent().getLoginType());
	}
}
