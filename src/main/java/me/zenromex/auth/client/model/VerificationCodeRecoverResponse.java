package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to a password change by verification code: status and message only.
 */
@XmlRootElement(name = "verificationCodeRecoverResponse")
@XStreamAlias("verificationCodeRecoverResponse")
public class VerificationCodeRecoverResponse extends AuthResponse
{
}
