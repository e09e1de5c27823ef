package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.LocationFieldDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;

import java.util.List;

/**
 * The location attributes shown on the location screens. Each field id names one attribute of the
 * location, numbered in the order of the location record of the sync: 1 description,
 * 2 alternative id, 3 street, 4 number, 5 neighborhood, 6 city, 7 state, 8 country, 9 zip code,
 * 10 geocoordinate, then 11 street type, 12 street complement and 13 location type; its label
 * is the name of that attribute.
 */
public class LocationFieldService extends CrudService<LocationField> {

	public LocationFieldService(Context context) {
		super(new LocationFieldDAO(context));
	}

	@Override
	public DataResult<LocationField> retrieveAll() {
		DataResult<LocationField> locationFields = super.retrieveAll();
		String[] labels = getContext().getResources().getStringArray(R.array.locationFieldLabels);
		for (LocationField locationField : locationFields.getQueryResult()) {
			if (locationField.getFieldId() >= 1 && locationField.getFieldId() <= labels.length) {
				locationField.setLabel(labels[locationField.getFieldId() - 1]);
			}
		}
		return locationFields;
	}

	/**
	 * Copies the value of each field to its attribute; unknown ids are left out.
	 */
	public void populateLocationValuesWithFieldsValues(List<LocationField> locationFields, Location location) {
		for (LocationField locationField : locationFields) {
			String value = locationField.getValue() == null ? "" : locationField.getValue().trim();
			switch (locationField.getFieldId()) {
				case 1: location.setDescription(value); break;
				case 2: location.setAlternativeId(value); break;
				case 3: location.setStreet(value); break;
				case 4: location.setStreetNumber(value); break;
				case 5: location.setNeighborhood(value); break;
				case 6: location.setCity(value); break;
				case 7: location.setState(value); break;
				case 8: location.setCountry(value); break;
				case 9: location.setZipCode(value); break;
				case 10: location.setGeoCoordinate(value); break;
				case 11: location.setStreetType(value); break;
				case 12: location.setStreetComplement(value); break;
				case 13: location.setLocationTypeId(value); break;
				default: break;
			}
		}
	}
}
