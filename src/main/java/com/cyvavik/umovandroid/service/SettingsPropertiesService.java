/*
 * Gives access to the settings properties, loaded once into a static field and shared by every
 * instance in the process.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

public class SettingsPropertiesService extends Service {

    private static SettingsProperties settingsProperties;

    public SettingsPropertiesService(Context context) {
        super(context);
    }

    /**
     * The first call loads the properties, and later calls return the same cached object without
     * loading again.
     */
    public synchronized SettingsProperties getSettingsProperties() {
        if (settingsProperties == null) {
            settingsProperties = SettingsProperties.load();
        }
        return settingsProperties;
    }
}
