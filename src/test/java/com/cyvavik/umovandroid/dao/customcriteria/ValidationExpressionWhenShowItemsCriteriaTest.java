/*
 * Tests how ValidationExpressionWhenShowItemsCriteria turns a show-items validation expression
 * into an SQL filter on items. setUp registers one field with id 12 in the shared
 * TaskExecutionManager and stores an answer for it whose list holds two codes, one of them with an
 * apostrophe. tearDown clears that shared execution state so the next test starts empty. A
 * CONTAINS from an item column to that field becomes an IN filter over the answer's codes, while
 * other expressions give no filter.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A section's CONTAINS show-items expression filters the items in SQL. */
@RunWith(RobolectricTestRunner.class)
public class ValidationExpressionWhenShowItemsCriteriaTest {

	private Context app;
	private TaskExecutionManager taskExecutionManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		taskExecutionManager = TaskExecutionManager.getInstance();
		Field codes = new Field();
		codes.setId(12);
		codes.setDescription("Codes");
		taskExecutionManager.setCurrentActivityFields(Arrays.asList(codes));
		FieldHistorical answer = new FieldHistorical();
		answer.setFieldId(12);
		answer.setValue("A1,B'7");
		answer.setListValue(Arrays.asList(new SimpleModel("A1", "Apple", ""), new SimpleModel("B'7", "Berry", "")));
		Map<Long, FieldHistorical> byField = new HashMap<>();
		byField.put(12L, answer);
		Map<String, Map<Long, FieldHistorical>> byItem = new HashMap<>();
		byItem.put("0", byField);
		// The answer sits three maps deep: outer key 1, item key "0", then field id 12, which is
		// the id the expressions reference as $F{12}.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> historicals = new HashMap<>();
		historicals.put(1L, byItem);
		taskExecutionManager.setCurrentFieldHistoricals(historicals);
	}

	@After
	public void tearDown() {
		TaskExecutionManager.clearExecution();
	}

	/**
	 * Builds an expression with the same fixed type, moment and action codes in every test, so
	 * only the expression text varies.
	 */
	private ValidationExpressionVO expression(String text) {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setObjectType(2);
		vo.setMoment(3);
		vo.setWhatDoIfReturnsFalse(2);
		vo.setExpression(text);
		return vo;
	}

	@Test
	public void aContainsExpressionBecomesAnInFilterOnTheItemColumn() {
		ValidationExpressionWhenShowItemsCriteria criteria = new ValidationExpressionWhenShowItemsCriteria(app);

		FilterOperatorInModel filter = criteria.getFilterOperatorInModel(expression("$I{alternativeId}~CONTAINS~$F{12}"), taskExecutionManager);

		assertEquals("I.alternativeId", filter.getFilter());
		// The ids are the list values' codes, not their descriptions, and the apostrophe is kept
		// as is.
		assertEquals(Arrays.asList("A1", "B'7"), filter.getIds());
		// In the SQL text the apostrophe in B'7 is doubled, which is how SQL escapes a quote
		// inside a string literal, and the clause ends with a space.
		assertEquals("(I.alternativeId IN ('A1','B''7')) ",
				criteria.createValueStatementWithExpression(expression("$I{alternativeId}~CONTAINS~$F{12}"), taskExecutionManager, null));
	}

	@Test
	public void anExpressionThatIsNotAnItemFilterGivesNoFilter() {
		ValidationExpressionWhenShowItemsCriteria criteria = new ValidationExpressionWhenShowItemsCriteria(app);

		assertNull(criteria.getFilterOperatorInModel(expression("$I{alternativeId}~=~$F{12}"), taskExecutionManager));
		// A CONTAINS whose left side is a field rather than an item column yields an empty
		// statement, not null.
		assertEquals("", criteria.createValueStatementWithExpression(expression("$F{12}~CONTAINS~A1"), taskExecutionManager, null));
	}
}
