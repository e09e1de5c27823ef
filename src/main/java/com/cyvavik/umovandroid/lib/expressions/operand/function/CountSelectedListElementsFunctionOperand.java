/*
 * Evaluates a formula function that counts how many elements of a list-of-values field are
 * checked. The count comes from the activity field manipulator and is returned as decimal text.
 * The single formula argument is the field id, which is also reported as the only referenced
 * field.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a countSelectedListElements function that calculates the amount of checked elements from a list-of-values field.
 *
 * <br><br>
 * Synopsis: <code>COUNT_SELECTED_LIST_ELEMENTS</code> <i class="paramNames">Field</i>
 *
 *
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "COUNT_SELECTED_LIST_ELEMENTS")
public class CountSelectedListElementsFunctionOperand extends Operand {

	/**
	 * Formula argument 1: the id of the list-of-values field whose checked elements are counted.
	 */
	@FormulaOperandArg(value = 1)
	public long fieldId;

	@Override
	public String getOperandDescription() {
		// When no description has been recorded yet, getValue is called first, and whatever
		// operandDescription then holds is returned.
		if (operandDescription == null) {
			getValue();
		}
		return operandDescription;
	}


	@Override
	public ExpressionValue calculateValue() {
		// The count is converted with String.valueOf, so three checked elements give "3".
		return new ExpressionValue(String.valueOf(this.getActivityFieldManipulator().getCountSelectedListElements(fieldId)));
	}

	public long getFieldId() {
		return fieldId;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Reports the field as the only field this function depends on.
		return Arrays.asList(fieldId);
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}
}
