package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Password recovery of the user given by domain and login.
 */
@XmlRootElement(name = "passwordRecoverRequest")
@XStreamAlias("passwordRecoverRequest")
public class PasswordRecoverRequest extends AuthRequest
{

	public PasswordRecoverRequest()
	{
		// Default Constructor
	}
}
