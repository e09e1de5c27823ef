/*
 * Turns numeric text into a normalized plain decimal string in the constructor and formats it
 * later to a fixed number of decimal places. It also converts durations between milliseconds or
 * minutes and "HH:MM:SS" or "HH:MM" text. The constructor sets normalizedValue. toString(int,
 * boolean, boolean) can round it half-even, then formatDecimalValue pads or truncates its
 * fractional part and puts the sign back. The no-argument constructor leaves normalizedValue null,
 * so toString() then returns null.
 */
package com.cyvavik.umovandroid.lib.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatterBuilder;

public class NumberFormatter {

	/**
	 * Plain decimal text with trailing zeros stripped, e.g. "1,50" gives "1.5". It is "" when the
	 * input is null, empty or cannot be parsed.
	 */
	private String normalizedValue;

	public NumberFormatter(String value) {

		if ((value == null) || (value.length() == 0)) {
			this.normalizedValue = "";
		} else {

			// A comma is read as the decimal point, so "3,40" parses as 3.40. "1.234,5" becomes
			// "1.234.5", both parses fail, and the value ends up "".
			value = value.replace(',', '.');

			try {
				BigDecimal decimal = new BigDecimal(removeBlankCharacters(value), MathContext.UNLIMITED);
				// toPlainString avoids exponent form after stripTrailingZeros: "100" strips to
				// 1E+2 but prints "100", and "12.500" prints "12.5".
				normalizedValue = decimal.stripTrailingZeros().toPlainString();

			} catch (Exception e) {
				try {
					// Second attempt on the same text, this time rounding to DECIMAL128's 34
					// significant digits.
					BigDecimal decimal = new BigDecimal(removeBlankCharacters(value), MathContext.DECIMAL128);
					normalizedValue = decimal.stripTrailingZeros().toPlainString();

				} catch (Exception e2) {
					normalizedValue = "";
				}
			}
		}
	}

	public NumberFormatter() {
	}

	/**
	 * Pads the fractional part with zeros up to casasDecimais digits. If it has more digits, it
	 * truncates them only when truncarDecimais is set, and otherwise leaves them. Null or blank
	 * input is returned unchanged. Example: "-.5" with 3 places gives "0.5", then "0.500", then
	 * "-0.500".
	 */
	private String formatDecimalValue(String value, int casasDecimais, boolean truncarDecimais) {

		if ((value != null) && (value.trim().length() > 0)) {

			boolean isMenos = false;

			// Verifica se é negativo
			if (value.startsWith("-")) {
				// The sign is removed so the text can be handled as a magnitude; "-0" is not
				// marked negative.
				value = value.substring(1);

				if (!value.equals("0")) {
					isMenos = true;
				}
			}

			// Se o valor informado for um inteiro, adiciona o '.'
			if (value.indexOf(".") == -1) {
				// A trailing '.' lets the substring steps below treat integers like decimals. "7"
				// with 0 places stays "7." until the dot is removed again further down.
				value += ".";
			}

			// Adiciona o 0 no in'icio para que seja possi'vel fazer o parse
			if (value.startsWith(".")) {
				value = "0" + value;
			}

			// Pega a parte decimal
			String valorDecimal = value.substring(value.indexOf('.') + 1);

			// Verifica se deve completar casas decimais
			if (valorDecimal.length() > casasDecimais) {
				if (truncarDecimais) {
					// This cuts without rounding: "2.999" with 2 places gives "2.99".
					value = value.substring(0, value.indexOf('.') + casasDecimais + 1);
				}
			} else {
				while (value.substring(value.indexOf('.') + 1).length() != casasDecimais) {
					value += "0";
				}
			}

			// Tira o '.' colocado para poder realizar a conta
			if (value.endsWith(".")) {
				value = value.substring(0, value.length() - 1);
			}

			// Only the single character "0" counts as zero here. "-0.00" loses its sign through
			// the check below. Parts of any length are compared there as BigDecimal.
			boolean eZero = (value.length() == 1 && Integer.parseInt(value) == 0);

			// Adiciona o - se for negativo
			if (isMenos && !eZero) {
				if (value.indexOf(".") == -1) {
					value = "-" + value;
				} else {

					BigDecimal valorInteiro = new BigDecimal(value.substring(0, value.indexOf(".")));
					BigDecimal valorFracionado = new BigDecimal(value.substring(value.indexOf(".") + 1));

					// "-0.01" keeps its sign because the fractional part "01" is non-zero.
					if ((valorInteiro.signum() != 0) || (valorFracionado.signum() != 0)) {
						value = "-" + value;
					}
				}
			}
		}

		return value;
	}

