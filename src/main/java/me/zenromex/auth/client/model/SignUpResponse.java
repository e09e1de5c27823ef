package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to a sign-up: status and message only.
 */
@XmlRootElement(name = "signUpResponse")
@XStreamAlias("signUpResponse")
public class SignUpResponse extends AuthResponse
{
}
