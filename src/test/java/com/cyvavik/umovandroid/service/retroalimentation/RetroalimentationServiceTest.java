/*
 * Sets up a field whose additional settings link it to item custom field 55 with a decrease
 * operator, stores a stock value of 10 for item 9030 and an answer of 3, then runs
 * RetroalimentationService for the activity. The service writes the new stock and a rollback row
 * holding the reverse operator, and RetroalimentationRollbackService undoes it by activity
 * historical id. The stockValue helper reads the stored internal value after each step.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyvavik.umovandroid.dao.FieldDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A finalized answer lowers the item's custom field by its amount, and the rollback row restores it. */
@RunWith(RobolectricTestRunner.class)
public class RetroalimentationServiceTest {

	@Test
	public void answerDecreasesItemCustomFieldAndRollbackRestoresIt() {
		Application app = RuntimeEnvironment.getApplication();
		Section section = new Section();
		section.setId(9010);
		section.setActivityTaskId(9100);
		new SectionDAO(app).create(section);
		Field field = new Field();
		field.setId(9020);
		field.setSectionId(9010);
		// The settings are JSON holding the target custom field id, the operator and a moment of
		// 1, the same value passed to executeRetroalimentations below.
		field.setAdditionalSettings("{\"retroalimentationCustomFieldId\": 55, \"retroalimentationOperator\": \"decrease\", \"retroalimentationMoment\": 1}");
		new FieldDAO(app).create(field);
		CustomFieldValueService customFieldValueService = new CustomFieldValueService(app);
		CustomFieldValue stock = new CustomFieldValue();
		stock.setRecordId(9030);
		stock.setCustomFieldId(55);
		stock.setEntityType(CustomFieldEntityType.ITEM);
		// The internal and external values both start at 10.
		stock.setInternalValue("10");
		stock.setExternalValue("10");
		customFieldValueService.create(stock);
		FieldHistorical answer = new FieldHistorical();
		// The answer refers to activity historical 9005 by id only; the ActivityHistorical object
		// below just carries that id and is never stored.
		answer.setActivityHistoricalId(9005);
		answer.setSectionId(9010);
		answer.setItemId(9030);
		answer.setFieldId(9020);
		// This amount is subtracted from the stock: 10 - 3 gives 7.
		answer.setValue("3");
		new FieldHistoricalService(app).create(answer);
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(9100);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(9005);

		new RetroalimentationService(app).executeRetroalimentations(activityTask, activityHistorical, 1, TaskExecutionManager.getInstance());

		assertEquals("7", stockValue(customFieldValueService));
		RetroalimentationRollbackService rollbackService = new RetroalimentationRollbackService(app);
		List<RetroalimentationRollback> rollbacks = rollbackService.retrieveByActivityHistorical(9005).getQueryResult();
		assertEquals(1, rollbacks.size());
		// The rollback row records increase, the opposite of decrease, so undoing adds the 3 back.
		assertEquals("increase", rollbacks.get(0).getReverseOperator());
		// Rolling back activity historical 9005 applies the reverse operator: 7 + 3 = 10.
		rollbackService.doRollbackOnCancelActivityTask(9005);
		assertEquals("10", stockValue(customFieldValueService));
	}

	/**
	 * Reads the internal value of custom field 55 for item 9030 from the first row of the query
	 * result.
	 */
	private static String stockValue(CustomFieldValueService customFieldValueService) {
		return customFieldValueService.retrieveByRecordIdAndCustomFieldId(9030, 55).getFirstElementFromQueryResult().getInternalValue();
	}
}
