package com.cyvavik.umovandroid.view;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.language.LanguageES;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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
		activity.findViewById(R.id.settingsSave).performClick();
		long deadline = System.currentTimeMillis() + 10000;
		while (!"es".equals(activity.getResources().getConfiguration().locale.getLanguage()) && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		assertEquals(1, new MobileParametersService(activity).getMobileParameters().getKeyboardType());
		assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());
		assertEquals(new LanguageES().getDictionary().get("general.confirmExit"), LanguageService.getValue(activity, "general.confirmExit"));
	}

	/** G2 and G3: the keyboard saved in the settings reaches the task search field, and a long press on it offers the layouts. */
	@Test
	public void theTaskSearchTakesTheSavedKeyboardAndALongPressSwitchesIt() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		((RadioButton) activity.findViewById(R.id.settingsKeyboardNumeric)).performClick();
		activity.findViewById(R.id.settingsSave).performClick();
		Intent tasksIntent = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		});
		EditText search = Robolectric.buildActivity(ActivityTasks.class, tasksIntent).setup().get().findViewById(R.id.search_layout_value);
		assertEquals(InputType.TYPE_CLASS_NUMBER, search.getInputType());

		search.performLongClick();
		ListView layouts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Alphanumeric keyboard", ((MenuItem) layouts.getAdapter().getItem(0)).getTitle().toString());
		assertEquals("Numeric keyboard", ((MenuItem) layouts.getAdapter().getItem(1)).getTitle().toString());
		layouts.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(InputType.TYPE_CLASS_TEXT, search.getInputType());
	}
}
