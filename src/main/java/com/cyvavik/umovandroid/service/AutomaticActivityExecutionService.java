/*
 * Executes activity data without the fields screen, in two separate flows. executeItem works on
 * the components, section and historical held by the caller's TaskExecutionManager: it validates
 * the answers, deletes the answers of the two list-edited fields when one is invalid, and
 * otherwise updates the section status; the two setters have to be called first for that deletion
 * to find anything. executeAndFinishActivityAutomatically builds its own TaskExecutionManager,
 * creates a historical, answers each section field from its value expression and moves the result
 * to the ready-to-be-sent data.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes items and activities without the fields screen: an item whose section fields were
 * answered on the items list, and the activity that is finished by itself when a task exceeds its
 * execution time.
 */
public class AutomaticActivityExecutionService extends Service {

	/**
	 * The fields edited on the items list, which removeEditedAnswers deletes on a failed
	 * validation; a null one is skipped.
	 */
	private Field editTextSectionFieldFromListItems;
	private Field logicSectionFieldFromListItems;

	public AutomaticActivityExecutionService(Context context) {
		super(context);
	}

	public void setEditTextSectionFieldFromListItems(Field editTextSectionFieldFromListItems) {
		this.editTextSectionFieldFromListItems = editTextSectionFieldFromListItems;
	}

	public void setLogicSectionFieldFromListItems(Field logicSectionFieldFromListItems) {
		this.logicSectionFieldFromListItems = logicSectionFieldFromListItems;
	}

	/**
	 * Validates the answers of the current components (the section fields edited on the list) and
	 * updates the section status. When an answer is not valid its message is returned and the
	 * answers of the edited fields are removed, so the caller can put the previous ones back.
	 */
	public GeneralStatusAndMessage executeItem(Item item, TaskExecutionManager taskExecutionManager, boolean validateAnswers) {
		// The status starts as OK with an empty message and only changes when validation fails.
		GeneralStatusAndMessage status = new GeneralStatusAndMessage();
		status.setOk(true);
		status.setMessage("");
		Section section = taskExecutionManager.getCurrentSection();
		// A null component list is treated as empty, so only the single value check can fail.
		List<TTComponent> components = taskExecutionManager.getCurrentComponents() == null ? new ArrayList<TTComponent>()
				: taskExecutionManager.getCurrentComponents();

		if (validateAnswers) {
			FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
			FieldValidatorService fieldValidatorService = new FieldValidatorService(getContext(), fieldHistoricalService);
			// Starts as OK so that an empty component list goes straight to
			// validateSingleValueFields.
			DataResult<Object> validation = new DataResult<Object>(true, "", (List<Object>) null);
			for (TTComponent component : components) {
				// Stops at the first invalid component, whose message becomes the one returned.
				validation = fieldValidatorService.validate(component, false);
				if (!validation.isOk()) {
					break;
				}
			}
			if (validation.isOk()) {
				// The single value check runs only once every component has passed.
				validation = fieldValidatorService.validateSingleValueFields(components, item, taskExecutionManager.getCurrentActivityHistorical());
			}
			if (!validation.isOk()) {
				// On failure the method returns before manageSectionStatus, so the section status
				// is left as it was.
				removeEditedAnswers(item, section, fieldHistoricalService, taskExecutionManager);
				status.setOk(false);
				status.setMessage(validation.getMessage());
				return status;
			}
		}

		// Reached when validation passed or when validateAnswers is false and nothing was checked.
		getServiceProvider().getService(SectionService.class).manageSectionStatus(taskExecutionManager.getCurrentTask(), section,
				taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		return status;
	}

	private void removeEditedAnswers(Item item, Section section, FieldHistoricalService fieldHistoricalService, TaskExecutionManager taskExecutionManager) {
		for (Field field : new Field[]{editTextSectionFieldFromListItems, logicSectionFieldFromListItems}) {
			if (field != null) {
				// The answer is looked up by section, item, field and the item's grouping
				// duplicate id, so only the answer of this item's copy is deleted.
				FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(),
						item.getGroupingDuplicateItemId(), taskExecutionManager);
				if (fieldHistorical != null) {
					fieldHistoricalService.delete(fieldHistorical);
				}
			}
		}
		// The answers in memory are read again from the database.
		taskExecutionManager.setCurrentFieldHistoricals(null);
	}

