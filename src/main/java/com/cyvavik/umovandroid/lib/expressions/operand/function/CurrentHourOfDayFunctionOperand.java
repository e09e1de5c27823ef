/*
 * Gives the hour of the day, from 0 to 23, as decimal text. By default a new Calendar is created
 * on each evaluation, so the value follows the clock. A Calendar set through setCalendar fixes the
 * time instead, and is used in every evaluation after that.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Calendar;
import java.util.List;

/**
 * Defines a current hour operand that returns the current hour of the day 
 * 
 * <br><br>
 * Synopsis: <code>CURRENT_HOUR_OF_DAY</code>
 * 
 * 
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CURRENT_HOUR_OF_DAY")
public class CurrentHourOfDayFunctionOperand extends Operand {
	
	/**
	 * Optional injected calendar; while it is null, each getCalendar call makes a new
	 * Calendar.getInstance().
	 */
	private Calendar calendar;
	
	public Calendar getCalendar() {
		Calendar calendar = this.calendar;
		// The field is read once into a local, so the null check and the return see the same
		// reference.
		return calendar == null ? Calendar.getInstance() : calendar;
	}

	@Override
	public ExpressionValue calculateValue() {
		// HOUR_OF_DAY uses the 24-hour clock: 2:05 PM gives "14", and midnight gives "0".
		return new ExpressionValue(String.valueOf(getCalendar().get(Calendar.HOUR_OF_DAY)));
	}

	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.currentHour", null);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Returns null to signal that this function reads no section fields.
		return null;
	}
	
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

}
