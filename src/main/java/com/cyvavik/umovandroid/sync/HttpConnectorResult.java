/*
 * Holds one request's outcome. One constructor builds it from a response received, where success
 * means a 2xx code and a failure message carries the code and the decoded body. The other is for a
 * request that got no response: it has code 0, an empty body and a flag for timeouts.
 */
package com.cyvavik.umovandroid.sync;

import java.nio.charset.Charset;

/**
 * Outcome of one HttpConnector request: the response code and body, or why it failed.
 */
public class HttpConnectorResult {

	private final boolean success;
	private final int responseCode;
	private final byte[] receivedData;
	private final Charset charset;
	private final String message;
	private final boolean failedByTimeout;

	HttpConnectorResult(int responseCode, byte[] receivedData, Charset charset) {
		// For example, 204 succeeds, while 304 and 404 fail, and 404 gives the message "HTTP 404:
		// " followed by the body.
		this.success = responseCode >= 200 && responseCode < 300;
		this.responseCode = responseCode;
		this.receivedData = receivedData;
		this.charset = charset;
		this.message = success ? "" : "HTTP " + responseCode + ": " + new String(receivedData, charset);
		this.failedByTimeout = false;
	}

	HttpConnectorResult(String message, boolean failedByTimeout) {
		this.success = false;
		this.responseCode = 0;
		this.receivedData = new byte[0];
		// The body is empty, so getReceivedDataAsString returns "" whatever the charset.
		this.charset = Charset.forName("UTF-8");
		this.message = message;
		this.failedByTimeout = failedByTimeout;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getReceivedDataAsString() {
		return new String(receivedData, charset);
	}

	public String getMessage() {
		return message;
	}

	public boolean isFailedByTimeout() {
		return failedByTimeout;
	}
}
