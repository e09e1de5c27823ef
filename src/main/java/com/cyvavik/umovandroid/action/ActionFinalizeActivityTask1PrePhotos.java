/*
 * Checks run in a fixed order: the pending incomplete item first, then the visible sections, each
 * with its status recomputed. The first failing check sets a message and ends doAction without a
 * next action. When every check passes, goAhead() chains to the validation-expressions step. The
 * second halves of the messages and goAhead are protected, so a subclass can change the wording or
 * the next step.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of finalizing the current activity: an item still incomplete, or a mandatory section
 * not complete, stops it with a message naming them. Otherwise goAhead() moves on.
 */
public class ActionFinalizeActivityTask1PrePhotos extends LinkedAction {

	public ActionFinalizeActivityTask1PrePhotos(Activity activity) {
		super(activity, true);
		// ActionExecuter validates these before doAction; the first one that fails supplies the
		// result, and doAction is never called.
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		SectionService sectionService = new SectionService(getActivity());
		List<Section> sections = sectionService.getVisibleSections(taskExecutionManager.getCurrentSections());

		Item incompleteItem = getIncompleteItemOfActivity(taskExecutionManager);
		// The item check comes first, so the sections message only appears when no item is
		// pending.
		if (incompleteItem != null) {
			getResult().setMessage(getActivity().getString(R.string.incompleteItemBeforeFinalizeActivity) + "\n\n" + incompleteItem.getDescription());
			return;
		}

		List<String> mandatorySections = new ArrayList<String>();
		for (Section section : sections) {
			// Status is recomputed before isComplete is read, so answers given since the last
			// update are counted.
			sectionService.manageSectionStatus(taskExecutionManager.getCurrentTask(), section, taskExecutionManager.getCurrentActivityHistorical(),
					taskExecutionManager);
			// Consultation sections never block finalizing, even when mandatory.
			if (section.isMandatory() && !section.isConsultationSection() && !section.isComplete()) {
				mandatorySections.add(section.getDescription());
			}
		}
		// One section "A" gives part1 + " A " + part2; "A" and "B" give the plural part1 + " A, B
		// " + the plural part2.
		if (mandatorySections.size() == 1) {
			getResult().setMessage(getActivity().getString(R.string.mandatorySectionPart1) + " " + mandatorySections.get(0) + " "
					+ getMandatorySectionPart2());
		} else if (mandatorySections.size() > 1) {
			getResult().setMessage(getActivity().getString(R.string.mandatorySectionsPart1) + " " + joinDescriptions(mandatorySections) + " "
					+ getMandatorySectionsPart2());
		} else {
			goAhead();
		}
	}

	private Item getIncompleteItemOfActivity(TaskExecutionManager taskExecutionManager) {
		ExecutionState executionState = new ExecutionStateService(getActivity()).getExecutionState();
		// An id of zero or less means nothing is pending; the item only counts when it belongs to
		// the current activity historical, and a null historical means no pending item.
		if (executionState.getIncompleteItemId() > 0 && taskExecutionManager.getCurrentActivityHistorical() != null
				&& executionState.getIncompleteActivityHistoricalId() == taskExecutionManager.getCurrentActivityHistorical().getId()) {
			return new ItemService(getActivity()).retrieveById(executionState.getIncompleteItemId());
		}
		return null;
	}

	private String joinDescriptions(List<String> descriptions) {
		StringBuilder joined = new StringBuilder();
		// The separator goes before every entry but the first, so no trailing ", " is left.
		for (int i = 0; i < descriptions.size(); i++) {
			if (i > 0) {
				joined.append(", ");
			}
			joined.append(descriptions.get(i));
		}
		return joined.toString();
	}

	protected String getMandatorySectionPart2() {
		return getActivity().getString(R.string.mandatorySectionPart2);
	}

	protected String getMandatorySectionsPart2() {
		return getActivity().getString(R.string.mandatorySectionsPart2);
	}

	/**
	 * Default next step when nothing blocks finalizing.
	 */
	protected void goAhead() {
		getResult().setNextAction(new ActionFinalizeActivityTask2ValidationExpressions(getActivity()));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
