package com.cyvavik.umovandroid.model;

/**
 * Resultado da gravacao de um arquivo: o nome com caminho gravado, ou a mensagem do erro.
 */
public class WriteFileResult {

	private boolean success;
	private String fileNameWithPath;
	private String message;

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
