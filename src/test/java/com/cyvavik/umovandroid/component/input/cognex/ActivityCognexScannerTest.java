/*
 * Starts the Cognex scanner activity with camera permission granted and with a read type and a
 * preset code in its intent. Once the looper runs, the activity finishes by itself with RESULT_OK.
 * It returns the preset code, unchanged, in the "cognexResult" extra.
 */
package com.cyvavik.umovandroid.component.input.cognex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.cognex.mobile.barcode.sdk.ReaderDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Cognex reader screen returns the code the reader reads (given to the device stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCognexScannerTest {

	@Test
	public void readCodeIsReturned() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCognexScanner.class);
		intent.putExtra("cognexReadType", 1);
		intent.putExtra(ReaderDevice.STAND_IN_CODE_EXTRA, "7891000100103");

		Activity activity = Robolectric.buildActivity(ActivityCognexScanner.class, intent).setup().get();
		// setup() runs the activity through resume, and idling then runs work posted during
		// start-up before the result is checked.
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("7891000100103", shadowOf(activity).getResultIntent().getStringExtra("cognexResult"));
	}
}
