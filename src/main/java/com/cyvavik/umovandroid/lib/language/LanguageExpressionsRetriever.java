package com.cyvavik.umovandroid.lib.language;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Looks up language expressions by key. A key without an expression comes back as the key itself.
 * Arguments fill the {0}, {1}... placeholders of the expression, in the locale set by setLocale.
 */
public abstract class LanguageExpressionsRetriever {

    private static Locale locale = Locale.getDefault();

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    protected abstract String findExpression(String key);

    public String getValue(String key) {
        String expression = findExpression(key);
        return expression == null ? key : expression;
    }

    public String getValue(String key, Object... arguments) {
        String expression = getValue(key);
        if (arguments == null || arguments.length == 0) {
            return expression;
        }
        return new MessageFormat(expression, locale).format(arguments);
    }
}
