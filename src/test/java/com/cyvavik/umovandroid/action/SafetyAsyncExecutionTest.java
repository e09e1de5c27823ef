package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertFalse;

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

/** The processing dialog of a long action goes with its screen, also when the screen closes first. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAsyncExecutionTest {

	@Test
	public void theProcessingDialogOfAScreenThatClosesDoesNotStayOverTheNextOne() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		final Activity screen = controller.get();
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
		Dialog processing = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		processingDialogShown.countDown();

		// the host destroys the finished screen before the main looper runs again
		while (!screen.isFinishing()) {
			Thread.sleep(20);
		}
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();

		assertFalse(processing.isShowing());
	}
}
