/*
 * Resolves translated text for keys from one static key-to-expression map shared by every
 * instance. The map is filled lazily on the first lookup. It comes from stored Language rows when
 * the DAO returns any, and otherwise from a built-in dictionary chosen by the device's default
 * language; deleteAll clears it so the next lookup reloads. Locale helpers normalize free-form
 * locale strings to "pt_BR", "es_ES" or "en_US" and prefer a locale saved in system parameters
 * over the device default. setDefaultLanguageName pushes a chosen language into the JVM default,
 * the app resources and LanguageExpressionsRetriever together.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.dao.LanguageDAO;
import com.cyvavik.umovandroid.language.LanguageEN;
import com.cyvavik.umovandroid.language.LanguageES;
import com.cyvavik.umovandroid.language.LanguagePT;
import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Language;
import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageService extends CrudService<Language> {

    /**
     * Static so that every short-lived LanguageService created by the static getters sees the same
     * map; null means not loaded yet.
     */
    private static HashMap<String, String> languageMap;

    public LanguageService(Context _context) {
        super(new LanguageDAO(_context));
    }

    /**
     * Builds a fresh dictionary on each call from the JVM default language: "pt" gives the
     * Portuguese one, "es" the Spanish one, anything else English. Because setDefaultLanguageName
     * changes that default, the choice follows the last language set.
     */
    private HashMap<String, String> getDefaultLanguage() {
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (defaultLanguage.equalsIgnoreCase("pt"))
            return new LanguagePT().getDictionary();
        else if (defaultLanguage.equalsIgnoreCase("es"))
            return new LanguageES().getDictionary();
        else
            return new LanguageEN().getDictionary();
    }

    /**
     * Loading goes through a throwaway instance whose loadLanguage assigns the static map as a
     * side effect.
     */
    private static HashMap<String, String> getLanguageMap(Context context) {
        if (languageMap == null)
            new LanguageService(context).loadLanguage();
        return languageMap;
    }

    /**
     * Any name starting with "es" is pinned to Spain, e.g. "es_MX" gives es_ES, while other names
     * become a language-only locale, e.g. "pt" gives Locale("pt").
     */
    private Locale getLocale(String localName) {
        Locale myLocale;
        if (localName.startsWith("es"))
            myLocale = new Locale("es", "ES");
        else
            myLocale = new Locale(localName);
        return myLocale;
    }

    /**
     * Reads the text through a context built from a copy of the current configuration, so the
     * caller's configuration object is left untouched.
     */
    public static String getStringByResources(Context context, int resourceTextId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        return context.createConfigurationContext(configuration).getText(resourceTextId).toString();
    }

    public static String getValue(Context context, String key) {
        LanguageService languageService = new LanguageService(context);
        String value = languageService.getLanguageExpressionsRetriever().getValue(key);
        // When the retriever hands back the key itself, the built-in dictionary for the default
        // language is tried, and its entry replaces the value only if it is non-empty.
        if (value.equals(key))
            if (!TextUtils.isEmpty((CharSequence) languageService.getDefaultLanguage().get(key)))
                value = languageService.getDefaultLanguage().get(key);
        return value;
    }

    private void loadDefaultLanguage() {
        languageMap = getDefaultLanguage();
    }

    /**
     * Keeps the first two characters, e.g. "pt_BR" gives "pt"; input shorter than two characters
     * gives "".
     */
    public String convertLocaleToAcceptedManagementPanelLocale(String locale) {
        String localeCode = "";
        if(locale.length() >= 2)
            localeCode = locale.substring(0, 2);
        return localeCode;
    }

    /**
     * The comparison is case-sensitive on the first two characters: "pt_PT" gives "pt_BR" and
     * "es_AR" gives "es_ES", while "PT_BR", "fr_FR" or a one-character string all give "en_US".
     */
    public String convertLocaleToAcceptedUMovLocale(String currentLocale) {
        String valueReturn = "";
        String localeCode = "";
        if(currentLocale.length() >= 2)
            localeCode = currentLocale.substring(0, 2);
        if (localeCode.equals("pt")) {
            valueReturn = "pt_BR";
        } else if (localeCode.equals("es")) {
            valueReturn = "es_ES";
        } else {
            valueReturn = "en_US";
        }
        return valueReturn;
    }

    @Override
    public DataResult<Language> deleteAll() {
        // Clearing the shared map makes the next lookup reload, which falls back to the built-in
        // dictionary once the table is empty.
        languageMap = null;
        return super.deleteAll();
    }

    public String getCurrentLocale() {
        String localeSavedOnSystemParameters = getLocaleSavedOnSystemParameters();
        String systemDefaultLocale = Locale.getDefault().toString();
        // A saved locale wins; otherwise the device default is normalized, e.g. "es_MX" becomes
        // "es_ES".
        String currentLocale = localeSavedOnSystemParameters == null ? convertLocaleToAcceptedUMovLocale(systemDefaultLocale) : localeSavedOnSystemParameters;
        return currentLocale;
    }

    public String getLocaleSavedOnSystemParameters() {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        // Null when there are no system parameters or their locale is empty, which
        // getCurrentLocale reads as "use the device default".
        String localeString = systemParameters != null && !TextUtils.isEmpty(systemParameters.getLocale()) ?
                convertLocaleToAcceptedUMovLocale(systemParameters.getLocale()) : null;
        return localeString;
    }

    public LanguageExpressionsRetriever getLanguageExpressionsRetriever() {
        return new LanguageExpressionsRetriever() {
            @Override
            protected String findExpression(String key) {
                // Every lookup goes through getLanguageMap, so the first lookup triggers loading.
                return getLanguageMap(LanguageService.this.getContext()).get(key);
            }
        };
    }

    public DataResult<Language> loadLanguage() {
        DataResult<Language> dataResult = retrieveAll();
        // An empty or failed query falls back to the built-in dictionary; the query result is
        // returned either way.
        if (dataResult.isOk() && dataResult.getQueryResult().size() > 0)
            setLanguageList(dataResult.getQueryResult());
        else
            loadDefaultLanguage();
        return dataResult;
    }

    public void setDefaultLanguageName(String languageName) {
        Locale myLocale = getLocale(languageName);
        // The JVM default, the resources configuration and LanguageExpressionsRetriever are all
        // updated, so later lookups and getDefaultLanguage agree on the language.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration(getContext().getResources().getConfiguration());
        config.setLocale(myLocale);
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
        LanguageExpressionsRetriever.setLocale(myLocale);
    }

    public void setDefaultLocale(String deviceCountry) {
        Log.i("uMov", "CHANGING LOCALE: " + deviceCountry);
        // Only the "pt", "en" and "es" prefixes change anything; null or any other prefix leaves
        // the current locale as it is.
        if (deviceCountry != null) {
            if (deviceCountry.startsWith("pt")) {
                setDefaultLanguageName("pt");
            } else if (deviceCountry.startsWith("en")) {
                setDefaultLanguageName("en");
            } else if (deviceCountry.startsWith("es")) {
                setDefaultLanguageName("es");
            }
        }
    }

    public void setLanguageList(List<Language> languageList) {
        // A new map replaces the old one; a key appearing in two rows keeps the expression of the
        // later row.
        languageMap = new HashMap<String, String>();
        for (Language item : languageList) {
            languageMap.put(item.getKey(), item.getExpression());
        }
    }

    /**
     * Unlike the two-argument overload, this one formats with the arguments and has no fallback to
     * the built-in dictionary. A call with no extra arguments resolves to the two-argument
     * overload, since Java prefers the fixed-arity method.
     */
    public static String getValue(Context context, String key, Object... arguments) {
        LanguageService languageService = new LanguageService(context);
        String value = languageService.getLanguageExpressionsRetriever().getValue(key, arguments);
        return value;
    }

}
