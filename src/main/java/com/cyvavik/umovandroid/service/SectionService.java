package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.dao.ItemDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sections of the activities and their status: a section is complete when it has answers, none of
 * its answered items misses a mandatory field, and its items are done as its completion mode asks
 * (0 the mandatory items, 1 one item, 2 all items).
 */
public class SectionService extends CrudService<Section> {

	private final SectionDAO sectionDAO;

	public SectionService(Context context) {
		super(new SectionDAO(context));
		this.sectionDAO = (SectionDAO) getDAO();
	}

	/**
	 * The sections of the activity by ordination. A section that uses the default item gets it: the
	 * item of the system parameters' default item id.
	 */
	public DataResult<Section> retrieveSectionsFromActivity(ActivityTask activityTask, TaskExecutionManager taskExecutionManager) {
		DataResult<Section> result = sectionDAO.retrieveByActivityTaskId(activityTask.getId());
		for (Section section : result.getQueryResult()) {
			if (section.isUsesDefaultItem()) {
				section.setDefaultItem(getDefaultItem(section));
			}
		}
		return result;
	}

	private Item getDefaultItem(Section section) {
		long defaultItemId = new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId();
		Item defaultItem = new ItemDAO(getContext()).retrieveById(defaultItemId);
		if (defaultItem == null) {
			defaultItem = new Item();
			defaultItem.setId(defaultItemId);
			defaultItem.setDescription(section.getDescription());
		}
		return defaultItem;
	}

	/**
	 * The sections that no validation expression hid in this execution.
	 */
	public List<Section> getVisibleSections(List<Section> sections) {
		List<Section> visibleSections = new ArrayList<Section>();
		if (sections != null) {
			for (Section section : sections) {
				if (!EntityHideByValidationExpression.getInstance().getHiddenEntityIds().contains(section.getId())) {
					visibleSections.add(section);
				}
			}
		}
		return visibleSections;
	}

	/**
	 * A mandatory section before this one (by ordination) is not complete yet.
	 */
	public boolean hasPredecessorSection(Section section, TaskExecutionManager taskExecutionManager) {
		for (Section otherSection : getVisibleSections(taskExecutionManager.getCurrentSections())) {
			if (otherSection.getOrdination() < section.getOrdination() && otherSection.isMandatory() && !otherSection.isComplete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An activity finisher section while some other mandatory section is not complete.
	 */
	public boolean isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(Section section, List<Section> sections) {
		if (!section.isActivityFinisher()) {
			return false;
		}
		for (Section otherSection : sections) {
			if (otherSection.getId() != section.getId() && otherSection.isMandatory() && !otherSection.isComplete()) {
				return true;
			}
		}
		return false;
	}

	public boolean thereAreFieldsHistoricalsFromSection(Section section, TaskExecutionManager taskExecutionManager) {
		return FieldHistoricalService.thereAreHistoricalsFromSection(section, taskExecutionManager);
	}

	public boolean sectionHasFieldHistoricalsAndIsIncompleted(Section section, TaskExecutionManager taskExecutionManager) {
		return thereAreFieldsHistoricalsFromSection(section, taskExecutionManager) && !section.isComplete();
	}

	/**
	 * An item of the section was opened: the section is no longer complete.
	 */
	public void onItemIncompleted(Item item, TaskExecutionManager taskExecutionManager, Section section) {
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		if (activityHistorical != null && activityHistorical.containsCompletedSectionId(section.getId())) {
			activityHistorical.removeCompletedSectionId(section.getId());
			getServiceProvider().getService(ActivityHistoricalService.class).update(activityHistorical);
		}
	}

	/**
	 * Marks the section complete or not on the activity historical, which is saved when that changes.
	 */
	public void manageSectionStatus(Task task, Section section, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		boolean complete = isSectionCompleted(task, section, activityHistorical, taskExecutionManager);
		if (complete != activityHistorical.containsCompletedSectionId(section.getId())) {
			if (complete) {
				activityHistorical.addCompletedSectionId(section.getId());
			} else {
				activityHistorical.removeCompletedSectionId(section.getId());
			}
			getServiceProvider().getService(ActivityHistoricalService.class).update(activityHistorical);
		}
	}

	private boolean isSectionCompleted(Task task, Section section, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(),
				taskExecutionManager);
		if (fieldHistoricalsFromSection == null || fieldHistoricalsFromSection.isEmpty()) {
			return false;
		}
		ItemService itemService = getServiceProvider().getService(ItemService.class);
		if (!itemService.getItemsWithSomeIncompletedFieldHistoricalByActivityHistoricalAndSection(activityHistorical.getId(), section, task.getLocationId())
				.isEmpty()) {
			return false;
		}
		if (section.isUsesDefaultItem() || section.getItemCompletionMode() == 1) {
			return true;
		}
		for (Item item : itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult()) {
			boolean mustBeAnswered = section.getItemCompletionMode() == 2 || item.isMandatory();
			if (mustBeAnswered && !new FieldHistoricalService(getContext()).hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), taskExecutionManager)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The pending section field edits of the items list not saved yet.
	 */
	public boolean hasPendingEditions() {
		Map<Long, ?> pendingEditions = TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId();
		return pendingEditions != null && !pendingEditions.isEmpty();
	}

	/**
	 * Another section of the activity whose items are executed only by search, or null.
	 */
	public Section retrieveSearchSection(ActivityTask activityTask) {
		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		for (Section section : getVisibleSections(retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).getQueryResult())) {
			if (section.isExecuteItemOnlyBySearch() && (currentSection == null || section.getId() != currentSection.getId())) {
				return section;
			}
		}
		return null;
	}

	public boolean mustFocusSearchTextFieldWhenStartSection(Section section, ActivityTask activityTask) {
		return section.isExecuteItemOnlyBySearch() || section.isExecuteItemBySearchOrSelectWithFocus();
	}

	/**
	 * Sections that execute items by search with focus start by reading a code with the reader of
	 * the items search.
	 */
	public void readBarcodeWhenExecuteItemBarcodeFocus(Activity activity, Section section) {
		if (section.isExecuteItemBySearchOrSelectWithFocus()) {
			new BarcodeScanner(activity).read(new SystemParametersService(activity).getSystemParameters().getBarcodeScannerModeItemSearch());
		}
	}

	/**
	 * Leaves a structural function screen (web payment, web scheduling) back to the sections.
	 */
	public void gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(Activity activity) {
		new ActionShowSections(activity).execute();
		activity.finish();
	}
}
