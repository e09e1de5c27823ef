package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;

/**
 * Titles of the execution screens.
 */
public class HeaderService extends Service {

	public HeaderService(Context context) {
		super(context);
	}

	/**
	 * The current section, followed by the current item group when the items are grouped.
	 */
	public String getTitleForMaterialItemsAndFieldsScreen() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section section = taskExecutionManager.getCurrentSection();
		ItemGroup itemGroup = taskExecutionManager.getCurrentItemGroup();
		String title = section == null ? "" : section.getDescription();
		if (itemGroup != null && section != null && section.getItemGrouping() > 0) {
			title += " - " + itemGroup.getDescription();
		}
		return title;
	}
}
