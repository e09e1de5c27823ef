package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * Tells whether a value is a valid CNPJ (Brazilian company number: 14 digits, the last two check
 * digits), giving "true" or "false".
 *
 * <br><br>
 * Synopsis: <code>CNPJ</code> <i class="paramNames">operand</i>, e.g. "$M{CNPJ:$F{12}}"
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "CNPJ")
public class CNPJFunctionOperand extends Operand {

	private static final int[] WEIGHTS = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	@FormulaOperandArg(value = 1)
	private Operand valueOperand;

	/**
	 * Punctuation is ignored, so "11.222.333/0001-81" is valid. Fourteen equal digits are not.
	 */
	public boolean validateCNPJ(String cnpj) {
		String digits = cnpj == null ? "" : cnpj.replaceAll("[^0-9]", "");
		if (digits.length() != 14 || digits.chars().distinct().count() == 1) {
			return false;
		}
		return checkDigit(digits, 12) == digits.charAt(12) - '0' && checkDigit(digits, 13) == digits.charAt(13) - '0';
	}

	private int checkDigit(String digits, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (digits.charAt(i) - '0') * WEIGHTS[WEIGHTS.length - length + i];
		}
		int rest = sum % 11;
		return rest < 2 ? 0 : 11 - rest;
	}

	@Override
	public ExpressionValue calculateValue() {
		ExpressionValue value = valueOperand.getValue();
		if (value.isInvalid()) {
			return ExpressionValue.createInvalidValue();
		}
		return new ExpressionValue(String.valueOf(validateCNPJ(value.toString())));
	}

	@Override
	public String getOperandDescription() {
		return "CNPJ " + valueOperand.getOperandDescription();
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
