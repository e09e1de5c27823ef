package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Applies + - * / to two operands and gives the result as a constant operand. Numbers are decimal
 * ("1,5" reads as 1.5) and the result has no trailing zeros ("2" + "3.5" is "5.5"). "+" on valid
 * values that are not both numbers (a blank one included) joins their texts; the other operations
 * on them, an invalid operand and a division by zero give an invalid value. blankOrInvalidAsZero
 * reads blank and invalid operands as 0.
 */
public class ArithmeticalCalculator {

	private final Context context;

	public ArithmeticalCalculator(Context context) {
		this.context = context;
	}

	public Operand calculate(Operand left, String operator, Operand right, boolean blankOrInvalidAsZero) {
		ExpressionValue leftValue = left.getValue();
		ExpressionValue rightValue = right.getValue();
		BigDecimal leftNumber = toNumber(leftValue, blankOrInvalidAsZero);
		BigDecimal rightNumber = toNumber(rightValue, blankOrInvalidAsZero);

		String result = null;
		if (leftNumber != null && rightNumber != null) {
			if (operator.equals("+")) {
				result = format(leftNumber.add(rightNumber));
			} else if (operator.equals("-")) {
				result = format(leftNumber.subtract(rightNumber));
			} else if (operator.equals("*")) {
				result = format(leftNumber.multiply(rightNumber));
			} else if (operator.equals("/") && rightNumber.signum() != 0) {
				result = format(leftNumber.divide(rightNumber, MathContext.DECIMAL64));
			}
		} else if (operator.equals("+") && leftValue.isValid() && rightValue.isValid()) {
			result = leftValue.toString() + rightValue.toString();
		}
		ConstantOperand operand = new ConstantOperand(result);
		operand.setContext(context);
		return operand;
	}

	private BigDecimal toNumber(ExpressionValue value, boolean blankOrInvalidAsZero) {
		if (value.isInvalid() || value.isBlankValue()) {
			return blankOrInvalidAsZero ? BigDecimal.ZERO : null;
		}
		return value.toDecimal();
	}

	private String format(BigDecimal number) {
		return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
	}
}
