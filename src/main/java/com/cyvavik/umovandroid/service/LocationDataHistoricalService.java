package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationDataHistoricalDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationDataHistorical;

import java.util.List;

/**
 * Location edits and new locations kept until the sync sends them.
 */
public class LocationDataHistoricalService extends CrudService<LocationDataHistorical> {

	private final LocationDataHistoricalDAO locationDataHistoricalDao;

	public LocationDataHistoricalService(Context context) {
		super(new LocationDataHistoricalDAO(context));
		locationDataHistoricalDao = (LocationDataHistoricalDAO) getDAO();
	}

	/**
	 * The ids are the central ids of the locations the server stored, 0 for a new one.
	 */
	public DataResult<LocationDataHistorical> deleteSentHistoricals(List<Long> locationCentralIds) {
		if (locationCentralIds.isEmpty()) {
			return new DataResult<LocationDataHistorical>(true, "", (List<LocationDataHistorical>) null);
		}
		return locationDataHistoricalDao.deleteByLocationCentralIds(locationCentralIds);
	}
}
