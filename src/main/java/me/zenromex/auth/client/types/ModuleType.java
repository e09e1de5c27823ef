package me.zenromex.auth.client.types;

/**
 * Modules that use the auth service; the value is the module segment of the URLs.
 */
public enum ModuleType {

    MOBILE("mobile"),
    CONNECTOR_PROXY("connectorProxy");

    private final String value;

    ModuleType(String value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static ModuleType getByValue(String value) {
        for (ModuleType moduleType : values()) {
            if (moduleType.value.equals(value)) {
                return moduleType;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
