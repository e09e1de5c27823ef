package br.com.alrorel.umov.eca.connector;

/**
 * One step of an event: the connector it calls and the parameter it adds to the input.
 */
public interface Action {

	Connector getConnector();

	void setConnector(Connector connector);

	String getActionParameter();
}
