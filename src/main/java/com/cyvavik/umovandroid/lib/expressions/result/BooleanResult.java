package com.cyvavik.umovandroid.lib.expressions.result;

/**
 * Result of a logical expression: valid with true or false, or invalid with the message that
 * tells why it could not be evaluated.
 */
public class BooleanResult {

	private final boolean valid;
	private final boolean value;
	private final String message;

	private BooleanResult(boolean valid, boolean value, String message) {
		this.valid = valid;
		this.value = value;
		this.message = message;
	}

	public static BooleanResult createValidResult(boolean value) {
		return new BooleanResult(true, value, "");
	}

	public static BooleanResult createInvalidResult(String message) {
		return new BooleanResult(false, false, message);
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isTrue() {
		return valid && value;
	}

	public boolean isFalse() {
		return valid && !value;
	}

	public String getMessage() {
		return message;
	}
}
