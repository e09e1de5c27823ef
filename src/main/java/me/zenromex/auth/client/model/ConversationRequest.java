/*
 * Wraps a single conversation token so the service can check whether it is granted.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Asks whether a conversation token is still granted.
 */
@XmlRootElement(name = "conversationRequest")
@XStreamAlias("conversationRequest")
public class ConversationRequest extends AuthRequest
{
	private String conversationToken;

	public ConversationRequest()
	{
		// Default Constructor
	}

	/**
	 * Sets only the token, so domain, login and module from AuthRequest stay null.
	 */
	public ConversationRequest(String conversationToken)
	{
		this.conversationToken = conversationToken;
	}

	public String getConversationToken()
	{
		return conversationToken;
	}

	public void setConversationToken(String conversationToken)
	{
		this.conversationToken = conversationToken;
	}
}
