package com.cyvavik.umovandroid.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text for searches that ignore accents, cedilla and case.
 */
public class CleanerAccentsAndCedilla {

    /**
     * Letters lose their accents and cedilla and become lower case. Null gives "".
     */
    public String getCleanAndLowerCase(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
