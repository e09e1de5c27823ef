/*
 * Stand-in for Firebase Crashlytics' custom keys (see FirebaseCrashlytics in this folder).
 */
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {

    private final Map<String, Object> values;

    private CustomKeysAndValues(Map<String, Object> values) {
        this.values = values;
    }

    Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {

        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(values);
        }
    }
}
