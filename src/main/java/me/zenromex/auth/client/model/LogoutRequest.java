/*
 * Logout request that names the session to end by its conversation token, bound to the
 * logoutRequest root for both JAXB and XStream. The empty constructor lets these frameworks build
 * instances before filling fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logoutRequest")
@XStreamAlias("logoutRequest")
public class LogoutRequest extends AuthRequest {

	private String conversationToken;
	
	public LogoutRequest() {
		// Default Constructor
	}
	
	public LogoutRequest(String conversationToken) {
		this.conversationToken = conversationToken;
	}
	
	public String getConversationToken() {
		return conversationToken;
	}
	
	public void setConversationToken(String conversationToken) {
		this.conversationToken = conversationToken;
	}
}
