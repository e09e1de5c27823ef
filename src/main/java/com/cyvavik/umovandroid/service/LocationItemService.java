package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationItemDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationItem;

/**
 * Items linked to the locations, by the location's central id.
 */
public class LocationItemService extends CrudService<LocationItem> {

	private final LocationItemDAO locationItemDAO;

	public LocationItemService(Context context) {
		super(new LocationItemDAO(context));
		this.locationItemDAO = (LocationItemDAO) getDAO();
	}

	/**
	 * The id of the link between the location and the item, or 0.
	 */
	public long getIdByLocationAndItem(long locationId, long itemId) {
		return locationItemDAO.getIdByLocationAndItem(locationId, itemId);
	}

	public DataResult<LocationItem> deleteByLocal(Location location) {
		return locationItemDAO.deleteByLocationId(location.getCentralId());
	}
}
