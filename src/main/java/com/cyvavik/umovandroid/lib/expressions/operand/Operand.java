package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One operand of an expression, made by OperandParser from text like "$T{2}" or "$M{CURRENT_YEAR}".
 * The value is calculated on the first getValue call and kept.
 */
public abstract class Operand {

	/** Filled by the operands while they calculate their value. */
	protected String operandDescription;
	protected String description;

	private Context context;
	private TaskExecutionManager taskExecutionManager;
	private ExpressionVO ownerExpression;
	private ActivityFieldManipulator activityFieldManipulator;
	private ExpressionValue value;

	public abstract ExpressionValue calculateValue();

	public abstract String getOperandDescription();

	public abstract List<Long> getReferencedFieldIds();

	public ExpressionValue getValue() {
		if (value == null) {
			value = calculateValue();
		}
		return value;
	}

	/**
	 * The ids of this operand and of the operands given to it as arguments.
	 */
	public List<Long> getReferencedFieldIdsIncludingNestedOperands() {
		List<Long> result = null;
		if (getReferencedFieldIds() != null) {
			result = new ArrayList<Long>(getReferencedFieldIds());
		}
		for (Class<?> type = getClass(); type != Operand.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.isAnnotationPresent(FormulaOperandArg.class) && Operand.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						Operand nested = (Operand) field.get(this);
						List<Long> nestedIds = nested == null ? null : nested.getReferencedFieldIdsIncludingNestedOperands();
						if (nestedIds != null) {
							if (result == null) {
								result = new ArrayList<Long>();
							}
							result.addAll(nestedIds);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Splits "attr[start,end]" into {attr, start, end}; without brackets start and end are null.
	 */
	protected String[] getAttributeIdStartAndEndSubstringIndexes(String attributeId) {
		String[] result = new String[]{attributeId, null, null};
		if (attributeId != null && attributeId.endsWith("]") && attributeId.lastIndexOf('[') > 0) {
			int open = attributeId.lastIndexOf('[');
			String[] indexes = attributeId.substring(open + 1, attributeId.length() - 1).split(",");
			if (indexes.length == 2) {
				result[0] = attributeId.substring(0, open);
				result[1] = indexes[0].trim();
				result[2] = indexes[1].trim();
			}
		}
		return result;
	}

	/**
	 * Cuts the text of a valid value to the characters from start (counted from 0) up to end
	 * (not included), both kept inside the text.
	 */
	protected void doSubstringOnValue(ExpressionValue expressionValue, String[] attributeIdStartAndEndSubstringIndexes) {
		if (expressionValue == null || expressionValue.isInvalid() || attributeIdStartAndEndSubstringIndexes[1] == null) {
			return;
		}
		String text = expressionValue.toString();
		int start = Math.max(0, Math.min(text.length(), Integer.parseInt(attributeIdStartAndEndSubstringIndexes[1])));
		int end = Math.max(start, Math.min(text.length(), Integer.parseInt(attributeIdStartAndEndSubstringIndexes[2])));
		ExpressionValue cut = new ExpressionValue(text.substring(start, end));
		expressionValue.setStringValue(cut.toString());
		expressionValue.setListValue(cut.toList());
	}

	/**
	 * The answer of the field that links to another record. Text starting with "$" is an operand
	 * itself, any other text is a section field id.
	 */
	protected String getAnswerFieldIdRelationship(String fieldIdForRelationship) throws Exception {
		if (fieldIdForRelationship.startsWith("$")) {
			return new OperandParser(getContext(), getTaskExecutionManager()).parseOperand(fieldIdForRelationship, getOwnerExpression()).getValue().toString();
		}
		List<ExpressionValue> values = getActivityFieldManipulator().getAllValuesFromFieldId(Long.parseLong(fieldIdForRelationship));
		return values.isEmpty() ? "" : values.get(0).toString();
	}

	public String convertToSQLClause(boolean isSimulationEntry) {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	public boolean canBeConvertedToSQLClause(boolean isSimulationEntry) {
		return false;
	}

	/**
	 * Fills the message with this operand, the comparison label and the compared operand, e.g.
	 * "Amount (5) must be greater than 10".
	 */
	public String createValidationBlockMessage(String label, Operand comparedOperand) {
		return getMessage("expressions.messages.blockValidation", getOperandDescription(), label, comparedOperand == null ? "" : comparedOperand.getOperandDescription());
	}

	public String createValidationWarningMessage(String label, Operand comparedOperand) {
		return getMessage("expressions.messages.warningValidation", getOperandDescription(), label, comparedOperand == null ? "" : comparedOperand.getOperandDescription());
	}

	protected String getMessage(String key, Object... args) {
		if (args == null) {
			return LanguageService.getValue(getContext(), key);
		}
		return LanguageService.getValue(getContext(), key, args);
	}

	public ActivityFieldManipulator getActivityFieldManipulator() {
		if (activityFieldManipulator == null) {
			activityFieldManipulator = new ActivityFieldManipulator(getContext(), getTaskExecutionManager());
		}
		return activityFieldManipulator;
	}

	public void setActivityFieldManipulator(ActivityFieldManipulator activityFieldManipulator) {
		this.activityFieldManipulator = activityFieldManipulator;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public TaskExecutionManager getTaskExecutionManager() {
		return taskExecutionManager;
	}

	public void setTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
	}

	public ExpressionVO getOwnerExpression() {
		return ownerExpression;
	}

	public void setOwnerExpression(ExpressionVO ownerExpression) {
		this.ownerExpression = ownerExpression;
	}
}
