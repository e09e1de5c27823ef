package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;
import com.cyvavik.umovandroid.service.Service;

import java.util.List;

/**
 * Feeds the answers of an activity back into custom field values: each answer of a field whose
 * RetroalimentationSettings name a custom field and this moment increases or decreases that
 * custom field's value on the answered item by the answer. Every change is stored as a
 * RETROALIMENTATIONROLLBACK row with the reverse operator, so cancelling undoes it. Answers that
 * are not whole numbers, and items without a value for the custom field, change nothing.
 */
public class RetroalimentationService extends Service {

	private static final String INCREASE = "increase";
	private static final String DECREASE = "decrease";

	private final FieldService fieldService;
	private final FieldHistoricalService fieldHistoricalService;
	private final RetroalimentationRollbackService rollbackService;

	public RetroalimentationService(Context context) {
		super(context);
		fieldService = new FieldService(context);
		fieldHistoricalService = new FieldHistoricalService(context);
		rollbackService = new RetroalimentationRollbackService(context);
	}

	public void executeRetroalimentations(ActivityTask activityTask, ActivityHistorical activityHistorical, int moment,
			TaskExecutionManager taskExecutionManager) {
		List<Field> fields = fieldService.retrieveActivityTaskSectionFields(activityTask).getQueryResult();
		List<FieldHistorical> answers = null;
		for (Field field : fields) {
			RetroalimentationSettings settings = AdditionalSettingsFactory.INSTANCE.createAdditionalSettings(
					RetroalimentationSettings.class, field.getAdditionalSettings());
			if (settings.getRetroalimentationCustomFieldId() <= 0 || settings.getRetroalimentationMoment() != moment
					|| !(INCREASE.equals(settings.getRetroalimentationOperator()) || DECREASE.equals(settings.getRetroalimentationOperator()))) {
				continue;
			}
			if (answers == null) {
				answers = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
			}
			for (FieldHistorical answer : answers) {
				if (answer.getFieldId() == field.getId() && isWholeNumber(answer.getValue())) {
					feedCustomField(activityHistorical, answer, settings);
				}
			}
		}
	}

	/**
	 * Applies the operator through the rollback service's own arithmetic, then stores the reverse.
	 */
	private void feedCustomField(ActivityHistorical activityHistorical, FieldHistorical answer, RetroalimentationSettings settings) {
		RetroalimentationRollback change = new RetroalimentationRollback();
		change.setActivityHistoricalId(activityHistorical.getId());
		change.setSectionId(answer.getSectionId());
		change.setItemId(answer.getItemId());
		change.setGroupingDuplicatedItem(answer.getGroupingDuplicateItem());
		change.setRecordId(answer.getItemId());
		change.setCustomFieldId(settings.getRetroalimentationCustomFieldId());
		change.setSectionFieldValue(answer.getValue().trim());
		change.setReverseOperator(settings.getRetroalimentationOperator());
		rollbackService.doRollback(change);

		change.setReverseOperator(INCREASE.equals(settings.getRetroalimentationOperator()) ? DECREASE : INCREASE);
		rollbackService.create(change);
	}

	private boolean isWholeNumber(String value) {
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
