/*
 * Pairs each structural function a section field can carry with a short text identifier, returned
 * by getIdentifier; the constants hold no other data.
 */
package com.cyvavik.umovandroid.type;

/**
 * Funcoes estruturais de campos de secao.
 */
public enum FieldStructuralFunctionsType {
	PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION("POI"),
	SMS_PHONE_NUMBER_STRUCTURAL_FUNCTION("SMSP"),
	SMS_MESSAGE_STRUCTURAL_FUNCTION("SMSM"),
	WHATSAPP_PHONE_NUMBER_STRUCTURAL_FUNCTION("WAP"),
	WHATSAPP_MESSAGE_STRUCTURAL_FUNCTION("WAM");

	private final String identifier;

	FieldStructuralFunctionsType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
