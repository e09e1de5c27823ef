/*
 * Resolves a formula operand to the description or alternative id of the current task's task type.
 * An empty value is returned when there is no current task, no task type or an unknown attribute
 * name. calculateValue sets operandDescription along the way, and getOperandDescription triggers
 * it while it is still unset.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.taskType;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.TaskTypeService;

import java.util.List;

/**
 * Representa um operando que referencia atributos do Tipo de Tarefa, sendo formado pelo seguinte conjunto de caracteres:
 * <p>
 * A:<<Nome_do_atributo>>
 */
@FormulaOperandToken(value = "A")
public class TaskTypeOperand extends Operand {
    private static final String DESCRIPTION_FIELD = "description";
    private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";

    /**
     * Identificador do atributo do TaskType
     */
    @FormulaOperandArg(value = 0)
    private String fieldId;

    /**
     * Returns null without querying when the task's type id is zero or negative, so only positive
     * ids reach TaskTypeService.
     */
    private TaskType getTaskTypeByTask(final Task task) {
        if (task.getTaskTypeId() > 0) {
            final TaskTypeService taskTypeService = new TaskTypeService(getContext());
            return taskTypeService.retrieveById(task.getTaskTypeId());
        }
        return null;
    }

    @Override
    public ExpressionValue calculateValue() {
        // This empty value is kept whenever a guard below fails or the switch matches no case,
        // since the switch has no default.
        ExpressionValue expressionValue = new ExpressionValue("");
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());

        Task currentTask = getTaskExecutionManager().getCurrentTask();
        if (currentTask != null) {
            TaskType taskType = getTaskTypeByTask(currentTask);
            if (taskType != null) {

                // Element 0 is the attribute name; description and alternativeId are the only
                // names recognised.
                switch (attributeIdStartAndEndSubstringIndexes[0]) {
                    case DESCRIPTION_FIELD: {
                        expressionValue = new ExpressionValue(taskType.getDescription());
                        break;
                    }
                    case ALTERNATIVE_IDENTIFIER_FIELD: {
                        expressionValue = new ExpressionValue(taskType.getAlternativeId());
                        break;
                    }
                }
            }
        }

        operandDescription = expressionValue.getFieldDescription();

        if (expressionValue.getDescription() != null && expressionValue.getDescription().trim().length() > 0) {
            operandDescription += " (" + expressionValue.getDescription() + ")";
        }

        // Runs after the description text has been captured, so the substring does not alter
        // operandDescription.
        doSubstringOnValue(expressionValue, attributeIdStartAndEndSubstringIndexes);

        return expressionValue;
    }

    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();
        }

        return operandDescription;
    }

    public String getFieldId() {
        return fieldId;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}
