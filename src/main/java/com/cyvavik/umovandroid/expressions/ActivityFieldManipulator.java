package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the section fields of the activity being executed for expressions: the answer of a field
 * shown on screen comes from its component, the answers given to the other items of its section
 * from the field historicals kept by the task execution manager.
 */
public class ActivityFieldManipulator {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public ActivityFieldManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	public TTComponent getComponent(long fieldId) {
		if (taskExecutionManager != null && taskExecutionManager.getCurrentComponents() != null) {
			for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
				if (component.getField() != null && component.getField().getId() == fieldId) {
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * Throws FieldManipulationException 1 when the activity has no such field.
	 */
	public String getFieldDescription(long fieldId) throws FieldManipulationException {
		TTComponent component = getComponent(fieldId);
		if (component != null) {
			return component.getField().getDescription();
		}
		if (taskExecutionManager != null && taskExecutionManager.getCurrentActivityFields() != null) {
			for (Field field : taskExecutionManager.getCurrentActivityFields()) {
				if (field.getId() == fieldId) {
					return field.getDescription();
				}
			}
		}
		for (FieldHistorical fieldHistorical : getFieldHistoricals(fieldId)) {
			return fieldHistorical.getFieldDescription();
		}
		throw new FieldManipulationException(1);
	}

	/**
	 * The answer on screen first, then the answers of the other items, each as one value.
	 */
	public List<ExpressionValue> getAllValuesFromFieldId(long fieldId) {
		List<ExpressionValue> values = new ArrayList<ExpressionValue>();
		TTComponent component = getComponent(fieldId);
		if (component != null) {
			values.add(createValue(component.getAnswer(), component.getAnswerListValue()));
		}
		long currentItemId = taskExecutionManager == null || taskExecutionManager.getCurrentItem() == null ? 0 : taskExecutionManager.getCurrentItem().getId();
		for (FieldHistorical fieldHistorical : getFieldHistoricals(fieldId)) {
			if (component == null || fieldHistorical.getItemId() != currentItemId) {
				values.add(createValue(fieldHistorical.getValue(), fieldHistorical.getListValue()));
			}
		}
		return values;
	}

	/**
	 * How many elements are checked in the list field shown on screen, 0 without one.
	 */
	public int getCountSelectedListElements(long fieldId) {
		TTComponent component = getComponent(fieldId);
		if (component == null || component.getAnswerListValue() == null) {
			return 0;
		}
		return component.getAnswerListValue().size();
	}

	private ExpressionValue createValue(String answer, List<SimpleModel> listValue) {
		ExpressionValue value = new ExpressionValue(answer == null ? "" : answer);
		if (listValue != null && !listValue.isEmpty()) {
			value.setListValue(listValue);
		}
		return value;
	}

	private List<FieldHistorical> getFieldHistoricals(long fieldId) {
		List<FieldHistorical> result = new ArrayList<FieldHistorical>();
		if (taskExecutionManager != null && taskExecutionManager.getCurrentFieldHistoricals() != null) {
			for (Map<String, Map<Long, FieldHistorical>> bySection : taskExecutionManager.getCurrentFieldHistoricals().values()) {
				for (Map<Long, FieldHistorical> byItem : bySection.values()) {
					FieldHistorical fieldHistorical = byItem.get(fieldId);
					if (fieldHistorical != null) {
						result.add(fieldHistorical);
					}
				}
			}
		}
		return result;
	}

	public Context getContext() {
		return context;
	}
}
