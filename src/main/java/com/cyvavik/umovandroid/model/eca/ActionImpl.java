/*
 * Carries one action of an event for the connector library's Action interface: its id, the id of
 * the event it belongs to, its connector id, whether it runs asynchronously, its parameter and its
 * execution order. connectorId names the connector, while connector holds the resolved object,
 * which stays null until setConnector is called.
 */
package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;

/**
 * One action of an event (ACTION row): the connector it calls, in executionOrder.
 */
public class ActionImpl implements Action {

	private long id;
	private long eventId;
	private long connectorId;
	private boolean asynchronous;
	private String actionParameter;
	/**
	 * executionOrder is only stored here, and this class sorts nothing by it.
	 */
	private int executionOrder;
	private Connector connector;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public long getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(long connectorId) {
		this.connectorId = connectorId;
	}

	public boolean getAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	@Override
	public String getActionParameter() {
		return actionParameter;
	}

	public void setActionParameter(String actionParameter) {
		this.actionParameter = actionParameter;
	}

	public int getExecutionOrder() {
		return executionOrder;
	}

	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}

	@Override
	public Connector getConnector() {
		return connector;
	}

	@Override
	public void setConnector(Connector connector) {
		this.connector = connector;
	}
}
