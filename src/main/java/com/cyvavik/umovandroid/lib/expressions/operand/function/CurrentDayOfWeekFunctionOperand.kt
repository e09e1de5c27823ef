/*
 * An expression operand that takes a year-month-day value from its first argument and returns the
 * name of that date's weekday in the device's default locale, using DateFormatter and
 * DayOfWeekType. Any other argument, or an invalid one, gives an empty ExpressionValue.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.type.DayOfWeekType
import java.util.Locale

@FormulaOperandFirstArgFilter("WEEKDAY")
@FormulaOperandToken("M")
class CurrentDayOfWeekFunctionOperand : Operand() {

    @FormulaOperandArg(1)
    var fieldOperand: Operand? = null

    override fun calculateValue(): ExpressionValue {
        // fieldOperand must be bound before this runs, otherwise the !! throws a
        // NullPointerException.
        val fieldExpressionValue = fieldOperand!!.getValue()
        val value: String = if (fieldExpressionValue.isValid() && fieldExpressionValue.isYearMonthDayValue) {
            val dateFormatter = DateFormatter()
            val date = fieldExpressionValue.toDate()
            val dayOfWeek = dateFormatter.getDayOfWeekByDate(date)
            // The default locale is read on every calculation, so a locale change shows up in the
            // next result.
            val locale = Locale.getDefault()
            DayOfWeekType.getDayOfWeekDescription(dayOfWeek, locale)
        } else ""
        return ExpressionValue(value)
    }

    override fun getOperandDescription(): String? {
        return null
    }

    override fun getReferencedFieldIds(): MutableList<Long>? {
        return null
    }
}
