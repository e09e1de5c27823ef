/*
 * Builds a text field with mask 3 and field size 15 and types two phone numbers into the same
 * EditText. Ten digits format as area code, four digits, a dash and four digits. Eleven digits
 * switch to a five-digit middle part, so the watcher picks the layout from the digit count each
 * time the text changes.
 */
package com.cyvavik.umovandroid.component.textwatcher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The phone mask follows the digit count: ten digits take the eight-digit mask, eleven the nine-digit one. */
@RunWith(RobolectricTestRunner.class)
public class EditTextTextWatcherTest {

	@Test
	public void phoneMaskFollowsTheDigitCount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Phone", true, 0, "A");
		// 15 is the length of the longer masked form, "(51) 99999-8888".
		field.setFieldSize(15);
		field.setApplyMask(3);
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));
		ShadowLooper.idleMainLooper();
		EditText editText = activity.findViewById(R.id.ttTextBoxEditTextNew);

		editText.setText("5133334444");
		assertEquals("(51) 3333-4444", editText.getText().toString());

		// New text replaces the already masked ten-digit value, and no looper idling is needed for
		// the mask to apply.
		editText.setText("51999998888");
		assertEquals("(51) 99999-8888", editText.getText().toString());
	}
}
