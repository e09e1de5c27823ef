/*
 * Converts section field values between stored text and dates, booleans and positions in a list of
 * options. The date conversions create a new DateFormatter for each call.
 */
package com.cyvavik.umovandroid.lib.util;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import java.util.Date;
import java.util.List;

public class SectionFieldValuesConverter {

	public Date convertFormatedTextToDate(String text) {

		DateFormatter dateFormatter = new DateFormatter();
		return dateFormatter.convertStringDBFormatToDate(text);
	}

	/**
	 * Returns true only when value equals trueValue exactly (case-sensitive). falseValue is not
	 * consulted, and null or blank input gives false.
	 */
	public boolean convertStringValueToBoolean(String value, String trueValue, String falseValue) {

		if (value != null && value.trim().length() > 0) {
			if (value.equals(trueValue)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For a multi-valued expression, checks its models in order and returns the list index of the
	 * first alternative id that matches. It returns -1 when nothing matches or the list is null.
	 * When toList() is empty, it matches the expression's text through getIndexOfValueFromList
	 * instead.
	 */
	public int getIndexOfExpressionValueFromList(ExpressionValue value, List<String> list) {

		List<SimpleModel> currentValues = value.toList();

		if (currentValues.size() > 0) {

			int indexOfValue = -1;

			if (list != null) {

				boolean currentValueFound = false;

				for (int counter = 0; counter < currentValues.size(); counter++) {

					SimpleModel simpleModel = currentValues.get(counter);

					for (int counterValue = 0; counterValue < list.size(); counterValue++) {

						if (simpleModel.getAlternativeId().equals(list.get(counterValue))) {
							indexOfValue = counterValue;
							currentValueFound = true;
							break;
						}
					}

					if (currentValueFound) {
						return indexOfValue;
					}
				}
			}

			return indexOfValue;

		} else {

			return getIndexOfValueFromList(value.toString(), list);
		}
	}

	public Date convertFormatedTextToDate(String text, boolean isSmallDate, boolean isTimePrecision) {

		DateFormatter dateFormatter = new DateFormatter();
		return dateFormatter.convertStringDBFormatToDate(text, isSmallDate, isTimePrecision);
	}

	public String convertBooleanToString(boolean value, String trueValue, String falseValue) {

		if (value) {
			return trueValue;
		} else {
			return falseValue;
		}
	}

	public String convertDateToFormatedText(Date date, boolean isSmallDate, boolean isTimePrecision) {

		DateFormatter dateFormatter = new DateFormatter();
		return dateFormatter.convertDateToStringDBFormat(date, isSmallDate, isTimePrecision);
	}

	/**
	 * A null list counts as not found and returns -1.
	 */
	public int getIndexOfValueFromList(String value, List<String> list) {

		if (list != null) {
			return list.indexOf(value);
		}

		return -1;

	}
}
