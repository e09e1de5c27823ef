/*
 * Gives the current year number as decimal text. By default a new Calendar is taken on each
 * evaluation, so the value follows the clock. A Calendar set through setCalendar fixes the date
 * used from then on.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Calendar;
import java.util.List;

/**
 * Defines a current year operand that returns the current year number
 * 
 * <br><br>
 * Synopsis: <code>CURRENT_YEAR</code>
 * 
 * 
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CURRENT_YEAR")
public class CurrentYearFunctionOperand extends Operand {
	
	/**
	 * Optional injected calendar; while it is null, getCalendar returns a new
	 * Calendar.getInstance() on each call.
	 */
	private Calendar calendar;
	
	public Calendar getCalendar() {
		Calendar calendar = this.calendar;
		// The field is read once into a local, so the null check and the returned reference match.
		return calendar == null ? Calendar.getInstance() : calendar;
	}

	@Override
	public ExpressionValue calculateValue() {
		// Calendar.YEAR gives the full year number, without two-digit shortening.
		return new ExpressionValue(String.valueOf(getCalendar().get(Calendar.YEAR)));
	}

	
	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.currentYear", null);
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
