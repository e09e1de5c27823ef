/*
 * Produces the tracking URL of the task being executed by joining the management panel URL from
 * the system parameters with the current task's token. Both inputs are loaded on first calculation
 * and kept in fields afterwards, so a reused instance keeps the task and parameters it first saw.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

@FormulaOperandFirstArgFilter("TASK_TRACKING_URL")
@FormulaOperandToken("M")
public class TaskTrackingFunctionOperand extends Operand {

    private Task currentTask;
    private SystemParameters systemParameters;

    @Override
    public ExpressionValue calculateValue() {
        systemParameters = getSystemParameters();
        currentTask = getCurrentTask();

        // If either input is missing, the result is an empty string, not an invalid value.
        if (systemParameters == null || currentTask == null) {
            return new ExpressionValue("");
        }

        return new ExpressionValue(getUrlTrackingTask(
                systemParameters.getManagementPanelUrl(),
                currentTask.getTaskToken())
        );
    }

    /**
     * Asks TaskExecutionManager only while no task is cached.
     */
    public Task getCurrentTask() {
        if (currentTask == null) {
            currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        }

        return currentTask;
    }

    /**
     * Returns the service result without storing it; calculateValue is what assigns it to the
     * field.
     */
    public SystemParameters getSystemParameters() {
        if (systemParameters == null) {
            return new SystemParametersService(getContext()).getSystemParameters();
        }

        return systemParameters;
    }

    /**
     * Example: base "panel" and token "abc" give "panel/tracking/task/abc".
     */
    private String getUrlTrackingTask(String managementPanelUrl, String taskToken) {
        return managementPanelUrl + "/tracking/task/" + taskToken;
    }

    /**
     * This function has no description and references no fields, so both overrides return null
     * rather than empty values.
     */
    @Override
    public String getOperandDescription() {
        return null;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }
}
