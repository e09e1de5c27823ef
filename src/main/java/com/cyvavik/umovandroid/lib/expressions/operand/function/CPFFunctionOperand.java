package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * Tells whether a value is a valid CPF (Brazilian person number: 11 digits, the last two check
 * digits), giving "true" or "false".
 *
 * <br><br>
 * Synopsis: <code>CPF</code> <i class="paramNames">operand</i>, e.g. "$M{CPF:$F{12}}"
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CPF")
public class CPFFunctionOperand extends Operand {

	@FormulaOperandArg(value = 1)
	private Operand valueOperand;

	/**
	 * Punctuation is ignored, so "529.982.247-25" is valid. Eleven equal digits are not.
	 */
	public boolean validateCPF(String cpf) {
		String digits = cpf == null ? "" : cpf.replaceAll("[^0-9]", "");
		if (digits.length() != 11 || digits.chars().distinct().count() == 1) {
			return false;
		}
		return checkDigit(digits, 9) == digits.charAt(9) - '0' && checkDigit(digits, 10) == digits.charAt(10) - '0';
	}

	private int checkDigit(String digits, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (digits.charAt(i) - '0') * (length + 1 - i);
		}
		int rest = (sum * 10) % 11;
		return rest == 10 ? 0 : rest;
	}

	@Override
	public ExpressionValue calculateValue() {
		ExpressionValue value = valueOperand.getValue();
		if (value.isInvalid()) {
			return ExpressionValue.createInvalidValue();
		}
		return new ExpressionValue(String.valueOf(validateCPF(value.toString())));
	}

	@Override
	public String getOperandDescription() {
		return "CPF " + valueOperand.getOperandDescription();
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
