package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Condition checked by the ActionExecuter before an action runs. A result that is not validated
 * stops the action (see ActionConstraintResult.convertToActionResult).
 */
public interface ActionConstraint {
    ActionConstraintResult validate(LinkedAction action);
}
