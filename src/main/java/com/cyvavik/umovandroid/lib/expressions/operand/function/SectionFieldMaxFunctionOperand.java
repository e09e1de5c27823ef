/*
 * Evaluates the SECTION_FIELD_MAX formula function. It parses the field id argument and looks up
 * that field's description through the activity field manipulator. It then gathers every value of
 * the field and returns the largest one. The type of the first value picks the path: numbers go
 * through string and double arrays to Guava's Doubles.max, and dates or times go through
 * epoch-millisecond longs to Longs.max. calculateValue also fills the inherited description, which
 * getOperandDescription reads back.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Longs;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@FormulaOperandFirstArgFilter("SECTION_FIELD_MAX")
@FormulaOperandToken("M")
public class SectionFieldMaxFunctionOperand extends Operand {

    /**
     * First formula argument: the section field id as text, parsed to an int in calculateValue and
     * to a Long in getReferencedFieldIds.
     */
    @FormulaOperandArg(1)
    private String fieldIdAsString;


    @Override
    public ExpressionValue calculateValue() {

        String fieldIdMax = fieldIdAsString;
        // Fetched before any check, though only the unknown-field reply uses it; the sum function
        // uses the same message key.
        String invalidField = getMessage("expr.macro.sumInvalidField", null);

        // An empty id returns an invalid value before description is assigned, so description
        // keeps its earlier value.
        if (fieldIdMax.length() == 0) {
            return ExpressionValue.createInvalidValue();
        }

        String fieldDescription = null;
        int fieldId = 0;

        // A non-numeric id such as "12a" and a failed lookup both end with a null description, so
        // both get the same unknown-field reply below.
        try {
            fieldId = Integer.parseInt(fieldIdMax);
            fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
        } catch (NumberFormatException e) {
            fieldDescription = null;
        } catch (FieldManipulationException e) {
            fieldDescription = null;
        }

        if (fieldDescription == null) {
            // Example: for id "99" the text is the invalid-field message, then " (99) (", then the
            // unknown-field label, then ")".
            description = invalidField + " ("
                    + fieldIdMax
                    + ") ("
                    + getMessage("expressions.fieldOperand.unknowFieldLabel", null)
                    + ")";
            return ExpressionValue.createInvalidValue();
        }

        //obtém todos os valores do campo e executa a função max.
        List<ExpressionValue> values = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);
        // The result starts as constant "0", and that is what comes back for an empty field or for
        // one whose first value is neither numeric nor a date or time.
        Operand maxValue = new ConstantOperand("0");

        if (!values.isEmpty()) {
            // Only the first value's type is checked, and every other value is then converted as
            // if it had that type. Example: values 3, 7.5 and 2 become the doubles 3.0, 7.5 and
            // 2.0, Doubles.max gives 7.5, and the result is "7.5". An integer maximum of 7 comes
            // out as "7.0" because String.valueOf formats a double.
            if (values.get(0).isDecimalValue() || values.get(0).isIntegerValue()) {
                double tempMax = Doubles.max(convertStringArrayToDoubleArray(transformListExpressionValueInStringArrayValues(values)));
                maxValue = new ConstantOperand(String.valueOf(tempMax));
            } else if (values.get(0).isYearMonthDayValue() || values.get(0).isTimeValue()) {
                // Each value's toDate() becomes epoch milliseconds, so the latest instant wins; it
                // is then wrapped back into a Date for formatting.
                Date dateMax = new Date(Longs.max(convertDateToLongArrayTimeMillis(values)));

                SectionFieldValuesConverter sfvc = new SectionFieldValuesConverter();
                String dateFormated = "";
                // Time fields and year-month-day fields call the converter with its two boolean
                // flags swapped.
                if (values.get(0).isTimeValue()) {
                    dateFormated = sfvc.convertDateToFormatedText(dateMax, false, true);
                } else {
                    dateFormated = sfvc.convertDateToFormatedText(dateMax, true, false);
                }
                maxValue = new ConstantOperand(dateFormated);
            }
        }
        // The description reads as the max label, the field description and the resulting value in
        // parentheses.
        description = getMessage("expr.macro.max", null)
                + " "
                + fieldDescription
                + " ("
                + maxValue.getValue()
                + ")";
        return maxValue.getValue();
    }

    /**
     * Fills one epoch-millisecond entry per value, in list order; an empty list gives an empty
     * array.
     */
    public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> valuesToTransform) {
        long[] arayToReturn = new long[valuesToTransform.size()];
        for (int i = 0; i < valuesToTransform.size(); i++) {
            arayToReturn[i] = valuesToTransform.get(i).toDate().getTime();
        }

        return arayToReturn;
    }

    /**
     * Double.parseDouble throws NumberFormatException for any entry that is not numeric text, and
     * calculateValue does not catch it.
     */
    public double[] convertStringArrayToDoubleArray(String[] theArray) {
        double[] arrayToReturn = new double[theArray.length];
        for (int i = 0; i < theArray.length; i++) {
            arrayToReturn[i] = Double.parseDouble(theArray[i]);
        }
        return arrayToReturn;
    }

    /**
     * description is only assigned inside the calculation, so a missing description triggers
     * getValue() first.
     */
    @Override
    public String getOperandDescription() {
        if (description == null)
            getValue();
        return description;
    }


    /**
     * An id that is not a whole number gives a one-element list holding null, not an empty list.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = null;
        try {
            fieldId = Long.parseLong(fieldIdAsString);
        } catch (NumberFormatException e) {
            fieldId = null;
        }
        return Arrays.asList(fieldId);
    }

    /**
     * Relies on each value's toString() giving text that Double.parseDouble can read.
     */
    public String[] transformListExpressionValueInStringArrayValues(List<ExpressionValue> valuesToTransform) {
        String[] arrayToReturn = new String[valuesToTransform.size()];

        for (int i = 0; i < valuesToTransform.size(); i++)
            arrayToReturn[i] = valuesToTransform.get(i).toString();

        return arrayToReturn;
    }


    public void setFieldIdAsString(String fieldIdAsString) {
        this.fieldIdAsString = fieldIdAsString;
    }

}
