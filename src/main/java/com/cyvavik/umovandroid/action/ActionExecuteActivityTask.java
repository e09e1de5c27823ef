package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.view.ActivityLocationDisclosure;

import java.io.IOException;
import java.util.List;

/**
 * Starts the current activity task of the current task: its historical is resumed or created and
 * its sections are loaded; a single visible section is opened at once, otherwise the sections are
 * shown. An activity that captures GPS first shows the location disclosure while the permission is
 * missing (it comes back here through request 4000).
 */
public class ActionExecuteActivityTask extends LinkedAction {

	private boolean finishActivity;

	public ActionExecuteActivityTask(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		addConstraint(new TaskAndActivityAvailabilityConstraint());
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();

		if (new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity()).mustShowLocationPermissionDisclosureOnExecuteActivityTask(activityTask)) {
			Intent intent = new Intent(getActivity(), ActivityLocationDisclosure.class);
			intent.putExtra("mode", 2);
			getResult().setIntent(intent);
			return;
		}

		ActivityHistorical activityHistorical = retrieveOrCreateActivityHistorical(task, activityTask);
		if (activityHistorical == null) {
			return;
		}
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		try {
			new AudioPlayerAndRecorderService(getActivity()).startActivityTaskAudioRecordService(activityTask, activityHistorical);
		} catch (IOException e) {
			// without a microphone the activity runs without its recording
		}
		loadAnswersOfActivityHistorical(activityHistorical, taskExecutionManager);

		SectionService sectionService = new SectionService(getActivity());
		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		taskExecutionManager.setCurrentSections(sections);

		List<Section> visibleSections = sectionService.getVisibleSections(sections);
		if (visibleSections.size() == 1) {
			taskExecutionManager.setUsingSectionList(false);
			getResult().setNextAction(new ActionExecuteSection(getActivity(), visibleSections.get(0)));
		} else {
			getResult().setNextAction(new ActionShowSections(getActivity()));
		}
		getResult().setFinishActivity(finishActivity);
	}

	/**
	 * The stored historical of the task and activity task, or a new one; null when creating it
	 * failed (the result then carries the message).
	 */
	private ActivityHistorical retrieveOrCreateActivityHistorical(Task task, ActivityTask activityTask) {
		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
		ActivityHistorical activityHistorical = activityHistoricalService.retrieveByTaskAndActivityTask(task.getId(), activityTask.getId())
				.getFirstElementFromQueryResult();
		if (activityHistorical != null) {
			return activityHistorical;
		}
		DataResult<ActivityHistorical> created = activityHistoricalService.createHistorical(task, activityTask);
		if (!created.isOk()) {
			getResult().setMessage(created.getMessage());
			return null;
		}
		new TaskExceededExecutionTimeService(getActivity()).onActivityStartedOnTask(task);
		// An activity that captures GPS asks for its position as it starts.
		new GeoPositionHistoricalService(getActivity()).captureAtActivityBegin(task, created.getFirstElementFromQueryResult(), activityTask,
				TaskExecutionManager.getInstance().getCurrentActivityType());
		return created.getFirstElementFromQueryResult();
	}

	/**
	 * A resumed historical brings back the answers already given.
	 */
	private void loadAnswersOfActivityHistorical(ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		taskExecutionManager.setCurrentFieldHistoricals(null);
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
		for (FieldHistorical fieldHistorical : fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			fieldHistoricalService.addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
		}
	}

	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
