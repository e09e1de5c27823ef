/*
 * Reads the sign-up form settings from the signUpSettings object of the bundled settings JSON.
 * These are the per-field visible and mandatory flags for user, login, password, confirmation,
 * email, idd, ddd and phone, plus the Facebook sign-up switches and a CPF/CNPJ validation switch.
 * load parses the whole file, picks out that member and maps it with Gson, and the getters just
 * return what was mapped.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the sign-up forms, read from the "signUpSettings" part of the settings file
 * (see SettingsProperties).
 */
public class SignUpSettings {

    /**
     * Each field entry is null when its key is missing from the JSON, so callers must check for
     * null before calling isVisible or isMandatory.
     */
    private FieldSettingsForProperties user;
    private FieldSettingsForProperties login;
    private FieldSettingsForProperties password;
    private FieldSettingsForProperties confirmPassword;
    private FieldSettingsForProperties email;
    private FieldSettingsForProperties idd;
    private FieldSettingsForProperties ddd;
    private FieldSettingsForProperties phone;
    private boolean showCityFieldIndSignUpFacebook;
    private boolean showStateFieldInSignUpFacebook;
    private boolean showPasswordFieldInSignUpFacebook;
    private boolean memorizeUserPasswordOnSignUpApiRequest;
    private boolean shouldValidateCPFCNPJ;

    public static SignUpSettings load(Context context) {
        // The stream is opened from the given context's assets and closed by try-with-resources
        // whether parsing succeeds or fails.
        try (InputStream inputStream = context.getAssets().open(SettingsProperties.SETTINGS_FILE)) {
            Gson gson = new Gson();
            // Parsing into a JsonObject first lets only the signUpSettings member be mapped, and
            // the rest of the file is ignored.
            JsonObject settings = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);
            // If the file has no signUpSettings member, settings.get returns null and Gson returns
            // null for a null element, so load returns null.
            return gson.fromJson(settings.get("signUpSettings"), SignUpSettings.class);
        } catch (IOException e) {
            // Only an IOException is wrapped here; malformed JSON makes Gson throw its own
            // unchecked exception instead.
            throw new IllegalStateException("The settings file " + SettingsProperties.SETTINGS_FILE + " cannot be read", e);
        }
    }

    public FieldSettingsForProperties getConfirmPassword() {
        return confirmPassword;
    }

    public FieldSettingsForProperties getDdd() {
        return ddd;
    }

    public FieldSettingsForProperties getEmail() {
        return email;
    }

    public FieldSettingsForProperties getIdd() {
        return idd;
    }

    public FieldSettingsForProperties getLogin() {
        return login;
    }

    public FieldSettingsForProperties getPassword() {
        return password;
    }

    public FieldSettingsForProperties getPhone() {
        return phone;
    }

    public FieldSettingsForProperties getUser() {
        return user;
    }

    public boolean isMemorizeUserPasswordOnSignUpApiRequest() {
        return memorizeUserPasswordOnSignUpApiRequest;
    }

    public boolean isShowCityFieldIndSignUpFacebook() {
        return showCityFieldIndSignUpFacebook;
    }

    public boolean isShowPasswordFieldInSignUpFacebook() {
        return showPasswordFieldInSignUpFacebook;
    }

    public boolean isShowStateFieldInSignUpFacebook() {
        return showStateFieldInSignUpFacebook;
    }

    /**
     * The sign-up form shows a CPF/CNPJ field, and checks it, only when this is set.
     */
    public boolean isShouldValidateCPFCNPJ() {
        return shouldValidateCPFCNPJ;
    }
}
