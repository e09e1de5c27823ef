package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ExecutionStateDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;

/**
 * The single EXECUTIONSTATE row: the item left incomplete, with its task, activity, section and
 * group, so that it can be resumed. No row reads as an empty state (every id 0).
 */
public class ExecutionStateService extends CrudService<ExecutionState> {

	public ExecutionStateService(Context context) {
		super(new ExecutionStateDAO(context));
	}

	public ExecutionState getExecutionState() {
		ExecutionState executionState = retrieveAll().getFirstElementFromQueryResult();
		return executionState != null ? executionState : new ExecutionState();
	}

	/**
	 * Replaces the stored state; a null state leaves none.
	 */
	public void saveExecutionState(ExecutionState executionState) {
		deleteAll();
		if (executionState != null) {
			create(executionState);
		}
	}

	public void setSectionItemGroupAndItemAsIncomplete(ActivityTask activityTask, Section section, ItemGroup itemGroup,
			Item item, ActivityHistorical activityHistorical) {
		ExecutionState executionState = new ExecutionState();
		executionState.setIncompleteItemTaskId(activityHistorical.getTaskId());
		executionState.setIncompleteItemActivityId(activityTask.getId());
		executionState.setIncompleteItemSectionId(section.getId());
		executionState.setIncompleteItemSubgroupId(itemGroup.getId());
		executionState.setIncompleteItemId(item.getId());
		executionState.setIncompleteGroupingDuplicateItemId(item.getGroupingDuplicateItemId());
		executionState.setIncompleteActivityHistoricalId(activityHistorical.getId());
		saveExecutionState(executionState);
	}

	public void clearIncompleteActivityInformation() {
		deleteAll();
	}
}
