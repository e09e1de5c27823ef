package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

/**
 * A tap on an item of a list. The item of a section that allows duplicates and already has answers
 * shows its answer groups; any other item is executed. An item picked on a section field belongs
 * to another section: the section of the field is kept to come back to it.
 */
public class ActionOnSelectItemFromAdapter extends LinkedAction {

	private final int position;
	private final Section section;
	private final Item item;
	private final boolean comingFromSectionFieldType;
	private final Section parentSection;

	public ActionOnSelectItemFromAdapter(Activity activity, int position, Section section, Item item, boolean comingFromSectionFieldType,
			Section parentSection) {
		super(activity, false);
		this.position = position;
		this.section = section;
		this.item = item;
		this.comingFromSectionFieldType = comingFromSectionFieldType;
		this.parentSection = parentSection;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setIndexOfLastSelectedItem(position);
		if (comingFromSectionFieldType) {
			taskExecutionManager.setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(parentSection);
			taskExecutionManager.setCurrentSection(section);
		}
		if (section.isAllowDuplicateItems() && new FieldHistoricalService(getActivity()).hasFieldHistoricalsForSectionAndItemId(section, item.getId())) {
			getResult().setNextAction(new ActionShowListFieldHistoricalsDuplicateItems(getActivity(), item));
		} else {
			ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, position, section);
			actionExecuteItem.setExecuteItemFromAnotherSection(comingFromSectionFieldType);
			getResult().setNextAction(actionExecuteItem);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
