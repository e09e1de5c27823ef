/*
 * Builds the XML input for one connector by appending strings. serialize always writes the event
 * first. It then writes the agent, serviceLocal, schedule, historicals and mobileAppearance parts
 * in that fixed order, each only when its connector flag is true. A missing part does not stop the
 * writing: its message is collected, and all messages are thrown together as one EcaException
 * after the document is closed. The caller therefore gets either the whole XML or every reason it
 * failed. Every value goes through append, which leaves nulls out and escapes the five XML special
 * characters.
 */
package br.com.alrorel.umov.eca.serializer;

import java.util.ArrayList;
import java.util.List;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.EventParameterEntry;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.MobileAppearance;
import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.exception.EcaException;

/**
 * Writes the input of one connector as XML: the event (connector parameter first), then only the
 * parts the connector asks for (agent = who, serviceLocal = where, schedule = when, historicals =
 * what, mobileAppearance). A part the connector asks for but the context lacks is an error.
 */
public class InputContextXmlSerializer {

	/**
	 * Only the entry parameter flags are read from it.
	 */
	private final Connector connector;
	private final InputContext inputContext;

	public InputContextXmlSerializer(Connector connector, InputContext inputContext) {
		this.connector = connector;
		this.inputContext = inputContext;
	}

	public String serialize() throws EcaException {
		// Holds one message per required part that is missing. With who and where both set and
		// neither agent nor place present, it gives two messages.
		List<String> errors = new ArrayList<String>();
		StringBuilder xml = new StringBuilder();
		xml.append("<inputContext>");
		// The event is written without any flag check. A null event throws NullPointerException
		// inside appendEvent, not an EcaException.
		appendEvent(xml, inputContext.getEvent());
		// A null flag counts as false, so the part is neither written nor required.
		if (isTrue(connector.getEntryParameterWho())) {
			Agent agent = inputContext.getAgent();
			if (agent == null) {
				errors.add("Agent data not available");
			} else {
				xml.append("<agent>");
				append(xml, "id", agent.getId());
				append(xml, "login", agent.getLogin());
				append(xml, "name", agent.getName());
				append(xml, "alternativeIdentifier", agent.getAlternativeIdentifier());
				xml.append("</agent>");
			}
		}
		if (isTrue(connector.getEntryParameterWhere())) {
			ServiceLocal local = inputContext.getServiceLocal();
			if (local == null) {
				errors.add("Location data not available");
			} else {
				xml.append("<serviceLocal>");
				append(xml, "id", local.getId());
				append(xml, "alternativeId", local.getAlternativeId());
				append(xml, "description", local.getDescription());
				append(xml, "address", local.getAddress());
				append(xml, "city", local.getCity());
				append(xml, "state", local.getState());
				append(xml, "geoCoordinate", local.getGeoCoordinate());
				xml.append("</serviceLocal>");
			}
		}
		if (isTrue(connector.getEntryParameterWhen())) {
			Schedule schedule = inputContext.getSchedule();
			if (schedule == null) {
				errors.add("Task data not available");
			} else {
				xml.append("<schedule>");
				append(xml, "id", schedule.getId());
				append(xml, "alternativeId", schedule.getAlternativeId());
				append(xml, "description", schedule.getDescription());
				append(xml, "dateAndTime", schedule.getDateAndTime());
				append(xml, "observation", schedule.getObservation());
				xml.append("</schedule>");
			}
		}
		if (isTrue(connector.getEntryParameterWhat())) {
			List<ActivityHistorical> historicals = inputContext.getHistoricals();
			// Only a null list is an error; an empty list gives an empty historicals element.
			if (historicals == null) {
				errors.add("Activity data not available");
			} else {
				xml.append("<historicals>");
				for (ActivityHistorical historical : historicals) {
					xml.append("<activityHistorical>");
					append(xml, "identifier", historical.getIdentifier());
					append(xml, "activityId", historical.getActivityId());
					append(xml, "activityAlternativeId", historical.getActivityAlternativeId());
					append(xml, "activityDescription", historical.getActivityDescription());
					append(xml, "dateAndTimeStart", historical.getDateAndTimeStart());
					append(xml, "dateAndTimeFinish", historical.getDateAndTimeFinish());
					xml.append("</activityHistorical>");
				}
				xml.append("</historicals>");
			}
		}
		if (isTrue(connector.getEntryParameterMobileAppearance())) {
			MobileAppearance appearance = inputContext.getMobileAppearance();
			if (appearance == null) {
				errors.add("Appearance data not available");
			} else {
				xml.append("<mobileAppearance>");
				append(xml, "componentsPrimaryColor", appearance.getComponentsPrimaryColor());
				append(xml, "buttonsIconsGroup", appearance.getButtonsIconsGroup());
				xml.append("</mobileAppearance>");
			}
		}
		// The document is closed before the error check, but when there are errors the built text
		// is discarded.
		xml.append("</inputContext>");
		if (!errors.isEmpty()) {
			throw new EcaException(errors);
		}
		return xml.toString();
	}

	private void appendEvent(StringBuilder xml, Event event) {
		xml.append("<event>");
		// The connector parameter is written first in the event, ahead of the action parameter.
		append(xml, "connectorParameter", event.getConnectorParameter());
		append(xml, "actionParameter", event.getActionParameter());
		append(xml, "eventPlatformId", event.getEventPlatformId());
		append(xml, "eventId", event.getEventId());
		append(xml, "actionId", event.getActionId());
		append(xml, "connectorId", event.getConnectorId());
		append(xml, "clientId", event.getClientId());
		append(xml, "name", event.getName());
		append(xml, "workspace", event.getWorkspace());
		// Without a parameter list no eventParameters element is written; an empty list gives an
		// empty one.
		if (event.getEventParameters() != null) {
			xml.append("<eventParameters>");
			for (EventParameterEntry parameter : event.getEventParameters()) {
				xml.append("<entry>");
				append(xml, "key", parameter.getKey());
				append(xml, "value", parameter.getValue());
				xml.append("</entry>");
			}
			xml.append("</eventParameters>");
		}
		xml.append("</event>");
	}

	/**
	 * Treats null as false, so a missing flag never throws on unboxing.
	 */
	private boolean isTrue(Boolean flag) {
		return flag != null && flag;
	}

	/**
	 * Null values are left out.
	 */
	private void append(StringBuilder xml, String name, Object value) {
		// Nothing is written for null, not even an empty element, so the receiver sees the field
		// as absent.
		if (value == null) {
			return;
		}
		xml.append('<').append(name).append('>');
		// toString gives the text, e.g. a Long of 42 becomes "42".
		String text = value.toString();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				// Each special character is replaced by its entity: "a<b & c" becomes a&lt;b &amp;
				// c. All other characters, control characters included, are copied as they are.
				case '<': xml.append("&lt;"); break;
				case '>': xml.append("&gt;"); break;
				case '&': xml.append("&amp;"); break;
				case '"': xml.append("&quot;"); break;
				case '\'': xml.append("&apos;"); break;
				default: xml.append(c);
			}
		}
		// Element names are fixed literals in this class, so only the value needs escaping.
		xml.append("</").append(name).append('>');
	}
}
