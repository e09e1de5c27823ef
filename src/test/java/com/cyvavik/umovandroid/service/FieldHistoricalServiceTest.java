/*
 * Drives a real yes/no component inside a Robolectric activity. ComponentsFactory builds the
 * component from a field, the test clicks its true and false check views, and after each click
 * FieldHistoricalService saves the answer for the current activity historical. The stored rows and
 * the current in-memory answer are then read back through the same service.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The answer of a yes/no field is saved for the item, and a new answer replaces it. */
@RunWith(RobolectricTestRunner.class)
public class FieldHistoricalServiceTest {

	/**
	 * Resets the shared execution singleton so that later tests do not see this activity
	 * historical.
	 */
	@After
	public void clearExecution() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void savingAnAnswerStoresItOnceForTheItemAndReplacesItOnTheNextSave() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the activity as current before any component is made from it.
		ViewController.setCurrentActivity(activity);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(7);
		activityHistorical.setActivityId(100);
		// Creating the row gives it the id that the saves and the final retrieve by activity
		// historical use.
		new ActivityHistoricalService(activity).create(activityHistorical);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		Section section = new Section();
		section.setId(30);
		Item item = new Item();
		item.setId(1);
		Field field = new Field(false, "Store open", true, 0, "B");
		field.setId(11);
		field.setSectionId(30);
		field.setVisible(true);
		// A click stores one of these two strings, so after the false click the answer is expected
		// to be N.
		field.setTrueBooleanValue("S");
		field.setFalseBooleanValue("N");
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, taskExecutionManager);
		// The component's view must be in the activity so that findViewById can reach its check
		// views.
		activity.setContentView(component.createView(activity, false));
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(activity);

		activity.findViewById(R.id.ttLogicalCheckTrue).performClick();
		// Runs any work the click posted on the main looper before saving, so the save sees the
		// clicked value.
		ShadowLooper.idleMainLooper();
		fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, taskExecutionManager);
		activity.findViewById(R.id.ttLogicalCheckFalse).performClick();
		ShadowLooper.idleMainLooper();
		fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, taskExecutionManager);

		List<FieldHistorical> stored = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
		// One row after two saves: the second save replaces the answer for the same item, section
		// and field instead of adding a row.
		assertEquals(1, stored.size());
		assertEquals("N", stored.get(0).getValue());
		assertEquals(1, stored.get(0).getItemId());
		// The current-answer lookup for section 30, item 1 and field 11 returns the replaced value
		// as well.
		assertEquals("N", fieldHistoricalService.retrieveCurrentFieldHistorical(30, 1, 11, 0, taskExecutionManager).getValue());
	}
}
