/*
 * Stores an answer, a media item and a GPS position for activity historical 8, then moves that
 * historical to ready-to-be-sent through the service. The queued historical must carry the current
 * sync counter and a finish time, and the answer must be queued with the same counter. The media
 * must be found for historical 8, the position must be counted to send, and one info historical
 * must exist.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A finished activity, its answers and media are queued for sending and its GPS fixes become sendable. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHistoricalReadyToBeSentServiceTest {

	@Test
	public void finishedActivityIsQueuedWithTheSyncCounter() {
		Application app = RuntimeEnvironment.getApplication();
		// The sticky battery broadcast gives any battery read made during the move a level to
		// return.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// The counter is read after incrementing, and each queued row is expected to carry that
		// value.
		SyncCounterAndVerbasService.getInstance().incrementSyncCounter();
		long syncCounter = SyncCounterAndVerbasService.getInstance().getSyncCounter();
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(8);
		activityHistorical.setTaskId(5001);
		activityHistorical.setActivityId(100);
		// This identifier is what links the historical to the GPS position created below with the
		// same identifier.
		activityHistorical.setIdentifier("1765875600008");
		FieldHistorical fieldHistorical = new FieldHistorical();
		// The answer and the media point to the historical by its id 8, not by its identifier.
		fieldHistorical.setActivityHistoricalId(8);
		fieldHistorical.setFieldId(2000);
		fieldHistorical.setValue("12");
		new FieldHistoricalService(app).create(fieldHistorical);
		MediaHistorical mediaHistorical = new MediaHistorical();
		mediaHistorical.setActivityHistoricalId(8);
		mediaHistorical.setTaskId(5001);
		mediaHistorical.setIdentifier("photo-8");
		new MediaHistoricalService(app).create(mediaHistorical);
		GeoPositionHistorical geoPosition = new GeoPositionHistorical();
		geoPosition.setIdentifier("1765875600008");
		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(app);
		geoPositionHistoricalService.create(geoPosition);

		ActivityHistoricalReadyToBeSentService service = new ActivityHistoricalReadyToBeSentService(app);
		// The move must return true for a list holding just this historical.
		assertTrue(service.moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(Collections.singletonList(activityHistorical)));

		ActivityHistorical queued = service.retrieveHistoricalsReadyToBeSent().getQueryResult().get(0);
		assertEquals(syncCounter, queued.getSyncCounter());
		// The finish time was never set before the move, so a non-empty value shows the move
		// filled it in.
		assertTrue(queued.getDateAndTimeFinish().length() > 0);
		assertEquals(syncCounter, new FieldHistoricalReadyToBeSentService(app).retrieveAll().getQueryResult().get(0).getSyncCounter());
		assertTrue(new MediaHistoricalReadyToBeSentService(app).thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(8));
		assertEquals(1, geoPositionHistoricalService.getHistoricalsToSendCount());
		// Exactly one info historical must exist after the move.
		assertEquals(1, new InfoHistoricalService(app).retrieveAll().getQueryResult().size());
	}
}
