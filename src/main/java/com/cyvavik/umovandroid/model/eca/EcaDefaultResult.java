package com.cyvavik.umovandroid.model.eca;

/**
 * The plain connector answer &lt;result&gt;&lt;code&gt;200&lt;/code&gt;&lt;message&gt;..&lt;/message&gt;&lt;/result&gt;,
 * read by XStream.
 */
public class EcaDefaultResult {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
