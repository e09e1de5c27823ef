package com.cyvavik.umovandroid.type;

/**
 * Espessuras do traco do campo de desenho. type e o valor guardado para restaurar a escolha; as
 * larguras minima e maxima sao passadas ao SignaturePad.
 */
public enum DashTypeOfDrawFieldType {
	THIN(1, 1f, 3f),
	MEDIUM(2, 3f, 7f),
	THICK(3, 7f, 12f);

	private final int type;
	private final float minWidth;
	private final float maxWidth;

	DashTypeOfDrawFieldType(int type, float minWidth, float maxWidth) {
		this.type = type;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}

	public int getType() {
		return type;
	}

	public float getMinWidth() {
		return minWidth;
	}

	public float getMaxWidth() {
		return maxWidth;
	}
}
