/*
 * An expression operand that reads its first argument as a whole number of minutes and returns it
 * as an hours-and-minutes text built by NumberFormatter. When the argument is not a valid integer
 * it returns an empty ExpressionValue, and it reports no description and no referenced field ids.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.NumberFormatter

@FormulaOperandFirstArgFilter("CONVERT_NUMBER_IN_HOUR")
@FormulaOperandToken("M")
class ConvertNumberToTimeFunctionOperand : Operand() {

    @FormulaOperandArg(1)
    var fieldOperand: Operand? = null

    override fun calculateValue(): ExpressionValue {
        // fieldOperand must be bound before this runs; while it is still null the !! throws a
        // NullPointerException.
        val fieldExpressionValue = fieldOperand!!.getValue()
        val value: String = if (verifyIfIsValidAndNumber(fieldExpressionValue)) {
            val minutes = fieldExpressionValue.toInteger().toLong()
            val minutesFormatted = NumberFormatter().convertMinutesToHourAndMinutes(minutes, true)
            minutesFormatted
        } else {
            ""
        }
        return ExpressionValue(value)
    }

    fun verifyIfIsValidAndNumber(fieldExpressionValue: ExpressionValue): Boolean {
        // Both checks are needed: an invalid value, or a valid one that is not an integer such as
        // text, yields the empty string instead of a conversion.
        return fieldExpressionValue.isValid() && fieldExpressionValue.isIntegerValue

    }

    override fun getOperandDescription(): String? {
        return null
    }

    override fun getReferencedFieldIds(): MutableList<Long>? {
        return null
    }
}
