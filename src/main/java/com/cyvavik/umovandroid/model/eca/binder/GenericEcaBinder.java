/*
 * Static helpers for subclasses that reshape compact digit strings into dash- and colon-separated
 * date forms, and that turn strings or primitives into wrapper numbers, with unparsable text
 * falling back to zero.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.text.TextUtils;

public abstract class GenericEcaBinder 
{

   
   protected static String formatToEcaDate( String date)
   {
	   StringBuilder sb = new StringBuilder();
	   
	   // Null or empty input returns an empty string instead of throwing.
	   if (TextUtils.isEmpty(date))
		   return sb.toString();

	   // Needs at least eight characters: 12345678 becomes 1234-56-78, and shorter non-empty input
	   // makes substring throw StringIndexOutOfBoundsException.
	   sb.append(date.substring(0, 4));
	   sb.append('-');
	   sb.append(date.substring(4, 6));
	   sb.append('-');
	   sb.append(date.substring(6, 8));
	   	   
	   return sb.toString();
	   }
   
   protected static String formatToEcaDateAndTime( String dateAndTime)
   {
	   StringBuilder sb = new StringBuilder();
	   
	   if (TextUtils.isEmpty(dateAndTime))
		   return sb.toString();

	   sb.append(dateAndTime.substring(0, 4));
	   sb.append('-');
	   sb.append(dateAndTime.substring(4, 6));
	   sb.append('-');
	   sb.append(dateAndTime.substring(6, 8));
	   sb.append(' ');
	   sb.append(dateAndTime.substring(8, 10));
	   sb.append(':');
	   sb.append(dateAndTime.substring(10, 12));
	   sb.append(':');
	   // Keeps everything from index 12 to the end, so 12345678901234 becomes 1234-56-78 90:12:34;
	   // the input must have at least twelve characters.
	   sb.append(dateAndTime.substring(12, dateAndTime.length()));
	   
	   return sb.toString();
   }

	protected static Double toDouble(String value) 
	{
		Double d;
		try {
			d = new Double(value);
		} catch (Exception e) 
		{
			// Any parse failure, null input included, yields 0.0 rather than an exception;
			// toLong(String) likewise yields 0.
			d = new Double(0);
		}
		return d;
	}

	protected static Long toLong(int value) 
	{
		return new Long(value);
	}

	protected static Long toLong(String value) 
	{
		Long l;
		try {
			l = new Long(value);
		} catch (Exception e) 
		{
			l = new Long(0);
		}
		return l;
	}

	protected static Character toCharacter(char value) 
	{
		return new Character(value);
	}


}
