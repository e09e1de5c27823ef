/*
 * Filters location fixes for background tracking and records them, while subclasses deliver the
 * fixes and report their provider type. The constructor builds its services and decides, once
 * only, whether execution-radius checks and traveled-distance tracking are needed, so later
 * changes to those settings take effect only in a new instance. startUpdates must run before any
 * fix is processed, because the interval, distance and precision checks all read the parameters it
 * stores. Each fix given to saveAndSendGeocoordinates is handled on its own thread in this order:
 * capture policy, distance filter, record building, validity marking, local save, sync.
 */
package com.cyvavik.umovandroid.service.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.GeocoordinateCapturePolicyService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.sync.GeoPositionSyncController;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.List;

public abstract class GpsTrackingProvider {

    protected Context context;
    private GpsTrackingParameters trackingParameters;
    private final GeoCoordinateCalculator geoCoordinateCalculator;
    private final SystemParameters systemParameters;
    private final AgentService agentService;
    private final GeocoordinateCapturePolicyService geocoordinateCapturePolicyService;
    private final PhoneParametersService phoneParametersService;
    private final GeoPositionHistoricalService geoPositionHistoricalService;
    private final TaskGPSExecutionService taskGpsExecutionService;
    /**
     * Last accepted fix, used as the reference point for the minimal distance filter; the worker
     * threads read and replace it only while holding the lock on this provider.
     */
    private Location lastLocation;
    /**
     * Computed once in the constructor; when false, fixes never trigger the execution radius
     * check.
     */
    private boolean hasTasksWithExecutionRadius;
    /**
     * Computed once in the constructor; when false, records are never passed to the traveled
     * distance service and the logoff/user-change notes are never appended.
     */
    private boolean tracksTraveledDistance;
    private final AppRuntime appRuntime;
    /**
     * Ensures the logoff/user-change notes are appended to at most one record per provider
     * instance.
     */
    private boolean observationLogged;
    protected FeatureToggle featureToggle;

    public GpsTrackingProvider(Context context) {
        super();

        this.context = context;
        agentService = new AgentService(this.context);
        geocoordinateCapturePolicyService = new GeocoordinateCapturePolicyService(this.context);
        phoneParametersService = new PhoneParametersService(context);
        geoPositionHistoricalService = new GeoPositionHistoricalService(this.context);
        taskGpsExecutionService = new TaskGPSExecutionService(this.context);
        geoCoordinateCalculator = new GeoCoordinateCalculator();
        SystemParametersService systemParametersService = new SystemParametersService(context);
        systemParameters = systemParametersService.getSystemParameters();
        FeatureToggleService featureToggleService = new FeatureToggleService(context);
        featureToggle = featureToggleService.getFeatureToggle();
        appRuntime = new AppRuntime(context);
        mustCheckTasksExecutionRadius();
        mustCalculateTraveledDistance();
    }

    /**
     * Stores the parameters that getInterval and every per-fix check read without a null check, so
     * this must run before fixes arrive.
     */
    public void startUpdates(GpsTrackingParameters gpsTrackingParameters) {
        this.trackingParameters = gpsTrackingParameters;
    }

    public abstract void removeUpdates();

    /**
     * Turns the configured seconds into milliseconds, with a floor of 20 seconds unless the
     * feature toggle allows less: 30 gives 30000, 10 gives 20000 with the toggle off and 10000
     * with it on.
     */
    protected long getInterval() {
        long secondsInterval;
        if (getGpsTrackingParameters().getGpsTimeInterval() >= 20) {
            secondsInterval = getGpsTrackingParameters().getGpsTimeInterval();
        } else if (featureToggle.isEnableGpsTrackingIntervalLessThanMinimalValue()) {
            secondsInterval = getGpsTrackingParameters().getGpsTimeInterval();
        } else {
            secondsInterval = 20;
        }
        return secondsInterval * 1000;
    }

