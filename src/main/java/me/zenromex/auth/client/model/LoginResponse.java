/*
 * Result of a login attempt: the status inherited from AuthResponse, plus tokens, identities,
 * module permissions, send type and social connections. Field access makes JAXB bind the fields
 * directly instead of the getters, and XStream uses the loginResponse alias. Every constructor
 * sets a status. The no-argument form starts UNAUTHORIZED, another derives it from whether a
 * conversation token exists, and a third takes it explicitly along with a category and a message.
 * setHttpStatus copies only the status code, so the message stays whatever the caller set.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import me.zenromex.auth.client.model.login.ModulePermissions;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.SendType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "loginResponse")
@XStreamAlias("loginResponse")
public class LoginResponse extends AuthResponse
{

	private String accessToken;
	private Long agentId;
	private String authorizationCode;
	private Long clientId;
	private String domain;
	private String jwttoken;
	private String login;
	private ModulePermissions modulePermissions;
	private SendType sendType;

	/**
	 * Serialized as a wrapper element named after the field, with one string element per entry, so
	 * two connections become two string children; a null list omits the wrapper.
	 */
	@XmlElement(name = "string")
	@XmlElementWrapper
	private List<String> socialConnections;

	private String thirdPartyToken;
	private String conversationToken;
	private String category;

	/**
	 * Starts as UNAUTHORIZED; a caller must set OK explicitly to report success.
	 */
	public LoginResponse()
	{
		setHttpStatus(HttpStatus.UNAUTHORIZED);
	}

	@Override
	public String toString()
	{
		// Lists every field plus the inherited status, message and isSuccess values.
		return "LoginResponse [category=" + category + ", conversationToken=" + conversationToken + ", clientId=" + clientId + ", agentId=" + agentId
				+ ", accessToken=" + accessToken + ", authorizationCode=" + authorizationCode + ", domain=" + domain + ", login=" + login + ", jwttoken="
				+ jwttoken + ", sendType=" + sendType + ", thirdPartyToken=" + thirdPartyToken + ", modulePermissions=" + modulePermissions
				+ ", socialConnections=" + socialConnections + ", getStatus()=" + getStatus() + ", getMessage()=" + getMessage() + ", isSuccess()="
				+ isSuccess() + "]";
	}

	/**
	 * Order here is free because setHttpStatus in this class never writes the message, so both the
	 * category and the caller's message survive.
	 */
	public LoginResponse(String category, final String message, HttpStatus httpStatus)
	{
		setMessage(message);
		this.category = category;
		setHttpStatus(httpStatus);
	}

	public LoginResponse(String conversationToken)
	{
		// Any non-null token, even an empty one, yields OK; null yields UNAUTHORIZED.
		setHttpStatus(conversationToken != null ? HttpStatus.OK : HttpStatus.UNAUTHORIZED);
		this.conversationToken = conversationToken;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public Long getAgentId()
	{
		return agentId;
	}

	public String getAuthorizationCode()
	{
		return authorizationCode;
	}

	public String getCategory()
	{
		return category;
	}

	public Long getClientId()
	{
		return clientId;
	}

	public String getConversationToken()
	{
		return conversationToken;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getJwttoken()
	{
		return jwttoken;
	}

	public String getLogin()
	{
		return login;
	}

	public ModulePermissions getModulePermissions()
	{
		return modulePermissions;
	}

	public SendType getSendType()
	{
		return sendType;
	}

	public List<String> getSocialConnections()
	{
		return socialConnections;
	}

	public String getThirdPartyToken()
	{
		return thirdPartyToken;
	}

	public boolean isTypeSendingEmail()
	{
		// Putting the constant first makes a null sendType return false instead of throwing.
		return SendType.EMAIL.equals(sendType);
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setAgentId(Long agentId)
	{
		this.agentId = agentId;
	}

	public void setAuthorizationCode(String authorizationCode)
	{
		this.authorizationCode = authorizationCode;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setClientId(Long clientId)
	{
		this.clientId = clientId;
	}

	public void setConversationToken(String conversationToken)
	{
		this.conversationToken = conversationToken;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	/**
	 * Writes only the status code and leaves the message untouched, unlike ConversationResponse,
	 * which also sets a status message.
	 */
	public void setHttpStatus(HttpStatus httpStatus)
	{
		setStatus(httpStatus.getStatusCode());
	}

	public void setJwttoken(String jwttoken)
	{
		this.jwttoken = jwttoken;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public void setModulePermissions(ModulePermissions modulePermissions)
	{
		this.modulePermissions = modulePermissions;
	}

	public void setSendType(SendType sendType)
	{
		this.sendType = sendType;
	}

	public void setSocialConnections(List<String> socialConnections)
	{
		this.socialConnections = socialConnections;
	}

	public void setThirdPartyToken(String thirdPartyToken)
	{
		this.thirdPartyToken = thirdPartyToken;
	}
}
