/*
 * Stores validation and value expressions through their services, has the controller singleton
 * load them, and runs them against answers held by the task execution manager. setUp gives the
 * current activity one field, id 12, answered 5 under key 1 and item key 0, so every $F{12} below
 * reads 5. When expressions are added after a load, loadExpressions must be called again for the
 * controller to see them, as the warning test does. tearDown clears the execution state, closes
 * the database and resets the database manager singleton by reflection.
 */
package com.cyvavik.umovandroid.lib.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.TaskTypeService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Stored validation and value expressions run on the answers of the activity's fields. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsControllerTest {

	private Context app;
	private TaskExecutionManager taskExecutionManager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetDataBaseManager();
		taskExecutionManager = TaskExecutionManager.getInstance();
		Field amount = new Field();
		amount.setId(12);
		amount.setDescription("Amount");
		taskExecutionManager.setCurrentActivityFields(Arrays.asList(amount));
		FieldHistorical answer = new FieldHistorical();
		answer.setFieldId(12);
		answer.setValue("5");
		Map<Long, FieldHistorical> byField = new HashMap<>();
		byField.put(12L, answer);
		Map<String, Map<Long, FieldHistorical>> byItem = new HashMap<>();
		byItem.put("0", byField);
		// Answers are nested by 1L, then item key "0", then field id; field 12 is found through
		// this nesting.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> historicals = new HashMap<>();
		historicals.put(1L, byItem);
		taskExecutionManager.setCurrentFieldHistoricals(historicals);
	}

	@After
	public void tearDown() throws Exception {
		TaskExecutionManager.clearExecution();
		DataBaseManager.getInstance(app).closeDataBase();
		resetDataBaseManager();
	}

	private static void resetDataBaseManager() throws Exception {
		java.lang.reflect.Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Builds one validation from object type, object id, moment, expression, the action when false
	 * and the message, saves it and returns it. The separator is ~, which is why every expression
	 * splits operands and operators with ~.
	 */
	private ValidationExpressionVO validation(int objectType, long objectId, int moment, String expression, int whatDoIfReturnsFalse, String message) {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setObjectType(objectType);
		vo.setObjectId(objectId);
		vo.setMoment(moment);
		vo.setExpression(expression);
		vo.setWhatDoIfReturnsFalse(whatDoIfReturnsFalse);
		vo.setValidationMessage(message);
		vo.setExpressionSeparatorToken("~");
		new ValidationExpressionService(app).create(vo);
		return vo;
	}

	@Test
	public void aFalseBlockingValidationOnAFieldGivesFlow3WithItsMessage() {
		// Two blocking validations on field 12 at moment 2. With the answer 5, 5 > 10 is false and
		// 5 < 100 is true, so only the first fails, and its message must end the flow's message.
		validation(3, 12, 2, "$F{12}~>~10", 2, "Amount must be over 10");
		validation(3, 12, 2, "$F{12}~<~100", 2, "Amount must be under 100");
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();

		ExpressionsFlow flow = controller.executeValidationExpressions(3, 12, 2, taskExecutionManager);

		// Flow 3 with a false boolean result is what a failing validation with action 2 gives
		// here.
		assertEquals(3, flow.getFlow());
		assertTrue(flow.getMessage(), flow.getMessage().endsWith("Amount must be over 10"));
		assertTrue(flow.getBooleanResult().isFalse());
	}

	@Test
	public void aWarningValidationThatHoldsGivesFlow1AndOneThatFailsFlow2() {
		// 5 = 5 is true and NOT 5 > 5 is true, so AND holds and this warning with action 1 gives
		// flow 1.
		validation(3, 12, 2, "$F{12}~=~5~AND~NOT~$F{12}~>~5", 1, "never shown");
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();
		assertEquals(1, controller.executeValidationExpressions(3, 12, 2, taskExecutionManager).getFlow());

		// For 5, both 5 < 1 and 5 > 9 fail inside the brackets, so this warning is false. After
		// reloading, the run gives flow 2 with its message, even though the earlier validation
		// still holds.
		validation(3, 12, 2, "(~$F{12}~<~1~OR~$F{12}~>~9~)", 1, "Out of range");
		controller.loadExpressions();
		ExpressionsFlow flow = controller.executeValidationExpressions(3, 12, 2, taskExecutionManager);
		assertEquals(2, flow.getFlow());
		assertEquals("Out of range", flow.getMessage());
	}

	@Test
	public void aBlockingExpressionHidesTheActivityWhenActivitiesAreShown() {
		// Object type 1 and moment 3 tie the expressions to activities 40 and 41. 5 = 6 fails for
		// 40, giving flow 6, and 5 = 5 holds for 41, giving flow 1.
		validation(1, 40, 3, "$F{12}~=~6", 2, "");
		validation(1, 41, 3, "$F{12}~=~5", 2, "");
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();

		assertEquals(6, controller.executeShowActivitiesValidationExpressions(40, taskExecutionManager).getFlow());
		assertEquals(1, controller.executeShowActivitiesValidationExpressions(41, taskExecutionManager).getFlow());
	}

	@Test
	public void aValueExpressionComputesItsFieldWithProductBeforeSum() {
		ValueExpressionVO vo = new ValueExpressionVO();
		vo.setObjectId(13);
		// With 5 for $F{12}, product before sum gives 1 + (5 * 2) = 11, where left to right would
		// give 12. The value is bound to object 13.
		vo.setExpression("1~+~$F{12}~*~2");
		new ValueExpressionService(app).create(vo);
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();

		assertEquals("11", controller.executeValueExpression(13, taskExecutionManager).toString());
	}

	@Test
	public void aTaskTypeAttributeWithIndexesIsComparedByItsPart() {
		TaskType urgent = new TaskType();
		urgent.setCentralId(21);
		// The task type is stored with central id 21, and the current task points to it through
		// its task type id, which is where $A{alternativeId...} reads from.
		urgent.setAlternativeId("URGENT");
		new TaskTypeService(app).create(urgent);
		Task task = new Task();
		task.setTaskTypeId(21);
		taskExecutionManager.setCurrentTask(task);
		// [0,3] takes the first three characters of URGENT, URG, which equals the constant, so the
		// blocking validation holds and flow 1 results.
		validation(3, 12, 2, "$A{alternativeId[0,3]}~=~URG", 2, "Only urgent visits");
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();

		assertEquals(1, controller.executeValidationExpressions(3, 12, 2, taskExecutionManager).getFlow());
	}

	@Test
	public void anExpressionThatCannotBeReadGivesItsReasonAndDoesNotBlock() {
		// $X is not a known token. The run must give flow 2 with a message naming the unreadable
		// text, not the blocking flow 3 with the stored message.
		validation(3, 12, 2, "$X{1}~=~5", 2, "never shown");
		ExpressionsController controller = ExpressionsController.getInstance(app);
		controller.loadExpressions();

		ExpressionsFlow flow = controller.executeValidationExpressions(3, 12, 2, taskExecutionManager);

		assertEquals(2, flow.getFlow());
		assertTrue(flow.getMessage(), flow.getMessage().contains("$X{1}"));
	}
}
