/*
 * Checks the geo-position sync against a local sync server with Robolectric: each test stores
 * fixes through GeoPositionHistoricalService, points the system parameters' geo-position URL at a
 * loopback address, runs GeoPositionSyncController.sync(), and then reads what the server got and
 * what stayed in the database. The first test expects one fix sent and one kept. The second points
 * the URL at a socket that never answers and expects sync() to return within the configured
 * timeout, with no fix removed.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import syncserver.SyncServerStandIn;

/** Tracking fixes reach the server and leave the device; fixes of an activity still running stay. */
@RunWith(RobolectricTestRunner.class)
public class GeoPositionSyncControllerTest {

	@Test
	public void trackingFixesAreSentAndDeleted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A sticky battery-changed intent at level 80 is posted before the sync, so any sticky
		// lookup of the battery state made during the sync returns this level.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// The server is started on the port from the settings properties, so it listens on the
		// same port that the URL below uses.
		int port = new SettingsPropertiesService(app).getSettingsProperties().getPort();
		SyncServerStandIn syncServer = SyncServerStandIn.start(port);
		try {
			SystemParametersService systemParametersService = new SystemParametersService(app);
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			// The geo-position URL is saved through the service, so the controller, which reads
			// the system parameters itself, posts to the local server.
			systemParameters.setGeoPositionUrl("http://127.0.0.1:" + port + "/company/sync_gps");
			systemParametersService.update(systemParameters);
			GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(app);
			// Two fixes are stored, with latitudes -30.03 and -30.04. Only the first is expected
			// at the server, and only the second is expected to stay on the device.
			geoPositionHistoricalService.create(geoPosition("0", -30.03));
			geoPositionHistoricalService.create(geoPosition("1765875600009", -30.04));

			// sync() runs on the test thread, and the assertions below read the server and the
			// database as soon as it returns.
			new GeoPositionSyncController(app).sync();

			assertEquals(1, syncServer.getReceivedGeoPositions().size());
			// The latitude of the one fix received is compared exactly, with a delta of 0, so it
			// must be -30.03, the fix with identifier "0".
			assertEquals(-30.03, syncServer.getReceivedGeoPositions().get(0).get("latitude").getAsDouble(), 0);
			assertEquals(1, geoPositionHistoricalService.retrieveAll().getQueryResult().size());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave its port
			// bound for the next test.
			syncServer.stop();
		}
	}

	/** A server that takes the connection and never answers fails the sync after the configured timeout. */
	@Test
	public void stalledServerTimesOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// Port 0 makes the socket bind to a free local port. Because the socket never calls
		// accept(), the connection is still completed by the operating system's backlog, but no
		// HTTP response is ever written.
		try (ServerSocket stalledServer = new ServerSocket(0)) {
			SystemParametersService systemParametersService = new SystemParametersService(app);
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			systemParameters.setGeoPositionUrl("http://127.0.0.1:" + stalledServer.getLocalPort() + "/company/sync_gps");
			// The connection timeout is set to 500 in the system parameters. This stored value is
			// what must end the stalled request.
			systemParameters.setTimeTimeOutConnection(500);
			systemParametersService.update(systemParameters);
			GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(app);
			geoPositionHistoricalService.create(geoPosition("0", -30.03));
			// The record count is taken before the sync, so the final assertion can show that the
			// failed send deleted nothing.
			int stored = geoPositionHistoricalService.retrieveAll().getQueryResult().size();

			// The sync runs on its own thread, and join(10000) waits for it for at most ten
			// seconds. A sync that ignored the timeout would then show up as a thread still alive
			// instead of a test that hangs.
			Thread sync = new Thread(() -> new GeoPositionSyncController(app).sync());
			sync.start();
			sync.join(10000);

			assertFalse(sync.isAlive());
			assertEquals(stored, geoPositionHistoricalService.retrieveAll().getQueryResult().size());
		}
	}

	/**
	 * Builds a fix with only an identifier and a latitude set. The tests need nothing more, and
	 * every other field keeps its default.
	 */
	private static GeoPositionHistorical geoPosition(String identifier, double latitude) {
		GeoPositionHistorical geoPosition = new GeoPositionHistorical();
		geoPosition.setIdentifier(identifier);
		geoPosition.setLatitude(latitude);
		return geoPosition;
	}
}
