package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to the bound-user query: status 200 when the agent has a Facebook account bound.
 */
@XmlRootElement(name = "facebookUserResponse")
@XStreamAlias("facebookUserResponse")
public class FacebookUserResponse extends AuthResponse
{
}
