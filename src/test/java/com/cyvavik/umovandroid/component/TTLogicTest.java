/*
 * Builds a boolean field whose true and false answers are custom codes, renders it, taps the true
 * option and checks the answer. The answer is the configured true code, not a literal boolean.
 * Idling the main looper after the click lets any posted answer update run before the assert.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A yes/no field answers the field's true value when "true" is tapped. */
@RunWith(RobolectricTestRunner.class)
public class TTLogicTest {

	@Test
	public void tappingTrueAnswersTheTrueValue() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Store open", true, 0, "B");
		field.setVisible(true);
		// The answer strings come from these two settings, which is why the expected answer is
		// "S".
		field.setTrueBooleanValue("S");
		field.setFalseBooleanValue("N");
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.ttLogicalCheckTrue).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("S", component.getAnswer());
	}
}
