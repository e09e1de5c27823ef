/*
 * Request carrying an access token and an Agent, with an optional facebookToken set only through
 * its setter. Unlike the other requests here it does not extend AuthRequest, so it has no
 * inherited domain, login or module type when serialized.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "upgradeGuestUserRequest")
@XStreamAlias("upgradeGuestUserRequest")
public class UpgradeGuestUserRequest
{
	private String facebookToken;
	private String accessToken;
	private Agent agent;

	public UpgradeGuestUserRequest(String accessToken, Agent agent)
	{
		this.accessToken = accessToken;
		this.agent = agent;
	}

	public UpgradeGuestUserRequest()
	{
		// Default Constructor
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public Agent getAgent()
	{
		return agent;
	}

	public String getFacebookToken()
	{
		return facebookToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setAgent(Agent agent)
	{
		this.agent = agent;
	}

	public void setFacebookToken(String facebookToken)
	{
		this.facebookToken = facebookToken;
	}
}
