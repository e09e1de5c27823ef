package me.zenromex.auth.client.model.authorization;

import me.zenromex.auth.client.model.AuthResponse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reply to the permissions query: status and message only.
 */
@XmlRootElement(name = "accessRoleResponse")
@XStreamAlias("accessRoleResponse")
public class AccessRoleResponse extends AuthResponse
{
}
