/*
 * Reads one section field answer through the operand's ActivityFieldManipulator. It first looks up
 * the field description. If that lookup fails, the description is marked as unknown and the value
 * is invalid. Otherwise the first answer is labelled with that description and then optionally
 * cut. The operand description is set only as a side effect of calculating the value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.field;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Arrays;
import java.util.List;

/**
 * Token "F": the answer of a section field of the activity being executed, "$F{<fieldId>}",
 * optionally cut as "$F{<fieldId>[start,end]}". An unknown field gives an invalid value.
 */
@FormulaOperandToken(value = "F")
public class FieldOperand extends Operand {

	@FormulaOperandArg(value = 0)
	private String fieldId;

	/**
	 * Drops any "[start,end]" suffix, so "15[0,3]" gives 15. An id that is not numeric throws
	 * NumberFormatException.
	 */
	private long getFieldIdAsLong() {
		return Long.parseLong(getAttributeIdStartAndEndSubstringIndexes(fieldId)[0]);
	}

	@Override
	public ExpressionValue calculateValue() {
		String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(fieldId);
		long id = getFieldIdAsLong();
		String fieldDescription;
		try {
			fieldDescription = getActivityFieldManipulator().getFieldDescription(id);
		} catch (FieldManipulationException e) {
			operandDescription = "(" + id + ") (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
			return ExpressionValue.createInvalidValue();
		}
		// Only the first answer is used, and a field with no answers counts as the empty string.
		List<ExpressionValue> values = getActivityFieldManipulator().getAllValuesFromFieldId(id);
		ExpressionValue value = values.isEmpty() ? new ExpressionValue("") : values.get(0);
		value.setFieldDescription(fieldDescription);
		operandDescription = fieldDescription;
		// The answer's own description is appended before the cut, so it shows the uncut text.
		if (value.getDescription().trim().length() > 0) {
			operandDescription += " (" + value.getDescription() + ")";
		}
		doSubstringOnValue(value, attributeIdStartAndEndSubstringIndexes);
		return value;
	}

	@Override
	public String getOperandDescription() {
		// operandDescription is filled only inside calculateValue, so the first call here forces
		// the cached value to be computed.
		if (operandDescription == null) {
			getValue();
		}
		return operandDescription;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return Arrays.asList(getFieldIdAsLong());
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
