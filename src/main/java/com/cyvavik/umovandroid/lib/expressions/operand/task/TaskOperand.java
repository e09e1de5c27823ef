/*
 * Resolves a formula operand to an attribute of the current task, read through
 * TaskAttributeRetriever or, when a relationship field id is set, looked up through
 * CustomFieldManager using the answer of that related field. calculateValue fetches the value,
 * prefixes its description with the current task's description and then applies the substring.
 * getOperandDescription reuses that computation, and getReferencedFieldIds reports the numeric
 * relationship field.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.task;

import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Representa um operando que referencia um atributo da tarefa atual, sendo formado pelo seguinte conjunto de caracteres:
 * <p/>
 * T:<idAtributoTarefa>[:<idCampoRelacionamento>]
 */
@FormulaOperandToken(value = "T")
public class TaskOperand extends Operand {
    public static final String TASK_FIELD1 = "1";
    public static final String TASK_FIELD2 = "2";
    public static final String TASK_FIELD3 = "3";
    public static final String TASK_FIELD4 = "4";
    public static final String TASK_FIELD5 = "5";
    public static final String TASK_FIELD6 = "6";
    public static final String TASK_FIELD7 = "7";
    public static final String TASK_FIELD8 = "8";
    public static final String TASK_FIELD9 = "9";
    public static final String TASK_FIELD10 = "10";

    /**
     * Nome do atributo da tarefa
     */
    @FormulaOperandArg(value = 0)
    private String attributeName;

    /**
     * Identificador de um campo que deve estar em outra origem e estabelecer o relacionamento para o campo informado
     * no attributeName
     */
    @FormulaOperandArg(value = 1)
    private String fieldIdForRelationship;

    /**
     * Built lazily by getTaskAttributeRetriever unless injected through the setter; the same
     * instance supplies both the value and the task description.
     */
    private TaskAttributeRetriever taskAttributeRetriever;

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue attributeValue = new ExpressionValue(null, "");
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(attributeName);

        // This local shadows the field: the field keeps the raw argument given to
        // getAttributeIdStartAndEndSubstringIndexes, while the local holds element 0 of its
        // result, which every lookup below uses.
        String attributeName = attributeIdStartAndEndSubstringIndexes[0];

        TaskAttributeRetriever taskAttributeRetriever = getTaskAttributeRetriever();

        if (getFieldIdForRelationship() == null) {
            attributeValue = taskAttributeRetriever.getCurrentTaskFieldValue(attributeName);
        } else {
            try {
                // The field is read directly here; it is non-null because the branch above checked
                // it through the getter.
                String answerFieldIdRelationship = super.getAnswerFieldIdRelationship(fieldIdForRelationship);

                // An empty answer skips the database lookup and keeps that empty answer in the
                // value.
                if (StringUtils.isEmpty(answerFieldIdRelationship)) {
                    attributeValue = new ExpressionValue(null, answerFieldIdRelationship);
                } else {
                    CustomFieldManager customFieldManager = new CustomFieldManager();
                    attributeValue = customFieldManager.getCustomFieldValueWithRelationshipFromDatabase(taskAttributeRetriever.getCustomFields(), attributeName, answerFieldIdRelationship, getTaskExecutionManager());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                attributeValue = ExpressionValue.createInvalidValue();
            }
        }

        // The description always starts with the current task description, e.g. task Delivery and
        // field Address give Delivery - Address.
        operandDescription = taskAttributeRetriever.getCurrentTaskDescription() + " - " + attributeValue.getFieldDescription();

        // The description is not trimmed here, so a whitespace-only description is still appended
        // in parentheses.
        if (attributeValue.getDescription() != null && attributeValue.getDescription().length() > 0) {
            operandDescription += " (" + attributeValue.getDescription() + ")";
        }

        doSubstringOnValue(attributeValue, attributeIdStartAndEndSubstringIndexes);

        return attributeValue;
    }

    @Override
    public String getOperandDescription() {
        // operandDescription is assigned only in calculateValue, so while it is null the value is
        // requested first.
        if (operandDescription == null) {
            getValue();
        }

        return operandDescription;
    }

    public TaskAttributeRetriever getTaskAttributeRetriever() {
        if (taskAttributeRetriever == null) {
            taskAttributeRetriever = new TaskAttributeRetriever(getContext(), getTaskExecutionManager());
        }
        return taskAttributeRetriever;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getFieldIdForRelationship() {
        return fieldIdForRelationship;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Only ids not starting with $ count as field references, and they must parse as a long,
        // e.g. 17 yields a one-element list while a non-numeric id throws NumberFormatException.
        if (getFieldIdForRelationship() != null && !getFieldIdForRelationship().startsWith("$")) {
            return Arrays.asList(new Long(Long.parseLong(getFieldIdForRelationship())));
        }

        return null;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setFieldIdForRelationship(String fieldIdForRelationship) {
        this.fieldIdForRelationship = fieldIdForRelationship;
    }

    public void setTaskAttributeRetriever(TaskAttributeRetriever taskAttributeRetriever) {
        this.taskAttributeRetriever = taskAttributeRetriever;
    }
}
