package com.cyvavik.umovandroid.lib.expressions.operand.field;

/**
 * Thrown when a section field cannot be read or written by an expression. The code tells why:
 * 1 unknown field, 2 field without component, 3 value not accepted by the field.
 */
public class FieldManipulationException extends Exception {

	private final int code;

	public FieldManipulationException(int code) {
		super("Field manipulation error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
