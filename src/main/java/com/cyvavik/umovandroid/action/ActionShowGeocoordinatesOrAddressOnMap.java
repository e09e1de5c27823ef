/*
 * Builds a map-viewing intent for a task's location, from either its coordinates or its street
 * address. The choice depends on which data is valid and on feature toggles. When neither is
 * usable, or building the URI throws, the result carries a message instead of an intent. A
 * location missing from the task is loaded by id and stored back on the task. The Google-Maps-only
 * toggle both restricts the intent's package and switches the URI scheme to google.navigation.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.util.ValidateUtils;

public class ActionShowGeocoordinatesOrAddressOnMap extends LinkedAction {

    private Task task;
    private FeatureToggle featureToggle;

    public ActionShowGeocoordinatesOrAddressOnMap(Activity activity, Task task) {
        super(activity, true);
        // The constraint is given the task and null.
        this.addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
        this.task = task;
        featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
    }

    @Override
    public void doAction() {
        Location location = task.getLocation();

        // Loads the location lazily and caches it on the task. retrieveTaskLocal takes element 0
        // of the query result, so an empty result throws IndexOutOfBoundsException from List.get.
        if (location == null) {
            location = retrieveTaskLocal();
            task.setLocation(location);
        }
        // Any exception while splitting yields null, which isValidGeoCoordinates treats as
        // invalid.
        String[] geoCoordinates = getLatitudeAndLongitude(location);
        boolean hasAddressFormatting = ValidateUtils.validator.checkLocationIfHasStreetAndCity(location);

        if (isValidGeoCoordinates(geoCoordinates) || hasAddressFormatting) {
            try {
                Uri uri;
                // Order of choice: coordinates come first when the toggle is on and they are
                // valid. Next comes the address when it has street and city. The last branch is
                // reached only with valid coordinates, because the outer check requires one of the
                // two. For example, with the toggle off and both available, the address is used.
                if (featureToggle.isUseCoordinatesBeforeAddressOnShowMap()
                        && isValidGeoCoordinates(geoCoordinates)) {
                    uri = mountURI(geoCoordinates);
                } else if (hasAddressFormatting) {
                    uri = mountURIFromAddress(location);
                } else {
                    uri = mountURI(geoCoordinates);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
                    intent.setPackage("com.google.android.apps.maps");
                }
                getResult().setIntent(intent);
            } catch (Exception e) {
                getResult().setMessage(
                        getActivity().getString(R.string.locationWithoutAddressOrGeocoordinatesOnShowMap)
                );
            }
        } else {
            getResult().setMessage(LanguageService.getValue(getActivity(), "geoCoordinate.locationWithoutGeocoordinate"));
        }
    }

    /**
     * Each minus sign becomes "- ". For example, "-30.1" and " -51.2" give "- 30.1,- 51.2".
     */
    protected String getGeoCoordinatesParameter(String[] geoCoordinatesArray) {
        String latitude = geoCoordinatesArray[0].trim().replace("-", "- ");
        String longitude = geoCoordinatesArray[1].trim().replace("-", "- ");
        return new StringBuilder().append(latitude)
                .append(",")
                .append(longitude)
                .toString();
    }

    /**
     * Joins the parts with %20 and skips empty optional parts. Street and city are always
     * appended, so a null one becomes the text "null". For example, "Rua", "A", "10", an empty
     * neighborhood, "X" and an empty state give "Rua%20A%2010%20X%20", keeping the trailing %20.
     */
    private String getAddressWithFormatingForUri(Location location) {
        StringBuilder addressWithFormatingBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(location.getStreetType())) {
            addressWithFormatingBuilder.append(location.getStreetType());
            addressWithFormatingBuilder.append("%20");
        }
        addressWithFormatingBuilder.append(location.getStreet());
        addressWithFormatingBuilder.append("%20");
        if (!TextUtils.isEmpty(location.getStreetNumber())) {
            addressWithFormatingBuilder.append(location.getStreetNumber());
            addressWithFormatingBuilder.append("%20");
        }
        if (!TextUtils.isEmpty(location.getNeighborhood())) {
            addressWithFormatingBuilder.append(location.getNeighborhood());
            addressWithFormatingBuilder.append("%20");
        }
        addressWithFormatingBuilder.append(location.getCity());
        addressWithFormatingBuilder.append("%20");
        if (!TextUtils.isEmpty(location.getState())) {
            addressWithFormatingBuilder.append(location.getState());
            addressWithFormatingBuilder.append("%20");
        }
        return addressWithFormatingBuilder.toString();
    }

    private Location retrieveTaskLocal() {
        return new ServiceProvider(getActivity())
                .getService(LocationService.class)
                .retrieveByCentralId((task.getLocationId()))
                .getQueryResult()
                .get(0);
    }

    /**
     * Splits on commas only. "1,2,3" gives three parts, which the validity check then rejects.
     */
    protected String[] getLatitudeAndLongitude(Location location) {
        try {
            return TextUtils.split(location.getGeoCoordinate(), ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without the toggle, the URI is geo:<spaced>?q=<spaced>&ll=<plain>. For example,
     * "-30.1,-51.2" gives geo:- 30.1,- 51.2?q=- 30.1,- 51.2&ll=-30.1,-51.2, which Uri.parse takes
     * as is.
     */
    protected Uri mountURI(String[] geoCoordinates) {
        StringBuilder builder = new StringBuilder();
        if (featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
            builder.append("google.navigation:q=");
            builder.append(getGeoCoordinatesParameter(geoCoordinates));
        } else {
            builder.append("geo:");
            builder.append(getGeoCoordinatesParameter(geoCoordinates));
            builder.append("?q=");
            builder.append(getGeoCoordinatesParameter(geoCoordinates));
            builder.append("&ll=");
            builder.append(getGeoCoordinatesParameterOfWaze(geoCoordinates));
        }
        return Uri.parse(builder.toString());
    }


    /**
     * The address is appended after either the google.navigation:q= prefix or the geo:?q= prefix.
     */
    protected Uri mountURIFromAddress(Location location) {
        StringBuilder builder = new StringBuilder();
        if (featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
            builder.append("google.navigation:q=");
        } else {
            builder.append("geo:?q=");
        }
        builder.append(getAddressWithFormatingForUri(location));
        return Uri.parse(builder.toString());
    }

    /**
     * Same trimming and joining as getGeoCoordinatesParameter, but minus signs are left unspaced.
     */
    protected String getGeoCoordinatesParameterOfWaze(String[] geoCoordinatesArray) {
        String latitude = geoCoordinatesArray[0].trim();
        String longitude = geoCoordinatesArray[1].trim();
        return new StringBuilder().append(latitude)
                .append(",")
                .append(longitude)
                .toString();
    }

    /**
     * Checks only the part count, not whether the parts are numbers.
     */
    protected boolean isValidGeoCoordinates(String[] geoCoordinatesLatitudeAndLongitude) {
        return (geoCoordinatesLatitudeAndLongitude != null && geoCoordinatesLatitudeAndLongitude.length == 2);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
