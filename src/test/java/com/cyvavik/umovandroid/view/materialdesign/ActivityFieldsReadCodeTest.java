/*
 * Walks from the items list to a field answered with a code scanner. It seeds one section with two
 * items and one text field, and makes them current in TaskExecutionManager. Then it runs
 * ActionShowItems, builds ActivityItems and taps the first item, builds ActivityFields and presses
 * the field's reader button. Each of these screens is built from the intent the previous one
 * started, because Robolectric only records started activities. The scanner's result is delivered
 * back by hand, and pressing Next must finish the screen and save one field historical holding the
 * code.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cognex.mobile.barcode.sdk.ReaderDevice;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionShowItems;
import com.cyvavik.umovandroid.component.input.cognex.ActivityCognexScanner;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * A code read through a field's reader button (the Cognex reader, the device stand-in) comes
 * back to the fields screen under the field's order index, becomes the field's answer and is
 * saved as its field historical.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFieldsReadCodeTest {

	/**
	 * One Application instance is shared by all the services and permission grants in the test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aCodeReadWithTheReaderIsTheAnswerOfItsField() throws Exception {
		FeatureToggle cognexAsBarcodeReader = new FeatureToggle();
		cognexAsBarcodeReader.setFeatureId(4);
		// The toggle is stored and the camera permission granted before any screen opens; the test
		// then expects the reader button to start ActivityCognexScanner.
		new FeatureToggleService(app).create(cognexAsBarcodeReader);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ActivityHistorical activityHistorical = seedShelfLabelSection();

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// waitForStartedActivity hands back the intent the action started, and ActivityItems is
		// built from it.
		runOnActionThread(new ActionShowItems(host));
		ActivityItems activityItems = Robolectric.buildActivity(ActivityItems.class, waitForStartedActivity(app)).setup().get();
		RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		long deadline = System.currentTimeMillis() + 10000;
		// The list fills asynchronously, so the test polls for up to 10000 ms, idling the main
		// looper, until the adapter holds at least the two seeded items.
		while ((items.getAdapter() == null || items.getAdapter().getItemCount() < 2) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// measure and layout within a 1080 by 1920 box make the RecyclerView create its child
		// views; without them getChildAt(0) would return null.
		items.measure(0, 0);
		items.layout(0, 0, 1080, 1920);
		items.getChildAt(0).performClick();
		ActivityFields activityFields = Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();

		activityFields.findViewById(R.id.ttTextBoxInputMethodButtonNew).performClick();
		ShadowActivity.IntentForResult reading = shadowOf(activityFields).getNextStartedActivityForResult();
		// The fields screen may start other activities for result first, so intents are skipped
		// until the scanner's one. If none is found, reading becomes null and the loop throws
		// NullPointerException.
		while (!reading.intent.getComponent().getClassName().equals(ActivityCognexScanner.class.getName())) {
			reading = shadowOf(activityFields).getNextStartedActivityForResult();
		}
		Activity reader = Robolectric.buildActivity(ActivityCognexScanner.class,
				new Intent(reading.intent).putExtra(ReaderDevice.STAND_IN_CODE_EXTRA, "7891000100103")).setup().get();
		// Idling lets the scanner set its result and finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		// The scanner's result code and intent are passed back to ActivityFields as the answer to
		// the original request.
		shadowOf(activityFields).receiveResult(reading.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7891000100103", ((EditText) activityFields.findViewById(R.id.ttTextBoxEditTextNew)).getText().toString());

		// Next saves the answers and finishes the screen once the looper has run.
		activityFields.findViewById(R.id.fieldsNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activityFields.isFinishing());
		// The answers are looked up by the historical created during seeding, so only this run's
		// answer is counted.
		List<FieldHistorical> answers = new FieldHistoricalService(app).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
		assertEquals(1, answers.size());
		assertEquals(2023, answers.get(0).getFieldId());
		assertEquals("7891000100103", answers.get(0).getValue());
	}

	/** One section with two items and one mandatory text field read with the barcode reader. */
	private ActivityHistorical seedShelfLabelSection() {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);
		Section section = new Section();
		section.setId(1020);
		section.setActivityTaskId(100);
		section.setDescription("Store checks");
		section.setTypeLinkItems(2);
		new SectionService(app).create(section);
		Field field = new Field();
		field.setId(2023);
		field.setSectionId(1020);
		field.setDescription("Shelf label code");
		field.setFieldType("A");
		field.setFieldSize(20);
		field.setInputMethod(1);
		field.setEditable(true);
		field.setVisible(true);
		// The field's order index is 4.
		field.setOrderIndex(4);
		new FieldService(app).create(field);
		seedItem(3001, "Cola 350 ml");
		seedItem(3002, "Lemon soda 2 l");

		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		Task task = new Task();
		task.setId(5001);
		task.setLocationId(700);
		new TaskService(app).create(task);
		// The location is set only on the in-memory task after it has been stored, and
		// createHistorical receives that object.
		task.setLocation(location);
		// The first element of the query result is the new historical, whose id the test uses to
		// look up the answers.
		ActivityHistorical activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentActivityTask(activityTask);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		// The screens built later run with this singleton's current task, activity task,
		// historical and sections, so they are set before any screen is built.
		taskExecutionManager.setCurrentSections(new SectionService(app).retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult());
		taskExecutionManager.setUsingSectionList(true);
		// The first retrieved section becomes the current one.
		taskExecutionManager.setCurrentSection(taskExecutionManager.getCurrentSections().get(0));
		return activityHistorical;
	}

	/**
	 * Items are stored with just an id and a description.
	 */
	private void seedItem(long id, String description) {
		Item item = new Item();
		item.setId(id);
		item.setDescription(description);
		new ItemService(app).create(item);
	}
}
