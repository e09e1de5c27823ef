/*
 * Holds one output entry as a value paired with an internal value; the no-argument constructor
 * leaves both null for the setters to fill.
 */
package br.com.alrorel.umov.eca.connector.context.output;

public class Entry {

	private String value;
	private String internalValue;
	
	public Entry(String value, String internalValue) {
		this.value = value;
		this.internalValue = internalValue;
	}

	public Entry() {
	}

	public String getInternalValue() {
		return internalValue;
	}

	public String getValue() {
		return value;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
}
