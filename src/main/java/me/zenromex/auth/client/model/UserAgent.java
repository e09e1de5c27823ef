/*
 * Serializable value holder that describes the calling client by platform, platform version and
 * module version, and is attached to a LoginRequest. Fields are set either all at once by the
 * three-argument constructor or one at a time through setters after the no-argument one.
 */
package me.zenromex.auth.client.model;

import java.io.Serializable;

public class UserAgent implements Serializable
{

	/**
	 * A fixed id keeps Java serialization readable across builds as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String platform;
	private String platformVersion;
	private String moduleVersion;

	public UserAgent(String platform, String platformVersion, String moduleVersion)
	{
		this.platform = platform;
		this.platformVersion = platformVersion;
		this.moduleVersion = moduleVersion;
	}

	public UserAgent()
	{
		// Default Constructor
	}

	public String getModuleVersion()
	{
		return moduleVersion;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getPlatformVersion()
	{
		return platformVersion;
	}

	public void setModuleVersion(String moduleVersion)
	{
		this.moduleVersion = moduleVersion;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public void setPlatformVersion(String platformVersion)
	{
		this.platformVersion = platformVersion;
	}
}
