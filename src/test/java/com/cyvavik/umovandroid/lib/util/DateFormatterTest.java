/*
 * Round-trips one leap-day afternoon moment through the section field converter and the date
 * formatter, and checks which strings expression values treat as times or as year-month-day dates.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Field dates and times go to text and back, and expression values know a date from a time. */
@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

	@Test
	public void fieldTextsRoundTripAndAreRecognised() {
		Date moment = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 14, 30, 0).getTime();
		SectionFieldValuesConverter converter = new SectionFieldValuesConverter();

		// The flags false, true ask for time only, giving HH:mm, so only hour and minute can be
		// compared on the way back.
		String time = converter.convertDateToFormatedText(moment, false, true);
		assertEquals("14:30", time);
		Calendar timeBack = Calendar.getInstance();
		timeBack.setTime(converter.convertFormatedTextToDate(time, false, true));
		assertEquals(14, timeBack.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, timeBack.get(Calendar.MINUTE));

		// The flags false, false give date and time, which parses back to the very same moment
		// because its seconds were zero.
		String dateAndTime = converter.convertDateToFormatedText(moment, false, false);
		assertEquals("2024-02-29 14:30", dateAndTime);
		assertEquals(moment, converter.convertFormatedTextToDate(dateAndTime));
		// February 29 of a non-leap year parses to null instead of rolling over into March.
		assertNull(converter.convertFormatedTextToDate("2023-02-29"));

		assertTrue(new ExpressionValue("14:30").isTimeValue());
		assertTrue(new ExpressionValue("2024-02-29").isYearMonthDayValue());
		// A date is not taken as a time, and a bare number is not taken as a date.
		assertFalse(new ExpressionValue("2024-02-29").isTimeValue());
		assertFalse(new ExpressionValue("12").isYearMonthDayValue());

		DateFormatter dateFormatter = new DateFormatter();
		// The internal format packs year through seconds into fourteen digits. It converts back
		// either to the same moment or to the database's year-month-day text.
		String internal = dateFormatter.convertDateAndTimeToStringInternalFormat(moment);
		assertEquals("20240229143000", internal);
		assertEquals(moment, dateFormatter.convertStringInternalFormatToDateAndTime(internal));
		assertEquals("2024-02-29", dateFormatter.convertStringInternalFormatToStringDateDBFormat(internal));
	}
}
