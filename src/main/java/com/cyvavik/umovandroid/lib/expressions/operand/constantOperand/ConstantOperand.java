/*
 * Holds a literal formula argument, under an empty token, and evaluates it as text. The base class
 * splits substring settings out of the stored string, and the text part is then cut by those
 * settings.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.constantOperand;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

@FormulaOperandToken(value = "")
public class ConstantOperand extends Operand {
    @FormulaOperandArg(0)
    private String value;

    public ConstantOperand() {

    }

    public ConstantOperand(String value) {
        setValue(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public ExpressionValue calculateValue() {
        // Element 0 of the returned array is the text used as the value. The whole array is then
        // passed with the value object to doSubstringOnValue before it is returned.
        String[] substringConfig = this.getAttributeIdStartAndEndSubstringIndexes(value);
        ExpressionValue assembledValue = new ExpressionValue(substringConfig[0]);
        this.doSubstringOnValue(assembledValue, substringConfig);
        return assembledValue;
    }

    @Override
    public String getOperandDescription() {
        return getValue().getDescription();
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

}
