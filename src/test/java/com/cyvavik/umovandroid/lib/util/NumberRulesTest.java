/*
 * Checks the digit-count, rounding and duration rules of the values validator and the number
 * formatter.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number rules a numeric field is checked with when its page is left. */
@RunWith(RobolectricTestRunner.class)
public class NumberRulesTest {

	@Test
	public void decimalPlacesAreCountedOnTheNormalizedValue() {
		ValuesValidator validator = new ValuesValidator();
		// 1,500 normalizes to 1.5, one decimal digit, so a limit of 1 is not exceeded, while 1.567
		// has three, over a limit of 2.
		assertFalse(validator.isDecimalAlgarismsCountGreaterThanMax("1,500", 1));
		assertTrue(validator.isDecimalAlgarismsCountGreaterThanMax("1.567", 2));
		// -12 is reported as over a limit of two integer digits, so the sign counts toward the
		// total.
		assertTrue(validator.isIntegerAlgarismsCountGreaterThanMax("-12", 2));
		// toString(2, false) pads 1.5 to two places; with true, 1.567 gives 1.56, cut rather than
		// rounded to 1.57.
		assertEquals("1.50", new NumberFormatter("1,5").toString(2, false));
		assertEquals("1.56", new NumberFormatter("1.567").toString(2, true));
	}

	@Test
	public void aNegativeNumberBeyondIntegerRangeKeepsItsDigits() {
		// The integer part is beyond int range, yet all its digits and the sign survive
		// formatting.
		assertEquals("-12345678901.50", new NumberFormatter("-12345678901,5").toString(2, false));
	}

	@Test
	public void durationsPrintAsHoursMinutesAndSecondsBeyondADay() {
		NumberFormatter formatter = new NumberFormatter();
		// 90061000 ms is 25 h, 1 min and 1 s. Hours are not wrapped at 24, and the text converts
		// back to the same milliseconds.
		assertEquals("25:01:01", formatter.convertMillisecondsToHoursMinutesAndSeconds(90061000L));
		assertEquals(90061000L, formatter.getMillisecondsFromHoursMinutesAndSeconds("25:01:01"));
		// -75 minutes prints as -01:15, with the sign in front of the hours.
		assertEquals("-01:15", formatter.convertMinutesToHourAndMinutes(-75, true));
	}
}
