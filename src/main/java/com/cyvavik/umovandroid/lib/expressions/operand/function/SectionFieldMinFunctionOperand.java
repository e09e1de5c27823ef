/*
 * Evaluates the SECTION_FIELD_MIN formula function. It turns the text field id into an int and
 * fetches the field's description. It then reads all values of that field and returns the smallest
 * one. Whether the first value is numeric or a date/time decides the path: numbers are parsed to
 * doubles for Doubles.min, and dates or times become epoch milliseconds for Longs.min before being
 * formatted back to text. The description built along the way is what getOperandDescription
 * returns.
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

@FormulaOperandFirstArgFilter("SECTION_FIELD_MIN")
@FormulaOperandToken("M")
public class SectionFieldMinFunctionOperand extends Operand {

    /**
     * Section field id taken from the first formula argument, as text; it is parsed separately for
     * the calculation and for getReferencedFieldIds.
     */
    @FormulaOperandArg(1)
    public String fieldIdAsString;

    @Override
    public ExpressionValue calculateValue() {

        String fieldIdMin = fieldIdAsString;
        // The sum function's invalid-field message is reused here and is only shown when the field
        // is unknown.
        String invalidField = getMessage("expr.macro.sumInvalidField", null);

        // An empty id gives an invalid value and leaves description untouched.
        if (fieldIdMin.length() == 0) {
            return ExpressionValue.createInvalidValue();
        }

        String fieldDescription = null;
        int fieldId = 0;

        // A parse failure and a FieldManipulationException are handled the same way: the
        // description stays null and the unknown-field branch runs.
        try {
            fieldId = Integer.parseInt(fieldIdMin);
            fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
        } catch (NumberFormatException e) {
            fieldDescription = null;
        } catch (FieldManipulationException e) {
            fieldDescription = null;
        }

        if (fieldDescription == null) {
            // Builds the invalid-field text with the raw id and the unknown-field label, each in
            // parentheses.
            description = invalidField + " ("
                    + fieldIdMin
                    + ") ("
                    + getMessage("expressions.fieldOperand.unknowFieldLabel", null)
                    + ")";

            return ExpressionValue.createInvalidValue();
        }

        //obtém todos os valores do campo e executa a função min.
        List<ExpressionValue> values = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);
        // The default "0" covers an empty value list and a first value of any type other than
        // numeric, date or time.
        Operand minValue = new ConstantOperand("0");
        if (!values.isEmpty()) {
            // The type test looks at values.get(0) alone. Example: values 4, -1.5 and 9 are parsed
            // to doubles, Doubles.min returns -1.5, and the result text is "-1.5". A whole-number
            // minimum of 2 becomes "2.0" because the double is turned into a string.
            if (values.get(0).isDecimalValue() || values.get(0).isIntegerValue()) {
                double tempMin;
                tempMin = Doubles.min(convertStringArrayToDoubleArray(transformListExpressionValueInStringArrayValues(values)));
                minValue = new ConstantOperand(String.valueOf(tempMin));
            } else if (values.get(0).isYearMonthDayValue() || values.get(0).isTimeValue()) {
                // Comparing epoch milliseconds picks the earliest instant; it is then rebuilt as a
                // Date for the converter.
                Date dateMin = new Date(Longs.min(convertDateToLongArrayTimeMillis(values)));
                SectionFieldValuesConverter sfvc = new SectionFieldValuesConverter();
                String dateFormated = "";
                // Time values and year-month-day values get opposite boolean flags when passed to
                // the converter.
                if (values.get(0).isTimeValue()) {
                    dateFormated = sfvc.convertDateToFormatedText(dateMin, false, true);
                } else {
                    dateFormated = sfvc.convertDateToFormatedText(dateMin, true, false);
                }
                minValue = new ConstantOperand(dateFormated);
            }
        }
        // The description joins the min label, the field description and the computed minimum in
        // parentheses.
        description = getMessage("expr.macro.min", null)
                + " "
                + fieldDescription
                + " ("
                + minValue.getValue()
                + ")";
        return minValue.getValue();
    }

    /**
     * The output array matches the list size and order, one getTime() per value.
     */
    public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> valuesToTransform) {
        long[] arayToReturn = new long[valuesToTransform.size()];
        for (int i = 0; i < valuesToTransform.size(); i++) {
            arayToReturn[i] = valuesToTransform.get(i).toDate().getTime();
        }
        return arayToReturn;
    }

    /**
     * Parses each string as a double; text that is not a number throws NumberFormatException to
     * the caller.
     */
    public double[] convertStringArrayToDoubleArray(String[] theArray) {
        double[] arrayToReturn = new double[theArray.length];
        for (int i = 0; i < theArray.length; i++) {
            arrayToReturn[i] = Double.parseDouble(theArray[i]);
        }
        return arrayToReturn;
    }

    /**
     * Runs the calculation when no description exists yet, because the calculation is what assigns
     * it.
     */
    @Override
    public String getOperandDescription() {
        if (description == null)
            getValue();
        return description;
    }

    /**
     * A non-numeric id yields a list containing a single null element.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = null;
        try {
            fieldId = new Long(Long.parseLong(fieldIdAsString));
        } catch (NumberFormatException e) {
            fieldId = null;
        }
        return Arrays.asList(fieldId);
    }

    /**
     * Converts through toString(), so the numeric path depends on that text being parseable as a
     * double.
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
