/*
 * Builds a time field, clicks its button to open a TimePickerDialog, sets 10:30 and confirms with
 * the positive button. The button then shows the time as HH:mm, and the answer starts with the
 * same five characters. Only that prefix is checked, so the answer may carry more after it.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.Button;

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

/** A time field takes the time picked in the picker. */
@RunWith(RobolectricTestRunner.class)
public class TTTimeNewTest {

	@Test
	public void pickedTimeIsTheAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Arrival", true, 0, "T");
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.ttTimeButton).performClick();
		// The click shows the picker at once, so the latest dialog is read without idling the
		// looper first.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(10, 30);
		dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("10:30", ((Button) activity.findViewById(R.id.ttTimeButton)).getText().toString());
		assertEquals("10:30", component.getAnswer().substring(0, 5));
	}
}
