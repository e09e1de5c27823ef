/*
 * Reply type for expiring a conversation, and it can also be built from a plain yes-or-no result.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

import me.zenromex.auth.client.types.HttpStatus;

/**
 * Reply to expiring a conversation.
 */
@XmlRootElement(name = "logoutResponse")
@XStreamAlias("logoutResponse")
public class LogoutResponse extends AuthResponse
{
	public LogoutResponse()
	{
		// Default Constructor
	}

	public LogoutResponse(boolean expired)
	{
		// true gives status 200 and false gives 401, and the message stays null.
		setStatus(expired ? HttpStatus.OK.getStatusCode() : HttpStatus.UNAUTHORIZED.getStatusCode());
	}
}
