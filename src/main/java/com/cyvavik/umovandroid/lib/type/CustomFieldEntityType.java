package com.cyvavik.umovandroid.lib.type;

/**
 * Entidade dona de um campo customizado. O identificador e o valor guardado nas colunas
 * entityRelationship e entityType.
 */
public enum CustomFieldEntityType {
	UNKNOW(0),
	TASK(1),
	LOCATION(2),
	ITEM(3),
	PERSON(4),
	TASK_ITEM(5),
	LOCATION_ITEM(6),
	CUSTOM_ENTITY(7),
	LOCATION_TYPE(8);

	private final int identifier;

	CustomFieldEntityType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Unknown identifiers give UNKNOW.
	 */
	public static CustomFieldEntityType parseByIdentifier(int identifier) {
		for (CustomFieldEntityType type : values()) {
			if (type.identifier == identifier)
				return type;
		}
		return UNKNOW;
	}
}
