package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;

/**
 * List answered by a connector: the first arg is the connector id, and the connector's value holds
 * the options separated by ";". A failed call gives an empty list.
 */
public class ConnectorListDataSource extends ConstantListDataSource {

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    public ConnectorListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
    }

    @Override
    public ActivityListContent getData() {
        if (getArgs() == null || getArgs().isEmpty()) {
            return new ActivityListContent();
        }
        String connectorOperand = "$O{" + getArgs().get(0) + "}";
        String options = new OperandParser(context, taskExecutionManager).parseOperand(connectorOperand, null).calculateValue().toString();
        return createContent(options);
    }
}
