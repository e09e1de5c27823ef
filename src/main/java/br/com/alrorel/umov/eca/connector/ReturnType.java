package br.com.alrorel.umov.eca.connector;

/**
 * Type of the data a connector returns: alphanumeric, numeric, list, or an answer to a question.
 */
public enum ReturnType {

	ALPHANUMERIC('A'), NUMERIC('N'), LIST('L'), QUESTION('Z');

	private final char value;

	ReturnType(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

	/**
	 * Null for an unknown code.
	 */
	public static ReturnType getByValue(char value) {
		for (ReturnType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
