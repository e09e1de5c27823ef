/*
 * Feeds a task GPS state a run of inside and outside checks with distances and times. The entered
 * and left flags must rise only on the check that crosses the radius, and a new entry must clear
 * the dismissed-alert mark.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Entering and leaving the execution radius are reported once, and a new entry re-arms the dismissed alert. */
public class TaskGPSStateTest {

	@Test
	public void enteringAndLeavingAreReportedOnlyOnTheCheckThatCrossesTheRadius() {
		TaskGPSState state = new TaskGPSState();

		state.updateInsideExecutionRadius(true, 40, "20261216100000");
		assertTrue(state.hasEnteredRadiusNow());
		state.setAlertShownAndDismissedSinceEnteredRadius(true);

		// A second inside check does not report entering again and keeps the dismissed-alert mark.
		state.updateInsideExecutionRadius(true, 30, "20261216100100");
		assertFalse(state.hasEnteredRadiusNow());
		assertTrue(state.wasAlertShownAndDismissedSinceEnteredRadius());

		// Going outside reports leaving and remembers that the task was inside at least once.
		state.updateInsideExecutionRadius(false, 250, "20261216100200");
		assertTrue(state.hasLeftRadiusNow());
		assertTrue(state.wasInsideExecutionRadiusAtLeastOnce());

		// Coming back in reports a new entry and clears the dismissed-alert mark, so the alert can
		// show again.
		state.updateInsideExecutionRadius(true, 20, "20261216100300");
		assertTrue(state.hasEnteredRadiusNow());
		assertFalse(state.wasAlertShownAndDismissedSinceEnteredRadius());
	}
}
