/*
 * Builds the text value of a formula function that joins all values of one section field, with a
 * separator placed between them. calculateValue first looks up the field's description, and stops
 * with an invalid value if there is none. Otherwise it reads every value of the field from the
 * activity field manipulator and joins them. Each path records a human-readable
 * operandDescription, which getOperandDescription returns and fills on demand by evaluating.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a concatenate function operand that concatenates values of a section field
 * 
 * <br><br>
 * Synopsis: <code>CONCAT_FIELD</code> <i class="paramNames">field concatenationCharacter</i>
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CONCAT_FIELD")
public class ConcatenateSectionFieldFunctionOperand extends Operand {

	/**
	 * First formula argument: the id of the section field whose values are joined. It is also the
	 * only id reported by getReferencedFieldIds.
	 */
	@FormulaOperandArg(value = 1)
	private long fieldId;

	/**
	 * Second formula argument: the text appended between two consecutive values, and never after
	 * the last one.
	 */
	@FormulaOperandArg(value = 2)
	private String separator;

	/**
	 * Gives the localized function name used as the prefix of operandDescription, or an empty
	 * string when reading the resource throws.
	 */
	private String getFunctionNameFromResources() {
		try {
			return UMovApplication.getInstance().getString(R.string.formula_concatenate_function);
		}
		catch (Exception e) {
			// return empty if the resource can't be read
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand#calculateValue()
	 */
	@Override
	public ExpressionValue calculateValue() {
		String fieldDescription = null;

		// The same manipulator serves both the description lookup and the value lookup below.
		ActivityFieldManipulator activityFieldManipulator = getActivityFieldManipulator();
		try {
			fieldDescription = activityFieldManipulator.getFieldDescription(fieldId);
		}
		catch (FieldManipulationException e) {
			// Do nothing, fieldDescription will be null in this case
		}
		// A null description marks the field as unknown, whether the lookup threw or returned
		// null; no values are read in that case.
		if (fieldDescription == null) {
			// Example: for field 42 the description becomes the function name, then " (42) (",
			// then the unknown-field label, then ")".
			operandDescription = getFunctionNameFromResources() + " (" + fieldId + ") (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
			return ExpressionValue.createInvalidValue();
		}

		// An empty list gives an empty string, because the loop never runs.
		List<ExpressionValue> result = activityFieldManipulator.getAllValuesFromFieldId(fieldId);
		StringBuilder value = new StringBuilder();
		for (ExpressionValue expressionValue : result) {
			value.append(expressionValue.toString());
			// Example: values a, b, c with separator "-" give "a-b-c".
			if (expressionValue != result.get(result.size() - 1)) {
				value.append(separator);
			}
		}

		operandDescription = getFunctionNameFromResources() + " " + fieldDescription;
		return new ExpressionValue(value.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand#getOperandDescription()
	 */
	@Override
	public String getOperandDescription() {
		// When nothing is recorded yet, getValue is called so that evaluation can store the
		// description; calculateValue sets operandDescription on both of its paths.
		if (operandDescription == null) {
			getValue();
		}
		return operandDescription;
	}

	public long getFieldId() {
		return fieldId;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return Arrays.asList(fieldId);
	}

	public String getSeparator() {
		return separator;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}
}