	/**
	 * Trims the text, then drops inner spaces, tabs and newlines, so "1 234.5" becomes "1234.5".
	 * Other whitespace characters are kept.
	 */
	private String removeBlankCharacters(String value) {
		value = value.trim();
		StringBuffer valueNew = new StringBuffer();

		for (int counter = 0; counter < value.length(); counter++) {

			char character = value.charAt(counter);

			if ((character != ' ') && (character != '\t') && (character != '\n')) {
				valueNew.append(character);
			}
		}

		return valueNew.toString();
	}

	/**
	 * The argument is used as a length of time. Joda's Duration.toPeriod fills only precise
	 * fields, so hours are not folded into days. For example, 90000000 ms prints "25:00:00" and
	 * 3723000 ms prints "01:02:03". Milliseconds are not printed.
	 */
	public String convertMillisecondsToHoursMinutesAndSeconds(long millisSinceEpoch) {

		Duration mDuration = Duration.millis(millisSinceEpoch);

		// Prints the duration as two-digit hours, minutes and seconds separated by ':'
		return new PeriodFormatterBuilder()
				.printZeroAlways()
				.minimumPrintedDigits(2).appendHours()
				.appendSeparator(":").appendMinutes()
				.appendSeparator(":").appendSeconds()
				.toFormatter()
				.print(mDuration.toPeriod());
	}

	/**
	 * The split into hours and minutes uses the absolute value: 125 gives "02:05" and -125 with
	 * showNegative gives "-02:05". Because the test is minutes < 1, zero with showNegative prints
	 * "-00:00".
	 */
	public String convertMinutesToHourAndMinutes(long minutes, boolean showNegative) {

		long absoluteMinutes = Math.abs(minutes);

		long hours = TimeUnit.MINUTES.toHours(absoluteMinutes);
		long remainingMinutes = absoluteMinutes - TimeUnit.HOURS.toMinutes(hours);

		if (minutes < 1 && showNegative) {
			return String.format("-%02d:%02d", hours, remainingMinutes);
		} else {
			return String.format("%02d:%02d", hours, remainingMinutes);
		}
	}

	/**
	 * Expects "H:M:S". Empty tokens are kept, so fewer than three parts throws
	 * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
	 * "01:02:03" gives 3723000.
	 */
	public long getMillisecondsFromHoursMinutesAndSeconds(String value) {

		StringUtils stringUtils = new StringUtils();
		String[] values = stringUtils.split(value, ":", false, false, false);

		int hours = Integer.parseInt(values[0]);
		int minutes = Integer.parseInt(values[1]);
		int seconds = Integer.parseInt(values[2]);

		long millis = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds);

		return millis;
	}

	/**
	 * Uses half-even rounding: "2.345" to 2 places gives "2.34" and "2.355" gives "2.36".
	 */
	public String roundingValueNumericField(String value, int decimalAlgarismsCount) {
		BigDecimal d = new BigDecimal(value);
		d = d.setScale(decimalAlgarismsCount, RoundingMode.HALF_EVEN);

		return String.valueOf(d);
	}

	@Override
	public String toString() {
		return normalizedValue;
	}

	public String toString(int casasDecimais, boolean truncarDecimais) {
		return toString(casasDecimais, truncarDecimais, false);
	}

	/**
	 * Rounding happens before padding and truncation. Normalized "1.015" with 2 places gives
	 * "1.02" when rounding and "1.01" when truncating.
	 */
	public String toString(int decimalAlgarisms, boolean truncateDecimals, boolean shouldRoundValue) {

		try {
			String newValue;

			if (shouldRoundValue) {
				newValue = this.toString();
				newValue = roundingValueNumericField(newValue, decimalAlgarisms);
			} else {
				newValue = this.normalizedValue;
			}

			return formatDecimalValue(newValue, decimalAlgarisms, truncateDecimals);
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
