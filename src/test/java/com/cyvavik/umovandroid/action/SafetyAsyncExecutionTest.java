/*
 * Runs LinkedAction subclasses through execute() on a Robolectric activity and checks two things
 * about their run off the test thread. The first check is that the processing dialog shown while
 * doAction works is gone once its screen has been finished and destroyed. The second is that an
 * action whose doAction and undoAction both throw still lets a later action run. A CountDownLatch
 * holds doAction until the dialog has been seen, and TestWaits polls for the dialog and for the
 * action threads to end.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static com.cyvavik.umovandroid.TestWaits.waitForActionThreads;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The processing dialog of a long action goes with its screen, also when the screen closes first; a failed action lets the next one run. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAsyncExecutionTest {

	@Test
	public void theProcessingDialogOfAScreenThatClosesDoesNotStayOverTheNextOne() throws Exception {
		// setup() brings the activity to resumed, so the action can show its dialog on it. The
		// controller is kept so the screen can be destroyed later.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		final Activity screen = controller.get();
		// Holds doAction on its worker thread until the dialog has been found. Without it, the
		// action could end and close the dialog before waitFor sees it showing.
		final CountDownLatch processingDialogShown = new CountDownLatch(1);
		// as the SMS branch of forgot password: the next screen is opened and this one finished
		new LinkedAction(screen) {
			@Override
			public void doAction() {
				try {
					processingDialogShown.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				// The result asks to open another screen and to finish this one.
				getResult().setIntent(new Intent(screen, Activity.class));
				getResult().setFinishActivity(true);
			}

			@Override
			public void saveStateForRestore() {
			}

			@Override
			public void undoAction() {
			}
		}.execute();
		// Polls until the newest dialog exists and is showing, then returns it.
		Dialog processing = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		processingDialogShown.countDown();

		// the host destroys the finished screen before the main looper runs again
		while (!screen.isFinishing()) {
			// Sleeps until handling the result has finished the screen, so the destroy below comes
			// after the finish.
			Thread.sleep(20);
		}
		// The destroy runs before idleMainLooper. Any dismissal still queued on the main looper
		// therefore runs after the screen is gone, which is the case being checked.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();

		assertFalse(processing.isShowing());
	}

	@Test
	public void anActionWhoseUndoFailsDoesNotBlockTheNextOne() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Both doAction and undoAction throw, so the failure path and the undo path each fail.
		new LinkedAction(screen) {
			@Override
			public void doAction() {
				throw new IllegalStateException("no connection");
			}

			@Override
			public void saveStateForRestore() {
			}

			@Override
			public void undoAction() {
				throw new IllegalStateException("nothing saved to restore");
			}
		}.execute();
		// Waits for the failed action's threads to end, so the second action starts only
		// afterwards.
		waitForActionThreads();

		// Set on the action's worker thread and read on the test thread, so it is an
		// AtomicBoolean.
		final AtomicBoolean ran = new AtomicBoolean();
		new LinkedAction(screen) {
			@Override
			public void doAction() {
				ran.set(true);
			}

			@Override
			public void saveStateForRestore() {
			}

			@Override
			public void undoAction() {
			}
		}.execute();
		waitForActionThreads();
		assertTrue(ran.get());
	}
}
