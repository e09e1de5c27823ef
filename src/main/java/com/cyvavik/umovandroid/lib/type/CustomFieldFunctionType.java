package com.cyvavik.umovandroid.lib.type;

/**
 * Funcao de um campo customizado.
 */
public enum CustomFieldFunctionType {
	UNKNOW("");

	private final String identifier;

	CustomFieldFunctionType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Null or unknown identifiers give UNKNOW.
	 */
	public static CustomFieldFunctionType parseByIdentifier(String identifier) {
		for (CustomFieldFunctionType type : values()) {
			if (type.identifier.equals(identifier))
				return type;
		}
		return UNKNOW;
	}
}
