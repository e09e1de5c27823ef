package br.com.alrorel.umov.eca.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The input of a connector could not be prepared; each message tells one reason.
 */
public class EcaException extends Exception {

	private final List<String> errorMessages;

	public EcaException(List<String> errorMessages) {
		super(errorMessages == null ? null : errorMessages.toString());
		this.errorMessages = errorMessages == null ? null : new ArrayList<String>(errorMessages);
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}
}
