package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.view.ActivityLocationEdit;

/**
 * A new location is filled in on the location edit screen (the normal flow: the workspace has no
 * activity template for new locations); with createTaskForLocation the server is asked for a task
 * at it once it is sent.
 */
public class ActionCreationNewLocationByActivityTemplateOrNormalFlow extends LinkedAction {

	private final boolean createTaskForLocation;

	public ActionCreationNewLocationByActivityTemplateOrNormalFlow(Activity activity, boolean createTaskForLocation) {
		super(activity, false);
		this.createTaskForLocation = createTaskForLocation;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityLocationEdit.class);
		intent.putExtra(ActivityLocationEdit.EXTRA_LOCATION, new Location());
		intent.putExtra(ActivityLocationEdit.EXTRA_CREATE_TASK_FOR_LOCATION, createTaskForLocation);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
