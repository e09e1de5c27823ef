/*
 * Shows a dialog of item custom fields for the current section's search settings. In doAction the
 * settings are read and filtered, then the list and dialog are built inside runOnUiThread. The
 * static pending list is reset at the start of each run and again after OK saves it. Cancel saves
 * nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.SearchItemsSettingsCustomFieldsListAdapter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;

import java.util.ArrayList;
import java.util.List;

/**
 * The item custom fields the items search of the current section looks in: one checkbox each. The
 * settings changed on the list are kept in searchItemsSettingsToUpdate and saved on OK.
 */
public class ActionShowSearchItemsSettings extends LinkedAction {

	/**
	 * Static, so it lives apart from any instance and can be reached without one. Entries left
	 * after cancel stay until the next doAction replaces the list.
	 */
	public static List<SearchItemsSettings> searchItemsSettingsToUpdate = new ArrayList<SearchItemsSettings>();

	public ActionShowSearchItemsSettings(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		searchItemsSettingsToUpdate = new ArrayList<SearchItemsSettings>();
		final SearchItemsSettingsService searchItemsSettingsService = new SearchItemsSettingsService(getActivity());
		// Every stored setting is read and then filtered in memory by the current section's id.
		// The unfiltered list is what the adapter gets as its checked state.
		long sectionId = TaskExecutionManager.getInstance().getCurrentSection().getId();
		final List<SearchItemsSettings> settingsOfSection = new ArrayList<SearchItemsSettings>();
		for (SearchItemsSettings searchItemsSettings : searchItemsSettingsService.retrieveAll().getQueryResult()) {
			if (searchItemsSettings.getSectionId() == sectionId) {
				settingsOfSection.add(searchItemsSettings);
			}
		}
		// Both lists are final so the UI-thread runnable can read them.
		final List<CustomField> customFields = new CustomFieldService(getActivity()).retrieveByEntityTypeItemAndAlowedToViewTrue();
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RecyclerView list = new RecyclerView(activity);
				list.setLayoutManager(new LinearLayoutManager(activity));
				list.setAdapter(new SearchItemsSettingsCustomFieldsListAdapter(activity, customFields, settingsOfSection));
				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.searchItemsSettingsTitle))
						.setView(list)
						.setPositiveButton(LanguageService.getValue(activity, "general.ok"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each pending setting is passed to createOrUpdate in list order.
								// A setting listed twice is saved twice, and the later one is
								// written last.
								for (SearchItemsSettings searchItemsSettings : searchItemsSettingsToUpdate) {
									searchItemsSettingsService.createOrUpdate(searchItemsSettings);
								}
								// The list is replaced rather than left filled, so a later OK does
								// not save these again.
								searchItemsSettingsToUpdate = new ArrayList<SearchItemsSettings>();
							}
						})
						.setNegativeButton(LanguageService.getValue(activity, "general.cancel"), null)
						.show();
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
