package com.cyvavik.umovandroid.type;

/**
 * Regra de valor unico de um campo: sem regra, valor unico entre os itens para este campo, ou
 * valor unico entre todos os campos da secao.
 */
public enum FieldSingleValue {
	NO_SINGLE_VALUE(0),
	SINGLE_VALUE_FOR_THIS_FIELD(1),
	SINGLE_VALUE_FOR_ENTIRE_SECTION(2);

	private final int identifier;

	FieldSingleValue(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Unknown identifiers give NO_SINGLE_VALUE.
	 */
	public static FieldSingleValue parseByIdentifier(int identifier) {
		for (FieldSingleValue value : values()) {
			if (value.identifier == identifier)
				return value;
		}
		return NO_SINGLE_VALUE;
	}
}
