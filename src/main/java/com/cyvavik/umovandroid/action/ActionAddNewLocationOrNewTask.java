/*
 * Builds the "add" menu shown through the result's option adapter. A create-location option is
 * included when system parameters allow it. A create-task option is included when either system
 * parameters or the agent-based feature toggle allow it. Each option carries the action it
 * launches when chosen, and the feature toggle is read once at construction.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

public class ActionAddNewLocationOrNewTask extends LinkedAction {
    private final SystemParameters systemParameters;
    private final FeatureToggle featureToggle;

    public ActionAddNewLocationOrNewTask(Activity activity, SystemParameters systemParameters) {
        super(activity, false);
        this.systemParameters = systemParameters;
        // Read once. doAction uses this snapshot for every run of this instance.
        this.featureToggle = new FeatureToggleService().getFeatureToggle();
    }

    @Override
    public void doAction() {
        // The list can end up empty when neither option is allowed; the adapter is still set on
        // the result with no entries.
        List<SimpleOptionModel> simpleOptionModels = new ArrayList<>();
        if (systemParameters.canCreateLocation()) {
            SimpleOptionModel simpleOptionModelLocation = new SimpleOptionModel();
            simpleOptionModelLocation.setResourceImageId(R.drawable.new_location);
            simpleOptionModelLocation.setDescription(LanguageService.getValue(getActivity(), "listTasks.action.createNewLocal"));
            simpleOptionModelLocation.setAction(new ActionCreationNewLocationByActivityTemplateOrNormalFlow(getActivity(), true));
            simpleOptionModels.add(simpleOptionModelLocation);
        }

        // Either condition alone is enough. An agent allowed by the feature toggle gets the option
        // even if system parameters deny task creation.
        if (systemParameters.canCreateTask() || featureToggle.isEnableTaskCreationAccordingToTheAgent()) {
            SimpleOptionModel simpleOptionModelTask = new SimpleOptionModel();
            simpleOptionModelTask.setResourceImageId(R.drawable.new_task);
            simpleOptionModelTask.setDescription(LanguageService.getValue(getActivity(), "listTasks.action.includeTask"));
            simpleOptionModelTask.setAction(new ActionActivityTasksAddNewTask(getActivity()));
            simpleOptionModels.add(simpleOptionModelTask);
        }

        SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter(getActivity(), simpleOptionModels);
        // The menu title comes from the "general.add" language key.
        getResult().setSimpleOptionAdapter(simpleOptionAdapter, LanguageService.getValue(getActivity(), "general.add"), true);
    }

    @Override
    public void saveStateForRestore() {
        // No need to implement this
    }

    @Override
    public void undoAction() {
        // No need to implement this
    }
}
