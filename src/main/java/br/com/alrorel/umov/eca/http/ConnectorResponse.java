package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.ResponseError;

/**
 * The answer of one connector call: its status and content, or the error that prevented it.
 */
public class ConnectorResponse {

	private int status;
	private String content;
	private ResponseError error;

	/**
	 * True while no error was set.
	 */
	public boolean hasResponse() {
		return error == null;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ResponseError getError() {
		return error;
	}

	public void setError(ResponseError error) {
		this.error = error;
	}
}
