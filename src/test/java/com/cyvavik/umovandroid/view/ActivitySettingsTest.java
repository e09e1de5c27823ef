/*
 * Checks that saving the settings stores the numeric keyboard choice and, once the language sync
 * with a SyncServerStandIn has finished, switches the locale to Spanish and serves Spanish texts.
 * The server is started before each test on the settings port and stopped after it. After Save is
 * clicked, the test polls the main looper until the locale changes or ten seconds pass, and then
 * asserts.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.RadioButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.language.LanguageES;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import syncserver.SyncServerStandIn;

/** Saving the settings keeps the keyboard choice and, after the language sync, switches the language and its texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ActivitySettingsTest {

	private SyncServerStandIn syncServer;

	@Before
	public void startSyncServer() throws Exception {
		// The device's battery state, which Android always holds as a sticky broadcast.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// The port comes from the app's settings, so the sync requests reach this server.
		syncServer = SyncServerStandIn.start(new SettingsPropertiesService(RuntimeEnvironment.getApplication()).getSettingsProperties().getPort());
	}

	@After
	public void stopSyncServer() {
		syncServer.stop();
	}

	@Test
	public void savingKeepsKeyboardAndSwitchesLanguageAfterSync() throws Exception {
		ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();

		((RadioButton) activity.findViewById(R.id.settingsKeyboardNumeric)).performClick();
		((RadioButton) activity.findViewById(R.id.settingsLanguageSpanish)).performClick();
		// Save starts the language sync; the language only switches when its result is handled on
		// the main looper.
		activity.findViewById(R.id.settingsSave).performClick();
		// The loop polls for up to 10000 ms and idles the main looper on each turn, so posted work
		// can run. It stops as soon as the language is "es"; on a timeout the assertions below
		// report the failure.
		long deadline = System.currentTimeMillis() + 10000;
		while (!"es".equals(activity.getResources().getConfiguration().locale.getLanguage()) && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		// 1 is the keyboard type expected in the stored mobile parameters after the numeric radio
		// button.
		assertEquals(1, new MobileParametersService(activity).getMobileParameters().getKeyboardType());
		assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());
		// LanguageService must now return the Spanish dictionary's text for the same key.
		assertEquals(new LanguageES().getDictionary().get("general.confirmExit"), LanguageService.getValue(activity, "general.confirmExit"));
	}
}
