/*
 * Loads the set of stored central ids once at extraction start. Each record then uses that set to
 * choose between update and create, so no per-record lookup is needed. A set delete flag instead
 * queues the central id through addIdToBeDeleted.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LocationService;

import java.util.HashSet;

/**
 * Stores locations by central id. A delete flag in the last column sends the id to deletion.
 */
public class LocationExtractor extends EntityExtractor {

	private final LocationService locationService;
	/**
	 * Set only in onExtractBegin. That method must run before any extractRecord, or the contains
	 * call meets null.
	 */
	private HashSet<Long> ids;

	public LocationExtractor(Context context) {
		locationService = new LocationService(context);
	}

	@Override
	public void onExtractBegin() {
		ids = locationService.retrieveAllIds();
	}

	@Override
	public void extractRecord(RecordData recordData) {
		Location location = new Location();
		location.setCentralId(recordData.getNextLong());
		location.setDescription(recordData.getNextString());
		location.setAlternativeId(recordData.getNextString());
		location.setStreet(recordData.getNextString());
		location.setStreetNumber(recordData.getNextString());
		location.setNeighborhood(recordData.getNextString());
		location.setCity(recordData.getNextString());
		location.setState(recordData.getNextString());
		location.setCountry(recordData.getNextString());
		location.setZipCode(recordData.getNextString());
		location.setGeoCoordinate(recordData.getNextString());
		location.setStreetComplement(recordData.getNextString());
		location.setStreetType(recordData.getNextString());
		location.setLocationTypeId(recordData.getNextString());

		// With stored ids {5} and records 5, 9, 9, the calls are update, create, then update,
		// because the first 9 is added to the set. A deleted id is not removed from the set.
		if (recordData.getNextBooleanAs1Or0()) {
			super.addIdToBeDeleted(location.getCentralId());
		} else if (ids.contains(location.getCentralId())) {
			locationService.update(location);
		} else {
			ids.add(location.getCentralId());
			locationService.create(location);
		}
	}

	@Override
	public CrudService getService() {
		return locationService;
	}
}
