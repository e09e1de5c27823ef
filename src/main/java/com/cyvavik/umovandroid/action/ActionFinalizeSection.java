package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * The finalize entry of the items screen: with the sections list it goes back to it (asking first
 * when the section is incomplete, as ActionBackToSections does); an activity-finisher section, or
 * an activity shown without the sections list (a single section), is finalized.
 */
public class ActionFinalizeSection extends LinkedAction {

	public ActionFinalizeSection(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		if (TaskExecutionManager.getInstance().isUsingSectionList() && !TaskExecutionManager.getInstance().getCurrentSection().isActivityFinisher()) {
			getResult().setNextAction(new ActionBackToSections(getActivity()));
		} else {
			getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
