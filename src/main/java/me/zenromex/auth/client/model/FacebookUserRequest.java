/*
 * Auth request holding an access code and an action callback, optionally tied to an agent id, plus
 * an access token that only its setter fills. The no-argument constructor lets the XML binders
 * create empty instances and populate them through setters.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "facebookUserRequest")
@XStreamAlias("facebookUserRequest")
public class FacebookUserRequest extends AuthRequest
{
	private String accessToken;
	private Long agentId;
	private String accessCode;
	private String actionCallback;

	public FacebookUserRequest()
	{
		// Default Constructor
	}

	/**
	 * Leaves agentId null; use the three-argument form when the request belongs to a known agent.
	 */
	public FacebookUserRequest(String accessCode, String actionCallback)
	{
		this.accessCode = accessCode;
		this.actionCallback = actionCallback;
	}

	public FacebookUserRequest(Long agentId, String accessCode, String actionCallback)
	{
		this.agentId = agentId;
		this.accessCode = accessCode;
		this.actionCallback = actionCallback;
	}

	public String getAccessCode()
	{
		return accessCode;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getActionCallback()
	{
		return actionCallback;
	}

	public Long getAgentId()
	{
		return agentId;
	}

	public void setAccessCode(String accessCode)
	{
		this.accessCode = accessCode;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setActionCallback(String actionCallback)
	{
		this.actionCallback = actionCallback;
	}

	public void setAgentId(Long agentId)
	{
		this.agentId = agentId;
	}
}
