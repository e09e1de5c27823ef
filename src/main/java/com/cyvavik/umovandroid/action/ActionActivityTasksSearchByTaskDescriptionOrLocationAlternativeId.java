/*
 * Runs a task search for typed text, limited to the current activity type. It shows either a
 * not-found message or a selectable list of the matching tasks. Picking an entry hands that task
 * to ActionSelectTask through the proxy.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.List;

public class ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId extends ActionBehavior {

    private String value;

    public ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(Activity activity, boolean needLocationManager, String value) {
        super(activity, needLocationManager);
        this.value = value;
    }

    @Override
    protected void onSelectItemAlertList(Object objectSelected, int index) {
        // The cast holds because run fills the alert list only with Task objects from searchTasks.
        Task selectedTask = (Task) objectSelected;
        ActionSelectTask actionSelectTask = new ActionSelectTask(getActivity(), selectedTask, false, true);
        executeProxyAction(actionSelectTask);
    }

    @Override
    public void run() {
        // The trim means text made only of spaces skips the search and shows no message. The value
        // must not be null.
        if (!TextUtils.isEmpty(value.trim())) {
            TaskService taskService = new TaskService(getActivity());
            // Results are limited to the current activity type (every type, 0, when the list has no tabs).
            long activityType = TaskExecutionManager.getInstance().getCurrentActivityType() == null ? 0 : TaskExecutionManager.getInstance().getCurrentActivityType().getId();
            List<Task> tasks = taskService.searchTasks(value, activityType);
            // An empty result shows the not-found message and no list.
            if (tasks.isEmpty()) {
                showMessage(LanguageService.getValue(getActivity(), "message.taskNotFound"));
            } else {
                showAlertList(tasks, LanguageService.getValue(getActivity(), "searchItemByAlternativeCode.resultTitle"), false, false);
            }
        }
    }
}
