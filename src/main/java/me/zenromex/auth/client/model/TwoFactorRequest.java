package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Login in two steps: the first step sends domain, login and password and the server sends a
 * verification code by SMS; the second step sends the code as well.
 */
@XmlRootElement(name = "twoFactorRequest")
@XStreamAlias("twoFactorRequest")
public class TwoFactorRequest extends LoginRequest
{
	private String verificationCode;

	public TwoFactorRequest()
	{
		// Default Constructor
	}

	public String getVerificationCode()
	{
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode)
	{
		this.verificationCode = verificationCode;
	}
}
