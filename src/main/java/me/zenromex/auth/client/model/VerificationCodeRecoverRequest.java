/*
 * Carries a verification code and the new password. Domain and login from AuthRequest name the
 * user.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * New password set with the verification code the server sent by SMS.
 */
@XmlRootElement(name = "verificationCodeRecoverRequest")
@XStreamAlias("verificationCodeRecoverRequest")
public class VerificationCodeRecoverRequest extends AuthRequest
{
	/**
	 * The code is the one sent when a recovery reply reports SMS as its send type. Neither field
	 * is checked here.
	 */
	private String verificationCode;
	private String newPassword;

	public VerificationCodeRecoverRequest()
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

	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}
}
