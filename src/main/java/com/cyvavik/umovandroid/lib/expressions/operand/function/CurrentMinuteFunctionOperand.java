/*
 * Gives the minute of the hour, from 0 to 59, as decimal text. By default a new Calendar is made
 * on each evaluation, so the value follows the clock. setCalendar injects a fixed Calendar, which
 * is then used for every evaluation after that.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Calendar;
import java.util.List;

/**
 * Defines a current minute operand that returns the current minute of the hour 
 * 
 * <br><br>
 * Synopsis: <code>CURRENT_MINUTE</code>
 * 
 * 
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CURRENT_MINUTE")
public class CurrentMinuteFunctionOperand extends Operand {
	
	/**
	 * Optional injected calendar; while it is null, getCalendar returns a new
	 * Calendar.getInstance() on each call.
	 */
	private Calendar calendar;
	
	public Calendar getCalendar() {
		Calendar calendar = this.calendar;
		// The field is read once into a local, so the null test and the return see the same
		// reference.
		return calendar == null ? Calendar.getInstance() : calendar;
	}

	@Override
	public ExpressionValue calculateValue() {
		// String.valueOf of an int has no zero padding, so 10:05 gives "5", not "05".
		return new ExpressionValue(String.valueOf(getCalendar().get(Calendar.MINUTE)));
	}

	
	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.currentMinute", null);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Returns null to signal that no section fields are referenced.
		return null;
	}
	
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

}
