/*
 * Tests LanguageService.getValue with and without LANGUAGE rows, switching the JVM default locale
 * to choose the built-in dictionary and restoring it after the test.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvavik.umovandroid.model.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

/** Texts come from the LANGUAGE rows, else from the built-in dictionary of the device language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageServiceTest {

	/**
	 * Captured when the test instance is created, before the test changes the locale, so the After
	 * method can put it back.
	 */
	private final Locale deviceLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(deviceLocale);
	}

	@Test
	public void withoutLanguageRowsTheDictionaryOfTheDeviceLanguageAnswers() {
		Context app = RuntimeEnvironment.getApplication();
		LanguageService languageService = new LanguageService(app);
		// Empties the rows first so that the text has to come from the dictionary.
		languageService.deleteAll();
		Locale.setDefault(new Locale("pt", "BR"));

		assertEquals("Sim", LanguageService.getValue(app, "general.yes"));
		// Extra arguments fill the placeholder in the dictionary text; here 2 becomes the number
		// of decimal places.
		assertEquals("O valor deve ter no m\u00e1ximo 2 casas decimais.", LanguageService.getValue(app, "message.errorDecimalLenght", 2));
		// An unknown key is returned unchanged.
		assertEquals("no.such.key", LanguageService.getValue(app, "no.such.key"));

		Language row = new Language();
		row.setKey("general.yes");
		row.setExpression("Claro");
		languageService.setLanguageList(Collections.singletonList(row));
		// Once a row exists for a key, it wins over the dictionary.
		assertEquals("Claro", LanguageService.getValue(app, "general.yes"));
		// A key with no row still falls back to the dictionary, so rows and dictionary are mixed
		// key by key.
		assertEquals("N\u00e3o", LanguageService.getValue(app, "general.no"));
	}
}
