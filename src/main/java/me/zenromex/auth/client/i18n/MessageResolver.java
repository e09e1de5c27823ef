/*
 * Looks up localized message text by key in a resource bundle. A locale string such as "en_US" is
 * first turned into a Locale, and pt_BR is used when the string is null, empty or not exactly two
 * underscore-separated parts. The public entry point fetches the out-of-service message.
 */
package me.zenromex.auth.client.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class MessageResolver {

	private static final String AUTH_OUT_OF_SERVICE = "auth.out.of.service";
	private static final Locale DEFAULT_LOCALE = new Locale("pt", "BR");

	private Locale getLocale(String ffLocale) {

		Locale locale;

		// For example, "es_AR" gives Locale("es","AR"), while "es", "en_US_POSIX" or null fall
		// back to pt_BR.
		if ((ffLocale != null) && !ffLocale.isEmpty()) {

			String[] splittedFFLocale = ffLocale.split("_");

			if (splittedFFLocale.length != 2) {

				locale = DEFAULT_LOCALE;

			} else {

				locale = new Locale(splittedFFLocale[0], splittedFFLocale[1]);
			}

		} else {

			locale = DEFAULT_LOCALE;
		}

		return locale;
	}

	protected String getMessage(String key, String locale) {

		return this.getMessage(key, this.getLocale(locale));
	}

	protected String getMessage(String key, Locale locale) {

		ResourceBundle localizedMsgs = this.getLocalizedMessages(locale);

		// getString throws MissingResourceException when the key is absent from the resolved
		// bundle and its parents.
		return localizedMsgs.getString(key);
	}

	private ResourceBundle getLocalizedMessages(Locale locale) {

		return ResourceBundle.getBundle("umovauth-client-messages", locale);
	}

	public String getOutOfServiceErrorMessage(String locale) {

		return this.getMessage(AUTH_OUT_OF_SERVICE, locale);
	}
}
