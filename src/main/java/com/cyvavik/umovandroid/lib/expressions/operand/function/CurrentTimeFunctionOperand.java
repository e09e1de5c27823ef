package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Defines a current hours operand that returns the current time  
 * 
 * <br><br>
 * Synopsis: <code>CURRENT_TIME</code>
 * 
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CURRENT_TIME")
public class CurrentTimeFunctionOperand extends Operand {
	
	/**
	 * Indicates if the expression is associated with a duration field
	 * 
	 * @return <code>true</code> when the expression is associated with a duration field. <code>false</code> otherwise.
	 */
	private boolean isDurationField() {
		// input method 2 is the duration input
		return !this.getReferencedFieldIds().isEmpty() && this.getReferencedFieldIds().get(0) != null && this.getActivityFieldManipulator().getComponent(this.getReferencedFieldIds().get(0).longValue()).getField().getInputMethod() == 2;
	}

	@Override
	public ExpressionValue calculateValue() {
		SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();
		// A duration field needs its own text format, so it takes the DateFormatter path instead
		// of the general date-to-text conversion.
		if (this.isDurationField()) {
			DateFormatter dateFormatter = new DateFormatter();
			return new ExpressionValue(dateFormatter.convertDateToStringForDurationField(Calendar.getInstance().getTime()));
		}
		else {
		// Any field other than a duration field, or no field at all, gets the section field text
		// conversion of the current time.
		return new ExpressionValue(sectionFieldValuesConverter.convertDateToFormatedText(Calendar.getInstance().getTime(), false, true));
	}
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Without an owner expression there is no field, which makes isDurationField false.
		if (this.getOwnerExpression() == null) {
			return new ArrayList<Long>();
		}
		// object type 3 is a section field
		return Arrays.asList(new Long[]{getOwnerExpression().getObjectType() == 3 ? Long.valueOf(getOwnerExpression().getObjectId()) : null});
	}
	
	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.currentTime", null);
	}

}
