package com.cyvavik.umovandroid.component;

/**
 * Tipo base de um componente, gravado primeiro no Parcel para que a restauracao saiba qual
 * componente construir.
 */
public enum ComponentBaseType {
	TEXTBOX_BASE_COMPONENT(1),
	GEOCOORDINATE_BASE_COMPONENT(2),
	LINEAR_DISTANCE_BASE_COMPONENT(3),
	IMAGE_BASE_COMPONENT(4),
	LIST_BASE_COMPONENT(5),
	LOGIC_BASE_COMPONENT(6),
	TIME_BASE_COMPONENT(7),
	SECTION_BASE_COMPONENT(8),
	MULTIMEDIA_BASE_COMPONENT(9),
	CAROUSEL_BASE_COMPONENT(10);

	private final int type;

	ComponentBaseType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Unknown types give null.
	 */
	public static ComponentBaseType parseByType(int type) {
		for (ComponentBaseType value : values()) {
			if (value.type == type)
				return value;
		}
		return null;
	}
}
