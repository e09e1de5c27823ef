package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

import me.zenromex.auth.client.types.PasswordResetFormType;

/**
 * Reply to a password recovery: how the new password or the verification code was sent.
 */
@XmlRootElement(name = "passwordRecoverResponse")
@XStreamAlias("passwordRecoverResponse")
public class PasswordRecoverResponse extends AuthResponse
{
	private PasswordResetFormType sendType;

	public PasswordResetFormType getSendType()
	{
		return sendType;
	}

	public void setSendType(PasswordResetFormType sendType)
	{
		this.sendType = sendType;
	}
}
