package com.cyvavik.umovandroid.model.settingsproperties;

/**
 * Whether a field of the sign-up form is shown and whether it must be filled.
 */
public class FieldSettingsForProperties {

    private boolean visible;
    private boolean mandatory;

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isVisible() {
        return visible;
    }
}
