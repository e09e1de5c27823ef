/*
 * Reloads the sections of the current activity task and recalculates each one's status. It stores
 * them in the manager, clears the section execution and marks section-list use. It then opens the
 * sections screen with the current execution state. It runs only when the task/activity
 * availability constraint passes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;

import java.util.List;

/**
 * Opens the sections of the current activity task, read again so their statuses are current. The
 * section being executed is left.
 */
public class ActionShowSections extends LinkedAction {

	public ActionShowSections(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		SectionService sectionService = new SectionService(getActivity());
		List<Section> sections = sectionService.retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager)
				.getQueryResult();
		// Status is recalculated in place on each section, using the current task and activity
		// historical, before the list is stored. The order of the sections is kept as returned.
		for (Section section : sections) {
			sectionService.manageSectionStatus(taskExecutionManager.getCurrentTask(), section, taskExecutionManager.getCurrentActivityHistorical(),
					taskExecutionManager);
		}
		taskExecutionManager.setCurrentSections(sections);
		// Execution is cleared and list use is set before the intent is returned, so the manager
		// already reflects the list screen when it opens.
		taskExecutionManager.clearSectionExecution();
		taskExecutionManager.setUsingSectionList(true);

		Intent intent = new Intent(getActivity(), ActivitySections.class);
		intent.putExtra(ActivitySections.ID_EXTRA_EXECUTION_STATE, new ExecutionStateService(getActivity()).getExecutionState());
		// Screens above the sections screen (items, fields) are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
