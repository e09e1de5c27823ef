/*
 * Plain bean for the agent. It is written as an agent element when the connector's who flag is
 * set, and its null fields are left out. A null agent with that flag makes serialize fail.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The agent who runs the event ("who").
 */
public class Agent {

	private Long id;
	private String login;
	private String name;
	private String alternativeIdentifier;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}
}
