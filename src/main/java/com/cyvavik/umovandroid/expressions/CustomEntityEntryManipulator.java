/*
 * Serves custom entity entries to expressions. getValueOfFieldOfEntry builds a one-condition
 * CustomEntityMultipleFilter and asks a new CustomEntityEntryService for the matching values.
 * getCurrent hands off to a CustomEntityManipulatorImpl built over the same context and task
 * execution manager.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.List;

/**
 * Reads custom entity entries for the "C" operand.
 */
public class CustomEntityEntryManipulator {

	private final Context context;
	private final CustomEntityManipulatorImpl customEntityManipulator;

	public CustomEntityEntryManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		// Built once here, but the impl reads the manager's current components on each call, so
		// getCurrent follows the screen as it changes.
		this.customEntityManipulator = new CustomEntityManipulatorImpl(context, taskExecutionManager);
	}

	/**
	 * The values of fieldToReturn in the entries of the entity whose fieldToMatch holds value.
	 */
	public List<String> getValueOfFieldOfEntry(String fieldToReturn, String customEntityId, String fieldToMatch, String value) {
		CustomEntityMultipleFilter filter = new CustomEntityMultipleFilter();
		filter.setCustomEntityId(customEntityId);
		filter.setFieldIdToBeReturned(fieldToReturn);
		filter.setWhereClauseField1(fieldToMatch);
		filter.setWhereClauseValue1(value);
		// Conditions 2 and 3 get an empty field and value; only the first pair carries the
		// caller's match.
		filter.setWhereClauseField2("");
		filter.setWhereClauseValue2("");
		filter.setWhereClauseField3("");
		filter.setWhereClauseValue3("");
		return new CustomEntityEntryService(context).getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(filter);
	}

	public CustomEntityEntry getCurrent() {
		return customEntityManipulator.getCurrentEntry();
	}
}
