/*
 * Checks field input against digit limits and emptiness. The two max checks first normalize
 * through NumberFormatter, so commas, blanks and trailing zeros do not count.
 */
package com.cyvavik.umovandroid.lib.util;

public class ValuesValidator {

	/**
	 * "1,2500" normalizes to "1.25" and counts 2 decimals; unparseable text normalizes to "" and
	 * counts 0.
	 */
	public boolean isDecimalAlgarismsCountGreaterThanMax(String value, int decimalDigits) {

		value = new NumberFormatter(value).toString();

		int count = 0;

		if (value.indexOf('.') != -1) {
			count = value.substring(value.indexOf('.') + 1).length();
		}

		return count > decimalDigits;
	}

	/**
	 * Only Strings are checked for blank content; any other non-null object counts as filled.
	 */
	public boolean isEmptyValue(Object object) {

		if (object == null) {
			return true;
		} else if (object instanceof String) {
			if (((String) object).trim().length() == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts every character before the '.', so a sign counts too: "-12.5" counts 3.
	 */
	public boolean isIntegerAlgarismsCountGreaterThanMax(String value, int integerDigits) {
		value = new NumberFormatter(value).toString();

		int count;

		if (value.indexOf('.') != -1) {
			count = value.substring(0, value.indexOf('.')).length();
		} else {
			count = value.length();
		}

		return count > integerDigits;
	}

	/**
	 * Works on the raw text without normalization, so "0012,5" has no '.' and counts all 6
	 * characters.
	 */
	public boolean isNumericAlgarismsCountSmallerThanMinimumFieldSize(String value, int minimumFieldSize) {

		int integerAlgarismsCount = 0;

		if (value.indexOf('.') != -1) {
			integerAlgarismsCount = value.substring(0, value.indexOf('.')).length();
		} else {
			integerAlgarismsCount = value.length();
		}

		return integerAlgarismsCount < minimumFieldSize;
	}

	public boolean isAlphanumericSmallerThanMinimumFieldSize(String value, int minimumFieldSize) {
		return value.length() < minimumFieldSize;
	}
}
