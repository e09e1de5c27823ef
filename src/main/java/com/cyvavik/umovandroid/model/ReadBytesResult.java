package com.cyvavik.umovandroid.model;

/**
 * Resultado da leitura dos bytes de uma midia: os bytes ou o arquivo lido, ou a mensagem do erro.
 */
public class ReadBytesResult {

	private boolean success;
	private byte[] data;
	private String filePath;
	private String message;

	public byte[] getData() {
		return data;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
