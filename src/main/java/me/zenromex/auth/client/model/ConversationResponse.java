/*
 * Reports the authorization outcome of a conversation, with optional client and agent ids. Every
 * constructor goes through setHttpStatus, which fills both the numeric status code and the
 * conversation-specific status message from one HttpStatus value.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

import me.zenromex.auth.client.types.HttpStatus;

@XmlRootElement(name = "conversationResponse")
@XStreamAlias("conversationResponse")
public class ConversationResponse extends AuthResponse
{

	private Long clientId;
	private Long agentId;

	public ConversationResponse(Boolean isAuthorized)
	{
		setHttpStatus(isAuthorized ? HttpStatus.OK : HttpStatus.UNAUTHORIZED);
	}

	public void setHttpStatus(HttpStatus httpStatus)
	{
		setStatus(httpStatus.getStatusCode());
		setMessage(httpStatus.getConversationStatusMessage());
	}

	
	public ConversationResponse(Long agentId)
	{
		// Status is OK exactly when an agent id is given; a null id yields UNAUTHORIZED and leaves
		// agentId null.
		setHttpStatus(agentId != null ? HttpStatus.OK : HttpStatus.UNAUTHORIZED);
		this.agentId = agentId;
	}

	public ConversationResponse()
	{
		setHttpStatus(HttpStatus.UNAUTHORIZED);
	}

	public Long getAgentId()
	{
		return agentId;
	}

	public Long getClientId()
	{
		return clientId;
	}

	public void setAgentId(Long agentId)
	{
		this.agentId = agentId;
	}

	public void setClientId(Long clientId)
	{
		this.clientId = clientId;
	}
}
