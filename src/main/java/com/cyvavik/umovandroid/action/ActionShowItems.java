/*
 * Builds the intent for the items screen of the section held in the shared TaskExecutionManager.
 * Item tags are loaded into the manager first. The intent then carries three things: whether the
 * task's location has additional item info for the section, at most one section field for each way
 * of showing it on the list, and whether expressions must run on the list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemsTagsService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.List;

/**
 * Opens the items screen of the current section, with the section fields shown on each item of
 * the list: a read-only text one, an editable numeric or text one, and a logical one.
 */
public class ActionShowItems extends LinkedAction {

	public ActionShowItems(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		Section section = TaskExecutionManager.getInstance().getCurrentSection();
		new ItemsTagsService(getActivity()).loadItemsTags(TaskExecutionManager.getInstance(), section);
		Intent intent = new Intent(getActivity(), ActivityItems.class);
		intent.putExtra(ActivityItems.ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO, new AdditionalItemInfoService(getActivity()).hasAdditionalItemInfoByLocationAndSection(
				TaskExecutionManager.getInstance().getCurrentTask().getLocationId(), section.getId()));

		// Each field goes to one of three extras: not editable means read-only, editable of type
		// "L" (any case) means logic, and any other editable field means numeric or text.
		List<Field> fields = new FieldService(getActivity()).retrieveFieldsEnabledToShowAtItemsListFromSection(section).getQueryResult();
		for (Field field : fields) {
			String extra;
			if (!field.isEditable()) {
				extra = ActivityItems.ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST;
			} else if ("L".equalsIgnoreCase(field.getFieldType())) {
				extra = ActivityItems.ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST;
			} else {
				extra = ActivityItems.ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST;
			}
			// Only the first field of each kind is kept. For example, if read-only fields A then B
			// come back, only A is sent.
			if (!intent.hasExtra(extra)) {
				intent.putExtra(extra, field);
			}
		}
		// With no fields the flag is false and, by short-circuit, the value-expression lookup is
		// not made.
		intent.putExtra(ActivityItems.ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST,
				!fields.isEmpty() && new ValueExpressionService(getActivity()).thereIsValueExpressionsForSection(section));
		// A screen of the same section already open (items filter) is replaced.
		if (getActivity() instanceof ActivityItems) {
			getResult().setFinishActivity(true);
		}
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
