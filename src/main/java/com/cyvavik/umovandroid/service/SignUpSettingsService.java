/*
 * Gives access to the sign-up settings, loaded once into a static field and shared by every
 * instance in the process.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;

public class SignUpSettingsService extends Service {

    private static SignUpSettings signUpSettings;

    public SignUpSettingsService(Context context) {
        super(context);
    }

    /**
     * The settings are loaded with the context of the first instance that asks. Later calls, from
     * any instance, return that cached object.
     */
    public synchronized SignUpSettings getSignUpSettings() {
        if (signUpSettings == null) {
            signUpSettings = SignUpSettings.load(getContext());
        }

        return signUpSettings;
    }
}
