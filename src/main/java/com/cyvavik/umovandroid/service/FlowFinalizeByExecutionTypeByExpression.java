package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;

/**
 * On finalizing an activity whose execution is decided by an expression, the flow that the
 * expression gave (8 finalize the task, 9 finalize the activity) is written on the historicals
 * ready to be sent.
 */
public class FlowFinalizeByExecutionTypeByExpression extends Service {

	private final ActivityTask activityTask;
	private final TaskExecutionManager taskExecutionManager;

	public FlowFinalizeByExecutionTypeByExpression(Context context, ActivityTask activityTask, TaskExecutionManager taskExecutionManager) {
		super(context);
		this.activityTask = activityTask;
		this.taskExecutionManager = taskExecutionManager;
	}

	public void executeFlow() {
		if (taskExecutionManager.getExpressionsFlowForExecutionTypeByExpression() != null) {
			getServiceProvider().getService(ActivityHistoricalReadyToBeSentService.class)
					.changeStatusToReturnedFromFieldWhenExecutionTypeByValidationExpression(taskExecutionManager);
		}
	}
}
