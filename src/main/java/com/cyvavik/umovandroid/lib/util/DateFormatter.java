package com.cyvavik.umovandroid.lib.util;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Dates as text. The internal format (historicals, parameters) is yyyyMMddHHmmss, or yyyyMMdd for a
 * date alone. The DB format (field answers) is yyyy-MM-dd for dates, HH:mm for times and
 * yyyy-MM-dd HH:mm for both.
 */
public class DateFormatter {

	private static final String INTERNAL_DATE_FORMAT = "yyyyMMdd";
	private static final String INTERNAL_DATE_AND_TIME_FORMAT = "yyyyMMddHHmmss";
	private static final String DB_DATE_FORMAT = "yyyy-MM-dd";
	private static final String DB_TIME_FORMAT = "HH:mm";
	private static final String DB_DATE_AND_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String DURATION_FORMAT = "HH:mm:ss";

	private static final Pattern DATE_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	private static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}(:\\d{2})?");

	/**
	 * DB texts accepted by convertStringDBFormatToDate(String), tried in this order.
	 */
	private static final String[] DB_FORMATS = {"yyyy-MM-dd HH:mm:ss", DB_DATE_AND_TIME_FORMAT, DB_DATE_FORMAT, DURATION_FORMAT, DB_TIME_FORMAT};

	private String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * The whole text must match the pattern; otherwise null.
	 */
	private Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
		simpleDateFormat.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = simpleDateFormat.parse(text.trim(), position);
		return date != null && position.getIndex() == text.trim().length() ? date : null;
	}

	private String getDBPattern(boolean isSmallDate, boolean isTimePrecision) {
		if (isSmallDate) {
			return DB_DATE_FORMAT;
		}
		return isTimePrecision ? DB_TIME_FORMAT : DB_DATE_AND_TIME_FORMAT;
	}

	public String convertDateAndTimeToStringInternalFormat(Date date) {
		return format(INTERNAL_DATE_AND_TIME_FORMAT, date);
	}

	public String convertDateToStringInternalFormat(Date date) {
		return format(INTERNAL_DATE_FORMAT, date);
	}

	/**
	 * Reads the date part only, so the time of a date-and-time text is dropped.
	 */
	public Date convertStringInternalFormatToDate(String text) {
		return text == null || text.length() < 8 ? null : parse(INTERNAL_DATE_FORMAT, text.substring(0, 8));
	}

	public Date convertStringInternalFormatToDateAndTime(String text) {
		return parse(INTERNAL_DATE_AND_TIME_FORMAT, text);
	}

	public String convertStringInternalFormatToStringDateDBFormat(String text) {
		Date date = convertStringInternalFormatToDateAndTime(text);
		if (date == null) {
			date = parse(INTERNAL_DATE_FORMAT, text);
		}
		return date == null ? "" : format(DB_DATE_FORMAT, date);
	}

	public String convertStringInternalFormatToStringTimeDBFormat(String text) {
		Date date = convertStringInternalFormatToDateAndTime(text);
		return date == null ? "" : format(DB_TIME_FORMAT, date);
	}

	/**
	 * Accepts any DB text: date and time, date, or time (with or without seconds).
	 */
	public Date convertStringDBFormatToDate(String text) {
		for (String pattern : DB_FORMATS) {
			Date date = parse(pattern, text);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	public Date convertStringDBFormatToDate(String text, boolean isSmallDate, boolean isTimePrecision) {
		return parse(getDBPattern(isSmallDate, isTimePrecision), text);
	}

	public String convertDateToStringDBFormat(Date date, boolean isSmallDate, boolean isTimePrecision) {
		return date == null ? "" : format(getDBPattern(isSmallDate, isTimePrecision), date);
	}

	public String convertDateToStringForDurationField(Date date) {
		return format(DURATION_FORMAT, date);
	}

	/**
	 * Texts that are not a DB date come back unchanged.
	 */
	public String convertStringDateDBFormatToStringLocalizedFormat(String text) {
		Date date = parse(DB_DATE_FORMAT, text);
		return date == null ? text : DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
	}

	/**
	 * Texts that are not a DB time come back unchanged.
	 */
	public String convertStringTimeDBFormatToStringLocalizedFormat(String text) {
		Date date = parse(DB_TIME_FORMAT, text);
		return date == null ? text : DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
	}

	public boolean matchesWithDatePattern(String text) {
		return text != null && DATE_PATTERN.matcher(text.trim()).matches();
	}

	public boolean matchesWithTimePattern(String text) {
		return text != null && TIME_PATTERN.matcher(text.trim()).matches();
	}

	/**
	 * Calendar.DAY_OF_WEEK of the date: 1 for Sunday to 7 for Saturday.
	 */
	public int getDayOfWeekByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public String parseDateToOnlyDateISOFormat(Date date) {
		return format(DB_DATE_FORMAT, date);
	}

	public String parseDateToOnlyTimeWithoutSecondsISOFormat(Date date) {
		return format(DB_TIME_FORMAT, date);
	}
}
