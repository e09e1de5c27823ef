package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;

/**
 * Opens a section: it becomes the current one and its items are shown, or its default item is
 * executed at once. A section whose predecessor is not done, or an activity finisher section
 * before the other mandatory sections, is not opened.
 */
public class ActionExecuteSection extends LinkedAction {

	private final Section section;
	private final Section sectionLeft;
	private Section backupOfCurrentSection;

	public ActionExecuteSection(Activity activity, Section section) {
		this(activity, section, null);
	}

	/**
	 * sectionLeft is the section the user comes back from (after a section field jump); its status
	 * is worked out again.
	 */
	public ActionExecuteSection(Activity activity, Section section, Section sectionLeft) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.section = section;
		this.sectionLeft = sectionLeft;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		SectionService sectionService = new SectionService(getActivity());

		if (sectionLeft != null) {
			sectionService.manageSectionStatus(taskExecutionManager.getCurrentTask(), sectionLeft, taskExecutionManager.getCurrentActivityHistorical(),
					taskExecutionManager);
		}

		if (!section.isComplete() && sectionService.hasPredecessorSection(section, taskExecutionManager)) {
			getResult().setMessage(getActivity().getString(R.string.sectionWithPredecessorNotExecuted));
			return;
		}
		if (sectionService.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(section,
				sectionService.getVisibleSections(taskExecutionManager.getCurrentSections()))) {
			getResult().setMessage(getActivity().getString(R.string.activityFinisherSectionWithoutMandatorySections));
			return;
		}

		taskExecutionManager.clearSectionExecution();
		taskExecutionManager.setCurrentSection(section);

		if (section.isUsesDefaultItem()) {
			getResult().setNextAction(new ActionExecuteItem(getActivity(), section.getDefaultItem(), section));
		} else {
			getResult().setNextAction(new ActionShowItems(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {
		backupOfCurrentSection = TaskExecutionManager.getInstance().getCurrentSection();
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setCurrentSection(backupOfCurrentSection);
	}
}
