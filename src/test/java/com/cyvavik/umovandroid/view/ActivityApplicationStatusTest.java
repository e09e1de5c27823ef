/*
 * Checks that the application status screen reports how many activity and media records wait to be
 * sent, the app version and the last sync time. The test first clears and refills the two
 * ready-to-be-sent stores and writes a last-sync timestamp into the mobile parameters, all before
 * the activity is built. Each label is then compared with its string resource followed by the
 * expected value.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MobileParametersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application status screen shows what waits to be sent, the last sync and the version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ActivityApplicationStatusTest {

	@Test
	public void showsPendingCountsLastSyncAndVersion() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityHistoricalReadyToBeSentService activityHistoricals = new ActivityHistoricalReadyToBeSentService(app);
		// The store is emptied first so that records left over from earlier runs cannot add to the
		// three created below; the label must read exactly 3.
		activityHistoricals.deleteAll();
		// Ids 1 to 3 give three distinct records, which is the count expected on the screen.
		for (int i = 1; i <= 3; i++) {
			ActivityHistorical activityHistorical = new ActivityHistorical();
			activityHistorical.setId(i);
			activityHistoricals.create(activityHistorical);
		}
		MediaHistorical mediaHistorical = new MediaHistorical();
		mediaHistorical.setId(7);
		MediaHistoricalReadyToBeSentService mediaHistoricals = new MediaHistoricalReadyToBeSentService(app);
		mediaHistoricals.deleteAll();
		// A single media record after the clear, so the media label must read 1.
		mediaHistoricals.create(mediaHistorical);
		MobileParametersService mobileParametersService = new MobileParametersService(app);
		// This reads, changes and writes back the existing parameters, so only the last-sync field
		// is altered.
		MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
		mobileParameters.setLastSyncDateAndTime("20261216143000");
		mobileParametersService.createOrUpdate(mobileParameters);

		// setup() runs the lifecycle through resume, so the labels are filled by the time they are
		// read.
		ActivityApplicationStatus activity = Robolectric.buildActivity(ActivityApplicationStatus.class).setup().get();

		assertEquals(app.getString(R.string.dataPendingSent) + " 3", text(activity, R.id.syncCountPending));
		assertEquals(app.getString(R.string.mediaPendingSent) + " 1", text(activity, R.id.mediaCountPending));
		assertEquals(app.getString(R.string.appVersion) + ": 08.57", text(activity, R.id.appVersion));
		// The compact stored timestamp must come back in the short en-US date and time form, so
		// this assertion depends on the en-rUS qualifier in @Config.
		assertEquals(app.getString(R.string.lastSyncDate) + " 12/16/26 2:30 PM", text(activity, R.id.lastSync));
	}

	/**
	 * findViewById returns null for an id that is not in the layout, and getText would then throw
	 * NullPointerException and fail the test.
	 */
	private static String text(ActivityApplicationStatus activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
