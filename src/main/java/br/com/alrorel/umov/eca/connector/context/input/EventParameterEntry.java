/*
 * Immutable key and value pair. Each one is written as an entry element under the event's
 * eventParameters.
 */
package br.com.alrorel.umov.eca.connector.context.input;

public class EventParameterEntry {

	private String key;
	private String value;

	public EventParameterEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
