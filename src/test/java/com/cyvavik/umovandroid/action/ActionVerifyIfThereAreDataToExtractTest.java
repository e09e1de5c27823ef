/*
 * Turns on automatic background sync, stores one unextracted TASKTYPE package through
 * DataExtractor and opens ActivityTasks. It then polls until no package is left or 10 seconds have
 * passed, idling the main looper in each round. Afterwards it checks that one task type was stored
 * and reads the private snackbar field by reflection to check that the updating message was shown.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskTypeService;
import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Packages a background sync left unextracted are extracted when the task list comes back, under its updating snackbar. */
@RunWith(RobolectricTestRunner.class)
public class ActionVerifyIfThereAreDataToExtractTest {

	@Test
	public void storedPackagesAreExtractedWhenTheTasksShow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SystemParametersService systemParametersService = new SystemParametersService(app);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		// Automatic background sync is saved before the package is stored and the task list opens,
		// so the screen starts with that setting on.
		systemParameters.setAutomaticBackgroundSync(true);
		systemParametersService.update(systemParameters);
		DataExtractor dataExtractor = new DataExtractor(app);
		// One TASKTYPE record, so exactly one task type id is expected once it is extracted.
		dataExtractor.storePackage("{'entity':'TASKTYPE','records':[['20','Visit','0','0','0','0','0','V','1','0']]}");

		ActivityTasks activityTasks = Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup().get();
		// Each round idles the main looper so posted work can run, then sleeps 20 ms, so the
		// 10-second limit allows about 500 rounds.
		long deadline = System.currentTimeMillis() + 10000;
		while (dataExtractor.thereArePackagesToExtract() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertEquals(1, new TaskTypeService(app).retrieveAllIds().size());
		// the task list said so while it extracted (its snackbar keeps the last text after it is dismissed)
		shadowOf(Looper.getMainLooper()).idle();
		// The snackbar is a private field of ActivityTasks, so it is read by reflection and its
		// text view is found by the material library's snackbar_text id.
		Field snackbar = ActivityTasks.class.getDeclaredField("snackbar");
		snackbar.setAccessible(true);
		TextView snackbarText = ((Snackbar) snackbar.get(activityTasks)).getView().findViewById(com.google.android.material.R.id.snackbar_text);
		assertEquals(app.getString(R.string.updatingAppData), snackbarText.getText().toString());
	}
}
