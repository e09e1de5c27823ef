package com.cyvavik.umovandroid.model.larepublica;

/**
 * Forma de exibir os itens de uma secao: lista, grade ou um item por vez (mobile commerce).
 */
public enum ItemExhibitionType {
	LIST(0),
	GRID(1),
	MOBILECOMMERCE(2);

	private final int identifier;

	ItemExhibitionType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Unknown identifiers give LIST.
	 */
	public static ItemExhibitionType parseByIdentifier(int identifier) {
		for (ItemExhibitionType type : values()) {
			if (type.identifier == identifier)
				return type;
		}
		return LIST;
	}
}
