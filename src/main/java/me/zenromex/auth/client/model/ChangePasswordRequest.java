/*
 * Carries the current and the new password of a password change, and checks neither of them.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Password change of a logged user: domain and login come from AuthRequest.
 */
@XmlRootElement(name = "changePasswordRequest")
@XStreamAlias("changePasswordRequest")
public class ChangePasswordRequest extends AuthRequest
{
	private String currentPassword;
	private String newPassword;

	/**
	 * The no-argument constructor lets JAXB create the object. Both passwords stay null until set.
	 */
	public ChangePasswordRequest()
	{
		// Default Constructor
	}

	public String getCurrentPassword()
	{
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword)
	{
		this.currentPassword = currentPassword;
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
