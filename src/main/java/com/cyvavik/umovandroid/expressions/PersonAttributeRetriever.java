/*
 * Answers the "P" operand from the agent. The six named attributes come straight from the Agent
 * object; any other key is parsed as a custom field id and looked up by CustomFieldValueService
 * against the agent's central id. The agent is the task execution manager's current one, else the
 * one AgentService reports. With neither, the result is an invalid value. getCustomFields lists
 * every agent custom field with its value, keyed by central id as a string.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.Hashtable;

/**
 * Reads attributes of the agent using the app for the "P" operand: "name", "login",
 * "alternativeId", "city", "state", "country" by name, any number as the central id of a person
 * custom field.
 */
public class PersonAttributeRetriever {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public PersonAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	private Agent getAgent() {
		Agent agent = taskExecutionManager == null ? null : taskExecutionManager.getCurrentAgent();
		// Falls back to AgentService when there is no manager or it holds no agent, so this also
		// works outside a task execution.
		return agent != null ? agent : new AgentService(context).getCurrentAgent();
	}

	public ExpressionValue getPersonFieldValue(String attributeId) {
		Agent agent = getAgent();
		if (agent == null) {
			return ExpressionValue.createInvalidValue();
		}
		String value;
		switch (attributeId) {
			case "name": value = agent.getName(); break;
			case "login": value = agent.getLogin(); break;
			case "alternativeId": value = agent.getAlternativeIdentifier(); break;
			case "city": value = agent.getCity(); break;
			case "state": value = agent.getState(); break;
			case "country": value = agent.getCountry(); break;
			default:
				// Any key other than the six names must be numeric. "12" reads custom field 12 for
				// the agent's central id, while a non-numeric key such as "email" throws
				// NumberFormatException.
				return new CustomFieldValueService(context).getExpressionValueFromDatabase(agent.getCentralId(), Long.parseLong(attributeId));
		}
		// A null attribute becomes an empty value tagged with the attribute name, so expressions
		// never see null here.
		return new ExpressionValue(attributeId, value == null ? "" : value);
	}

	/**
	 * The person custom fields with their values, by central id.
	 */
	public Hashtable<String, CustomFieldImpl> getCustomFields() {
		CustomFieldService customFieldService = new CustomFieldService(context);
		Hashtable<String, CustomFieldImpl> customFields = new Hashtable<String, CustomFieldImpl>();
		for (CustomFieldImpl customField : customFieldService.getCustomFieldsAllTypesWithValues(customFieldService.retrieveAgentCustomFields().getQueryResult(), false)) {
			// Keys are the central id as a string, for example "12"; a repeated central id keeps
			// the last field put.
			customFields.put(String.valueOf(customField.getCentralId()), customField);
		}
		return customFields;
	}
}
