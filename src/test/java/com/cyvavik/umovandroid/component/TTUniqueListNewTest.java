/*
 * Builds a single-choice list field from the list data "Yes;No", opens its dialog by clicking the
 * list button and picks the item at index 1. The dialog and the answer may appear only after
 * main-looper work, so two helpers poll with short sleeps. The test then checks that both the
 * answer and the button text are the second option.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A list written in the field ("Yes;No") offers its options and answers the one picked. */
@RunWith(RobolectricTestRunner.class)
public class TTUniqueListNewTest {

	@Test
	public void pickedOptionIsTheAnswer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Out of stock", true, 0, "L");
		field.setVisible(true);
		field.setAcceptNull(true);
		field.setListData("Yes;No");
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.ttUniqueList).performClick();
		waitForDialog().getListView().performItemClick(null, 1, 1);
		waitForAnswer(component);

		assertEquals("No", component.getAnswer());
		assertEquals("No", ((Button) activity.findViewById(R.id.ttUniqueList)).getText().toString());
	}

	private AlertDialog waitForDialog() throws InterruptedException {
		// Tries up to 100 times, 20 ms apart; if no dialog appears it returns null, and the caller
		// then fails on it.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void waitForAnswer(TTComponent component) throws InterruptedException {
		// Stops as soon as the answer is non-empty, and the extra idle afterwards runs any work
		// posted along with the answer before the asserts.
		for (int i = 0; i < 100 && component.getAnswer().isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}
}
