package com.cyvavik.umovandroid.model;

/**
 * Resultado de uma operacao: se deu certo e a mensagem a mostrar.
 */
public class GeneralStatusAndMessage {
	private boolean ok;
	private String message = "";

	public String getMessage() {
		return message;
	}

	public boolean isOk() {
		return ok;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
