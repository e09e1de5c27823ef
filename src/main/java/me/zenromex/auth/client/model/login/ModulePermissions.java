package me.zenromex.auth.client.model.login;

import java.util.List;

/**
 * Permissions of the logged user in the calling module, nested in a login reply.
 */
public class ModulePermissions
{
	private List<String> permissions;

	public List<String> getPermissions()
	{
		return permissions;
	}

	public void setPermissions(List<String> permissions)
	{
		this.permissions = permissions;
	}

	@Override
	public String toString()
	{
		return String.valueOf(permissions);
	}
}
