/*
 * Maps locations between the LOCATION table and Location, using centralId throughout. centralId is
 * the key field, the column matched in getDefaultCriteriaToCompare, and the column used by the
 * delete and retrieve methods. The same fifteen columns are read in readFromCursor and written in
 * setContentValuesToCreateOrUpdate, so a change to one must be made in the other.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;

/**
 * Locations, keyed by centralId and listed by description. Latitude and longitude are read from
 * the geoCoordinate text and are not stored apart.
 */
public class LocationDAO extends DAO<Location> {

	public LocationDAO(Context context) {
		super("LOCATION", context);
	}

	/**
	 * The key column is centralId, and no id column is read or written by this mapping.
	 */
	@Override
	public String getKeyField() {
		return "centralId";
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Location location) {
		// A location is matched to its stored row by centralId alone.
		return new Criteria("centralId", location.getCentralId());
	}

	@Override
	protected Location readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		Location location = new Location();
		location.setCentralId(reader.getLong("centralId"));
		location.setDescription(reader.getString("description"));
		location.setAlternativeId(reader.getString("alternativeId"));
		// geoCoordinate is kept as text, exactly as given.
		location.setGeoCoordinate(reader.getString("geoCoordinate"));
		location.setStreet(reader.getString("street"));
		location.setStreetNumber(reader.getString("streetNumber"));
		location.setStreetComplement(reader.getString("streetComplement"));
		location.setStreetType(reader.getString("streetType"));
		location.setNeighborhood(reader.getString("neighborhood"));
		location.setZipCode(reader.getString("zipCode"));
		location.setCity(reader.getString("city"));
		location.setState(reader.getString("state"));
		location.setCountry(reader.getString("country"));
		location.setLocationTypeId(reader.getString("locationTypeId"));
		location.setCustomFieldsUniqueField(reader.getString("customFieldsUniqueField"));
		return location;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Location location, ContentValues values) {
		// centralId is always written, so a location keeps its central id and a value of 0 is
		// stored as 0.
		values.put("centralId", location.getCentralId());
		values.put("description", location.getDescription());
		values.put("alternativeId", location.getAlternativeId());
		values.put("geoCoordinate", location.getGeoCoordinate());
		values.put("street", location.getStreet());
		values.put("streetNumber", location.getStreetNumber());
		values.put("streetComplement", location.getStreetComplement());
		values.put("streetType", location.getStreetType());
		values.put("neighborhood", location.getNeighborhood());
		values.put("zipCode", location.getZipCode());
		values.put("city", location.getCity());
		values.put("state", location.getState());
		values.put("country", location.getCountry());
		values.put("locationTypeId", location.getLocationTypeId());
		values.put("customFieldsUniqueField", location.getCustomFieldsUniqueField());
	}

	public DataResult<Location> deleteByCentralId(long centralId) {
		return delete(new Criteria("centralId", centralId));
	}

	public DataResult<Location> retrieveByCentralId(long centralId) {
		// Returns a DataResult rather than one Location, even though centralId is the key.
		return retrieve(new Criteria("centralId", centralId));
	}
}
