/*
 * Sign-up request pairing a domain, stored through the inherited AuthRequest setter, with the
 * Agent to register. The facebookToken is filled only through its setter, never by a constructor.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "signUpRequest")
@XStreamAlias("signUpRequest")
public class SignUpRequest extends AuthRequest
{

	private String facebookToken;
	private Agent agent;

	public SignUpRequest()
	{
		// Default Constructor
	}

	public SignUpRequest(String domain, Agent agent)
	{
		setDomain(domain);
		this.agent = agent;
	}

	public Agent getAgent()
	{
		return agent;
	}

	public String getFacebookToken()
	{
		return facebookToken;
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
