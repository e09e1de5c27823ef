/*
 * Gives the value of one attribute of the item that the task execution manager reports as current,
 * chosen by ItemOperandField. It can also render that attribute as a SQL column. When evaluating,
 * id, description and alternative id come from the Item object, while a custom field is read from
 * the database. The description and any "[start,end]" cut are applied afterwards, in the same way
 * as for section fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.item;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.List;

/**
 * Token "I": an attribute of the item being executed (or shown), "$I{description}",
 * "$I{alternativeId}", "$I{id}" or "$I{<item custom field id>}". Without an item the value is
 * empty. In SQL it stands for the matching column of ITEM I, or for the internal value of its
 * custom field values CFV.
 */
@FormulaOperandToken(value = "I")
public class ItemOperand extends Operand {

	@FormulaOperandArg(value = 0)
	private String attribute;

	/**
	 * The cut suffix is removed first, so "description[0,3]" still maps to DESCRIPTION. Any name
	 * other than the three fixed ones must be a number, or ItemOperandField throws
	 * NumberFormatException.
	 */
	public ItemOperandField getItemField() {
		return new ItemOperandField(getAttributeIdStartAndEndSubstringIndexes(attribute)[0]);
	}

	@Override
	public ExpressionValue calculateValue() {
		String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(attribute);
		Item item = getTaskExecutionManager().getCurrentItemForExpression();
		ExpressionValue value;
		// Having no current item gives an empty value that is still valid, not an invalid one.
		if (item == null) {
			value = new ExpressionValue("");
		} else {
			ItemOperandField itemField = getItemField();
			switch (itemField.getType()) {
				case ID:
					value = new ExpressionValue(String.valueOf(item.getId()));
					break;
				case DESCRIPTION:
					value = new ExpressionValue(item.getDescription());
					break;
				case ALTERNATIVE_ID:
					value = new ExpressionValue(item.getAlternativeId());
					break;
				default:
					// Looked up by item id and custom field id.
					value = new CustomFieldValueService(getContext()).getExpressionValueFromDatabase(item.getId(), itemField.getCustomFieldId());
			}
		}
		// Without a field description, the raw attribute text is used, including any cut suffix
		// such as "id[0,2]".
		operandDescription = value.getFieldDescription() == null ? attribute : value.getFieldDescription();
		// The value's description is appended only for a valid value with non-blank description
		// text.
		if (value.isValid() && value.getDescription().trim().length() > 0) {
			operandDescription += " (" + value.getDescription() + ")";
		}
		doSubstringOnValue(value, attributeIdStartAndEndSubstringIndexes);
		return value;
	}

	@Override
	public String getOperandDescription() {
		if (operandDescription == null) {
			getValue();
		}
		return operandDescription;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	@Override
	public boolean canBeConvertedToSQLClause(boolean isSimulationEntry) {
		// The SQL form has no substring, so an attribute with a cut can only be evaluated in
		// memory.
		return getAttributeIdStartAndEndSubstringIndexes(attribute)[1] == null;
	}

	@Override
	public String convertToSQLClause(boolean isSimulationEntry) {
		ItemOperandField itemField = getItemField();
		switch (itemField.getType()) {
			case ID:
				return "I.id";
			case DESCRIPTION:
				return "I.description";
			case ALTERNATIVE_ID:
				return "I.alternativeId";
			default:
				// Every custom field id gives the same column text, because the id does not appear
				// in it.
				return "CFV.internalValue";
		}
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
