package com.cyvavik.umovandroid.component.additionalsettings;

/**
 * Settings of a field kept as JSON in its additionalSettings column; each field type reads its own
 * subclass through AdditionalSettingsFactory.
 */
public abstract class AdditionalSettings {
}
