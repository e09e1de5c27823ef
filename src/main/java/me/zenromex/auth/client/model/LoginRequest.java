/*
 * Login request that authenticates either with domain, login and password, or with an access token
 * and a module type. Domain, login and module type are stored through setters inherited from
 * AuthRequest. The authorization code and the UserAgent description are set only through setters,
 * never by a constructor.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import me.zenromex.auth.client.model.xml.jaxb.adapter.CDATAAdapter;
import me.zenromex.auth.client.types.ModuleType;

@XmlRootElement(name = "loginRequest")
@XStreamAlias("loginRequest")
public class LoginRequest extends AuthRequest
{

	private String authorizationCode;
	private UserAgent userAgent;
	private String password;
	private String accessToken;

	public LoginRequest()
	{
		// Default Constructor
	}

	public LoginRequest(String domain, String login, String password)
	{
		setDomain(domain);
		setLogin(login);
		this.password = password;
	}

	public LoginRequest(String accessToken, ModuleType moduleType)
	{
		this.accessToken = accessToken;
		setModuleType(moduleType);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getAuthorizationCode()
	{
		return authorizationCode;
	}

	/**
	 * JAXB passes the password through CDATAAdapter whenever this property is marshalled or
	 * unmarshalled.
	 */
	@XmlJavaTypeAdapter(CDATAAdapter.class)
	public String getPassword()
	{
		return password;
	}

	public UserAgent getUserAgent()
	{
		return userAgent;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setAuthorizationCode(String authorizationCode)
	{
		this.authorizationCode = authorizationCode;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUserAgent(UserAgent userAgent)
	{
		this.userAgent = userAgent;
	}
}
