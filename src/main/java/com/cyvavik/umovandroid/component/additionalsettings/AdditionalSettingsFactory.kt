package com.cyvavik.umovandroid.component.additionalsettings

import android.text.TextUtils
import com.google.gson.Gson

object AdditionalSettingsFactory {

    /**
     * Creates an instance of the given AdditionalSettings type from its JSON column.
     * An empty column or a failed parse gives a new default instance.
     */
    fun <T : AdditionalSettings> createAdditionalSettings(type: Class<T>, columnAdditionalSettings: String?): T {
        return try {
            val gson = Gson()
            // A null column counts as empty too.
            if (TextUtils.isEmpty(columnAdditionalSettings)) {
                type.newInstance()
            } else {
                gson.fromJson(columnAdditionalSettings, type)
            }
        } catch (e: Exception) {
            // Any exception, including JSON that does not fit the type, falls back to defaults.
            // The type needs an accessible no-arg constructor, because newInstance throwing here
            // is not caught.
            type.newInstance()
        }
    }
}
