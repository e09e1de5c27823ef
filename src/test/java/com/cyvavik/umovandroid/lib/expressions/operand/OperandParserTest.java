/*
 * Builds operands from formula text with an OperandParser tied to the shared task execution
 * manager. setUp fills the current activity with field 12, answered 2 on item 1 and 3.5 on item 2.
 * Each test parses an operand and reads its value as text, or hands parsed operands to the
 * arithmetic calculator. tearDown clears the execution so these answers do not carry into other
 * tests.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.lib.expressions.ArithmeticalCalculator;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Operands are made from their text by token, first argument and arguments. */
@RunWith(RobolectricTestRunner.class)
public class OperandParserTest {

	private Context app;
	private OperandParser parser;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Field weight = new Field();
		weight.setId(12);
		weight.setDescription("Weight");
		taskExecutionManager.setCurrentActivityFields(Arrays.asList(weight));
		Map<String, Map<Long, FieldHistorical>> byItem = new HashMap<>();
		String[] values = {"2", "3.5"};
		// Items are keyed 1 and 2 as strings, and each answer also carries its item id, so the
		// same field has two separate answers.
		for (int item = 0; item < values.length; item++) {
			FieldHistorical answer = new FieldHistorical();
			answer.setFieldId(12);
			answer.setItemId(item + 1);
			answer.setValue(values[item]);
			Map<Long, FieldHistorical> byField = new HashMap<>();
			byField.put(12L, answer);
			byItem.put(String.valueOf(item + 1), byField);
		}
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> historicals = new HashMap<>();
		historicals.put(1L, byItem);
		taskExecutionManager.setCurrentFieldHistoricals(historicals);
		parser = new OperandParser(app, taskExecutionManager);
	}

	@After
	public void tearDown() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void aSectionFunctionSumsEveryAnswerOfItsField() {
		// SECTION_FIELD_SUM adds field 12's answers over every item: 2 + 3.5 = 5.5.
		assertEquals("5.5", parser.parseOperand("$M{SECTION_FIELD_SUM:12}", null).getValue().toString());
	}

	@Test
	public void aFunctionTakesAnotherOperandAsItsArgument() {
		// A function argument may be a nested operand such as ${...} or a bare value. The CPF
		// literal must check as true and the CNPJ number as false.
		assertEquals("true", parser.parseOperand("$M{CPF:${529.982.247-25}}", null).getValue().toString());
		assertEquals("false", parser.parseOperand("$M{CNPJ:11222333000182}", null).getValue().toString());
	}

	@Test
	public void theCalculatorReadsCommaDecimalsAndRefusesADivisionByZero() {
		ArithmeticalCalculator calculator = new ArithmeticalCalculator(app);
		// 1,5 is read with a comma as the decimal separator, so 1.5 - 1 gives 0.5.
		assertEquals("0.5", calculator.calculate(parser.parseOperand("1,5", null), "-", parser.parseOperand("1", null), false).getValue().toString());
		// A division by zero yields a value marked invalid instead of throwing.
		assertTrue(calculator.calculate(new ConstantOperand("1"), "/", new ConstantOperand("0"), false).getValue().isInvalid());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownTokenIsRefused() {
		// parseOperand throws IllegalArgumentException for the unknown $X token, which is what the
		// annotation expects.
		parser.parseOperand("$X{1}", null);
	}
}
