/*
 * Starts the task that TaskExecutionManager holds as current and takes the user to its activities.
 * The constructors register the constraints. run clears a stale begin historical, marks the task
 * started, and then either syncs first through ForegroundSyncController or calls goToActivities
 * directly. goToActivities loads the task's activities and, by flow, selects one activity, shows
 * the task list, or shows a date/time settings message. doRollback uses the flag saved by
 * doBackupOfPreviousState to undo a begin historical the task did not have before.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.CheckIfVersionIsSupportedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.MustSyncOnFirstDayOperationConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;

import java.util.Arrays;
import java.util.List;

public class ActionExecuteTask extends ActionBehavior {
	/**
	 * Values for flow; goToActivities acts only on these two, so any other value leaves a
	 * successful run with no next action.
	 */
	public final static int BACK_FLOW = 0;
	public final static int FORWARD_FLOW = 1;
    private final int flow;
    private final TaskService taskService;

    private ActivityTask activityToExecute;

    private final PhoneParametersService phoneParametersService;


    /**
     * Stays false when no current task existed at backup time, in which case doRollback still
     * attempts the cleanup, which itself skips a null task.
     */
    private boolean backupOfHasBeginExecutionHistoricalFlag;

    /**
     * The version and first-day-sync constraints are always added; downtime and the default
     * availability constraint only when configDefaultConstraint is true.
     */
    public ActionExecuteTask(final Activity activity, final int flow, final boolean configDefaultConstraint) {
		super(activity, true);
        addConstraint(new CheckIfVersionIsSupportedConstraint());
        addConstraint(new MustSyncOnFirstDayOperationConstraint());

        if (configDefaultConstraint) {
		    addConstraint(new DowntimeConstraint(getActivity()));
    		addConstraint(new TaskAndActivityAvailabilityConstraint());
        }
		this.flow = flow;
        this.taskService = new TaskService(activity);
        this.phoneParametersService = new PhoneParametersService(activity);
	}

    @Override
    public void doBackupOfPreviousState() {
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        if (currentTask != null) {
            this.backupOfHasBeginExecutionHistoricalFlag = currentTask.hasBeginExecutionHistorical();
        }

    }

    @Override
    public void doRollback() {
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        // Only a begin historical that did not exist at backup time is removed, so one recorded by
        // an earlier execution survives the rollback.
        if (!backupOfHasBeginExecutionHistoricalFlag) {
            rollbackCreationOfExecutionBeginHistorical(currentTask);
        }

    }

	/**
	 * Passes false so the default availability constraint is skipped and replaced by one bound to
	 * the current task and the given activity.
	 */
	public ActionExecuteTask(final Activity activity, final int direction, final ActivityTask activityToExecute) {
		this(activity, direction, false);
		addConstraint(new DowntimeConstraint(getActivity()));
		addConstraint(new TaskAndActivityAvailabilityConstraint(TaskExecutionManager.getInstance().getCurrentTask(), activityToExecute));
	}

	protected void forwardFlowWithOnlyOneActivityTask(final List<ActivityTask> activities) {
		executeProxyAction(new ActionSelectActivityTask(getActivity(), activities.get(0)));
	}
				
	/**
	 * A task counts as canceled when retrieving it returns an empty query result.
	 */
	final boolean taskWasCanceled(final Task task) {
		return !(taskService.retrieve(task).getQueryResult().size() > 0);
	}

	/**
	 * Sets the task list as the next action rather than executing it immediately, unlike the
	 * single-activity paths.
	 */
	protected void generalFlowWithManyActivitiesTask(final DataResult<ActivityTask> result) {
		ActionShowTasks action = new ActionShowTasks(getActivity());
		getResult().setNextAction(action);
	}

    private void backFlowWithOnlyOneActivityTask() {
        // Execution state is cleared before the task list opens, so no task remains current.
        TaskExecutionManager.clearExecution();
        executeNewAction(new ActionShowTasks(getActivity()));
    }

    private boolean mustSendExecutionHistoricalNow() {
       int syncTimeConfiguration = new SystemParametersService(getActivity()).getSystemParameters().getSyncModeTaskBeginHistorical();

       // Only a sync mode of 0 forces a sync before the activities are shown.
       return syncTimeConfiguration == 0;
    }

	@Override
	public void run() {
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        taskService.removeExecutionBeginHistoricalFromTaskIfNeeded(currentTask);

        // Evaluated before onTaskStarted, so it reflects the flag as left by the stale-historical
        // cleanup, not by starting the task.
        boolean mustSyncBeforeGoToActivities = !currentTask.hasBeginExecutionHistorical() && mustSendExecutionHistoricalNow();

        taskService.onTaskStarted(currentTask);

        if(mustSyncBeforeGoToActivities) {
            synchronizeAndGoToActivities(currentTask);
        } else {
            goToActivities(currentTask);
        }

	}

    private void synchronizeAndGoToActivities(Task currentTask) {
        // This action and the task go to SyncCompletionCallback, whose owner and task fields
        // CancellationCheckRunnable reads to continue.
        new ForegroundSyncController(getActivity(), getProcessingDialog(), 2, new SyncCompletionCallback(this, currentTask)).sync();
    }

    protected void goToActivities(Task originalTask) {
        Task runnableTask = originalTask;
        ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
        DataResult<ActivityTask> result = activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(runnableTask, TaskExecutionManager.getInstance());

        if (result.isOk()) {

            switch (this.flow) {
                case BACK_FLOW:
                    if(taskService.mustExecuteFirstActivityAutomaticallyForTask(runnableTask)) {
                        backFlowWithOnlyOneActivityTask();
                    } else {
                        generalFlowWithManyActivitiesTask(result);
                    }
                    break;
                case FORWARD_FLOW:
                    // When the phone's automatic time settings must be enabled, the start is
                    // rolled back and the user sees the settings message instead of the
                    // activities.
                    if (this.phoneParametersService.mustAllowAutomaticTimeZoneAndDateAndTimeAndroidSettings()) {
                        rollbackAction();
                        getResult().setNextAction(new ActionShowAutomaticTimeZoneAndDateAndTimeMessage(getActivity()));
                    } else {
                        if (taskService.mustExecuteFirstActivityAutomaticallyForTask(runnableTask)) {
                            forwardFlowWithOnlyOneActivityTask(result.getQueryResult());
                        } else {
                            // Set through setActivityToExecute; consulted only when the task does
                            // not auto-run its first activity.
                            if (this.activityToExecute != null) {
                                forwardFlowWithOnlyOneActivityTask(Arrays.asList(activityToExecute));
                            } else {
                                generalFlowWithManyActivitiesTask(result);
                            }
                        }
                    }
                    break;
            }

        } else {

            // A failed activity lookup shows its message and undoes the start.
            showMessage(result.getMessage());
            rollbackAction();

        }
    }

    /**
     * Deletes the stored begin historical, resets the start time to an empty string and the flag
     * to false, then persists the task.
     */
    private void rollbackCreationOfExecutionBeginHistorical(Task currentTask) {
        if (currentTask != null) {
            new TaskExecutionHistoricalService(getActivity()).deleteBeginExecutionHistoricalByTaskId(currentTask.getId());
            currentTask.setStartDateAndTime("");
            currentTask.setHasBeginExecutionHistorical(false);
            taskService.update(currentTask);
        }
    }

    public void setActivityToExecute(final ActivityTask activity) {
		this.activityToExecute = activity;
	}
}
