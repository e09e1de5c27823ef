/*
 * Manages stored Location rows and reads geographic coordinates kept as a single comma-separated
 * "latitude,longitude" string. Deleting by central id also removes the location's custom field
 * values and items, passing a Location that carries only that id. The coordinate readers fall back
 * to 0.0 when the string is missing or unparsable. hasGeoCoordinates loads the location and caches
 * it on the task when the task does not already hold it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.LocationDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;

public class LocationService extends CrudService<Location> {

    /**
     * The same DAO the superclass holds, kept under its concrete type for the location-specific
     * queries.
     */
    private LocationDAO locationDao;

    public LocationService(Context context) {
        super(new LocationDAO(context));
        locationDao = (LocationDAO) getDAO();
    }

    /**
     * Returns null instead of an array when the coordinate string is empty or has no comma; e.g.
     * "-30.03, -51.22" gives "-30.03" and " -51.22", which the callers trim.
     */
    private String[] splitCoordinates(Location local) {
        String coordenadas[] = null;
        if (local == null)
            throw new IllegalArgumentException("location cannot be null");
        else {
            String geoCoordinate = local.getGeoCoordinate();
            if (!TextUtils.isEmpty(geoCoordinate) && geoCoordinate.contains(","))
                coordenadas = geoCoordinate.split(",");
        }
        return coordenadas;
    }

    public DataResult<Location> deleteByCentralId(long centralId) {
        // The DAO's result is returned; the dependent deletions that follow do not change it.
        DataResult<Location> dataResult = locationDao.deleteByCentralId(centralId);
        Location location = new Location();
        location.setCentralId(centralId);
        deleteCustomFieldValues(location);
        deleteItems(location);
        return dataResult;
    }

    public double getLocationLatitude(Location location) {
        double latitude = 0.0;
        String coordinates[] = splitCoordinates(location);
        // A missing or unparsable value leaves 0.0, so the caller cannot tell it apart from a real
        // latitude of zero.
        if (coordinates != null)
            try {
                latitude = Double.parseDouble(coordinates[0].trim());
            } catch (NumberFormatException e) {
            }
        return latitude;
    }

    public double getLocationLongitude(Location location) {
        double longitude = 0.0;
        String coordinates[] = splitCoordinates(location);
        // String.split drops trailing empty strings, so "12.5," yields one element and the
        // longitude stays 0.0.
        if (coordinates != null && coordinates.length > 1)
            try {
                longitude = Double.parseDouble(coordinates[1].trim());
            } catch (NumberFormatException e) {
            }
        return longitude;
    }

    public boolean hasGeoCoordinates(Task task) {
        boolean hasGeoCoordinates = false;
        Location location = task.getLocation();
        try {
            if (location == null) {
                // get(0) throws on an empty result, which the catch below turns into false; a
                // loaded location is stored on the task so later calls skip the query.
                location = retrieveByCentralId(task.getLocationId()).getQueryResult().get(0);
                task.setLocation(location);
            }
            // TextUtils.split keeps empty parts, so "12.5," gives two fields and counts as having
            // coordinates, while "1,2,3" gives three and does not. A null coordinate string throws
            // and is caught as false.
            String[] fields = TextUtils.split(location.getGeoCoordinate(), ",");
            if (fields != null)
                if (fields.length == 2)
                    hasGeoCoordinates = true;
        } catch (Exception e) {
        }
        return hasGeoCoordinates;
    }

    private void deleteCustomFieldValues(Location location) {
        CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);
        customFieldValueService.deleteByLocal(location);
    }

    private void deleteItems(Location location) {
        LocationItemService locationItemService = new LocationItemService(getContext());
        locationItemService.deleteByLocal(location);
    }

    public HashSet<Long> retrieveAllIds() {
        // Asks the DAO for the set of values in the "centralId" column.
        return locationDao.retrieveAllIds("centralId");
    }

    public DataResult<Location> retrieveByCentralId(long centralId) {
        return locationDao.retrieveByCentralId(centralId);
    }
    
}
