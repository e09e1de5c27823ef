/*
 * Checks both release paths of ClearDataService against Robolectric-backed storage. A task type
 * row and a real-user agent are seeded, log off runs, and clear data then runs on the state log
 * off left behind, so the second half depends on the first.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.TaskType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log off keeps the agent and asks for the login screen; clearing data forgets the agent too. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataServiceTest {

	@Test
	public void logoffKeepsTheAgentAndClearDataForgetsIt() {
		Context app = RuntimeEnvironment.getApplication();
		AgentService agentService = new AgentService(app);
		// Turns the current agent into a real user so that log off has an agent to keep.
		agentService.setAgentAsRealUser(agentService.getCurrentAgent(), "ana.demo", "ana123");
		TaskTypeDAO taskTypeDAO = new TaskTypeDAO(app);
		taskTypeDAO.create(new TaskType());
		LoginService loginService = new LoginService(app);
		// Baseline: no manual log off is recorded yet, so the later true value must come from
		// releaseForLogoff.
		assertFalse(loginService.wasUserManuallyLoggedOut());

		new ClearDataService(app).releaseForLogoff();

		// Log off still deletes cached rows such as the task type seeded above.
		assertEquals(0, taskTypeDAO.getRecordsCount());
		Agent agent = agentService.getCurrentAgent();
		// The assertion expects only the text before the dot of the stored login as the first
		// element.
		assertEquals("ana", agent.getLoginAndWorkspace()[0]);
		assertTrue(loginService.wasUserManuallyLoggedOut());
		assertFalse(loginService.isFirstLogin());

		new ClearDataService(app).releaseForClearData();

		// Clear data, run after log off, removes the kept agent and resets the first-login state.
		assertFalse(agentService.thereIsAgentOnApp());
		assertTrue(loginService.isFirstLogin());
	}
}
