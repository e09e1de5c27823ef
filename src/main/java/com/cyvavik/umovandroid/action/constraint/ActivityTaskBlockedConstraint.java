/*
 * Fails an action when the given activity history says editing of the activity task execution is
 * blocked, giving a localized message and no redirection; with a null history or no block it
 * passes.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.ActivityHistorical;

/**
 * Validação de: Activity task blocked
 */

public class ActivityTaskBlockedConstraint implements ActionConstraint {

    private ActivityHistorical activityHistorical;

    public ActivityTaskBlockedConstraint(ActivityHistorical activityHistorical) {
        this.activityHistorical = activityHistorical;
    }

    @Override
    public ActionConstraintResult validate(LinkedAction linkedAction) {
        return buildActionConstraintResult(linkedAction);
    }

    private ActionConstraintResult buildActionConstraintResult(LinkedAction linkedAction) {
        if(activityHistorical != null && activityHistorical.isBlockActivityTaskExecutionEdit()){
            // The message is read from the linked action's activity resources, so the action must
            // have an activity at this point.
            return new ActionConstraintResult(false, linkedAction.getActivity().getResources().getString(R.string.messageActivityTaskBlocked));
        }
        else
            return new ActionConstraintResult();
    }
}
