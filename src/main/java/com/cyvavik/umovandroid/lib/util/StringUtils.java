/*
 * String helpers that join lists with a separator, parse separated text into lists of strings or
 * longs, and split text on one or more separators. The parsing methods use split with empty tokens
 * dropped.
 */
package com.cyvavik.umovandroid.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Every item is followed by the separator, including the last: [1, 2] with "," gives "1,2,". A
	 * null or empty list gives "".
	 */
	public String convertListOfLongAsStringWithSeparator(String separator, List<Long> listOfLong) {

		String list = "";

		if (listOfLong != null) {
			for (Long item : listOfLong) {
				list += item + separator;
			}
		}

		return list;
	}

	/**
	 * Returns null, not "", for a null or empty list; otherwise ["a", "b"] with "," gives "a,b".
	 */
	public String convertListOfStringAsStringWithSeparator(String separator, List<String> listOfString) {

		String list = null;

		if ((listOfString != null) && (listOfString.isEmpty() == false)) {

			list = "";
			for (String item : listOfString) {
				list += item + separator;
			}

			// The last separator will be removed
			list = list.substring(0, list.length() - separator.length());
		}

		return list;
	}

	/**
	 * Empty tokens are dropped, so "1,,2," gives [1, 2]. A non-numeric token throws
	 * NumberFormatException, and null or empty input gives an empty list.
	 */
	public List<Long> convertStringWithSeparatorAsListOfLong(String separator, String stringWithSeparator) {

		List<Long> listOfLong = new ArrayList<Long>();

		if (TextUtils.isEmpty(stringWithSeparator) == false) {
			String[] listOfStrings = split(stringWithSeparator, separator, false, true, true);

			for (String value : listOfStrings) {
				listOfLong.add(Long.parseLong(value));
			}
		}

		return listOfLong;
	}

	/**
	 * Returns null for null or empty input, otherwise the non-empty tokens.
	 */
	public List<String> convertStringWithSeparatorAsListOfString(String separator, String stringWithSeparator) {

		List<String> listOfString = null;

		if (TextUtils.isEmpty(stringWithSeparator) == false) {
			listOfString = new ArrayList<String>();
			String[] listSplit = split(stringWithSeparator, separator, false, true, true);

			for (String value : listSplit) {
				listOfString.add(value);
			}
		}

		return listOfString;
	}

	public String[] split(String original, String separator, boolean firstValueCanBeEmpty, boolean lastValueCanBeEmpty, boolean ignoreEmptyTokens) {
		return split(original, new String[] {separator}, firstValueCanBeEmpty, lastValueCanBeEmpty, ignoreEmptyTokens);
	}

	/**
	 * At each position k it picks the longest separator starting exactly at k and adds the text
	 * since the previous separator as a token. An empty separator never matches. ignoreEmptyTokens
	 * drops all empty tokens. Without it, a true firstValueCanBeEmpty drops only an empty token
	 * before a separator at index 0, and lastValueCanBeEmpty does the same for the final token.
	 * Example: ":a::b:" on ":" with all flags false gives ["", "a", "", "b", ""].
	 */
	public String[] split(String original, String[] separators, boolean firstValueCanBeEmpty, boolean lastValueCanBeEmpty, boolean ignoreEmptyTokens) {

		Vector nodes = new Vector();

		// Holds the index of the last character of the previous separator, starting at -1, so the
		// pre-increment gives the token's start.
		int startIndexOfNextToken = -1;

		for (int k = 0; k < original.length(); k++) {

			int separatorLenght = 0;

			for (int i = 0; i < separators.length; i++) {

				String currentSeparator = separators[i];

				int indexOfSeparator = original.indexOf(currentSeparator, k);

				if ((indexOfSeparator == k) && (currentSeparator.length() > separatorLenght)) {
					separatorLenght = currentSeparator.length();
				}
			}

			if (separatorLenght > 0) {
				startIndexOfNextToken++;
				String token = original.substring(startIndexOfNextToken, k);

				if (!ignoreEmptyTokens && (k != 0 || !firstValueCanBeEmpty)) {
					nodes.addElement(token);
				} else if (token.length() > 0) {
					nodes.addElement(token);
				}

				// Skips the rest of the matched separator; the loop's k++ then moves past its last
				// character.
				k += (separatorLenght - 1);

				startIndexOfNextToken = k;
			}
		}

		startIndexOfNextToken++;

		String token = original.substring(startIndexOfNextToken);

		if (!ignoreEmptyTokens && !lastValueCanBeEmpty) {
			nodes.addElement(token);
		} else if (token.length() > 0) {
			nodes.addElement(token);
		}

		String split[] = new String[nodes.size()];
		nodes.copyInto(split);

		return split;
	}
}
