package com.cyvavik.umovandroid.util;

/**
 * Builds a server address with its protocol: host, port and complement become
 * "http://host:port/complement" (https when the connection is secure).
 */
public class HTTPProtocol {

	private final String host;
	private final boolean secureConnection;

	public HTTPProtocol(String host, boolean secureConnection) {
		this.host = host;
		this.secureConnection = secureConnection;
	}

	public String getCompleteURLWithProtocol(int port, String complement) {
		StringBuilder url = new StringBuilder(secureConnection ? "https://" : "http://");
		url.append(host);
		url.append(':').append(port);
		if (complement != null && complement.length() > 0) {
			url.append('/').append(complement);
		}
		return url.toString();
	}
}
