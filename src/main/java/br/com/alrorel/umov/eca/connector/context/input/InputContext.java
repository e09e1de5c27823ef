/*
 * Carries everything a connector call receives: agent, event, schedule, service local, history,
 * mobile appearance and a map of hash-token values. The adapter writes the connector parameter
 * into its event and serializes the whole context to XML.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.HashMap;
import java.util.List;

public class InputContext {

	private Agent agent;
	private Event event;
	private HashMap<String, Object> hashTokensValues;
	private List<ActivityHistorical> historicals;
	private MobileAppearance mobileAppearance;
	private Schedule schedule;
	private ServiceLocal serviceLocal;
	
	/**
	 * Creates an empty Event on first access, so callers such as the adapter can set fields
	 * without a null check; the other getters return null until set.
	 */
	public Event getEvent() {
		if(event == null){ event = new Event(); }
		return event;
	}

	public Agent getAgent() {
		return agent;
	}

	public HashMap<String, Object> getHashTokensValues() {
		return hashTokensValues;
	}

	public List<ActivityHistorical> getHistoricals() {
		return historicals;
	}

	public MobileAppearance getMobileAppearance() {
		return mobileAppearance;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public ServiceLocal getServiceLocal() {
		return serviceLocal;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setHashTokensValues(HashMap<String, Object> hashTokensValues) {
		this.hashTokensValues = hashTokensValues;
	}

	public void setHistoricals(List<ActivityHistorical> historicals) {
		this.historicals = historicals;
	}

	public void setMobileAppearance(MobileAppearance mobileAppearance) {
		this.mobileAppearance = mobileAppearance;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public void setServiceLocal(ServiceLocal serviceLocal) {
		this.serviceLocal = serviceLocal;
	}
}
