/*
 * Builds a URL multimedia field set to open by button, gives it its address through
 * setExpressionValue and renders it. Clicking the button starts a VIEW intent, which may be
 * started only after further main-looper work. The test therefore polls up to 100 times, 20 ms
 * apart, idling the looper each round. It then checks the action and that the intent's data is the
 * address given.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A URL field opened by button shows the page of its answer. */
@RunWith(RobolectricTestRunner.class)
public class TTMultiMediaURLNewTest {

	@Test
	public void buttonOpensTheUrl() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Catalog", true, 0, "M");
		field.setVisible(true);
		field.setSubType("U");
		// Opening mode "B" is the setting under which the button click starts the VIEW intent
		// checked below.
		field.setWebOpeningMode("B");
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		component.setExpressionValue(new ExpressionValue("http://127.0.0.1/catalog"));
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.ttMultimediaButton).performClick();
		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
		}

		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1/catalog", started.getData().toString());
	}
}
