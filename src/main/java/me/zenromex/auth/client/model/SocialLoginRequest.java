/*
 * Carries the app's own access token and a social network token, for binding or unbinding an
 * account.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Binds (both tokens) or unbinds (the app token only) a social account.
 */
@XmlRootElement(name = "socialLoginRequest")
@XStreamAlias("socialLoginRequest")
public class SocialLoginRequest extends AuthRequest
{
	/**
	 * Neither token is checked. No field names the social network, so these fields alone do not
	 * say which one is meant.
	 */
	private String umovmeAccessToken;
	private String socialAccessToken;

	public SocialLoginRequest()
	{
		// Default Constructor
	}

	public String getUmovmeAccessToken()
	{
		return umovmeAccessToken;
	}

	public void setUmovmeAccessToken(String umovmeAccessToken)
	{
		this.umovmeAccessToken = umovmeAccessToken;
	}

	public String getSocialAccessToken()
	{
		return socialAccessToken;
	}

	public void setSocialAccessToken(String socialAccessToken)
	{
		this.socialAccessToken = socialAccessToken;
	}
}
