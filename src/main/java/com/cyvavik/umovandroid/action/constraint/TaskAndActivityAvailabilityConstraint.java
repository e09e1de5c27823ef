/*
 * Fails an action when the current task or activity task is no longer available, but only if some
 * activity task runs with automatic execution. The pair comes either from the global
 * TaskExecutionManager, with the no-argument constructor, or from a fresh manager built with the
 * pair given to the two-argument constructor. On failure, the result carries the service's
 * message. It redirects to cancelling the current activity task when there is one, otherwise to
 * the task list.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.content.Context;

import com.cyvavik.umovandroid.action.ActionCancelActivityTask;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * Validação de: Task e Activity - Disponibilidades
 *
 */
public class TaskAndActivityAvailabilityConstraint implements ActionConstraint {

	//true: usa o TaskExecutionManager global; false: cria um com a task e activity informadas
	boolean useGlobalTaskExecutionManager;
	/**
	 * Read only when useGlobalTaskExecutionManager is false; either may be null.
	 */
	private Task task;
	private ActivityTask activity;

	private TaskService taskService;

	public TaskAndActivityAvailabilityConstraint() {
		useGlobalTaskExecutionManager = true;
	}

	private TaskExecutionManager getTaskExecutionManager() {
		TaskExecutionManager currentTaskExecutionManager;
		if (useGlobalTaskExecutionManager) {
			currentTaskExecutionManager = TaskExecutionManager.getInstance();
		}
		else {
			// A new manager leaves the global one untouched and holds just the task and activity
			// task this constraint was built with.
			currentTaskExecutionManager = new TaskExecutionManager();
			currentTaskExecutionManager.setCurrentTask(task);
			currentTaskExecutionManager.setCurrentActivityTask(activity);
		}

		return currentTaskExecutionManager;
	}

	/**
	 * Created on first use unless setTaskService supplied one beforehand.
	 */
	private TaskService getTaskService(Context context) {
		if (taskService == null) {
			taskService = new TaskService(context);
		}

		return taskService;
	}

    @Override
    public ActionConstraintResult validate(LinkedAction action) {

        //Activity automática?
        ActivityTaskService activityTaskService = new ActivityTaskService(action.getActivity());
        // With no automatically executed activity task, the availability check is skipped and the
        // action passes.
        if (activityTaskService.hasActivityTaskWithAutomaticExecution()) {
            TaskExecutionManager currentTaskExecutionManager = getTaskExecutionManager();
            TaskService taskService = getTaskService(action.getActivity());
            ValidationResult resultValidateTaskAndActivityAreStillAvailable = taskService.validateTaskAndActivityAreStillAvailable(currentTaskExecutionManager.getCurrentTask(), currentTaskExecutionManager.getCurrentActivityTask());
            if (resultValidateTaskAndActivityAreStillAvailable.getStatus()) {
                return new ActionConstraintResult(true);

            } else {
                // If the validation message is null, convertToActionResult shows no message and
                // sets the redirection as the next action at once.
                ActionConstraintResult result = new ActionConstraintResult(false, resultValidateTaskAndActivityAreStillAvailable.getMessage());

                //Se tem Activitytask, voltar para ela. Se nao tem, voltar para a lista de tasks.
                if (currentTaskExecutionManager.getCurrentActivityTask() != null) {
                    result.setRedirectionAction(new ActionCancelActivityTask(action.getActivity(), false));
                } else {
                    result.setRedirectionAction(new ActionShowTasks(action.getActivity()));
                }

                return result;
            }
        }
        else {
            return new ActionConstraintResult(true);
        }

    }

	public TaskAndActivityAvailabilityConstraint(Task task, ActivityTask activity) {
		this.task = task;
		this.activity = activity;
		useGlobalTaskExecutionManager = false;
	}

	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

}
