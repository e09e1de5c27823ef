/*
 * Wraps a TaskTypeDAO in the generic CRUD service and adds one query, the set of stored task type
 * ids read from the centralId column.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.HashSet;

/**
 * Task types, keyed by their central id.
 */
public class TaskTypeService extends CrudService<TaskType> {

	private final TaskTypeDAO taskTypeDao;

	public TaskTypeService(Context context) {
		super(new TaskTypeDAO(context));
		// The cast holds because the constructor handed super this same TaskTypeDAO.
		taskTypeDao = (TaskTypeDAO) getDAO();
	}

	public HashSet<Long> retrieveAllIds() {
		return taskTypeDao.retrieveAllIds("centralId");
	}
}
