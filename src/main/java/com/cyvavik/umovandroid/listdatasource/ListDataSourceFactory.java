/*
 * Turns a define expression into the matching list data source. The expression is parsed into an
 * operand descriptor whose type letter selects the subclass, and its arguments are copied onto the
 * new source along with the list field id. For the "I" type the first argument is a custom field
 * id, and the custom field service decides between the item, task item and location item sources.
 * An empty or unrecognised type falls back to a constant list source.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandDescriptor;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomFieldService;

import java.util.Vector;

public class ListDataSourceFactory {

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    private final CustomFieldService customFieldService;

    public ListDataSourceFactory(Context context,
                                 TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
        customFieldService = new CustomFieldService(context);
    }

    /**
     * Every branch assigns a source, so the argument and field id setup below applies to all of
     * them.
     */
    public ListDataSource createDataSource(String defineExpression, long fieldId) {

        OperandParser operandParser = new OperandParser(UMovApplication.getInstance(), null);
        OperandDescriptor operandDescriptor = operandParser.parseOperandDescriptor(defineExpression);

        ListDataSource dataSource;
        // Only the exact single letters below pick a specialised source; an empty type and any
        // other value both give a ConstantListDataSource.
        if (operandDescriptor.getType().equals("")) {
            dataSource = new ConstantListDataSource();
        } else if (operandDescriptor.getType().equals("I")) {
            // The first argument is parsed as a long custom field id, so non-numeric text throws
            // NumberFormatException before any source is built.
            long customFieldId = Long.parseLong(operandDescriptor.getArgs().get(0).toString());

            // The checks run in order: item first, then task item, and any field belonging to
            // neither gets the location item source.
            if (isCustomFieldFromItem(customFieldId)) {
                dataSource = new ItemListDataSource(context, taskExecutionManager);
            } else {
                if (isCustomFieldFromTaskItem(customFieldId)) {
                    dataSource = new TaskItemListDataSource(context, taskExecutionManager);
                } else {
                    dataSource = new LocationItemListDataSource(context, taskExecutionManager);
                }
            }
        } else if (operandDescriptor.getType().equals("T")) {
            dataSource = new TaskListDataSource(context, taskExecutionManager);
        } else if (operandDescriptor.getType().equals("L")) {
            dataSource = new LocationListDataSource(context, taskExecutionManager);
        }  else if (operandDescriptor.getType().equals("P")) {
            dataSource = new PersonListDataSource(context);
        } else if (operandDescriptor.getType().equals("C")) {
            dataSource = new CustomEntityListDataSource(context, taskExecutionManager);
        } else if (operandDescriptor.getType().equals("E")) {
            dataSource = new EntityCustomFieldListDataSource(context, taskExecutionManager);
        }   else if (operandDescriptor.getType().equals("O")) {
            dataSource = new ConnectorListDataSource(context, taskExecutionManager);
        } else {
            dataSource = new ConstantListDataSource();
        }

        // Arguments are copied into a new Vector before setArgs, which for
        // EntityCustomFieldListDataSource also loads its custom field right away, so the parsed
        // arguments must already hold that field id here.
        dataSource.setArgs(new Vector(operandDescriptor.getArgs()));
        dataSource.setListFieldId(fieldId);

        return dataSource;
    }

    private boolean isCustomFieldFromItem(long customFieldId) {
        return customFieldService.isCustomFieldFromEntityType(customFieldId,
                CustomFieldEntityType.ITEM);
    }

    private boolean isCustomFieldFromTaskItem(long customFieldId) {
        return customFieldService.isCustomFieldFromEntityType(customFieldId,
                CustomFieldEntityType.TASK_ITEM);
    }
}
