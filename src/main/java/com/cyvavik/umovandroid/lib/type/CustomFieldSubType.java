package com.cyvavik.umovandroid.lib.type;

/**
 * Subtipo de um campo customizado.
 */
public enum CustomFieldSubType {
	NO_SUBTYPE("");

	private final String identifier;

	CustomFieldSubType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Null or unknown identifiers give NO_SUBTYPE.
	 */
	public static CustomFieldSubType parseByIdentifier(String identifier) {
		for (CustomFieldSubType type : values()) {
			if (type.identifier.equals(identifier))
				return type;
		}
		return NO_SUBTYPE;
	}
}
