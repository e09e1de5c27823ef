package com.cyvavik.umovandroid.model;

/**
 * Indica se os valores dos campos da tela foram alterados pelo usuario ou por expressao de valor.
 */
public class ValueChangedType {

	private boolean valueChangedByUser;
	private boolean valueChangedByExpressionValue;

	public boolean isValueChangedByExpressionValue() {
		return valueChangedByExpressionValue;
	}

	public boolean isValueChangedByUser() {
		return valueChangedByUser;
	}

	public void setValueChangedByExpressionValue(boolean valueChangedByExpressionValue) {
		this.valueChangedByExpressionValue = valueChangedByExpressionValue;
	}

	public void setValueChangedByUser(boolean valueChangedByUser) {
		this.valueChangedByUser = valueChangedByUser;
	}
}
