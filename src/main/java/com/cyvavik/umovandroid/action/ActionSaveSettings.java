/*
 * Saves the keyboard and additional-search choices, then applies a language choice. If the chosen
 * language matches the current locale, the task list is set as the next action straight away.
 * Otherwise the choice is stored on the application and a foreground sync runs, and only a
 * successful sync switches the locale and opens the task list. The new locale is built once in the
 * constructor from the option's language and country.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.LanguageOption;

import java.util.Locale;

public class ActionSaveSettings extends LinkedAction {

    private final Resources resources;
    private final Configuration configuration;
    private final Locale newLocale;
    private LanguageOption languageOption;
    private int keyboardType;
    private int additionalSearch;
    private MobileParametersService mobileParametersService;

    public ActionSaveSettings(Activity activity, LanguageOption languageOption, int keyboardType, int additionalSearch) {
        super(activity, true);
        this.languageOption = languageOption;
        this.keyboardType = keyboardType;
        this.additionalSearch = additionalSearch;

        resources = getActivity().getResources();
        configuration = resources.getConfiguration();
        newLocale = new Locale(languageOption.getLanguage(), languageOption.getCountry());
        mobileParametersService = new MobileParametersService(getActivity());
    }

    @Override
    public void doAction() {
        saveSearchOptions();
        if (keepLanguage()) {
            getResult().setNextAction(new ActionShowTasks(getActivity()));
        } else {
            updateLanguage();
        }
    }

    /**
     * Compares language codes only, so a change of country alone, for example from pt-BR to pt-PT,
     * counts as keeping the language and skips the sync.
     */
    private boolean keepLanguage() {
        return configuration.locale.getLanguage().equals(newLocale.getLanguage());
    }

    /**
     * Writes the new locale into the configuration read in the constructor and pushes it back with
     * the current display metrics.
     */
    private void configureLocalLanguage() {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Runs before the language check, so search options are saved whether or not the language sync
     * later succeeds.
     */
    private void saveSearchOptions() {
        MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
        mobileParameters.setKeyboardType(keyboardType);
        mobileParameters.setAdditionalSearchType(additionalSearch);
        mobileParametersService.createOrUpdate(mobileParameters);
    }

    private void updateLanguage() {
        ((UMovApplication) getActivity().getApplicationContext())
                .setLanguageToUpdate(languageOption);

        // The listener finishes the action; if the sync fails no next action is set and the locale
        // stays as it was.
        new ForegroundSyncController(getActivity(), getProcessingDialog(), 22,
                new LanguageSyncListener()).sync();
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    private class LanguageSyncListener implements SyncListener {

        @Override
        public void onSyncBegin() {

        }

        @Override
        public void onSyncEnd(boolean success, SyncResult syncResult, boolean errorInUpdateLanguageSync) {
            if (success) {
                configureLocalLanguage();
                getResult().setNextAction(new ActionShowTasks(getActivity()));
            }
        }

        @Override
        public ActionBehavior getActionBehavior() {
            return null;
        }

        @Override
        public String getDataOnlineQuery() {
            return null;
        }
    }
}
