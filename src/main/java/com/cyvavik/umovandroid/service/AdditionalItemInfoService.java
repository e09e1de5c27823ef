package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ItemDAO;

/**
 * Additional information of the items, given for a section and a location.
 */
public class AdditionalItemInfoService extends Service {

	private final ItemDAO itemDAO;

	public AdditionalItemInfoService(Context context) {
		super(context);
		this.itemDAO = new ItemDAO(context);
	}

	public boolean hasAdditionalItemInfoByLocationAndSection(long locationId, long sectionId) {
		return itemDAO.countAdditionalItemInfo(sectionId, locationId) > 0;
	}
}
