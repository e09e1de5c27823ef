package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

/**
 * Finds the custom entity entry being worked on: the entry answered in the first shown list
 * field whose content comes from a custom entity.
 */
public class CustomEntityManipulatorImpl {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public CustomEntityManipulatorImpl(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	public CustomEntityEntry getCurrentEntry() {
		if (taskExecutionManager == null || taskExecutionManager.getCurrentComponents() == null) {
			return null;
		}
		for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
			String answer = component.getCustomEntityId() != 0 ? component.getAnswer() : null;
			if (!TextUtils.isEmpty(answer) && TextUtils.isDigitsOnly(answer)) {
				return new CustomEntityEntryService(context).retrieveById(Long.parseLong(answer));
			}
		}
		return null;
	}
}
