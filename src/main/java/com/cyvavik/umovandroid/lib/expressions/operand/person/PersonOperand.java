/*
 * Resolves a formula operand to a person attribute value, read directly through
 * PersonAttributeRetriever or, when a relationship field id is set, looked up through
 * CustomFieldManager with the answer of that related field. calculateValue fetches the value,
 * builds operandDescription from it and then applies the substring. getOperandDescription and
 * getReferencedFieldIds build on this.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.person;

import com.cyvavik.umovandroid.expressions.PersonAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.util.StringUtils;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Representa um operando que referencia um atributo do Person, sendo formado pelo seguinte conjunto de caracteres:
 * <p/>
 * P:<idAtributoPessoa>[:<idCampoRelacionamento>]
 */
@FormulaOperandToken(value = "P")
public class PersonOperand extends Operand {
    /** Identificador do atributo do Person */
    @FormulaOperandArg(value = 0)
    private String fieldId;

    /** Identificador de um campo que deve estar em outra origem e estabelecer o relacionamento para o campo informado
     * no fieldId */
    @FormulaOperandArg(value = 1)
    private String fieldIdForRelationship;

    /**
     * Created lazily by getPersonAttributeRetriever from the context and task execution manager,
     * unless one is injected through the setter.
     */
    private PersonAttributeRetriever personAttributeRetriever;

    @Override
    public ExpressionValue calculateValue() {
        String[] attributeIdStartAndEndSubstringIndexes;
        ExpressionValue value = new ExpressionValue(null, "");

        // Element 0 of the returned array is the attribute id, and the whole array is later passed
        // to doSubstringOnValue to cut the final value.
        attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());
        String attributeId = attributeIdStartAndEndSubstringIndexes[0];

        PersonAttributeRetriever personAttributeRetriever = getPersonAttributeRetriever();

        // Without a relationship field the attribute is read straight from the person; otherwise
        // it is looked up in the database with the answer given to the related field.
        if (getFieldIdForRelationship() == null) {
            value = personAttributeRetriever.getPersonFieldValue(attributeId);
        } else {
            try {
                String answerFieldIdRelationship = super.getAnswerFieldIdRelationship(getFieldIdForRelationship());

                // An empty answer skips the database lookup and yields a value that carries that
                // empty answer.
                if (StringUtils.isEmpty(answerFieldIdRelationship)) {
                    value = new ExpressionValue(null, answerFieldIdRelationship);
                } else {
                    CustomFieldManager customFieldManager = new CustomFieldManager();
                    value = customFieldManager.getCustomFieldValueWithRelationshipFromDatabase(personAttributeRetriever.getCustomFields(), attributeId, answerFieldIdRelationship, getTaskExecutionManager());
                }
            } catch (Exception e) {
                Log.e(PersonOperand.class.getSimpleName(), "Could not read person attribute " + attributeId + " through relationship " + getFieldIdForRelationship(), e);
                value = ExpressionValue.createInvalidValue();
            }
        }

        operandDescription = value.getFieldDescription();

        // The value's description is appended in parentheses only when it is non-blank, e.g. field
        // description Status with description Active gives Status (Active).
        if (value.getDescription() != null && value.getDescription().trim().length() > 0) {
            operandDescription += " (" + value.getDescription() + ")";
        }

        doSubstringOnValue(value, attributeIdStartAndEndSubstringIndexes);

        return value;
    }

    @Override
    public String getOperandDescription() {
        // operandDescription is only assigned inside calculateValue, so while it is null the value
        // is requested first to fill it.
        if (operandDescription == null) {
            getValue();
        }

        return operandDescription;
    }

    public PersonAttributeRetriever getPersonAttributeRetriever() {
        if (personAttributeRetriever == null) {
            personAttributeRetriever = new PersonAttributeRetriever(getContext(), getTaskExecutionManager());
        }
        return personAttributeRetriever;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldIdForRelationship() {
            return fieldIdForRelationship;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Ids starting with $ are not reported as field references; any other id must parse as a
        // long, e.g. 42 yields a one-element list with 42, while a non-numeric id throws
        // NumberFormatException.
        if (getFieldIdForRelationship() != null && !getFieldIdForRelationship().startsWith("$")) {
            return Arrays.asList(new Long(Long.parseLong(getFieldIdForRelationship())));
        }

        return null;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldIdForRelationship(String fieldIdForRelationship) {
        this.fieldIdForRelationship = fieldIdForRelationship;
    }

    public void setPersonAttributeRetriever(PersonAttributeRetriever personAttributeRetriever) {
        this.personAttributeRetriever = personAttributeRetriever;
    }
}
