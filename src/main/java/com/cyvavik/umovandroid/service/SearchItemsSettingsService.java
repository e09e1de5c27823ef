package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SearchItemsSettingsDAO;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.model.Section;

/**
 * Which columns the item search of a section looks in. A section starts searching its items' id
 * and description; the custom fields are chosen on the settings screen.
 */
public class SearchItemsSettingsService extends CrudService<SearchItemsSettings> {

	private final SearchItemsSettingsDAO searchItemsSettingsDAO;

	public SearchItemsSettingsService(Context context) {
		super(new SearchItemsSettingsDAO(context));
		this.searchItemsSettingsDAO = (SearchItemsSettingsDAO) getDAO();
	}

	public boolean existsSearchItemsSettingsBySectionId(long sectionId) {
		return searchItemsSettingsDAO.existsSearchItemsSettingsBySectionId(sectionId);
	}

	public void createSearchItemsSettingsBySection(Section section) {
		create(createSearchItemsSettings(section, SearchItemsSettings.Companion.getALTERNATIVE_ID_RECORD_ID()));
		create(createSearchItemsSettings(section, SearchItemsSettings.Companion.getDESCRIPTION_RECORD_ID()));
	}

	private SearchItemsSettings createSearchItemsSettings(Section section, String recordId) {
		SearchItemsSettings searchItemsSettings = new SearchItemsSettings();
		searchItemsSettings.setRecordId(recordId);
		searchItemsSettings.setSectionId(section.getId());
		searchItemsSettings.setToConsult(true);
		searchItemsSettings.setCustomField(false);
		return searchItemsSettings;
	}
}
