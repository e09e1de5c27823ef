package com.cyvavik.umovandroid.lib.type;

/**
 * Funcao estrutural de um campo customizado. O identificador e o valor guardado na coluna
 * structuralFunction.
 */
public enum CustomFieldStructuralFunctionType {
	UNKNOW(""),
	ITEM_MIX("IM"),
	EXECUTION_TIME_EXCEEDED("TEE");

	private final String identifier;

	CustomFieldStructuralFunctionType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Null or unknown identifiers give UNKNOW.
	 */
	public static CustomFieldStructuralFunctionType parseByIdentifier(String identifier) {
		for (CustomFieldStructuralFunctionType type : values()) {
			if (type.identifier.equals(identifier))
				return type;
		}
		return UNKNOW;
	}
}
