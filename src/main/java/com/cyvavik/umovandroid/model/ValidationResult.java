package com.cyvavik.umovandroid.model;

/**
 * Resultado de uma validacao: status true quando passou; senao a mensagem diz por que nao.
 */
public class ValidationResult {

	private boolean status;
	private String message;

	public ValidationResult(boolean status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean getStatus() {
		return status;
	}
}
