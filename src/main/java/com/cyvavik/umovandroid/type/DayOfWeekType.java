package com.cyvavik.umovandroid.type;

import java.util.Locale;

/**
 * Dias da semana com o numero de Calendar.DAY_OF_WEEK (1 domingo .. 7 sabado) e o nome em cada
 * idioma do aplicativo.
 */
public enum DayOfWeekType {
	SUNDAY(1, "Domingo", "Sunday", "Domingo"),
	MONDAY(2, "Segunda-feira", "Monday", "Lunes"),
	TUESDAY(3, "Terça-feira", "Tuesday", "Martes"),
	WEDNESDAY(4, "Quarta-feira", "Wednesday", "Miércoles"),
	THURSDAY(5, "Quinta-feira", "Thursday", "Jueves"),
	FRIDAY(6, "Sexta-feira", "Friday", "Viernes"),
	SATURDAY(7, "Sábado", "Saturday", "Sábado");

	private final int dayOfWeek;
	private final String descriptionPT;
	private final String descriptionEN;
	private final String descriptionES;

	DayOfWeekType(int dayOfWeek, String descriptionPT, String descriptionEN, String descriptionES) {
		this.dayOfWeek = dayOfWeek;
		this.descriptionPT = descriptionPT;
		this.descriptionEN = descriptionEN;
		this.descriptionES = descriptionES;
	}

	/**
	 * "pt" and "es" locales get their own names and every other locale gets English, as the
	 * language dictionaries do. A day outside 1..7 gives "".
	 */
	public static String getDayOfWeekDescription(int dayOfWeek, Locale locale) {
		for (DayOfWeekType day : values()) {
			if (day.dayOfWeek == dayOfWeek) {
				String language = locale == null ? "" : locale.getLanguage();
				if (language.equalsIgnoreCase("pt"))
					return day.descriptionPT;
				else if (language.equalsIgnoreCase("es"))
					return day.descriptionES;
				return day.descriptionEN;
			}
		}
		return "";
	}
}
