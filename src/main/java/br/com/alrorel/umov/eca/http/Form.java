package br.com.alrorel.umov.eca.http;

/**
 * The body posted to a connector.
 */
public class Form {

	private final String value;

	public Form(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
