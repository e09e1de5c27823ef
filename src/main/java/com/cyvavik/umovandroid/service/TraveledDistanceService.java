/*
 * Tracks the distance travelled between geocoordinates and keeps that state in private
 * SharedPreferences, so it survives app restarts. One shared instance loads the stored state when
 * it is built. When an activity task finishes,
 * onGetGeocoordinatesFromActivityTaskOnFinishActivityTask first records the leg since the last
 * point, then either switches the calculation off or (re)starts it. Between finishes,
 * onGetGeocoordinatesFromTracking adds GPS-tracking legs to a running sum, which the next
 * activity-task point reports and then resets. Each state change is written back through
 * updateTraveledDistance.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TraveledDistance;

import java.util.Date;

// Regras para ativar o cálculo de distância percorrida
// Quando uma atividade que calcula distância percorrida é finalizada
public class TraveledDistanceService {
    /**
     * Formats the current date into the string that is stored and compared as the date of the last
     * geocoordinate.
     */
    private final DateFormatter dateFormatter = new DateFormatter();
    private final FeatureToggle featureToggle;
    private final GeoCoordinateCalculator geoCoordinateCalculator;
    private final SharedPreferences preferences;
    private final SystemParameters systemParameters;
    /**
     * In-memory copy of the persisted state; the constructor fills it from preferences and
     * updateTraveledDistance writes it back.
     */
    private final TraveledDistance traveledDistance;
    /**
     * Cached shared instance; clearTraveledDistance sets it to null so the next getInstance builds
     * a new one from the cleared preferences.
     */
    private static TraveledDistanceService instance;

    /**
     * System parameters and feature toggles are fetched once, here, and kept in final fields for
     * the life of this instance.
     */
    public TraveledDistanceService(Context context) {
        preferences = context.getSharedPreferences("com.cyvavik.umovandroid.service.TraveledDistance", Context.MODE_PRIVATE);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        geoCoordinateCalculator = new GeoCoordinateCalculator();
        traveledDistance = new TraveledDistance();
        featureToggle = new FeatureToggleService(context).getFeatureToggle();
        // Must run after preferences is assigned, because every loader reads from it.
        loadTraveledDistance();
    }

    /**
     * Starts the calculation if it is off and the activity qualifies, or restarts it if the stored
     * date is not today. Either way the current position becomes the last point, so the next leg
     * is measured from here.
     */
    private void activateTraveledDistance(ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical, GeoPositionHistorical geoPositionHistorical) {
        boolean anotherDateLastGeocoordinate = isAnotherDateLastGeocoordinate(activityType, activityTask);

        if (mustStartTraveledDistanceCalculation(activityType, activityTask) || anotherDateLastGeocoordinate) {
            traveledDistance.setActive(true);
            traveledDistance.setLastLatitude(geoPositionHistorical.getLatitude());
            traveledDistance.setLastLongitude(geoPositionHistorical.getLongitude());
            traveledDistance.setDateLastGeocoordinate(dateFormatter.convertDateToStringInternalFormat(new Date()));
            geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() + " Cálculo de distância percorrida ativado");

            // A task that finishes a rest keeps the existing sum; every other activation starts
            // the sum at zero.
            if (!activityTask.isWorkingJourneyFinishRest())
                traveledDistance.setSumOfDistances(0);

            // On a new day the current activity becomes the first of the day. Otherwise the id is
            // set only while unset: a stored 0 with activity 42 gives 42, while a stored 17 stays
            // 17.
            if (anotherDateLastGeocoordinate)
                traveledDistance.setFirstActivityHistoricalIdOfDay(activityHistorical.getId());
            else
                traveledDistance.setFirstActivityHistoricalIdOfDay(traveledDistance.getFirstActivityHistoricalIdOfDay() == 0 ? activityHistorical.getId() : traveledDistance.getFirstActivityHistoricalIdOfDay());

            updateTraveledDistance();
        }
    }

    /**
     * Measures from the stored last point to the given point, in miles when the system parameter
     * asks for it. A null from the calculator counts as 0, so it adds nothing.
     */
    private double getDistance(double latitude, double longitude) {
        boolean convertKilometersToMiles = systemParameters.isConvertKilometersToMiles();
        Double result = geoCoordinateCalculator.calculateDistance(traveledDistance.getLastLatitude(), traveledDistance.getLastLongitude(), latitude, longitude, convertKilometersToMiles);

        return result == null ? 0 : result;
    }

    /**
     * Lazily creates the single instance, synchronized on the class (the same lock
     * clearTraveledDistance uses), so only the first caller's context is used.
     */
    public static synchronized TraveledDistanceService getInstance(Context context) {
        if (instance == null) {
            instance = new TraveledDistanceService(context);
        }

        return instance;
    }

    /**
     * Persists active=false but keeps the last point and sum, then appends the inactivation note
     * to the geoposition observation.
     */
    private void inactivateTraveledDistance(GeoPositionHistorical geoPositionHistorical) {
        traveledDistance.setActive(false);
        updateTraveledDistance();
        addInactivationLogOnGeoPositionHistorical(geoPositionHistorical);
    }

    /**
     * True only when the activity qualifies and the stored date string differs from today's, which
     * makes activation restart the day's state.
     */
    private boolean isAnotherDateLastGeocoordinate(ActivityType activityType, ActivityTask activityTask) {
        return mustCalculateTraveledDistance(activityType, activityTask) && !isSameDateLastGeocoordinate();
    }

    /**
     * Compares the stored string with the current date formatted the same way, ignoring case.
     */
    private boolean isSameDateLastGeocoordinate() {
        return traveledDistance.getDateLastGeocoordinate().equalsIgnoreCase(dateFormatter.convertDateToStringInternalFormat(new Date()));
    }

    /**
     * Deactivation condition: the calculation is active, the activity qualifies, and the task ends
     * the journey (structurally or as a finish) or starts a rest.
     */
    private boolean isStartRestOrFinishJourney(ActivityType activityType, ActivityTask activityTask) {
        boolean mustCalculateTraveledDistance = mustCalculateTraveledDistance(activityType, activityTask);

        return traveledDistance.isActive()
                && (activityTask.isEndJourneyStructuralFunction() || activityTask.isWorkingJourneyStartRest() || activityTask.isWorkingJourneyFinishJourney())
                && mustCalculateTraveledDistance;
    }

    /**
     * Defaults come from the getters below: inactive, coordinates 0, empty date, sum 0, first id
     * 0.
     */
    private void loadTraveledDistance() {
        traveledDistance.setActive(getActive());
        traveledDistance.setLastLatitude(getLastLatitude());
        traveledDistance.setLastLongitude(getLastLongitude());
        traveledDistance.setDateLastGeocoordinate(getDateAndHourLastGeocoordinate());
        traveledDistance.setSumOfDistances(getSumOfDistances());
        traveledDistance.setFirstActivityHistoricalIdOfDay(getFirstActivityHistoricalIdOfDay());
    }

    /**
     * A leg is recorded only while active on the same date, so no leg is measured from a point
     * stored on an earlier day.
     */
    private boolean mustUpdateGeocoordinatesFromActivityTask(ActivityType activityType, ActivityTask activityTask) {
        boolean mustCalculateTraveledDistance = mustCalculateTraveledDistance(activityType, activityTask);
        boolean sameDateLastGeocoordinate = isSameDateLastGeocoordinate();

        return traveledDistance.isActive() && sameDateLastGeocoordinate && mustCalculateTraveledDistance;
    }

    /**
     * When the toggle is on, the precision flag is ignored; otherwise a fix without enough
     * precision adds no leg.
     */
    private boolean mustUpdateGeocoordinatesFromGpsTracking(boolean precisionOk) {
        if (featureToggle.isIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation()) {
            return traveledDistance.isActive() && isSameDateLastGeocoordinate();
        }

        return traveledDistance.isActive() && isSameDateLastGeocoordinate() && precisionOk;
    }

    /**
     * Doubles are stored as strings because SharedPreferences has no double type. commit writes
     * synchronously, so the state is saved before this returns.
     */
    private void updateTraveledDistance() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("active", traveledDistance.isActive());
        editor.putString("lastLatitude", String.valueOf(traveledDistance.getLastLatitude()));
        editor.putString("lastLongitude", String.valueOf(traveledDistance.getLastLongitude()));
        editor.putString("dateLastGeocoordinate", traveledDistance.getDateLastGeocoordinate());
        editor.putString("sumOfDistances", String.valueOf(traveledDistance.getSumOfDistances()));
        editor.putLong("firstActivityHistoricalIdOfDay", traveledDistance.getFirstActivityHistoricalIdOfDay());

        editor.commit();
    }

    /**
     * origin 0 means an activity-task point, 1 a tracking point. Either way the leg is stored on
     * the geoposition and the point becomes the new last point.
     */
    private void updateTraveledDistanceAfterGetGeocoordinates(GeoPositionHistorical geoPositionHistorical, int origin) {
        double distanceLastGeocoordinate = getDistance(geoPositionHistorical.getLatitude(), geoPositionHistorical.getLongitude());

        geoPositionHistorical.setDistanceLastGeocoordinate(distanceLastGeocoordinate);
        traveledDistance.setLastLatitude(geoPositionHistorical.getLatitude());
        traveledDistance.setLastLongitude(geoPositionHistorical.getLongitude());
        traveledDistance.setDateLastGeocoordinate(dateFormatter.convertDateToStringInternalFormat(new Date()));

        switch (origin) {
            case 0: //ActivityTask
                // Reports the tracked sum plus this leg as the distance since the last execution,
                // then starts a new sum. Example: sum 1.5 and leg 0.3 give 1.8, and the sum
                // becomes 0.
                geoPositionHistorical.setDistanceLastExecution(traveledDistance.getSumOfDistances() + distanceLastGeocoordinate);
                traveledDistance.setSumOfDistances(0);
                break;

            case 1: //GpsTracking
                // Tracking only accumulates; the total is reported at the next activity-task
                // point.
                traveledDistance.setSumOfDistances(traveledDistance.getSumOfDistances() + distanceLastGeocoordinate);
                break;
        }

        updateTraveledDistance();
    }

    /**
     * Resets and persists every field, then drops the cached instance. Anyone still holding this
     * object sees the cleared in-memory state.
     */
    public void clearTraveledDistance() {
        traveledDistance.setActive(false);
        traveledDistance.setLastLatitude(0);
        traveledDistance.setLastLongitude(0);
        traveledDistance.setDateLastGeocoordinate("");
        traveledDistance.setSumOfDistances(0);
        traveledDistance.setFirstActivityHistoricalIdOfDay(0);
        updateTraveledDistance();
        synchronized (TraveledDistanceService.class) {
            instance = null;
        }
    }

    /**
     * The leg is measured before activation or deactivation, so it uses the point stored by the
     * previous event rather than the one about to be set.
     */
    public void onGetGeocoordinatesFromActivityTaskOnFinishActivityTask(ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical, GeoPositionHistorical geoPositionHistorical) {
        if (mustUpdateGeocoordinatesFromActivityTask(activityType, activityTask))
            updateTraveledDistanceAfterGetGeocoordinates(geoPositionHistorical, 0);

        if (isStartRestOrFinishJourney(activityType, activityTask)) {
            inactivateTraveledDistance(geoPositionHistorical);
        } else {
            activateTraveledDistance(activityType, activityTask, activityHistorical, geoPositionHistorical);
        }
    }

    public void onGetGeocoordinatesFromTracking(GeoPositionHistorical geoPositionHistorical, boolean precisionOk) {
        if (mustUpdateGeocoordinatesFromGpsTracking(precisionOk))
            updateTraveledDistanceAfterGetGeocoordinates(geoPositionHistorical, 1);
    }

    private void addInactivationLogOnGeoPositionHistorical(GeoPositionHistorical geoPositionHistorical) {
        geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() + " Cálculo de distância percorrida inativado pela execução da atividade de fim de jornada ou início de parada");
    }

    private String getDateAndHourLastGeocoordinate() {
        return preferences.getString("dateLastGeocoordinate", "");
    }

    private long getFirstActivityHistoricalIdOfDay() {
        return preferences.getLong("firstActivityHistoricalIdOfDay", 0);
    }

    /**
     * Parses the string written by updateTraveledDistance; "0" is the default when nothing is
     * stored.
     */
    private double getLastLatitude() {
        return Double.parseDouble(preferences.getString("lastLatitude", "0"));
    }

    private double getLastLongitude() {
        return Double.parseDouble(preferences.getString("lastLongitude", "0"));
    }

    private double getSumOfDistances() {
        return Double.parseDouble(preferences.getString("sumOfDistances", "0"));
    }

    /**
     * Fresh start only: calculation off and the activity qualifies.
     */
    private boolean mustStartTraveledDistanceCalculation(ActivityType activityType, ActivityTask activityTask) {
        return !traveledDistance.isActive() && mustCalculateTraveledDistance(activityType, activityTask);
    }

    /**
     * Reads the persisted flag, not the in-memory one.
     */
    public boolean getActive() {
        return preferences.getBoolean("active", false);
    }

    /**
     * Returns the live state object; changes made through it are saved only by a later
     * updateTraveledDistance.
     */
    public TraveledDistance getTraveledDistance() {
        return traveledDistance;
    }

    /**
     * Qualifies when the type is non-null, has distance calculation enabled, and the task cannot
     * suspend execution. activityTask itself is not null-checked.
     */
    public boolean mustCalculateTraveledDistance(ActivityType activityType, ActivityTask activityTask) {
        return activityType != null
                && activityType.isCalculateTraveledDistance()
                && !activityTask.canSuspendExecution();
    }
}
