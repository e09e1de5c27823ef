package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to a guest upgrade: status and message only.
 */
@XmlRootElement(name = "upgradeGuestUserResponse")
@XStreamAlias("upgradeGuestUserResponse")
public class UpgradeGuestUserResponse extends AuthResponse
{
}