	/**
	 * Runs the activity for the task in the background: each field of its sections gets the value
	 * of its value expression, and the activity is finalized at once, ready to be sent.
	 */
	public void executeAndFinishActivityAutomatically(ActivityTask activityTask, Task task) {
		// If no historical comes back, nothing is written at all.
		ActivityHistorical activityHistorical = getServiceProvider().getService(ActivityHistoricalService.class).createHistorical(task, activityTask, true)
				.getFirstElementFromQueryResult();
		if (activityHistorical == null) {
			return;
		}

		// A fresh manager holds this background run's task, activity and historical, so expression
		// evaluation reads them and not the state of an activity open on screen.
		TaskExecutionManager taskExecutionManager = new TaskExecutionManager();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentActivityTask(activityTask);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		List<Section> sections = getServiceProvider().getService(SectionService.class).retrieveSectionsFromActivity(activityTask, taskExecutionManager)
				.getQueryResult();
		taskExecutionManager.setCurrentSections(sections);

		FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
		// All fields of the activity are fetched once; each section then takes only those whose
		// sectionId matches its id.
		List<Field> fields = getServiceProvider().getService(FieldService.class).retrieveActivityTaskSectionFields(activityTask).getQueryResult();
		for (Section section : sections) {
			// A section without a default item uses a blank Item, and its id goes into each field
			// historical.
			Item item = section.getDefaultItem() != null ? section.getDefaultItem() : new Item();
			// Section and item are set on the manager before evaluating because the value
			// expression is run against it.
			taskExecutionManager.setCurrentSection(section);
			taskExecutionManager.setCurrentItem(item);
			for (Field field : fields) {
				if (field.getSectionId() == section.getId()) {
					ExpressionValue value = taskExecutionManager.getExpressionsController().executeValueExpression(field.getId(), taskExecutionManager);
					// A null, invalid or empty value creates no historical, so that field stays
					// unanswered.
					if (value != null && !value.isInvalid() && value.toString() != null && !value.toString().isEmpty()) {
						fieldHistoricalService.create(createFieldHistorical(activityHistorical, section, item, field, value.toString()));
					}
				}
			}
		}

		List<ActivityHistorical> activityHistoricals = new ArrayList<ActivityHistorical>();
		activityHistoricals.add(activityHistorical);
		ActivityHistoricalReadyToBeSentService readyToBeSentService = getServiceProvider().getService(ActivityHistoricalReadyToBeSentService.class);
		// The historical is deleted only when the move reports success; otherwise it is kept where
		// it was.
		if (readyToBeSentService.moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(activityHistoricals)) {
			readyToBeSentService.deleteMovedHistoricals(activityHistoricals);
		}
	}

	private FieldHistorical createFieldHistorical(ActivityHistorical activityHistorical, Section section, Item item, Field field, String value) {
		FieldHistorical fieldHistorical = new FieldHistorical();
		fieldHistorical.setActivityHistoricalId(activityHistorical.getId());
		fieldHistorical.setSectionId(section.getId());
		fieldHistorical.setSectionDescription(section.getDescription());
		fieldHistorical.setItemId(item.getId());
		fieldHistorical.setFieldId(field.getId());
		fieldHistorical.setFieldDescription(field.getDescription());
		fieldHistorical.setFieldAlternativeId(field.getAlternativeId());
		fieldHistorical.setFieldType(field.getFieldType());
		fieldHistorical.setFieldSingleValue(field.getSingleValue());
		fieldHistorical.setValue(value);
		// The same text is stored as both value and external value.
		fieldHistorical.setExternalValue(value);
		return fieldHistorical;
	}
}
