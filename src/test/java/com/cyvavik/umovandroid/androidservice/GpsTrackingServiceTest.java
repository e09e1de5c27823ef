/*
 * Drives GpsTrackingService in Robolectric. Location permissions and a sticky battery broadcast
 * are set, and the application's service manager is asked to start tracking. The service is then
 * created from the recorded Intent and a simulated LocationManager fix is fed to it. Because the
 * fix is stored off the test thread, each test polls with a deadline before asserting. The first
 * test checks the stored position row; the second syncs first and checks the distance the fix adds
 * after a route start. @After resets the singletons and the logged-in flag the process shares.
 */
package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import syncserver.SyncServerStandIn;

/** Background tracking: a position the location manager gives to the running service is stored. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingServiceTest {

	@After
	public void releaseProcessState() {
		// Resets the process-wide tracker, cached system parameters, logged flag and distance sum,
		// so one test's state does not reach the next.
		GpsTrackingProviderFactory.releaseInstance();
		SystemParametersService.releaseInstanceSystemParameters();
		AgentService.setAgentLogged(false);
		TraveledDistanceService.getInstance(RuntimeEnvironment.getApplication()).clearTraveledDistance();
	}

	@Test
	public void fixFromLocationManagerIsStoredAsTrackingPosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The device's battery state, which Android always holds as a sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// Released again here so the cached parameters and the tracker are rebuilt from the values
		// set below, not from earlier runs.
		SystemParametersService.releaseInstanceSystemParameters();
		GpsTrackingProviderFactory.releaseInstance();
		SystemParametersService systemParametersService = new SystemParametersService(app);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// A 30 interval and a 50 precision. The fix below has accuracy 12, under that 50, and is
		// stored as valid.
		systemParameters.setGpsTrackingTimeInterval(30);
		systemParameters.setGpsTrackingMinimalCoordinatePrecision(50);
		systemParametersService.update(systemParameters);
		new AgentService(app).setAgentAsRealUser(new Agent(), "ana.demo", "ana123");
		AgentService.setAgentLogged(true);

		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(app);
		// Clears stored positions so the single fix below is the only row.
		geoPositionHistoricalService.deleteAll();

		((UMovApplication) app).manageUMovMeServices(true);
		// Robolectric records a service start without running it. The recorded Intent is taken and
		// the service is built from it, created, and started with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GpsTrackingService.class.getName(), started.getComponent().getClassName());
		ServiceController<GpsTrackingService> service = Robolectric.buildService(GpsTrackingService.class, started).create().startCommand(0, 1);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-30.03);
		location.setLongitude(-51.22);
		location.setAccuracy(12);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location);
		// Runs the location callback queued on the main looper.
		ShadowLooper.idleMainLooper();

		List<GeoPositionHistorical> stored = geoPositionHistoricalService.retrieveAll().getQueryResult();
		// Polls every 20 ms for up to 10,000 ms, since the row is written on another thread.
		long deadline = System.currentTimeMillis() + 10000;
		while (stored.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			stored = geoPositionHistoricalService.retrieveAll().getQueryResult();
		}
		// Destroyed before the asserts, so a failing assert still leaves the service stopped.
		service.destroy();

		assertEquals(1, stored.size());
		GeoPositionHistorical fix = stored.get(0);
		assertEquals(2, fix.getAction());
		assertEquals("0", fix.getIdentifier());
		assertEquals(-30.03, fix.getLatitude(), 0.0000001);
		assertEquals(-51.22, fix.getLongitude(), 0.0000001);
		assertEquals(12, fix.getPrecision());
		assertEquals(1, fix.getGeocoordinateValid());
		assertEquals("gps", fix.getProvider());
		// The 80 comes from the sticky battery broadcast sent at the start.
		assertEquals(80, fix.getPhoneBatteryLevel());
	}

	/**
	 * The tracker built at login, before the first sync brought the activity types, measures the
	 * travelled distance once the sync has brought a type that calculates it.
	 */
	@Test
	public void trackingAfterTheFirstSyncAddsTheTravelledDistance() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// Starts a sync server on the port from settings, with its default seed.
		SyncServerStandIn syncServer = SyncServerStandIn.start(new SettingsPropertiesService(app).getSettingsProperties().getPort());
		new AgentService(app).setAgentAsRealUser(new Agent(), "ana.demo", "ana123");
		AgentService.setAgentLogged(true);
		((UMovApplication) app).manageUMovMeServices(false);
		// The first sync stores the activity types, including one that calculates traveled
		// distance.
		new ForegroundSyncController(activity, null, 2, null).sync();
		// the location permission, asked after the first sync, is granted
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Tracking is started again after permission is granted; the next started service is built
		// from that request.
		GpsTrackingProviderFactory.getInstance().manageGpsTrackingService(app);
		ServiceController<GpsTrackingService> service = Robolectric.buildService(GpsTrackingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// the "Start of route" activity of the travel type finishes at the start point
		ActivityType travel = new ActivityTypeService(app).retrieveAll().getQueryResult().stream().filter(ActivityType::isCalculateTraveledDistance).findFirst().get();
		ActivityTask startOfRoute = new ActivityTask();
		GeoPositionHistorical start = new GeoPositionHistorical();
		start.setLatitude(-30.03);
		start.setLongitude(-51.22);
		// Records the route start at -30.03, -51.22 through the traveled distance service.
		TraveledDistanceService.getInstance(app).onGetGeocoordinatesFromActivityTaskOnFinishActivityTask(
				travel, startOfRoute, new ActivityHistorical(), start);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		// Moves 0.01 degree of latitude south of the start with the same longitude.
		location.setLatitude(-30.04);
		location.setLongitude(-51.22);
		location.setAccuracy(10);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
		// the fix is stored on a thread of its own
		long deadline = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5,000 ms until the fix has added a distance.
		while (TraveledDistanceService.getInstance(app).getTraveledDistance().getSumOfDistances() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		service.destroy();
		syncServer.stop();

		// 0.01 degree of latitude is about 1.11 km on the Earth (6371 km × 0.01 × π / 180 ≈
		// 1.112), checked to within 0.01.
		assertEquals(1.11, TraveledDistanceService.getInstance(app).getTraveledDistance().getSumOfDistances(), 0.01);
	}
}
