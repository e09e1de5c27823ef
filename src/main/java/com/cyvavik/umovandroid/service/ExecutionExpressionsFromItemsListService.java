/*
 * cloneTaskExecutionManager builds a detached manager that shares the original's references but
 * owns fresh copies of the nested answer maps. getFieldAnswerAfterToRunExpressions is then called
 * with that manager once per item. For each of up to three fields it runs the value expression
 * through getValue and the show expressions through isHidden, and collects both results in one
 * answers object. Each call moves the given manager's current item, so callers pass the clone to
 * keep the running execution on its own item.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the expressions of the section fields shown on the items list, item by item, on a copy of
 * the execution so that the running execution is not changed.
 */
public class ExecutionExpressionsFromItemsListService extends Service {

	public ExecutionExpressionsFromItemsListService(Context context) {
		super(context);
	}

	/**
	 * A copy of the execution that is not persisted, with its own answers in memory.
	 */
	public TaskExecutionManager cloneTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
		// A fresh manager. Each setter below hands over a reference, so the clone shares the
		// expressions controller, agent, task, sections and groups with the original.
		TaskExecutionManager clone = new TaskExecutionManager();
		clone.setExpressionsController(taskExecutionManager.getExpressionsController());
		clone.setCurrentAgent(taskExecutionManager.getCurrentAgent());
		clone.setCurrentTask(taskExecutionManager.getCurrentTask());
		clone.setCurrentTaskType(taskExecutionManager.getCurrentTaskType());
		clone.setCurrentActivityType(taskExecutionManager.getCurrentActivityType());
		clone.setCurrentActivityTask(taskExecutionManager.getCurrentActivityTask());
		clone.setCurrentActivityHistorical(taskExecutionManager.getCurrentActivityHistorical());
		clone.setCurrentSections(taskExecutionManager.getCurrentSections());
		clone.setCurrentSection(taskExecutionManager.getCurrentSection());
		clone.setCurrentItemGroup(taskExecutionManager.getCurrentItemGroup());
		clone.setCurrentMasterGroup(taskExecutionManager.getCurrentMasterGroup());
		// Only the answer maps are rebuilt, at all three levels: section id, item key, field id.
		// Answers put into or removed from the clone then leave the original's maps untouched,
		// although the FieldHistorical objects inside are the same instances.
		if (taskExecutionManager.getCurrentFieldHistoricals() != null) {
			HashMap<Long, Map<String, Map<Long, FieldHistorical>>> fieldHistoricals = new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>();
			for (Map.Entry<Long, Map<String, Map<Long, FieldHistorical>>> bySection : taskExecutionManager.getCurrentFieldHistoricals().entrySet()) {
				Map<String, Map<Long, FieldHistorical>> byItem = new LinkedHashMap<String, Map<Long, FieldHistorical>>();
				for (Map.Entry<String, Map<Long, FieldHistorical>> entry : bySection.getValue().entrySet()) {
					// The innermost map is copied as well. A copy of the outer levels alone would
					// still let removals on the clone reach the original's field maps.
					byItem.put(entry.getKey(), new LinkedHashMap<Long, FieldHistorical>(entry.getValue()));
				}
				fieldHistoricals.put(bySection.getKey(), byItem);
			}
			clone.setCurrentFieldHistoricals(fieldHistoricals);
		}
		return clone;
	}

	/**
	 * For the item, the values that the value expressions give to the three section fields of the
	 * list, and whether their show expressions hide them. A field that is null is left out.
	 */
	public AnswersFromValueExpressionsToSectionFieldsOnItemsList getFieldAnswerAfterToRunExpressions(long itemId, Field readOnlyField, Field editTextField,
			Field logicField, TaskExecutionManager taskExecutionManager) {
		// The item is read through the service provider. It becomes both the current item and the
		// item the expressions read, which changes the state of the manager passed in.
		Item item = getServiceProvider().getService(ItemService.class).retrieveById(itemId);
		taskExecutionManager.setCurrentItem(item);
		taskExecutionManager.setCurrentItemForExpression(item);
		ExpressionsController expressionsController = taskExecutionManager.getExpressionsController();

		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = new AnswersFromValueExpressionsToSectionFieldsOnItemsList();
		if (readOnlyField != null) {
			// The read-only field records only its value and its hidden flag. The two editable
			// fields below also record the value as the last one set by value expressions.
			answers.setReadOnlyComponentAnswerFromValueExpression(getValue(expressionsController, readOnlyField, taskExecutionManager));
			answers.setReadOnlyComponentHiddenAfterValidationExpression(isHidden(expressionsController, readOnlyField, taskExecutionManager));
		}
		if (editTextField != null) {
			String value = getValue(expressionsController, editTextField, taskExecutionManager);
			answers.setEditTextComponentAnswerFromValueExpression(value);
			// The same text goes into both setters, so the answer and the last value set by
			// expressions start out equal.
			answers.setEditTextComponentLastValueSettedByValueExpressions(value);
			answers.setEditTextComponentHiddenAfterValidationExpression(isHidden(expressionsController, editTextField, taskExecutionManager));
		}
		if (logicField != null) {
			String value = getValue(expressionsController, logicField, taskExecutionManager);
			answers.setLogicComponentAnswerFromValueExpression(value);
			answers.setLogicComponentLastValueSettedByValueExpressions(value);
			answers.setLogicComponentHiddenAfterValidationExpression(isHidden(expressionsController, logicField, taskExecutionManager));
		}
		return answers;
	}

	private String getValue(ExpressionsController expressionsController, Field field, TaskExecutionManager taskExecutionManager) {
		// A missing result, an invalid one, or one whose text is null all become "", so the list
		// shows an empty answer.
		ExpressionValue value = expressionsController.executeValueExpression(field.getId(), taskExecutionManager);
		return value == null || value.isInvalid() || value.toString() == null ? "" : value.toString();
	}

	/**
	 * A show expression of the field that is false hides it.
	 */
	private boolean isHidden(ExpressionsController expressionsController, Field field, TaskExecutionManager taskExecutionManager) {
		// Any flow other than 1 counts as hidden, not only a false result.
		return expressionsController.executeValidationExpressions(ExpressionsController.OBJECT_TYPE_FIELD, field.getId(), ExpressionsController.MOMENT_SHOW,
				taskExecutionManager).getFlow() != 1;
	}
}
