/*
 * Resolves a formula operand to the description or alternative id of the item group that the
 * current expression item belongs to. An empty value is returned whenever the item, the group or a
 * known attribute name is missing. calculateValue builds operandDescription as it goes, and
 * getOperandDescription triggers that computation when it has not run yet.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.subgroup;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.List;

/**
 * Representa um operando que referencia atributos do Subgrupo.
 */
@FormulaOperandToken(value = "S")
public class SubgroupOperand extends Operand {
    /**
     * The only attribute names accepted after the token; any other name falls to the default case
     * and yields an empty value.
     */
    private static final String DESCRIPTION_FIELD = "description";
    private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";

    /** Identificador do atributo do Subgroup */
    @FormulaOperandArg(value = 0)
    private String fieldId;

    @Override
    public ExpressionValue calculateValue() {
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());

        ExpressionValue expressionValue;

        // The item comes from the shared task execution manager, so the result depends on which
        // item that manager currently points to.
        Item currentItemForExpression = getTaskExecutionManager().getCurrentItemForExpression();

        if (currentItemForExpression == null) {
            expressionValue = new ExpressionValue("");
        } else {
            ItemGroupService itemGroupService = new ItemGroupService(getContext());
            ItemGroup itemGroup = itemGroupService.retrieveById(currentItemForExpression.getItemGroupId());

            if (itemGroup == null){
                expressionValue = new ExpressionValue("");
            } else {
                // Element 0 is the attribute name, e.g. alternativeId selects the group's
                // alternative identifier.
                switch (attributeIdStartAndEndSubstringIndexes[0]) {
                    case DESCRIPTION_FIELD: {
                        expressionValue = new ExpressionValue(itemGroup.getDescription());
                        break;
                    }
                    case ALTERNATIVE_IDENTIFIER_FIELD: {
                        expressionValue = new ExpressionValue(itemGroup.getAlternativeId());
                        break;
                    }
                    default: {
                        expressionValue = new ExpressionValue("");
                    }
                }
            }
        }

        operandDescription = expressionValue.getFieldDescription();

        if (expressionValue.getDescription() != null && expressionValue.getDescription().trim().length() > 0) {
            operandDescription += " (" + expressionValue.getDescription() + ")";
        }

        // Applied after operandDescription has been captured, so the substring does not change the
        // description text.
        doSubstringOnValue(expressionValue, attributeIdStartAndEndSubstringIndexes);

        return expressionValue;
    }

    @Override
    public String getOperandDescription() {
        // operandDescription is set only in calculateValue, so while it is null the value is
        // requested first.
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
