package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to a password change: status and message only.
 */
@XmlRootElement(name = "changePasswordResponse")
@XStreamAlias("changePasswordResponse")
public class ChangePasswordResponse extends AuthResponse
{
}
