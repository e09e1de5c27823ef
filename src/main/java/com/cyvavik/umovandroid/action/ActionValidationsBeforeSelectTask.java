/*
 * Checks whether a task may be opened and, if so, chains the screen that lists its activities.
 * doAction loads the task, overriding its activity type when one was passed in. It then runs the
 * simultaneous or incomplete check before the priority and start-time check. A simultaneous or
 * incomplete finding sets a confirmation whose callback opens the task when the user continues. A
 * priority failure sets a plain message and stops. After both pass, a mandatory side-menu activity
 * task is run first when one exists and the agent has executed no activity yet.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.util.Pair;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.TaskIncompleteOrExecuteTaskSimultaneousValidator;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionValidationsBeforeSelectTask extends LinkedAction
{
    private final ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
    private final TaskService taskService = new TaskService(getActivity());
    private final ActivityType localActivityType;
    private final int localMode;
    private final long taskId;
    /**
     * Passed on to ActionShowActivities when the activities screen is chained, so it must be set
     * before doAction runs.
     */
    private boolean mustExecuteSendWhatsAppActivityTask;

    public ActionValidationsBeforeSelectTask(Activity activity, ActivityType activityType, int mode, long taskId) {
        super(activity);

        this.localActivityType = activityType;
        this.localMode = mode;
        this.taskId = taskId;
    }

    private boolean doPriorityAndDateTimeStartExecutionValidation(final Task task) {
        boolean result;

        TaskService taskService = this.taskService;
        // The task is checked against the list returned by getTasksToShowOnActivityTasks. On
        // failure the validator's message is set and doAction stops here.
        ValidationResult validationResult = taskService.validateTaskBeforeExecution(task, this.taskService.getTasksToShowOnActivityTasks(null));

        if (validationResult.getStatus() == true) {
            result = true;
        } else {
            getResult().setMessage(validationResult.getMessage());
            result = false;
        }
        return result;
    }

    private boolean doSimultaneousOrIncompleteTaskValidation(final Task task) {
        boolean result = false;

        TaskIncompleteOrExecuteTaskSimultaneousValidator taskIncompleteOrExecuteTaskSimultaneousValidator = new TaskIncompleteOrExecuteTaskSimultaneousValidator(
                this.getActivity(), task);

        // An empty message means the check passed. The incomplete check runs only after the
        // simultaneous one passes, so at most one confirmation is set.
        Pair<String, Task> messageAndTask = taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfExecuteSimultaneousTask();
        // Simultaneous message
        if (messageAndTask.first.isEmpty()) {
            messageAndTask = taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfIncompleteTask();
            if (messageAndTask.first.isEmpty()) {
                result = true;
            } else {
                // Incomplete task message
                this.setSimultaneousOrIncompleteTaskMessageConfirmation(messageAndTask);
            }
        } else {
            this.setSimultaneousOrIncompleteTaskMessageConfirmation(messageAndTask);
        }
        return result;
    }

    /**
     * The override is applied to a freshly retrieved task each time, including the reload by id in
     * the confirmation callback.
     */
    private Task getTaskWithLocal(final long taskId) {
        Task task = this.taskService.retrieveTaskWithLocal(taskId);
        if (this.localActivityType != null) {
            task.setActivityTypeId(this.localActivityType.getId());
        }
        return task;
    }

    @Override
    public void doAction()
    {
        Task task = getTaskWithLocal(this.taskId);
        boolean simultaneousOrIncompleteTaskValidation = this.doSimultaneousOrIncompleteTaskValidation(task);
        if(simultaneousOrIncompleteTaskValidation)
        {
            boolean priorityAndDateTimeStartExecutionValidation = this.doPriorityAndDateTimeStartExecutionValidation(task);
            if(priorityAndDateTimeStartExecutionValidation)
            {
                // With no mandatory side-menu activity task, or once the agent has executed some
                // activity, the task's activities are shown directly.
                BaseEntity activityTask = activityTaskService.retrieveMandatorySideMenuActivityTask();
                if(activityTask == null)
                {
                    this.showActivitesTask(task);
                }
                else
                {
                    final AgentService agentService = new AgentService(getActivity());
                    boolean currentAgentHasExecutedSomeActivity = agentService.currentAgentHasExecutedSomeActivity();
                    if(currentAgentHasExecutedSomeActivity)
                    {
                        this.showActivitesTask(task);
                    }
                    else
                    {
                        // The agent has executed nothing yet, so the mandatory side-menu activity
                        // task is chained instead of the task's activities.
                        getResult().setNextAction(new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(getActivity(), activityTask.getId()));
                    }
                }
            }
        }
    }

    private void setSimultaneousOrIncompleteTaskMessageConfirmation(final Pair<String, Task> taskMessage) {
        getResult().setMessage(this.getActionMessageByValidateTask(taskMessage.first, taskMessage.second));
    }

    private void setTaskAndTaskTypeOnTaskExecutionManager(final Task task){
        this.taskService.setTaskAndTaskTypeOnTaskExecutionManager(task);
    }

    public void setMustExecuteSendWhatsAppActivityTask(boolean mustExecuteSendWhatsAppActivityTask) {
        this.mustExecuteSendWhatsAppActivityTask = mustExecuteSendWhatsAppActivityTask;
    }

    /**
     * Registers the task in TaskExecutionManager first, then reads the current task back from it
     * for ActionShowActivities, so this order must stay.
     */
    private void showActivitesTask(final Task task){
        this.setTaskAndTaskTypeOnTaskExecutionManager(task);
        ActionShowActivities actionShowActivities = new ActionShowActivities(getActivity(), this.localActivityType, this.localMode, TaskExecutionManager.getInstance().getCurrentTask());
        actionShowActivities.setMustExecuteSendWhatsAppActivityTask(this.mustExecuteSendWhatsAppActivityTask);
        getResult().setNextAction(actionShowActivities);
    }

    /**
     * Builds a confirmation with an empty title. When the user continues, it skips the priority
     * and start-time check and the mandatory side-menu check and opens the task directly.
     */
    public ActionMessage getActionMessageByValidateTask(final String validationMessage, final Task task) {
        return new ActionMessage("", validationMessage,
                ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {

            @Override
            public void onMessageDismissed(
                    final boolean continueProcess) {
                if (continueProcess) {
                    // Reloads the task by id instead of reusing the validator's instance, so the
                    // activity type override is applied again.
                    ActionValidationsBeforeSelectTask.this.showActivitesTask(ActionValidationsBeforeSelectTask.this.getTaskWithLocal(task.getId()));
                }
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
