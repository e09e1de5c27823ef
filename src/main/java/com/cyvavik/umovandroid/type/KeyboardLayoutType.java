package com.cyvavik.umovandroid.type;

import android.text.InputType;

/**
 * Layout do teclado de um campo de pesquisa, com o input type que o campo recebe.
 */
public enum KeyboardLayoutType {
	ALPHANUMERIC(InputType.TYPE_CLASS_TEXT),
	NUMERIC(InputType.TYPE_CLASS_NUMBER);

	private final int inputType;

	KeyboardLayoutType(int inputType) {
		this.inputType = inputType;
	}

	public int getInputType() {
		return inputType;
	}
}
