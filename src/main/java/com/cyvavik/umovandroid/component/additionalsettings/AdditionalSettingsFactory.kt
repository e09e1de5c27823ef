package com.cyvavik.umovandroid.component.additionalsettings

import android.text.TextUtils
import com.google.gson.Gson

object AdditionalSettingsFactory {

    /**
     * Creates an instance of the given AdditionalSettings type from its JSON column.
     * An empty column or a failed parse gives a new default instance.
     */
    fun createAdditionalSettings(type: Class<*>, columnAdditionalSettings: String?): AdditionalSettings {
        return try {
            val gson = Gson()
            // A null column counts as empty too.
            if (TextUtils.isEmpty(columnAdditionalSettings)) {
                type.newInstance() as AdditionalSettings
            } else {
                gson.fromJson(columnAdditionalSettings, type) as AdditionalSettings
            }
        } catch (e: Exception) {
            // Any exception, including JSON that does not fit the type, falls back to defaults.
            // The type needs an accessible no-arg constructor, because newInstance throwing here
            // is not caught.
            type.newInstance() as AdditionalSettings
        }
    }
}
