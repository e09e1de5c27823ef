package br.com.alrorel.umov.eca.connector.context.input;

import java.util.ArrayList;
import java.util.List;

/**
 * Event data, including the connector parameter that ConnectorAdapter writes before serialization.
 */
public class Event {
	
	private Long eventPlatformId;
	private Long eventId;
	private Long actionId;
	private Long connectorId;
	private Long clientId;
	private String name;
	private String workspace;
	private String actionParameter;
	private String connectorParameter; 
	private List<EventParameterEntry> eventParameters;
	
	/**
	 * The list is created on the first add. With a list given through setEventParameters, the add
	 * goes into the caller's list.
	 */
	public void addEventParameter(EventParameterEntry eventParameter){
		if(this.eventParameters == null){
			this.eventParameters = new ArrayList<EventParameterEntry>();
		}
		this.eventParameters.add(eventParameter);
	}
	
	/**
	 * Keys are matched ignoring case, and the first match wins. Both a null list and no match
	 * return null.
	 */
	public String findEventParameterValue(String key){
		if(getEventParameters() == null){
			return null;
		}
		for(int i = 0; i < getEventParameters().size(); i++){
			EventParameterEntry p = getEventParameters().get(i);
			if(p.getKey().equalsIgnoreCase(key)){
				return p.getValue();
			}
		}
		return null;
	}

	/**
	 * This builds a new Event without Object.clone. Scalar fields are copied by reference.
	 */
	@Override
	public Event clone() {
		Event e = new Event();
		e.setEventPlatformId(eventPlatformId);
		e.setEventId(eventId);
		e.setActionId(actionId);
		e.setConnectorId(connectorId);
		e.setClientId(clientId);
		e.setName(name);
		e.setWorkspace(workspace);
		e.setActionParameter(actionParameter);
		e.setConnectorParameter(connectorParameter);

		// Each entry is copied into a new EventParameterEntry, so adding to or changing the
		// clone's list leaves this event alone. A null list stays null.
		if(eventParameters != null) {
			List<EventParameterEntry> epf = new ArrayList<EventParameterEntry>();
			for(int i = 0; i < eventParameters.size(); i++){
				EventParameterEntry parameter = eventParameters.get(i);
				EventParameterEntry p = new EventParameterEntry(parameter.getKey(), parameter.getValue());
				epf.add(p);
			}
			e.setEventParameters(epf);
		}
		return e;
	}

	/**
	 * @return actionId
	 */
	public Long getActionId() {
		return actionId;
	}

	/**
	 * @return actionParameter
	 */
	public String getActionParameter() {
		return actionParameter;
	}

	/**
	 * @return clientId
	 */
	public Long getClientId() {
		return clientId;
	}

	/**
	 * @return connectorId
	 */
	public Long getConnectorId() {
		return connectorId;
	}

	/**
	 * @return connectorParameter
	 */
	public String getConnectorParameter() {
		return connectorParameter;
	}

	/**
	 * @return eventId
	 */
	public Long getEventId() {
		return eventId;
	}

	/**
	 * @return eventParameters
	 */
	public List<EventParameterEntry> getEventParameters() {
		// This returns the live list, not a copy, and it may be null before the first add.
		return eventParameters;
	}

	/**
	 * @return eventPlatformId
	 */
	public Long getEventPlatformId() {
		return eventPlatformId;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return workspace
	 */
	public String getWorkspace() {
		return workspace;
	}

	/**
	 * @param actionId the actionId to set
	 */
	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	/**
	 * @param actionParameter the actionParameter to set
	 */
	public void setActionParameter(String actionParameter) {
		this.actionParameter = actionParameter;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @param connectorId the connectorId to set
	 */
	public void setConnectorId(Long connectorId) {
		this.connectorId = connectorId;
	}

	public void setConnectorParameter(String connectorParameter) {
		this.connectorParameter = connectorParameter;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param eventParameters the eventParameters to set
	 */
	public void setEventParameters(List<EventParameterEntry> eventParameters) {
		// The list is stored as given, so later changes by the caller are seen here.
		this.eventParameters = eventParameters;
	}

	/**
	 * @param eventPlatformId the eventPlatformId to set
	 */
	public void setEventPlatformId(Long eventPlatformId) {
		this.eventPlatformId = eventPlatformId;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param workspace the workspace to set
	 */
	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}
}
