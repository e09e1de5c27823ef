/*
 * Stores two answers in one activity historical, for fields 11 and 12 on item 1 of section 30,
 * then asks PaymentService, built with that section, to remove the answer of field 11. The test
 * checks both the stored rows and the current-answer lookup through TaskExecutionManager
 * afterwards, so the removal has to reach both.
 */
package com.cyvavik.umovandroid.service.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Leaving the web payment drops the pending payment request, the answer of the order identifier field. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Clears the execution singleton that holds the current activity historical.
	 */
	@After
	public void clearExecution() {
		TaskExecutionManager.clearExecution();
	}

	/**
	 * Stores an answer on item 1 of section 30; only the field and the value change between calls.
	 */
	private FieldHistorical answer(ActivityHistorical activityHistorical, long fieldId, String value) {
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(30);
		answer.setItemId(1);
		answer.setFieldId(fieldId);
		answer.setValue(value);
		new FieldHistoricalService(app).create(answer);
		return answer;
	}

	@Test
	public void removingTheInvalidRequestDeletesOnlyTheOrderIdentifierAnswer() {
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(7);
		new ActivityHistoricalService(app).create(activityHistorical);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Makes this activity historical current in the execution singleton that the lookups below
		// receive.
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		answer(activityHistorical, 11, "ORDER-991");
		answer(activityHistorical, 12, "150.00");
		Section section = new Section();
		section.setId(30);

		// Field 11 holds the order identifier answer that is dropped.
		new PaymentService(app, Collections.singletonList(section)).removeInvalidPaymentRequestId(11);

		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(app);
		// Only the amount answer of field 12 remains stored.
		assertEquals(1, fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult().size());
		// No current answer is left for field 11, while field 12 keeps its value.
		assertNull(fieldHistoricalService.retrieveCurrentFieldHistorical(30, 1, 11, 0, taskExecutionManager));
		assertEquals("150.00", fieldHistoricalService.retrieveCurrentFieldHistorical(30, 1, 12, 0, taskExecutionManager).getValue());
	}
}