    /**
     * Fine and coarse location must both be granted on Marshmallow and later, where runtime
     * permissions exist; earlier versions grant them at install, so the method returns true.
     */
    protected boolean isLocationPermissionsGranted() {
        if (UMovUtils.isMarshmallowOrHigherVersion()) {
            return ((ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    &&
                    (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED));
        } else {
            return true;
        }

    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns at once; every fix gets a new thread, so several fixes can be in flight at the same
     * time.
     */
    protected void saveAndSendGeocoordinates(Location capturedLocation) {
        final Location location = capturedLocation;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean accepted = false;
                if (mustSaveAndSendGeocoordinates(location)) {
                    // Holding the lock makes the comparison with lastLocation and its replacement
                    // one step, so two concurrent fixes cannot both be measured against the same
                    // previous point and both be accepted.
                    synchronized (GpsTrackingProvider.this) {
                        accepted = isValidLocation(location);
                        if (accepted) {
                            lastLocation = location;
                        }
                    }
                }
                if (accepted) {

                    GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();
                    geoPositionHistorical.setAction(2);
                    geoPositionHistorical.setLatitude(location.getLatitude());
                    geoPositionHistorical.setLongitude(location.getLongitude());
                    boolean isMockLocation = ValidateUtils.Companion.isUsingMockLocation(location,
                            phoneParametersService);

                    // Mock detection picks both the observation text and the provider label; mock
                    // fixes are still saved.
                    String observation = context.getResources().getString(isMockLocation
                            ? R.string.mockLocation : R.string.tracking);


                    String provider = isMockLocation ? "Fake GPS"
                            : GpsTrackingProvider.this.getProviderDescription(location);


                    geoPositionHistorical.setObservation(observation);
                    geoPositionHistorical.setProvider(provider);
                    geoPositionHistorical.setIdentifier("0");
                    geoPositionHistorical.setHasGPS(phoneParametersService.hasGPS() ? 1 : 0);
                    geoPositionHistorical.setGpsEnabled(phoneParametersService.isGPSEnabled() ? 1 : 0);
                    geoPositionHistorical.setNetworkEnabled(phoneParametersService.isNetworkEnabled() ? 1 : 0);
                    // Accuracy in meters is rounded to a whole number, e.g. 12.6 becomes 13.
                    geoPositionHistorical.setPrecision(Math.round(location.getAccuracy()));

                    // Only fixes within the precision limit update the agent's last captured
                    // coordinates, but the execution radius check also runs for imprecise fixes
                    // when the toggle is on.
                    if (isValidGeocoordinatePrecision(geoPositionHistorical)) {
                        agentService.updateLastCapturedGeocoordinatesOnAgent(location);
                        executeCheckTasksExecutionRadius(location);
                    } else if (featureToggle.isIgnoreTrackingGpsPrecisionOnExecutionRadius()) {
                        executeCheckTasksExecutionRadius(location);
                    }

                    // Validity has to be set before the traveled distance service is told about
                    // the record, because that service receives the flag.
                    boolean isValidGeocoordinate = setGeocordinateStatusAndAddObservation(geoPositionHistorical);
                    if (tracksTraveledDistance) {
                        addTraveledDistanceLogOnObservationField(geoPositionHistorical);
                        TraveledDistanceService traveledDistanceService =
                                TraveledDistanceService.getInstance(getContext());
                        traveledDistanceService.onGetGeocoordinatesFromTracking(geoPositionHistorical, isValidGeocoordinate);
                    }
                    // The record is saved before the sync starts so that this sync run can include
                    // it.
                    geoPositionHistoricalService.createAndUpdateDateAndHour(geoPositionHistorical);

                    GeoPositionSyncController geoPositionSyncController = new GeoPositionSyncController(context);
                    geoPositionSyncController.sync();
                }
            }
        });
        thread.start();
    }

    /**
     * observationLogged becomes true after the first tracked record even if neither flag was set,
     * so later records never get these notes. Each app runtime flag is cleared after its note is
     * written so that a later instance does not repeat it.
     */
    private void addTraveledDistanceLogOnObservationField(GeoPositionHistorical geoPositionHistorical) {
        if (!observationLogged) {
            if (appRuntime.geoPositionHistoricalLogUserDidLogoff()) {
                geoPositionHistorical.setObservation(geoPositionHistorical.getObservation()
                        + "\nfirstGepositionAfterUserDoLogoff:true (Tracking ficou parado por algum tempo. Métrica de distância percorrida prejudicada)\n");
                appRuntime.setGeoPositionHistoricalLogUserDoLogoff(Boolean.FALSE);
            }
            if (appRuntime.geoPositionHistoricalLogChangedUser()) {
                geoPositionHistorical.setObservation(geoPositionHistorical.getObservation()
                        + "\nfirstGepositionAfterChangeUser:true (As métricas de " +
                                "distância percorrida foram zeradas com a troca de usuário)\n");
                appRuntime.setGeoPositionHistoricalLogChangeUser(Boolean.FALSE);
            }
            observationLogged = true;
        }
    }

    /**
     * Skipped when the constructor found no templates with execution-radius enter/leave functions.
     */
    private void executeCheckTasksExecutionRadius(Location location) {
        if (hasTasksWithExecutionRadius) {
            taskGpsExecutionService.checkTasksExecutionRadius(location.getLatitude(),
                    location.getLongitude());
        }
    }

    /**
     * A limit of zero or less turns the check off; with a limit of 30, a precision of 30 passes
     * and 45 fails.
     */
    private boolean isValidGeocoordinatePrecision(GeoPositionHistorical geoPositionHistorical) {
        return (trackingParameters.getGpsMinimalCoordinatePrecision() <= 0
                || geoPositionHistorical.getPrecision() <=
                trackingParameters.getGpsMinimalCoordinatePrecision());
    }


    /**
     * Accepts the fix when there is no previous fix, when the minimal distance is zero, or when
     * the calculator returns null. Otherwise the jump must be at most 200 km and more than the
     * minimum in meters. With a minimum of 50: 0.03 km (30 m) is rejected, 0.08 km (80 m) is
     * accepted, and 250 km is rejected.
     */
    private boolean isValidLocation(Location location) {
        boolean result = true;
        if (lastLocation != null && trackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates() != 0) {
            Double distance = geoCoordinateCalculator
                    .calculateDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), false);
            if (distance != null) {
                // distance is in kilometers; the minimal distance parameter is in meters
                double distanceInMeters = (distance * 1000);
                // The 200 bound is checked against the kilometer value and the minimum against the
                // meter value.
                result = distance <= 200 && distanceInMeters > trackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates();
            }
        }
        return result;
    }

    /**
     * Provider type 1 gets a fixed label; any other type uses the provider name carried by the
     * location.
     */
    private String getProviderDescription(Location location) {
        return this.getProviderType() == 1
                ? "Google Play Services"
                : location.getProvider();
    }

    private void mustCheckTasksExecutionRadius() {
        ActivityTaskService activityTaskService = new ActivityTaskService(context);
        List<?> templatesWithExecutionRadius = activityTaskService
                .retrieveTemplateActivities(ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER,
                        ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE,
                        ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER_WITH_ALERT,
                        ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE_WITH_ALERT);

        hasTasksWithExecutionRadius = templatesWithExecutionRadius.size() > 0;
    }

    private void mustCalculateTraveledDistance() {
        ActivityTypeService activityTypeService = new ActivityTypeService(context);
        tracksTraveledDistance = activityTypeService.thereAreActivitiesTypesWithTraveledDistance();
    }

    /**
     * Null fixes and agents not allowed to capture from tracking are rejected before the capture
     * policy is consulted.
     */
    private boolean mustSaveAndSendGeocoordinates(Location location) {
        boolean mustSaveAndSend = false;
        if (location != null && agentService.agentCanGetGeocoordinatesFromTracking(systemParameters)) {
            mustSaveAndSend = geocoordinateCapturePolicyService.mustCaptureGeocoordinate();
        }
        return mustSaveAndSend;
    }

    /**
     * The precision check takes priority, so an imprecise fix gets only the precision note even
     * when the date/time settings are also invalid. The returned flag matches the 1/0 stored on
     * the record.
     */
    private boolean setGeocordinateStatusAndAddObservation(GeoPositionHistorical geoPositionHistorical) {
        boolean valid = true;
        if (trackingParameters.getGpsMinimalCoordinatePrecision() > 0
                && geoPositionHistorical.getPrecision() > trackingParameters.getGpsMinimalCoordinatePrecision()) {
            geoPositionHistorical.setObservation(geoPositionHistorical.getObservation()
                    + " - " + context.getString(R.string.invalidGpsPrecision)
                    + " " + trackingParameters.getGpsMinimalCoordinatePrecision()
                    + " " + context.getString(R.string.meters));
            geoPositionHistorical.setGeocoordinateValid(0);
            valid = false;
        } else if (phoneParametersService.hasValidaDateAndTimeSettings()) {
            geoPositionHistorical.setGeocoordinateValid(1);
        } else {
            geoPositionHistorical.setObservation(geoPositionHistorical.getObservation()
                    + " - " + context.getString(R.string.invalidGpsDateAndTimeSettings));
            geoPositionHistorical.setGeocoordinateValid(0);
            valid = false;
        }
        return valid;
    }

    public GpsTrackingParameters getGpsTrackingParameters() {
        return this.trackingParameters;
    }

    public abstract int getProviderType();

    /**
     * Compares five of the stored fields; the Play Services flag is not compared here. Requires
     * stored parameters, which hasGpsTrackingParameters confirms.
     */
    public boolean someGpsTrackingSettingsHasChanged(GpsTrackingParameters parameters) {
        return (trackingParameters.getGpsTimeInterval() != parameters.getGpsTimeInterval()
                || trackingParameters.getGpsDistanceInterval() != parameters.getGpsDistanceInterval()
                || trackingParameters.getGpsCaptureAccuracy() != parameters.getGpsCaptureAccuracy()
                || trackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates() != parameters.getGpsMinimalDistanceBetweenTwoCoordinates()
                || trackingParameters.getGpsMinimalCoordinatePrecision() != parameters.getGpsMinimalCoordinatePrecision());
    }

    public boolean hasGpsTrackingParameters() {
        return this.trackingParameters != null;
    }
}
