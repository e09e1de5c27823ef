/*
 * Answers the "T" operand from the task being executed. getCurrentTask picks the task on the same
 * grouping first and the manager's current task otherwise. A fixed set of keys reads Task getters,
 * and any other key goes to CustomFieldValueService as a custom field id for that task's id. With
 * no task, an invalid value is returned. getCustomFields collects the task custom fields with
 * their values, keyed by central id.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.Hashtable;

/**
 * Reads attributes of the task being executed (the one on the same grouping first) for the "T"
 * operand: "1" to "10" are the task's fields 1 to 10, "id", "alternativeId", "description" and
 * "observation" its own attributes, and any other number the central id of a task custom field.
 */
public class TaskAttributeRetriever {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public TaskAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Both the value and the description lookups go through here, so they always agree on which
	 * task is used.
	 */
	private Task getCurrentTask() {
		Task task = taskExecutionManager.getCurrentTaskOnSameGroupingForExpression();
		return task != null ? task : taskExecutionManager.getCurrentTask();
	}

	public ExpressionValue getCurrentTaskFieldValue(String attributeName) {
		Task task = getCurrentTask();
		if (task == null) {
			return ExpressionValue.createInvalidValue();
		}
		String value;
		switch (attributeName) {
			// Only the exact strings "1" to "10" match these cases. "01" falls to the default
			// branch and is parsed there as custom field id 1.
			case "1": value = task.getCustomField1(); break;
			case "2": value = task.getCustomField2(); break;
			case "3": value = task.getCustomField3(); break;
			case "4": value = task.getCustomField4(); break;
			case "5": value = task.getCustomField5(); break;
			case "6": value = task.getCustomField6(); break;
			case "7": value = task.getCustomField7(); break;
			case "8": value = task.getCustomField8(); break;
			case "9": value = task.getCustomField9(); break;
			case "10": value = task.getCustomField10(); break;
			// The numeric id is turned into its decimal string, for example 42 becomes "42".
			case "id": value = String.valueOf(task.getId()); break;
			case "alternativeId": value = task.getAlternativeId(); break;
			case "description": value = task.getDescription(); break;
			case "observation": value = task.getObservation(); break;
			default:
				// The lookup here is keyed by the task's own id. A key that is neither listed
				// above nor numeric, such as "status", throws NumberFormatException.
				return new CustomFieldValueService(context).getExpressionValueFromDatabase(task.getId(), Long.parseLong(attributeName));
		}
		// A null attribute becomes an empty value, named after the key.
		return new ExpressionValue(attributeName, value == null ? "" : value);
	}

	public String getCurrentTaskDescription() {
		Task task = getCurrentTask();
		// Without a task this gives an empty string; otherwise it gives whatever the task holds.
		return task == null ? "" : task.getDescription();
	}

	/**
	 * The task custom fields with their values, by central id.
	 */
	public Hashtable<String, CustomFieldImpl> getCustomFields() {
		Hashtable<String, CustomFieldImpl> customFields = new Hashtable<String, CustomFieldImpl>();
		// Each field is stored under its central id as a string; a repeated id keeps the last
		// field.
		for (CustomFieldImpl customField : new CustomFieldService(context).getCustomFieldsTaskWithValues()) {
			customFields.put(String.valueOf(customField.getCentralId()), customField);
		}
		return customFields;
	}
}
