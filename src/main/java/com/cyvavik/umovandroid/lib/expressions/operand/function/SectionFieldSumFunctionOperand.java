/*
 * Evaluates the SECTION_FIELD_SUM formula function for a numeric field id. It resolves the field's
 * description and reads every value of that field. It then folds the values into a running total,
 * one "+" at a time, through ArithmeticalCalculator. The description it builds is returned by
 * getOperandDescription, which triggers the calculation when none exists yet.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.ArithmeticalCalculator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("SECTION_FIELD_SUM")
@FormulaOperandToken("M")
public class SectionFieldSumFunctionOperand extends Operand {

    /**
     * Arrives already numeric, unlike the min and max functions, so no parsing step is needed.
     */
    @FormulaOperandArg(1)
    public long fieldId;

    @Override
    public ExpressionValue calculateValue() {

        long fieldIdToSumm = fieldId;
        String invalidField = getMessage("expr.macro.sumInvalidField", null);

        // A zero id counts as no field and returns an invalid value without setting description.
        if (fieldIdToSumm == 0) {
            return ExpressionValue.createInvalidValue();
        }

        String fieldDescription = null;

        //tenta encontrar o campo através do índice
        try {
            // A failed lookup leaves the description null and leads to the unknown-field reply.
            fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldIdToSumm);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            fieldDescription = null;
        } catch (FieldManipulationException e) {
            fieldDescription = null;
        }

        if (fieldDescription == null) {
            description = invalidField + " ("
                    + fieldIdToSumm
                    + ") ("
                    + getMessage("expressions.fieldOperand.unknowFieldLabel", null)
                    + ")";

            return ExpressionValue.createInvalidValue();
        }

        //obtém todos os valores do campo e os soma.
        List<ExpressionValue> values = getActivityFieldManipulator().getAllValuesFromFieldId(fieldIdToSumm);
        // The total starts at constant "0", so an empty field sums to that value.
        Operand summValue = new ConstantOperand("0");
        ArithmeticalCalculator calculator = new ArithmeticalCalculator(getContext());

        // Each step adds the current total and the next value's text with the "+" operator, then
        // wraps the result as a new constant for the next step. Example: values 2 and 3 go 0+2,
        // then that result +3.
        for (int i = 0; i < values.size(); i++) {
            ExpressionValue tempSum = calculator.calculate(summValue, "+", new ConstantOperand(values.get(i).toString()), false).getValue();
            summValue = new ConstantOperand(tempSum.toString());
        }

        // The description is the sum label, the field description and the final total in
        // parentheses.
        description = getMessage("expr.macro.sum", null)
                + " "
                + fieldDescription
                + " ("
                + summValue.getValue()
                + ")";

        return summValue.getValue();
    }


    @Override
    public String getOperandDescription() {
        if (description == null)
            getValue();

        return description;
    }

    public long getFieldId() {
        return fieldId;
    }

    /**
     * Always a one-element list with the id, including 0.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return Arrays.asList(fieldId);
    }


    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }


}
