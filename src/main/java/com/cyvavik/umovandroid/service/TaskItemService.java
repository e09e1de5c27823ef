package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskItemDAO;
import com.cyvavik.umovandroid.model.TaskItem;

/**
 * Items linked to the tasks.
 */
public class TaskItemService extends CrudService<TaskItem> {

	private final TaskItemDAO taskItemDAO;

	public TaskItemService(Context context) {
		super(new TaskItemDAO(context));
		this.taskItemDAO = (TaskItemDAO) getDAO();
	}

	/**
	 * The id of the link between the task and the item, or 0.
	 */
	public long getIdByTaskAndItem(long taskId, long itemId) {
		return taskItemDAO.getIdByTaskAndItem(taskId, itemId);
	}
}
