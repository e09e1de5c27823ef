/*
 * Robolectric tests that walk a shelf-check section from its item list through the fields screen
 * and check what ends up in the database. seed stores an activity task with one section, two
 * numeric fields and two items, creates the task's activity historical and loads all of them into
 * the TaskExecutionManager singleton, which every action and screen reads. Each test runs an
 * action through runOnActionThread, takes the intent it started from waitForStartedActivity and
 * builds the next screen from that intent. Results are read back through FieldHistoricalService,
 * MediaHistoricalService and ExecutionStateService. clear empties the singleton and drops the
 * tables, so every test starts from its own seed.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionExecuteItem;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionShareDataAsPrint;
import com.cyvavik.umovandroid.action.ActionShowItems;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.VideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The items of a section are listed; a tapped item opens its fields page by page,
 * an empty mandatory field stops the page, the answers are saved as field historicals when the last
 * page is left, and finalizing the section goes back to the sections with it complete (or, in a
 * section that goes on to the next item, the next item opens).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFieldsTest {

	/**
	 * Robolectric's application, used as the context for every service and for catching started
	 * intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The historical created in seed; saved answers are looked up by its id.
	 */
	private ActivityHistorical activityHistorical;

	@Before
	public void seed() {
		// Clears whatever an earlier test left in the singleton before new state is set on it.
		TaskExecutionManager.clearExecution();
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);

		Section section = new Section();
		section.setId(1000);
		section.setActivityTaskId(100);
		section.setDescription("Products on shelf");
		section.setTypeLinkItems(2);
		new SectionService(app).create(section);
		// Both fields are mandatory (null not accepted). Price is second in order and carries the
		// line break, so it starts a second page; the tests type once per page for this reason.
		seedField(2000, "Facings", 1, false);
		seedField(2001, "Price", 2, true);
		// Cola is created first and is the row at position 0 in every list the tests tap.
		seedItem(3001, "Cola 350 ml");
		seedItem(3002, "Lemon soda 2 l");

		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		Task task = new Task();
		task.setId(5001);
		task.setLocationId(700);
		new TaskService(app).create(task);
		// The location is attached only to the in-memory task handed to createHistorical and to
		// the manager; no service stores it here.
		task.setLocation(location);
		activityHistorical = new ActivityHistoricalService(app).createHistorical(task, activityTask).getFirstElementFromQueryResult();

		// The manager gets task, activity and historical before the sections are retrieved,
		// because the retrieval is passed this same manager.
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentActivityTask(activityTask);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		taskExecutionManager.setCurrentSections(new SectionService(app).retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult());
		taskExecutionManager.setUsingSectionList(true);
		// The first retrieved section is section 1000, the only one seeded here.
		taskExecutionManager.setCurrentSection(taskExecutionManager.getCurrentSections().get(0));
	}

	/**
	 * Seeds a field of section 1000 that is editable, visible and mandatory; orderIndex fixes its
	 * place, and lineBreak decides whether it opens a new page.
	 */
	private void seedField(long id, String description, int orderIndex, boolean lineBreak) {
		Field field = new Field();
		field.setId(id);
		field.setSectionId(1000);
		field.setDescription(description);
		field.setFieldType("N");
		field.setFieldSize(4);
		field.setEditable(true);
		field.setVisible(true);
		field.setAcceptNull(false);
		field.setOrderIndex(orderIndex);
		field.setLineBreak(lineBreak);
		new FieldService(app).create(field);
	}

	/**
	 * Items get only an id and a description, with no group.
	 */
	private void seedItem(long id, String description) {
		Item item = new Item();
		item.setId(id);
		item.setDescription(description);
		new ItemService(app).create(item);
	}

	@After
	public void clear() {
		TaskExecutionManager.clearExecution();
		// Dropping the tables keeps one test's rows out of the next test's queries.
		DataBaseManager.getInstance(app).dropTables();
	}

	@Test
	public void answersTheFieldsOfAnItemPageByPageAndSavesThem() throws Exception {
		// A bare activity is enough as the host the action starts the next screen from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		runOnActionThread(new ActionShowItems(host));
		ActivityItems activityItems = Robolectric.buildActivity(ActivityItems.class, waitForStartedActivity(app)).setup().get();
		RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		// The adapter is filled after the action posts back, so the rows are waited for before
		// they are read.
		waitUntil(items, 2);
		// Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows; without it
		// getChildAt(0) has no row to read or tap.
		items.measure(0, 0);
		items.layout(0, 0, 1080, 1920);
		assertEquals("Cola 350 ml", ((TextView) items.getChildAt(0).findViewById(R.id.itemDescription)).getText().toString());

		items.getChildAt(0).performClick();
		Intent fieldsIntent = waitForStartedActivity(app);
		assertEquals(ActivityFields.class.getName(), fieldsIntent.getComponent().getClassName());
		// Tapping an item records it as the incomplete item before its fields are answered: here
		// 3001, Cola.
		assertEquals(3001, new ExecutionStateService(app).getExecutionState().getIncompleteItemId());

		ActivityFields activityFields = Robolectric.buildActivity(ActivityFields.class, fieldsIntent).setup().get();
		View next = activityFields.findViewById(R.id.fieldsNext);
		// Next with both fields empty shows the mandatory message, and the page does not advance.
		next.performClick();
		// The dialog is posted to the main looper, so the looper is idled before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog mandatoryMessage = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(mandatoryMessage.isShowing());
		// Dismissing the message leaves the screen on the first page, where Facings is typed next.
		mandatoryMessage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Page one gets Facings = 12 and page two gets Price = 4; leaving the last page saves both
		// and finishes the screen.
		typeOnPage(activityFields, "12");
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		typeOnPage(activityFields, "4");
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activityFields.isFinishing());
		List<FieldHistorical> answers = new FieldHistoricalService(app).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
		assertEquals(2, answers.size());
		assertEquals("12", valueOf(answers, 2000));
		assertEquals("4", valueOf(answers, 2001));
		// Once the item is saved, the incomplete item id goes back to 0.
		assertEquals(0, new ExecutionStateService(app).getExecutionState().getIncompleteItemId());

		// Finalizing from the items screen opens the sections screen and marks section 1000
		// completed on the historical the manager holds.
		runOnActionThread(new ActionFinalizeSection(activityItems));
		assertEquals(ActivitySections.class.getName(), waitForStartedActivity(app).getComponent().getClassName());
		assertTrue(TaskExecutionManager.getInstance().getCurrentActivityHistorical().containsCompletedSectionId(1000));
	}

	/** In a section that goes on to the next item, saving an item opens the next one listed. */
	@Test
	public void savingAnItemOfASectionThatGoesOnOpensTheNextItem() throws Exception {
		// The flag is set only on the section object the manager holds, which is what the screens
		// read.
		TaskExecutionManager.getInstance().getCurrentSection().setMustGoToNextItem(true);
		runOnActionThread(new ActionShowItems(Robolectric.buildActivity(Activity.class).setup().get()));
		ActivityItems activityItems = Robolectric.buildActivity(ActivityItems.class, waitForStartedActivity(app)).setup().get();
		RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		waitUntil(items, 2);
		items.measure(0, 0);
		items.layout(0, 0, 1080, 1920);
		items.getChildAt(0).performClick();
		ActivityFields activityFields = Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
		typeOnPage(activityFields, "12");
		activityFields.findViewById(R.id.fieldsNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		typeOnPage(activityFields, "4");
		activityFields.findViewById(R.id.fieldsNext).performClick();

		// After Price, a new fields screen is started for the next listed item, Lemon soda, while
		// the one for Cola finishes.
		assertEquals(ActivityFields.class.getName(), waitForStartedActivity(app).getComponent().getClassName());
		assertEquals("Lemon soda 2 l", TaskExecutionManager.getInstance().getCurrentItem().getDescription());
		assertTrue(activityFields.isFinishing());
	}

	/** A section field lists the items of its section still to do; a tapped one is filled and the form comes back. */
	@Test
	public void aSectionFieldListsTheItemsStillToDoAndComesBackFromTheOneFilled() throws Exception {
		// A second section of the same activity that uses a default item; ordination 2 puts it
		// after section 1000, so the last retrieved section is this one.
		Section storeFront = new Section();
		storeFront.setId(1001);
		storeFront.setActivityTaskId(100);
		storeFront.setDescription("Store front");
		storeFront.setUsesDefaultItem(true);
		storeFront.setOrdination(2);
		new SectionService(app).create(storeFront);
		// A field of type "S" referring to section 1000; it is the field that lists section 1000's
		// items on this form.
		Field pendingProducts = new Field();
		pendingProducts.setId(2002);
		pendingProducts.setSectionId(1001);
		pendingProducts.setFieldType("S");
		pendingProducts.setInputMethod(1);
		pendingProducts.setReferenceSectionForSectionFieldType(1000);
		pendingProducts.setVisible(true);
		pendingProducts.setAcceptNull(true);
		new FieldService(app).create(pendingProducts);
		// Cola has an answer for Facings but none for Price, and Lemon soda has none; with this,
		// the list asserted below holds Cola alone.
		FieldHistorical facings = new FieldHistorical();
		facings.setActivityHistoricalId(activityHistorical.getId());
		facings.setSectionId(1000);
		facings.setItemId(3001);
		facings.setFieldId(2000);
		facings.setValue("12");
		new FieldHistoricalService(app).create(facings);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Sections are read again so the manager's list includes section 1001.
		taskExecutionManager.setCurrentSections(new SectionService(app).retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(),
				taskExecutionManager).getQueryResult());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Section> sections = taskExecutionManager.getCurrentSections();
		// The last retrieved section is Store front, opened straight on its fields screen.
		runOnActionThread(new ActionExecuteSection(host, sections.get(sections.size() - 1)));
		ActivityFields form = Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
		RecyclerView stillToDo = form.findViewById(R.id.sectionListElements);
		// Measured and laid out so the list binds its row before it is read.
		stillToDo.measure(0, 0);
		stillToDo.layout(0, 0, 1080, 1920);
		assertEquals(1, stillToDo.getAdapter().getItemCount());
		assertEquals("Cola 350 ml", ((TextView) stillToDo.getChildAt(0).findViewById(R.id.itemDescription)).getText().toString());

		// Tapping Cola opens its fields in section 1000, which becomes the manager's current
		// section.
		stillToDo.getChildAt(0).performClick();
		ActivityFields product = Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
		assertEquals(1000, taskExecutionManager.getCurrentSection().getId());
		// Types 4 on each page and stops as soon as the screen finishes; the bound of three ends
		// the loop if it never does.
		for (int page = 0; page < 3 && !product.isFinishing(); page++) {
			typeOnPage(product, "4");
			product.findViewById(R.id.fieldsNext).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// back on the form, where the section field has nothing left to list
		ActivityFields formAgain = Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
		// Once Cola is saved, the form of section 1001 is started again and becomes the current
		// section.
		assertEquals(1001, taskExecutionManager.getCurrentSection().getId());
		assertNull(formAgain.findViewById(R.id.sectionListElements));
	}

	/** A complete item opened again and left leaves no incomplete item behind to block the other items. */
	@Test
	public void leavingAReopenedCompleteItemLeavesNoIncompleteItem() throws Exception {
		// Cola starts with both of its fields answered, so it is a complete item.
		for (long fieldId : new long[]{2000, 2001}) {
			FieldHistorical answer = new FieldHistorical();
			answer.setActivityHistoricalId(activityHistorical.getId());
			answer.setSectionId(1000);
			answer.setItemId(3001);
			answer.setFieldId(fieldId);
			answer.setValue("4");
			new FieldHistoricalService(app).create(answer);
		}
		// Opening Cola marks it as the incomplete item again, as for any tapped item.
		ActivityFields cola = openCola();
		assertEquals(3001, new ExecutionStateService(app).getExecutionState().getIncompleteItemId());

		// Back asks for confirmation; the positive button leaves the screen.
		cola.findViewById(R.id.fieldsBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cola.isFinishing());
		// Leaving clears the incomplete item (0), so it cannot block the other items.
		assertEquals(0, new ExecutionStateService(app).getExecutionState().getIncompleteItemId());
	}

	/** Declining to go back to the pending item of a section that takes duplicates leaves that item's grouping as it was. */
	@Test
	public void decliningThePendingItemKeepsItsGrouping() throws Exception {
		Section section = TaskExecutionManager.getInstance().getCurrentSection();
		// The flag is set on the current section object, which is the one passed to
		// ActionExecuteItem below.
		section.setAllowDuplicateItems(true);
		// A pending item stored as if Cola had been left incomplete in this task, activity,
		// section and historical, with grouping 111.
		ExecutionState pending = new ExecutionState();
		pending.setIncompleteItemTaskId(5001);
		pending.setIncompleteItemActivityId(100);
		pending.setIncompleteItemSectionId(1000);
		pending.setIncompleteItemId(3001);
		pending.setIncompleteGroupingDuplicateItemId(111);
		pending.setIncompleteActivityHistoricalId(activityHistorical.getId());
		new ExecutionStateService(app).saveExecutionState(pending);
		// Only the id is needed for the item the action is asked to execute.
		Item lemonSoda = new Item();
		lemonSoda.setId(3002);

		// Executing Lemon soda while Cola is pending shows a dialog offering to go back to Cola.
		runOnActionThread(new ActionExecuteItem(Robolectric.buildActivity(Activity.class).setup().get(), lemonSoda, section));
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ExecutionState executionState = new ExecutionStateService(app).getExecutionState();
		// Declining leaves both the pending item 3001 and its grouping 111 stored.
		assertEquals(3001, executionState.getIncompleteItemId());
		assertEquals(111, executionState.getIncompleteGroupingDuplicateItemId());
	}

	/** A field whose value comes from an expression, changed by the user, takes that value again from its reload button. */
	@Test
	public void theReloadButtonGivesAFieldItsExpressionValueAgain() throws Exception {
		// Price's value is computed from Facings: Facings times 2, so 3 gives 6.
		ValueExpressionVO doubleFacings = new ValueExpressionVO();
		doubleFacings.setObjectId(2001);
		doubleFacings.setExpression("$F{2000}~*~2");
		new ValueExpressionService(app).create(doubleFacings);
		ActivityFields cola = openCola();
		typeOnPage(cola, "3");
		cola.findViewById(R.id.fieldsNext).performClick();
		// After Next, Price is the text box on the page shown.
		EditText price = cola.findViewById(R.id.ttTextBoxEditTextNew);
		View reload = cola.findViewById(R.id.reloadValue);
		assertEquals("6", price.getText().toString());
		// While the field holds its computed value, the reload button stays hidden.
		assertEquals(View.GONE, reload.getVisibility());

		// Any edit away from the computed value shows the reload button; clicking it puts 6 back.
		price.setText("9");
		assertEquals(View.VISIBLE, reload.getVisibility());
		reload.performClick();
		assertEquals("6", price.getText().toString());
	}

	/** A page whose only field an expression hides before it is shown is skipped: here the item ends from the page before it. */
	@Test
	public void aPageWhoseFieldsAnExpressionHidesIsSkipped() throws Exception {
		// A validation on Price checked against Facings: with Facings = 12, "12 < 10" is false,
		// and the action configured for false hides Price.
		ValidationExpressionVO priceUnderTenFacings = new ValidationExpressionVO();
		priceUnderTenFacings.setObjectType(ExpressionsController.OBJECT_TYPE_FIELD);
		priceUnderTenFacings.setObjectId(2001);
		priceUnderTenFacings.setMoment(1);
		priceUnderTenFacings.setExpression("$F{2000}~<~10");
		priceUnderTenFacings.setWhatDoIfReturnsFalse(2);
		priceUnderTenFacings.setExpressionSeparatorToken("~");
		new ValidationExpressionService(app).create(priceUnderTenFacings);
		ActivityFields cola = openCola();
		// 12 makes the expression false, so the Price page has no visible field.
		typeOnPage(cola, "12");
		cola.findViewById(R.id.fieldsNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// With the only later page skipped, Next on the Facings page ends the item and finishes
		// the screen.
		assertTrue(cola.isFinishing());
	}

	/**
	 * Shows the items of section 1000 and taps the first row, Cola; returns the fields screen that
	 * tap started.
	 */
	private ActivityFields openCola() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		runOnActionThread(new ActionShowItems(host));
		RecyclerView items = Robolectric.buildActivity(ActivityItems.class, waitForStartedActivity(app)).setup().get().findViewById(R.id.itemsRecyclerView);
		waitUntil(items, 2);
		items.measure(0, 0);
		items.layout(0, 0, 1080, 1920);
		items.getChildAt(0).performClick();
		return Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
	}

	/** The video camera's recording comes back to its field, is copied among the app's videos and saved as its media answer. */
	@Test
	public void aRecordedVideoIsSavedAsTheAnswerOfItsField() throws Exception {
		// Video field of type "V" in its own section 1005.
		ActivityFields fields = openMediaField(1005, 2005, "V", "Shelf video");
		MediaHistorical saved = recordAndSave(fields, R.id.ttVideoRecordButton, File.createTempFile("recording", ".mp4"), 2005);
		// A video is saved with media type 3, and its path lies inside the app's videos directory,
		// so the recording was copied there.
		assertEquals(3, saved.getMediaType());
		assertTrue(saved.getFileNameWithPath().startsWith(new VideoService(app).getVideosDirectoryPath()));
	}

	/** The sound recorder's file is saved as its field's media answer, the summary plays it and the shared data names it. */
	@Test
	public void aRecordedSoundIsSavedAsTheAnswerOfItsFieldAndShownInTheSummaryAndTheSharedData() throws Exception {
		// Sound field of type "AU" in its own section 1006.
		ActivityFields fields = openMediaField(1006, 2006, "AU", "Voice note");
		File recording = File.createTempFile("recording", ".mp3");
		MediaHistorical saved = recordAndSave(fields, R.id.ttAudioRecordButton, recording, 2006);
		// A sound is saved with media type 1, at the very path of the file the recorder returned.
		assertEquals(1, saved.getMediaType());
		assertEquals(recording.getPath(), saved.getFileNameWithPath());

		// The data check is run directly on the fields screen; its message's custom view holds the
		// summary rows.
		ActionCheckData summary = new ActionCheckData(fields, null, false);
		summary.doAction();
		View details = summary.getResult().getMessage().getCustomView().getCustomView();
		// The field is shown at the data check, so its row offers the play button for the saved
		// sound.
		assertEquals(View.VISIBLE, details.findViewById(R.id.ttAudioPlayButton).getVisibility());

		ActionShareDataAsPrint share = new ActionShareDataAsPrint(fields);
		share.doAction();
		// The share result is a chooser intent; the text sent is in the intent it wraps under
		// EXTRA_INTENT.
		String shared = ((Intent) share.getResult().getIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// "Media" is the section's description and "Voice note" the field's, so the text names
		// both.
		assertTrue(shared, shared.contains("Media\n") && shared.contains("Voice note"));
	}

	/** A section of its own with one media field shown in the summary, opened on the fields screen. */
	private ActivityFields openMediaField(long sectionId, long fieldId, String fieldType, String description) throws Exception {
		// Each call creates a new section with the given id, using a default item, with one
		// optional media field shown at the data check.
		Section media = new Section();
		media.setId(sectionId);
		media.setActivityTaskId(100);
		media.setDescription("Media");
		media.setUsesDefaultItem(true);
		new SectionService(app).create(media);
		Field field = new Field();
		field.setId(fieldId);
		field.setSectionId(sectionId);
		field.setDescription(description);
		field.setFieldType(fieldType);
		field.setEditable(true);
		field.setVisible(true);
		field.setAcceptNull(true);
		field.setShowAtCheckData(true);
		field.setOrderIndex(1);
		new FieldService(app).create(field);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Sections are read again so the new section is in the manager's list.
		taskExecutionManager.setCurrentSections(new SectionService(app).retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(),
				taskExecutionManager).getQueryResult());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the section with the requested id is executed; its intent is the one the fields
		// screen is built from.
		for (Section section : taskExecutionManager.getCurrentSections()) {
			if (section.getId() == sectionId) {
				runOnActionThread(new ActionExecuteSection(host, section));
			}
		}
		return Robolectric.buildActivity(ActivityFields.class, waitForStartedActivity(app)).setup().get();
	}

	/** The device's recorder hands back the file it wrote; Save leaves the screen with the answer saved. */
	private MediaHistorical recordAndSave(ActivityFields fields, int recordButton, File recording, long fieldId) {
		// The record button starts the device's recorder for a result, which Robolectric records
		// instead of running.
		fields.findViewById(recordButton).performClick();
		Intent recorder = shadowOf(fields).getNextStartedActivityForResult().intent;
		// The recorder's answer is fed back as RESULT_OK with the file's Uri, as the field's
		// handler expects.
		shadowOf(fields).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
		// Next on the only page saves the answer and finishes the screen.
		fields.findViewById(R.id.fieldsNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fields.isFinishing());
		// For a media field the stored answer is the id of its MediaHistorical, which is parsed
		// and looked up.
		String answer = valueOf(new FieldHistoricalService(app).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult(), fieldId);
		return new MediaHistoricalService(app).retrieveById(Long.parseLong(answer));
	}

	/** Every text field of the page. */
	private static void typeOnPage(ActivityFields activityFields, String text) {
		// Rows without the text box, such as media or section fields, are skipped.
		ViewGroup page = activityFields.findViewById(R.id.fieldsContainer);
		for (int i = 0; i < page.getChildCount(); i++) {
			EditText editText = page.getChildAt(i).findViewById(R.id.ttTextBoxEditTextNew);
			if (editText != null) {
				editText.setText(text);
			}
		}
	}

	/**
	 * Returns the value of the first answer for the field, or null when the field has none.
	 */
	private static String valueOf(List<FieldHistorical> answers, long fieldId) {
		for (FieldHistorical answer : answers) {
			if (answer.getFieldId() == fieldId) {
				return answer.getValue();
			}
		}
		return null;
	}

	/** Actions run on their own thread; the main looper runs what they post back. */
	private static void waitUntil(RecyclerView recyclerView, int itemCount) {
		// Polls for up to 10 seconds, idling the main looper so the actions' posts run and
		// yielding to their threads.
		long deadline = System.currentTimeMillis() + 10000;
		while ((recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() < itemCount) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// Checked even after the deadline, so a timeout fails with the expected and actual counts.
		assertEquals(itemCount, recyclerView.getAdapter().getItemCount());
	}
}
