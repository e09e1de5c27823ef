package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskConferenceDAO;

/**
 * The ids of the tasks received in the last extraction (TASKCONFERENCE).
 */
public class TaskConferenceService extends CrudService<Long> {

	public TaskConferenceService(Context context) {
		super(new TaskConferenceDAO(context));
	}
}
