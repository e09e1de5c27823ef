package com.cyvavik.umovandroid.model;

/**
 * Mensagem a enviar pelo WhatsApp depois de finalizar uma atividade.
 */
public class WhatsAppMessageData {

	private String phoneNumber;
	private String message;

	public String getMessage() {
		return message;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
