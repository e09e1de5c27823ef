/*
 * Clears a section's answers from the running activity. run either cancels at once or asks first,
 * and onConfirmMessageYes leads to the same cancelSection. cancelSection deletes the section's
 * stored field historicals and drops the section from the in-memory answers in
 * TaskExecutionManager. It clears the incomplete-item marker if that marker points at this
 * section, removes the section from the completed ones of the activity historical, and shows the
 * section list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Removes the answers of a section in the current activity historical, after a confirmation unless
 * told otherwise, and shows the sections again.
 */
public class ActionCancelSection extends ActionBehavior {

	private final Section section;
	/**
	 * False by default, so a confirmation is shown unless the setter is called before run.
	 */
	private boolean cancelWithoutConfirmation;

	public ActionCancelSection(Activity activity, Section section) {
		super(activity, false);
		this.section = section;
	}

	@Override
	public void run() {
		if (cancelWithoutConfirmation) {
			cancelSection();
		} else {
			showConfirmMessage(getActivity().getString(R.string.confirmCancelSection, section.getDescription()));
		}
	}

	@Override
	public void onConfirmMessageYes() {
		cancelSection();
	}

	private void cancelSection() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
		// Null means the section has no answers in memory; only the steps after this block then
		// run.
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(),
				taskExecutionManager);
		if (fieldHistoricalsFromSection != null) {
			// The answers of all items are gathered into one list first and then deleted from
			// storage one by one.
			List<FieldHistorical> fieldHistoricals = new ArrayList<FieldHistorical>();
			for (Map<Long, FieldHistorical> fieldHistoricalsFromItem : fieldHistoricalsFromSection.values()) {
				fieldHistoricals.addAll(fieldHistoricalsFromItem.values());
			}
			for (FieldHistorical fieldHistorical : fieldHistoricals) {
				fieldHistoricalService.delete(fieldHistorical);
			}
			taskExecutionManager.getCurrentFieldHistoricals().remove(section.getId());
		}
		// Keeps a resume point from pointing at a section whose answers are gone.
		if (new ExecutionStateService(getActivity()).getExecutionState().getIncompleteItemSectionId() == section.getId()) {
			new ExecutionStateService(getActivity()).clearIncompleteActivityInformation();
		}
		new ActivityHistoricalService(getActivity()).removeCompletedSectionFromActivityHistorical(section, taskExecutionManager);
		executeProxyAction(new ActionShowSections(getActivity()));
	}

	public void setCancelWithoutConfirmation(boolean cancelWithoutConfirmation) {
		this.cancelWithoutConfirmation = cancelWithoutConfirmation;
	}
}
