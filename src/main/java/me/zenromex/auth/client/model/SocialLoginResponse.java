package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to binding or unbinding a social account: status and message only.
 */
@XmlRootElement(name = "socialLoginResponse")
@XStreamAlias("socialLoginResponse")
public class SocialLoginResponse extends AuthResponse
{
}
