package com.cyvavik.umovandroid.model.eca;

/**
 * Remote credentials of a connector, read by Gson from its authenticationData JSON
 * ({"url": .., "user": .., "password": ..}).
 */
public class AuthorizationData {

	private String url;
	private String user;
	private String password;

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
